/*
 * Static helpers that build server image addresses from a tag and prefetch them into Fresco's disk
 * cache. Both base addresses are recomputed on every call from HostDefine.resolveHost plus a fixed
 * path. DEFAULT_SERVER_NEW is the base for every tag helper except the deprecated flag overload.
 */
package com.cmcm.view;

import android.net.Uri;

import com.cmcm.http.check.HostDefine;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * 工具类
 */
public class ServerImageUtils {
    private static final String TAG = "ServerImageUtils";

    public static String DEFAULT_SERVER() {
        return HostDefine.resolveHost("http://cdn.example") + "/liveglb/live/cloudres/";
    }

    public static String DEFAULT_SERVER_NEW() {
        return HostDefine.resolveHost("http://cdn.example") + "/liveglb/cloudres/android/";
    }

    public static Uri imageUriByTag(String iamgeTag) {
        return Uri.parse(DEFAULT_SERVER_NEW() + iamgeTag);
    }

    public static String imageUrlByTag(String imageTag) {
        return DEFAULT_SERVER_NEW()  + imageTag;
    }

    public static void cacheImageByTag(String imageTag) {
        cacheImageByUri(imageUriByTag(imageTag));
    }

    @Deprecated
    public static String imageUrlByTag(String imageTag, boolean oldCmsUrl) {
        if (oldCmsUrl) {
            // Overload resolution by parameter types: two Strings reach the private base-plus-tag
            // concatenation below.
            return imageUrlByTag(ServerImageUtils.DEFAULT_SERVER(), imageTag);
        } else {
            return imageUrlByTag(ServerImageUtils.DEFAULT_SERVER_NEW(), imageTag);
        }
    }

    private static String imageUrlByTag(String baseUrl, String imageTag) {
        return baseUrl + imageTag;
    }

    private static void cacheImageByUri(Uri uri) {
        // Fetches into the disk cache only, with no decoding or display, passing a null caller
        // context.
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, null);
    }
}
