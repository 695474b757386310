package com.cmcm.live.utils;

import android.net.Uri;

/**
 * The parts of a url (protocol, host, path, query) as its readers want them, null where absent.
 */
public class URLParser {
    public final String url;
    public final String protocol;
    public final String host;
    public final String path;
    public final String query;

    public URLParser(String url) {
        this.url = url;
        Uri uri = Uri.parse(url);
        this.protocol = uri.getScheme();
        this.host = uri.getHost();
        this.path = uri.getPath();
        this.query = uri.getQuery();
    }

    @Override
    public String toString() {
        return url;
    }
}
