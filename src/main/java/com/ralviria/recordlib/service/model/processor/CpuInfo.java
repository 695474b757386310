package com.ralviria.recordlib.service.model.processor;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The device's CPU, read once from /proc/cpuinfo: the hardware name (the "Hardware" line, else
 * the first "model name"), the number of cores and the largest maximum frequency, for reports
 * and logs.
 */
public class CpuInfo {

    private static volatile CpuInfo sInstance;

    private String hardware = "";
    private int cores;
    private long maxFreqKHz;

    private CpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (key.equals("processor")) {
                    cores++;
                } else if (key.equals("Hardware") || (hardware.isEmpty() && key.equals("model name"))) {
                    hardware = value;
                }
            }
        } catch (Exception e) {
            // no cpuinfo
        }
        if (cores == 0) {
            cores = Runtime.getRuntime().availableProcessors();
        }
        for (int i = 0; i < cores; i++) {
            try (BufferedReader reader = new BufferedReader(new FileReader(
                    "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"))) {
                String line = reader.readLine();
                if (line != null) {
                    maxFreqKHz = Math.max(maxFreqKHz, Long.parseLong(line.trim()));
                }
            } catch (Exception e) {
                // no frequency for this core
            }
        }
    }

    public static CpuInfo getInstance() {
        if (sInstance == null) {
            synchronized (CpuInfo.class) {
                if (sInstance == null) {
                    sInstance = new CpuInfo();
                }
            }
        }
        return sInstance;
    }

    public String getHardware() {
        return hardware.isEmpty() ? Build.HARDWARE : hardware;
    }

    public int getCores() {
        return cores;
    }

    /** One line for logs: hardware, cores, maximum frequency in MHz and the first ABI. */
    public String getInfomation() {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        return getHardware() + " cores:" + cores + " maxFreq:" + (maxFreqKHz / 1000) + "MHz abi:" + abi;
    }
}
