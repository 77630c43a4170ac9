// Stand-in for Google Play Services' Api: names a service that GoogleApiClient.Builder.addApi
// takes. Nothing is looked up by it.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
