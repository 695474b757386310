/*
 * Stand-in for the LINE sign-in SDK (com.linecorp.linesdk), a sign-in service that can't be had
 * here: the login screen reports at once that sign-in is not available, and no profile or token
 * is ever made up. The code reaches some SDK parts by their shortened names (a, b, c, d, a_2).
 */
package com.linecorp.linesdk.a;

import android.content.Context;

/** Prepares the token store of the context. */
public final class c {

    private c() {
    }

    public static void a(Context context) {
        // the stand-in keeps no tokens, so there is no store to prepare
    }
}
