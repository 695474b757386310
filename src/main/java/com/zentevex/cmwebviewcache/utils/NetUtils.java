/*
 * Holds two HTTP helpers: one cuts a URL down to its scheme, host and explicit port, and the other
 * flattens multi-valued headers into semicolon-joined strings.
 */
package com.zentevex.cmwebviewcache.utils;

import android.text.TextUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetUtils {
    public static String getUrlOrigin(String cmApiAddress) {
        if (TextUtils.isEmpty(cmApiAddress)) {
            return "";
        }
        try {
            URL url = new URL(cmApiAddress);
            int port = url.getPort();
            cmApiAddress = url.getProtocol() + "://" + url.getHost() + (port != -1 ? (":" + String.valueOf(port)) : "");
        } catch (Exception e) {
            // nothing to do
        }
        return cmApiAddress;
    }

    /**
     * 转化map值：
     * 将List<String>转化成用“;”分隔的字符串
     *
     * @param headers
     * @return
     */
    public static Map<String, String> convertHeaders(Map<String, List<String>> headers) {
        StringBuilder builder = new StringBuilder();
        Map<String, String> convertedHeaders = new HashMap<String, String>();
        List<String> list;
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            list = entry.getValue();
            // The builder is shared across entries, so it is cleared first, or one header's values
            // would carry into the next.
            builder.delete(0, builder.length());
            if (list != null && list.size() > 0) {
                for (String value : list) {
                    builder.append(value).append(";");
                }
            }
            // 删除最后一个';'
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            // A null or empty list stores "", and ["a","b"] stores "a;b".
            convertedHeaders.put(entry.getKey(), builder.toString());
        }
        return convertedHeaders;
    }
}
