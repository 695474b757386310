/*
 * Stand-in for the LINE sign-in SDK (com.linecorp.linesdk), a sign-in service that can't be had
 * here: the login screen reports at once that sign-in is not available, and no profile or token
 * is ever made up. The code reaches some SDK parts by their shortened names (a, b, c, d, a_2).
 */
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.os.Bundle;

/** The login screen: it finishes at once, answering that sign-in is not available. */
public class LineLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
