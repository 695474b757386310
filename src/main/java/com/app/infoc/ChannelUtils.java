/*
 * Resolves two channel identifiers for the install, preferring stored values and otherwise reading
 * the first line of a bundled assets file. The numeric channel id lives under infoc_channel_id in
 * InfocSP: initChannelId seeds it from the cn asset and caches it in a static field. The string
 * app channel is cached statically and in ServiceConfigManager, seeded from the cn2 asset. A
 * separate second channel id is stored through InfocSP, which keeps only the first value saved.
 */
package com.app.infoc;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.IOUtils;
import com.cm.crash.ServiceConfigManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ChannelUtils {
    /**
     * Filled only by initChannelId; getChannelId declares its own local and reads the store on
     * every call instead.
     */
    private static int channelId;
    /**
     * Cache for getAppChannel; once non-empty it is returned without touching storage.
     */
    private static String appChannel;

    public static String getChannelIdString(){
        return getChannelId() + "";
    }

    /**
     * Reads the stored id on each call; a missing or zero value maps to the default 200001.
     */
    public static int getChannelId(){
        InfocSP store = InfocSP.getInstance(ApplicationDelegate.getContext());
        int channelId = store.getInt("infoc_channel_id");
        if (channelId == 0) {
            channelId = 200001;
        }
        return channelId;
    }

    /**
     * Writes only when the stored value is exactly 200001, so a stored 0 (nothing saved yet) or
     * any other id is left alone, and a 0 argument is ignored.
     */
    public static void saveChannelId(int channelId){

        if (channelId == 0){
            return;
        }

        InfocSP store = InfocSP.getInstance(ApplicationDelegate.getContext());
        if (store == null)
            return;

        int lastChannelId = store.getInt("infoc_channel_id");
        if(lastChannelId == 200001){
            store.putInt2("infoc_channel_id", channelId);
        }
    }

    /**
     * Ignores 0; InfocSP.saveChannelId2 keeps the first non-empty value, so later calls do not
     * replace it.
     */
    public static void saveChannelId2(int channelId){

        if (channelId == 0){
            return;
        }

        InfocSP store = InfocSP.getInstance(ApplicationDelegate.getContext());
        store.saveChannelId2(channelId+"");
    }

    public static String getChannelId2(){
        InfocSP store = InfocSP.getInstance(ApplicationDelegate.getContext());
        return store.getChannelId2();
    }

    /**
     * Synchronized so the cache check, store read and asset read happen as one step; a stored
     * non-zero id wins over the asset.
     */
    public static synchronized void initChannelId(){
        if (channelId != 0){
            return;
        }

        InfocSP store = InfocSP.getInstance(ApplicationDelegate.getContext());
        if (store != null){
            int channel = store.getInt("infoc_channel_id");
            if (channel != 0){
                channelId = channel;
                return;
            }
        }

        // Reached only when nothing non-zero is stored; a missing or unreadable cn asset leaves
        // channelId at 0, so the next call tries again.
        String channelStr = readAssetFirstLine("cn");
        if (TextUtils.isEmpty(channelStr)){
            return;
        }

        // parseInt throws NumberFormatException unless the trimmed first line is a plain integer:
        // "200001" parses, "200001a" does not.
        channelId = Integer.parseInt(channelStr);

        if (store != null){
            // Persisting the asset value lets later calls, and getChannelId, return it without
            // reading assets.
            store.putInt2("infoc_channel_id", channelId);
        }
    }

    public static synchronized String getAppChannel(){
        if (!TextUtils.isEmpty(appChannel)){
            return appChannel;
        }
        ServiceConfigManager appCfg = ServiceConfigManager.getInstance(ApplicationDelegate.getContext());
        if (appCfg != null){
            // The empty default makes an unset key fall through to the cn2 asset.
            appChannel = appCfg.getString("appChannelId2", "");
            if (!TextUtils.isEmpty(appChannel)){
                return appChannel;
            }
        }

        appChannel = readAssetFirstLine("cn2");
        if (!TextUtils.isEmpty(appChannel)){
            appCfg.putString("appChannelId2", appChannel);
        }
        else{
            // An empty asset result becomes "0", which is cached in the static field but not
            // written to the config.
            appChannel = "0";
        }
        return appChannel;
    }

    // 读取 assets 文件的第一行并去掉首尾空白，读取失败时返回 null
    private static String readAssetFirstLine(String fileName){
        Context context = ApplicationDelegate.getContext();
        if (context == null){
            return null;
        }
        AssetManager assets = context.getAssets();
        InputStream stream = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        String line = null;
        try {
            // Opening a missing asset throws IOException, which the catch turns into a null
            // result.
            stream = assets.open(fileName);
            if (stream != null){
                reader = new InputStreamReader(stream);
                bufferedReader = new BufferedReader(reader);
                line = bufferedReader.readLine();
                if (line != null){
                    line = line.trim();
                }
            }
        } catch (IOException e) {
            line = null;
            System.err.println("Commons.readAssetsFileLineString :" + fileName + "\u9519\u8bef");
        } finally {
            // The readers and stream are closed in finally, so the asset stream is released on
            // success and on failure.
            IOUtils.closeQuietly(bufferedReader);
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(stream);
        }
        return line;
    }
}
