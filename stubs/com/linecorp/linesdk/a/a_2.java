/*
 * Stand-in for the LINE sign-in SDK (com.linecorp.linesdk), a sign-in service that can't be had
 * here: the login screen reports at once that sign-in is not available, and no profile or token
 * is ever made up. The code reaches some SDK parts by their shortened names (a, b, c, d, a_2).
 */
package com.linecorp.linesdk.a;

import android.content.Context;

/** The access token cache of a channel: nothing is ever signed in, so it holds no token. */
public class a_2 {
    final Context context;
    final String channelId;

    public a_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }
}
