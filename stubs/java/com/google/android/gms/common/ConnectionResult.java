// Stand-in for Google Play Services' ConnectionResult: only a type for
// GoogleApiClient.OnConnectionFailedListener; the stand-in client never fails, so none is made.
package com.google.android.gms.common;

public class ConnectionResult {
}
