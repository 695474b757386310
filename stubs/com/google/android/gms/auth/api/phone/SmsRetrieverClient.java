// Stand-in for Google Play services' SmsRetrieverClient (com.google.android.gms.auth.api.phone).
// The SMS Retriever is a Play services feature, which can't be had here: starting it fails.
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    SmsRetrieverClient() {
    }

    public Task<Void> startSmsRetriever() {
        return Tasks.forException(new IllegalStateException("Google Play services are not available: no SMS Retriever"));
    }
}
