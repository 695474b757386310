/*
 * Stand-in for the LINE sign-in SDK (com.linecorp.linesdk), a sign-in service that can't be had
 * here: the login screen reports at once that sign-in is not available, and no profile or token
 * is ever made up. The code reaches some SDK parts by their shortened names (a, b, c, d, a_2).
 */
package com.linecorp.linesdk;

import android.net.Uri;

public class LineProfile {
    /** the display name */
    public final String a;
    /** the status message */
    public final String b;
    /** the picture */
    public final Uri c;

    public LineProfile(String displayName, String statusMessage, Uri pictureUrl) {
        this.a = displayName;
        this.b = statusMessage;
        this.c = pictureUrl;
    }
}
