/*
 * Static helpers for device traits: manufacturer checks, dp-to-pixel conversion, an exact
 * API-level test, lazily cached CPU and memory figures from the yearclass DeviceInfo, and a lookup
 * in build.prop.
 */
package com.cm.common.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.device.yearclass.DeviceInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class DeviceUtils{
    /**
     * Lowercased once, when the class loads.
     */
    public static String model = android.os.Build.MODEL.toLowerCase();
    public static String fingerprint = android.os.Build.FINGERPRINT.toLowerCase();

    public static boolean isMeizu() {
        return isManufacturer("meizu");
    }

    public static boolean isHtc() {
        return isManufacturer("htc");
    }

    /**
     * The comparison ignores case, so a manufacturer reported as "HTC" matches "htc". An empty
     * argument or an empty Build.MANUFACTURER gives false.
     */
    private static boolean isManufacturer(String manufacturer) {
        if (TextUtils.isEmpty(manufacturer))
            return false;

        if (TextUtils.isEmpty(Build.MANUFACTURER))
            return false;

        return Build.MANUFACTURER.equalsIgnoreCase(manufacturer);
    }

    public static int dpToPx(final Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus
        // 0.5 is 28.0, which casts to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static final class SdkLevels{

        static int apiFroyo = 8;
        static int apiGingerbread = 9;
        static int apiHoneycomb = 11;
        static int apiHoneycombMr1 = 12;
        static int apiIceCreamSandwich = 14;
        static int apiJellyBean = 16;
        static int apiJellyBeanMr1 = 17;
        static int apiLollipopMr1 = 22;
    }


    public static boolean isLollipopMr1() {
        // True only on exactly API 22, not on later levels.
        return android.os.Build.VERSION.SDK_INT == SdkLevels.apiLollipopMr1;
    }

    /**
     * Zero in these fields marks a value not yet fetched. A fetch that itself returns 0 is not
     * remembered and is repeated on the next call.
     */
    private static int cpuCores = 0;
    private static int cpuMaxFreqKHz = 0;
    private static long totalMemory = 0;

    public static int getCpuCores() {
        if(cpuCores == 0) {
            cpuCores = DeviceInfo.getNumberOfCPUCores();
        }
        return cpuCores;
    }

    public static int getCpuMaxFreq() {
        if(cpuMaxFreqKHz == 0){
            cpuMaxFreqKHz = DeviceInfo.getCPUMaxFreqKHz();
        }
        return cpuMaxFreqKHz;
    }

    public static Long getTotalMemory(Context cxt) {
        if(totalMemory == 0) {
            totalMemory = DeviceInfo.getTotalMemory(cxt);
        }
        return totalMemory;
    }

    public static String getSystemProperty(String targetStr)
    {
        try {
            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(new File("/system/build.prop")));
            BufferedReader br = new BufferedReader(new InputStreamReader(bis));
            String line;
            try {
                // The first line containing targetStr anywhere wins, and the text after its first
                // '=' is returned. For example, "ro.build.version.sdk=28" with target
                // "version.sdk" gives "28". A matching line with no '=' is returned whole, because
                // indexOf gives -1 and -1+1 is 0.
                while ((line = br.readLine()) != null) {
                    if (line.indexOf(targetStr) != -1)
                        return line.substring(line.indexOf("=") + 1);
                }
            } finally {
                // Also runs on the early return inside the loop, so the file is closed before the
                // value is handed back.
                br.close();
                bis.close();
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                System.out.println(e.getMessage());
            else
                e.printStackTrace();
        }
        // Reached when no line matches or reading fails.
        return "";
    }

}
