/*
 * Stand-in for the LINE sign-in SDK (com.linecorp.linesdk), a sign-in service that can't be had
 * here: the login screen reports at once that sign-in is not available, and no profile or token
 * is ever made up. The code reaches some SDK parts by their shortened names (a, b, c, d, a_2).
 */
package com.linecorp.linesdk.a.a;

import android.content.Context;
import android.net.Uri;

/** The profile API of the LINE server, which can't be reached here. */
public class d {
    final Context context;
    final Uri server;

    public d(Context context, Uri server) {
        this.context = context;
        this.server = server;
    }
}
