// Stand-in for Google Play services' SmsRetriever (com.google.android.gms.auth.api.phone): hands
// out the SMS Retriever client.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {
    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
