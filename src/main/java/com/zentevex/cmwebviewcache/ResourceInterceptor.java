package com.zentevex.cmwebviewcache;

/**
 * The app's say on which web resources the cache may serve.
 */
public interface ResourceInterceptor {
    boolean shouldIntercept(String url);
}
