/*
 * Keeps the relative request paths for groups, materials, materials list, authorization and
 * prelist, plus a static host. Constructing it installs a process-wide cookie manager and a
 * two-thread pool.
 */
package com.sensetime.sensearsourcemanager.api;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * groupList, material, prelist
 *
 */
public class ApiClient {
    private static String TAG = "IFDebug";
    public static String host;
    private static ApiClient instance = null;
    private String groupListPath = "/sensear/v2/group/list";
    private String materialPath = "/sensear/v2/material";
    private String materialsListPath = "/sensear/v2/materials/list";
    private String authorizePath = "/sensear/v2/sdk/authorize";
    private String prelistPath = "/sensear/v2/materials/prelist";

    public interface Callback2 {
    }
    public interface Listener {
    }

    private CookieManager cookieManager = null;
    private ExecutorService executor = null;
    private ApiClient.Listener listener = new ApiClient.Listener() {
    };

    private ApiClient() {
        cookieManager = new CookieManager();
        // This becomes the JVM default cookie handler, so every HttpURLConnection in the process
        // stores and sends cookies through it.
        CookieHandler.setDefault(cookieManager);
        // At most two tasks run at once, and further submissions wait in the pool's queue.
        executor = Executors.newFixedThreadPool(2);
    }

}
