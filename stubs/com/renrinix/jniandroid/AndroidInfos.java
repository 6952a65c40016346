// Stand-in for the drone SDK's native CPU probe: reads the CPU from the Java os.arch property.
// Families: 0 unknown, 1 ARM, 2 x86, 3 MIPS, 4 ARM64, 5 x86-64. Feature bits for ARM:
// 1 ARMv7, 2 VFPv3, 4 NEON (an ARM64 CPU has them all).
package com.renrinix.jniandroid;

import java.util.Locale;

public final class AndroidInfos {
    private AndroidInfos() {
    }

    private static String arch() {
        return System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);
    }

    public static int androidCpuFamily() {
        String arch = arch();
        if (arch.equals("aarch64") || arch.equals("arm64")) return 4;
        if (arch.startsWith("arm")) return 1;
        if (arch.equals("amd64") || arch.equals("x86_64")) return 5;
        if (arch.equals("x86") || arch.matches("i[3-6]86")) return 2;
        if (arch.startsWith("mips")) return 3;
        return 0;
    }

    public static long androidCpuFeatures() {
        int family = androidCpuFamily();
        return (family == 1 || family == 4) ? (1L | 2L | 4L) : 0L;
    }
}
