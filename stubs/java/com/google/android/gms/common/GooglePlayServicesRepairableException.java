// Stand-in for Google Play Services' GooglePlayServicesRepairableException: the checked
// exception PlaceAutocomplete.IntentBuilder.build declares; the stand-in never throws it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
