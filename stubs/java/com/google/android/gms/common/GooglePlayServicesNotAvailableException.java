// Stand-in for Google Play Services' GooglePlayServicesNotAvailableException: the checked
// exception PlaceAutocomplete.IntentBuilder.build declares; the stand-in never throws it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
