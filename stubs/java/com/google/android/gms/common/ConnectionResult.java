// A plain stand-in for Google Play services' com.google.android.gms.common.ConnectionResult, not the real library.
package com.google.android.gms.common;

/**
 * The result codes that GooglePlayServicesUtil answers with (same values as the real library).
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;

    private ConnectionResult() {
    }
}
