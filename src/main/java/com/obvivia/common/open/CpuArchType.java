/*
 * Classifies Linux CPU architecture name strings as CISC (amd, amd64, x86_64) or RISC (arm64,
 * aarch64, arm64v8) by matching them against the lowercase names held by the enum constants. The
 * family lists are rebuilt on every call. The exact-name lookups return the matched canonical name
 * or an empty string, and the boolean checks test that result for non-blank. isCpuArchSupported
 * uses a looser substring match across all six constants.
 */
package com.obvivia.common.open;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum CpuArchType {

    LINUX_AMD ("amd"),
    LINUX_AMD64 ("amd64"),
    LINUX_X86_64 ("x86_64"),
    LINUX_ARM64 ("arm64"),
    LINUX_AARCH64 ("aarch64"),
    LINUX_ARMV64 ("arm64v8");

    private final String cpuArchName;

    CpuArchType(String cpuArchName) {
        this.cpuArchName = cpuArchName;
    }

    public static List<String> getCiscArchSupportedByNames() {
        List <String> ciscCpuArchs = new ArrayList<>();
        ciscCpuArchs.add(LINUX_AMD.cpuArchName);
        ciscCpuArchs.add(LINUX_AMD64.cpuArchName);
        ciscCpuArchs.add(LINUX_X86_64.cpuArchName);
        return ciscCpuArchs;
    }

    public static List<String> getRiscArchSupportedByNames() {
        List <String> riscCpuArchs = new ArrayList<>();
        riscCpuArchs.add(LINUX_ARM64.cpuArchName);
        riscCpuArchs.add(LINUX_AARCH64.cpuArchName);
        riscCpuArchs.add(LINUX_ARMV64.cpuArchName);
        return riscCpuArchs;
    }

    /**
     * Matching ignores case and returns the list's own spelling, so "X86_64" yields "x86_64"; no
     * match yields "". A null argument throws NullPointerException when the method reference is
     * bound.
     */
    public static String isCiscArchSupportedByNames(final String cpuArchName) {
        List <String> ciscList = getCiscArchSupportedByNames();
        return ciscList.stream().filter(cpuArchName::equalsIgnoreCase).findFirst().orElse("");
    }

    public static String isRiscArchSupportedByNames(final String cpuArchName) {
        List <String> riscList = getRiscArchSupportedByNames();
        return riscList.stream().filter(cpuArchName::equalsIgnoreCase).findFirst().orElse("");

    }

    public static boolean isCiscCPUArchitecture(final String cpuArch) {
        return StringUtils.isNotBlank(isCiscArchSupportedByNames(cpuArch));
    }

    public static boolean isRiscCPUArchitecture(final String cpuArch) {
        return StringUtils.isNotBlank(isRiscArchSupportedByNames(cpuArch));
    }


    public static List<String> getCpuArchSupportedByNames() {
        final List <String> cpuArchNames = new ArrayList<>();
        for (CpuArchType cpuArch : CpuArchType.values()) {
            cpuArchNames.add(cpuArch.cpuArchName);
        }
        return cpuArchNames;
    }

    public static List<CpuArchType> getCpuArchSupportedByTypes() {
        return new ArrayList<>(Arrays.asList(CpuArchType.values()));
    }


    /**
     * Unlike the exact lookups, this accepts any input that contains a known name: "linux/aarch64"
     * lowercased contains "aarch64", so it returns true. Null input throws NullPointerException.
     */
    public static boolean isCpuArchSupported(final String cpuArchName) {

        for (CpuArchType cpuArch: CpuArchType.values()) {
            if (cpuArchName.toLowerCase().contains(cpuArch.cpuArchName.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
