/*
 * Stand-in for the LINE sign-in SDK (com.linecorp.linesdk), a sign-in service that can't be had
 * here: the login screen reports at once that sign-in is not available, and no profile or token
 * is ever made up. The code reaches some SDK parts by their shortened names (a, b, c, d, a_2).
 */
package com.linecorp.linesdk.api.a;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.a.a_2;
import com.linecorp.linesdk.api.LineApiClient;

/** The API client: with no LINE server and no token, each call answers with an error. */
public class b implements LineApiClient {
    final String channelId;
    final com.linecorp.linesdk.a.a.b authApi;
    final com.linecorp.linesdk.a.a.d profileApi;
    final a_2 tokenCache;

    public b(String channelId, com.linecorp.linesdk.a.a.b authApi, com.linecorp.linesdk.a.a.d profileApi, a_2 tokenCache) {
        this.channelId = channelId;
        this.authApi = authApi;
        this.profileApi = profileApi;
        this.tokenCache = tokenCache;
    }

    @Override
    public LineApiResponse<LineAccessToken> b() {
        return LineApiResponse.error(new LineApiError("not signed in to LINE"));
    }

    @Override
    public LineApiResponse<LineProfile> c() {
        return LineApiResponse.error(new LineApiError("not signed in to LINE"));
    }
}
