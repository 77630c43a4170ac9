// Stand-in for Google Play Services' PlaceSelectionListener: told by PlaceAutocompleteFragment
// which place the user chose, or why none was found.
package com.google.android.gms.location.places.ui;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public interface PlaceSelectionListener {

    void onPlaceSelected(Place place);

    void onError(Status status);
}
