// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): the status
// codes of an availability check.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
