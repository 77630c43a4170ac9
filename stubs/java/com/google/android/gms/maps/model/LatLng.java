// Stand-in for Google Play Services' LatLng: a latitude/longitude pair in degrees. toString gives
// "lat/lng: (<lat>,<lng>)": callers take the text between the brackets and split it at the comma.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
