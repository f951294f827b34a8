// A plain stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging, not the real library.
package com.google.android.gms.gcm;

public final class GoogleCloudMessaging {
    /** The scope of a token that receives push messages. */
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
