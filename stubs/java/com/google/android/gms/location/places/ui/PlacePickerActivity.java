// Stand-in for the place search screen of Google Play Services' PlaceAutocomplete: the user types
// a place name; it is looked up (ignoring case) in places.tsv, a table shipped beside this class.
// Found: RESULT_OK with the place's name, lat and lng. Not found: PlaceAutocomplete.RESULT_ERROR
// with a status message.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class PlacePickerActivity extends Activity {

    private static final String TABLE = "places.tsv";

    private EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        query = new EditText(this);
        query.setHint("Place name");
        query.setSingleLine(true);
        Button search = new Button(this);
        search.setText("Search");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(query.getText().toString().trim());
            }
        });
        layout.addView(query);
        layout.addView(search);
        setContentView(layout);
    }

    private void search(String name) {
        String[] row = lookUp(name);
        Intent result = new Intent();
        if (row != null) {
            result.putExtra(PlaceAutocomplete.EXTRA_NAME, row[0]);
            result.putExtra(PlaceAutocomplete.EXTRA_LAT, Double.parseDouble(row[1]));
            result.putExtra(PlaceAutocomplete.EXTRA_LNG, Double.parseDouble(row[2]));
            setResult(RESULT_OK, result);
        } else {
            result.putExtra(PlaceAutocomplete.EXTRA_STATUS, "No place named " + name);
            setResult(PlaceAutocomplete.RESULT_ERROR, result);
        }
        finish();
    }

    /** The table's row {name, latitude, longitude} for this name, or null. */
    private static String[] lookUp(String name) {
        // Unlike Google Play Services' autocomplete, which queries its online service and suggests
        // places as the user types, this stub accepts only a name that matches a row of the local
        // table exactly, ignoring case and outer spaces.
        String wanted = name.toLowerCase(Locale.ROOT);
        try (InputStream in = PlacePickerActivity.class.getResourceAsStream(TABLE)) {
            if (in == null) {
                Log.w("PlacePicker", "no " + TABLE + " on the class path");
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                String[] row = line.split("\t");
                if (row.length == 3 && !line.startsWith("#")
                        && row[0].trim().toLowerCase(Locale.ROOT).equals(wanted)) {
                    return new String[] {row[0].trim(), row[1].trim(), row[2].trim()};
                }
            }
        } catch (IOException e) {
            Log.w("PlacePicker", "reading " + TABLE + ": " + e);
        }
        return null;
    }
}
