/*
 * Maps a URL to a MIME type through its file extension. getFileExtension strips the fragment and
 * query, keeps the last path segment and returns the text after its last dot. getMimeType looks
 * that extension up in Android's MimeTypeMap.
 */
package com.zentevex.cmwebviewcache.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypeMapUtils {
    // Returns the extension of the last path segment, without fragment and query; "" if there is none
    public static String getFileExtension(String url) {
        String extension = url.toLowerCase();
        if (!TextUtils.isEmpty(extension)) {
            int i = extension.lastIndexOf('#');

            if (i > 0)
                extension = extension.substring(0, i);

            i = extension.lastIndexOf('?');

            if (i > 0)
                extension = extension.substring(0, i);

            i = extension.lastIndexOf('/');

            if (i >= 0)
                extension = extension.substring(i + 1);

            final boolean isEmpty = extension.isEmpty();
            if (!isEmpty) {
                i = extension.lastIndexOf('.');

                if (i >= 0)
                    return extension.substring(i + 1);
            }
        }

        return "";
    }

    public static String getMimeType(String url) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(getFileExtension(url));
    }
}
