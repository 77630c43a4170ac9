// Stand-in for Google Play Services' PlaceAutocompleteFragment: a "Search place" field that opens
// the stand-in picker when tapped and reports the picked place (or the error) to its listener.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.location.places.Place;

public class PlaceAutocompleteFragment extends Fragment {

    private static final int REQUEST_PLACE = 1;

    private TextView field;
    private CharSequence text;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        field = new TextView(inflater.getContext());
        field.setHint("Search place");
        field.setText(text);
        int pad = (int) (12 * inflater.getContext().getResources().getDisplayMetrics().density);
        field.setPadding(pad, pad, pad, pad);
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the local PlacePickerActivity directly; the real fragment opens
                // Google Play Services' place autocomplete screen instead.
                startActivityForResult(new Intent(getActivity(), PlacePickerActivity.class), REQUEST_PLACE);
            }
        });
        return field;
    }

    public void setText(CharSequence text) {
        this.text = text;
        if (field != null) {
            field.setText(text);
        }
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PLACE || data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            Place place = PlaceAutocomplete.getPlace(getActivity(), data);
            setText(place.getName());
            if (listener != null) {
                listener.onPlaceSelected(place);
            }
        } else if (resultCode == PlaceAutocomplete.RESULT_ERROR && listener != null) {
            listener.onError(PlaceAutocomplete.getStatus(getActivity(), data));
        }
    }
}
