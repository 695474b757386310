package com.cmcm.live.utils;

import android.net.Uri;

/**
 * The parts of a url (protocol, host, path, query) as its readers want them, null where absent.
 * Parameters can be read by name and appended; toString gives the url with what was added.
 */
public class URLParser {
    public String url;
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

    /** The decoded value of the first query parameter of this name, or null. */
    public String getParam(String name) {
        return Uri.parse(url).getQueryParameter(name);
    }

    /** Appends name=value to the url's query (encoded), before any fragment. */
    public URLParser addParam(String name, String value) {
        String pair = Uri.encode(name) + "=" + Uri.encode(value == null ? "" : value);
        int hash = url.indexOf('#');
        String head = hash < 0 ? url : url.substring(0, hash);
        String tail = hash < 0 ? "" : url.substring(hash);
        String sep = head.indexOf('?') < 0 ? "?" : (head.endsWith("?") || head.endsWith("&") ? "" : "&");
        url = head + sep + pair + tail;
        return this;
    }

    @Override
    public String toString() {
        return url;
    }
}
