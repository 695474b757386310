/*
 * Stand-in for the LINE sign-in SDK (com.linecorp.linesdk), a sign-in service that can't be had
 * here: the login screen reports at once that sign-in is not available, and no profile or token
 * is ever made up. The code reaches some SDK parts by their shortened names (a, b, c, d, a_2).
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;

public class LineLoginResult {
    /** the outcome */
    public final LineApiResponseCode b;
    /** the error, when the login did not succeed */
    public final LineApiError c;

    LineLoginResult(LineApiResponseCode code, LineApiError error) {
        this.b = code;
        this.c = error;
    }

    @Override
    public String toString() {
        return "LineLoginResult{responseCode=" + b + ", errorData=" + c + "}";
    }
}
