// Stand-in for Google Play services' CredentialsApi (com.google.android.gms.auth.api.credentials).
// The hint picker is a Play services screen, which can't be had here: asking for it reports that
// the service is not available.
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class CredentialsApi {
    public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
        throw new IllegalStateException("Google Play services are not available: no credential hint picker");
    }
}
