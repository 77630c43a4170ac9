/*
 * Builds and immediately shows an alert with the given title and message. The OK button has no
 * listener, so pressing it only dismisses the dialog.
 */
package elrebex.com.sriguru.nineweekslifestylecode.utility;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows an error as a dialog with an OK button.
 */
public class ShowError {

    private Activity activity;

    public ShowError(Activity activity) {
        this.activity = activity;
    }

    public void displayError(String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
