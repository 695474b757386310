package com.torrovex.tasksystem.banner;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.user.message.QueryChannelBannerMessage;

import de.greenrobot.event.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The home page's banners (place 1) and navigation: fetched from the server, kept in memory and
 * in a cache file, so that the banners show at once on the next start.
 */
public class BannerManager {
    private static final int HOME_LOCATION = 1;
    private static final BannerManager INSTANCE = new BannerManager();

    public BannerData bannerData;
    /** The navigation entries ("data" of the navigation answer). */
    public JSONArray navigationData;

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    private static File cacheDir() {
        return ApplicationDelegate.getContext().getCacheDir();
    }

    /** Where the navigation answer is cached. */
    public static String getCachePath() {
        return new File(cacheDir(), "navigation_cache.json").getAbsolutePath();
    }

    private static File bannerCacheFile() {
        return new File(cacheDir(), "banner_cache.json");
    }

    public static JSONArray parseNavigation(String content) {
        try {
            return new JSONObject(content).optJSONArray("data");
        } catch (Exception e) {
            return null;
        }
    }

    /** The banners of the last answer kept in the cache file, or null. */
    public BannerData getCachedBanner() {
        File file = bannerCacheFile();
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return BannerData.parse(new String(bytes, 0, read, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** Fetches the home banners; the answer replaces bannerData and the cache file. */
    public void refreshBanners() {
        HttpManager.getInstance().send(new QueryChannelBannerMessage(HOME_LOCATION, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                if (result == 1 && obj instanceof BannerData) {
                    bannerData = (BannerData) obj;
                    // the home list shows them when the bus hands them on
                    EventBus.getDefault().post(bannerData);
                }
            }
        }) {
            @Override
            public int onRawResultContent(String content) {
                int result = super.onRawResultContent(content);
                if (result == 1) {
                    try (FileOutputStream out = new FileOutputStream(bannerCacheFile())) {
                        out.write(content.getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        });
    }

    public boolean isShortVideoEnabled() {
        return CommonsSDK.isShortVideoEnabled();
    }
}
