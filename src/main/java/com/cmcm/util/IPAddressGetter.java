/*
 * Looks up the device's public IP address from two JSON web services and reports both answers to
 * the app's server, at most once a day and only when remote monitor mode is 1. fetchPublicIp sends
 * one GET per service. Each reply parses the address under that service's JSON key into ipCache,
 * keyed by URL, or removes the entry on failure. All callbacks share pendingRequests and count it
 * down. The request that brings it to 1 rewrites the cache file, whose modification time gates the
 * next fetch, sends the report and resets the counter to 0.
 */
package com.cmcm.util;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmhttp.CMHttpClient;
import com.cmcm.cmhttp.CMHttpHelper;
import com.cmcm.cmhttp.CMHttpRequest;
import com.cmcm.cmhttp.CMHttpResponse;
import com.cmcm.cmim.CMIMBaseHelper;
import com.cmcm.live.utils.cloudconfig.RemoteConfig;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class IPAddressGetter {
    /**
     * The order matters, because reportIpAddresses sends the first entry's address as cip and the
     * second's as cip2.
     */
    public static final IPServiceJsonConfig[] services = new IPServiceJsonConfig[] {
            new IPServiceJsonConfig("https://wtfismyip.com/json", "YourFuckingIPAddress"),
            new IPServiceJsonConfig("https://api.ipify.org?format=json", "ip")
    };
    /**
     * 0 means no round is running; during a round it holds services.length + 1 minus the requests
     * already finished.
     */
    public static final AtomicInteger pendingRequests = new AtomicInteger(0);
    /**
     * This is a plain HashMap, so writes synchronize on it; it holds at most one address per
     * service URL.
     */
    public static final Map<String, String> ipCache = new HashMap<>();

    private IPAddressGetter() {

    }

    /**
     * Returns "ipag.cache" under the IM cache root, or null when that root is empty or the path
     * exists as something other than a regular file.
     */
    private static File getCacheFile() {
        String string = CMIMBaseHelper.getInstance().getCacheRoot();
        if (TextUtils.isEmpty(string)) {
            string = null;
        } else {
            string = string + "/ipag.cache";
        }
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        File file = new File(string);
        if (file.exists() && !file.isFile()) {
            return null;
        }
        return file;
    }

    /**
     * Deletes and recreates the file so its modification time becomes now. Returns false when
     * there is no usable path, when the old file cannot be deleted, or when creation fails or
     * throws.
     */
    private static boolean recreateCacheFile() {
        File file = IPAddressGetter.getCacheFile();
        if (file == null) {
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        boolean bl = false;
        try {
            bl = file.createNewFile();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        catch (Throwable throwable) {
            throwable.getStackTrace();
        }
        if (!bl) {
            return false;
        }
        return true;
    }

    /**
     * Returns -1 for an empty user id, -2 for an empty map, and -3 unless every service stored an
     * address, so a round with any failed lookup sends nothing. Returns 0 once the report is
     * queued; the empty callback ignores the outcome.
     */
    private static int reportIpAddresses(final String userId, final Map<String, String> map) {
        if (TextUtils.isEmpty(userId)) {
            return -1;
        }
        if (map == null || map.size() <= 0) {
            return -2;
        }
        if (map.size() != IPAddressGetter.services.length) {
            return -3;
        }
        String string = map.get(IPAddressGetter.services[0].url);
        String string2 = map.get(IPAddressGetter.services[1].url);
        IPReportMessage message = new IPReportMessage(string, string2, new AsyncActionCallback() {
            @Override
            public void onResult(int code, Object result) {
            }
        });
        HttpManager.sendRequest(message);
        return 0;
    }

    /**
     * Returns -1 with no signed-in user or account info, and -10 when a round is already running.
     * Returns 0 when monitoring is off, when the cache file is under a day old, or after the
     * requests are started.
     */
    public static int fetchPublicIp() {
        final String userId = AccountManager.getInstance().getAccountId();
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo();
        if (TextUtils.isEmpty(userId)) {
            return -1;
        }
        if (accountInfo == null) {
            return -1;
        }
        boolean isTwitter = accountInfo.loginType.code == 100;
        final String country = accountInfo.province;
        if (1 != RemoteConfig.getMonitorMode()) {
            return 0;
        }
        File file = IPAddressGetter.getCacheFile();
        boolean bl = false;
        if (file != null) {
            // The absolute difference also counts a future modification time as recent. 86400000
            // ms is 24 hours, and an older file is deleted so the fetch goes ahead.
            long l = Math.abs(System.currentTimeMillis() - file.lastModified());
            if (l <= 86400000L) {
                bl = true;
            } else {
                file.delete();
            }
        }
        if (bl) {
            return 0;
        }
        // The counter starts at services.length + 1; dropping to 1 means every request has finished.
        if (!pendingRequests.compareAndSet(0, IPAddressGetter.services.length + 1)) {
            return -10;
        }
        for (int i = 0; i < IPAddressGetter.services.length; ++i) {
            final IPServiceJsonConfig service = services[i];
            final IPServiceCallback callback = new IPServiceCallback() {
                @Override
                public void onResult4(int errorCode, int statusCode, String body) {
                    // Only an error code of 0, HTTP 200 and a non-empty body store an address; any
                    // other outcome drops the earlier address and still counts the request as
                    // finished below.
                    if (errorCode == 0 && 200 == statusCode && !TextUtils.isEmpty(body)) {
                        String ipAddress = null;
                        try {
                            JSONObject json = new JSONObject(body);
                            ipAddress = json.optString(service.jsonKey);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        catch (Throwable throwable) {
                            throwable.getStackTrace();
                        }
                        synchronized (ipCache) {
                            if (!TextUtils.isEmpty(ipAddress)) {
                                ipCache.put(service.url, ipAddress);
                            } else {
                                ipCache.remove(service.url);
                            }
                        }
                    } else {
                        synchronized (ipCache) {
                            ipCache.remove(service.url);
                        }
                    }
                    synchronized (pendingRequests) {
                        // With two services the counter goes 3, 2, 1, and the reply that makes it
                        // 1 is the last one, whichever service sent it.
                        if (1 == pendingRequests.decrementAndGet()) {
                            IPAddressGetter.recreateCacheFile();
                            IPAddressGetter.reportIpAddresses(userId, ipCache);
                            pendingRequests.set(0);
                        }
                    }
                }
            };
            int status = -1;
            if (service != null) {
                // A false return from sendGetRequest means the request was not sent (-10), and a
                // null service leaves status at -1.
                status = !CMHttpHelper.sendGetRequest(service.url, new CMHttpClient.CMHttpEventListener() {
                    @Override
                    public void onCMHttpEventFailed(CMHttpRequest request, CMHttpResponse response) {
                        if (response != null) {
                            callback.onResult4(response.errorCode, response.statusCode, response.getBody());
                        } else {
                            // A missing response becomes error -20 here or -30 on the success
                            // path, so the callback drops the address and still counts the
                            // request.
                            callback.onResult4(-20, 0, null);
                        }
                    }

                    @Override
                    public void onCMHttpEventSuccessed(CMHttpRequest request, CMHttpResponse response) {
                        if (response == null) {
                            callback.onResult4(-30, 0, null);
                        } else {
                            callback.onResult4(response.errorCode, response.statusCode, response.getBody());
                        }
                    }
                }) ? -10 : 0;
            }
            if (status == 0) continue;
            // A request that was never sent gets no callback, so it is counted as finished here;
            // if it is the last one, the round ends just as it does in the callback.
            synchronized (ipCache) {
                ipCache.remove(service.url);
            }
            synchronized (pendingRequests) {
                if (1 != pendingRequests.decrementAndGet()) continue;
                IPAddressGetter.recreateCacheFile();
                IPAddressGetter.reportIpAddresses(userId, ipCache);
                pendingRequests.set(0);
            }
        }
        return 0;
    }

    public static class IPServiceJsonConfig {
        public String url;
        public String jsonKey;

        public IPServiceJsonConfig(String url, String jsonKey) {
            this.url = url;
            this.jsonKey = jsonKey;
        }
    }

    public interface IPServiceCallback {
        void onResult4(int errorCode, int statusCode, String body);
    }

}
