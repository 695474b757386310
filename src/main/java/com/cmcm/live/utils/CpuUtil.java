/*
 * Classifies the processor by the prefix of the first entry in Build.SUPPORTED_ABIS, giving a
 * family code that getCpuFamilyName turns back into a short name, and reads the bit width from
 * whether that same ABI string contains "64". A missing or empty ABI list becomes the empty
 * string, which matches no prefix, so the family is unknown and the width is 32.
 */
package com.cmcm.live.utils;

import android.os.Build;

/**
 * The processor the app runs on, from the device's first supported ABI.
 */
public final class CpuUtil {
    public static final int CPU_FAMILY_UNKNOWN = 0;
    public static final int CPU_FAMILY_ARM = 1;
    public static final int CPU_FAMILY_X86 = 2;
    public static final int CPU_FAMILY_MIPS = 3;

    private CpuUtil() {
    }

    private static String abi() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null ? abis[0] : "";
    }

    public static int getCpuFamily() {
        String abi = abi();
        // Both "armeabi-v7a" and "arm64-v8a" start with "arm", so the family ignores width;
        // getBitWidth tells them apart.
        if (abi.startsWith("arm")) {
            return CPU_FAMILY_ARM;
        } else if (abi.startsWith("x86")) {
            return CPU_FAMILY_X86;
        } else if (abi.startsWith("mips")) {
            return CPU_FAMILY_MIPS;
        }
        return CPU_FAMILY_UNKNOWN;
    }

    public static String getCpuFamilyName(int family) {
        switch (family) {
            case CPU_FAMILY_ARM: return "arm";
            case CPU_FAMILY_X86: return "x86";
            case CPU_FAMILY_MIPS: return "mips";
            default: return "unknown";
        }
    }

    public static int getArchFamily() {
        return getCpuFamily();
    }

    /** 64 for a 64-bit ABI (arm64-v8a, x86_64, mips64), else 32. */
    public static int getBitWidth() {
        return abi().contains("64") ? 64 : 32;
    }

    public static int getArchBit() {
        return getBitWidth();
    }
}
