/*
 * Stand-in for the LINE sign-in SDK (com.linecorp.linesdk), a sign-in service that can't be had
 * here: the login screen reports at once that sign-in is not available, and no profile or token
 * is ever made up. The code reaches some SDK parts by their shortened names (a, b, c, d, a_2).
 */
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;

public interface LineApiClient {
    /** the current access token */
    LineApiResponse<LineAccessToken> b();

    /** the profile of the signed-in user */
    LineApiResponse<LineProfile> c();
}
