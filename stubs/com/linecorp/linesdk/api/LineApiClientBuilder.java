/*
 * Stand-in for the LINE sign-in SDK (com.linecorp.linesdk), a sign-in service that can't be had
 * here: the login screen reports at once that sign-in is not available, and no profile or token
 * is ever made up. The code reaches some SDK parts by their shortened names (a, b, c, d, a_2).
 */
package com.linecorp.linesdk.api;

import android.content.Context;
import android.net.Uri;

public class LineApiClientBuilder {
    /** the application context */
    public final Context a;
    /** the channel id */
    public final String b;
    /** the API server: none can be reached here */
    public final Uri c;
    /** true: no logging proxy around the client */
    public boolean d;
    /** true: the token store needs no preparing */
    public boolean e;

    public LineApiClientBuilder(Context context, String channelId) {
        this.a = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.b = channelId;
        this.c = Uri.EMPTY;
    }
}
