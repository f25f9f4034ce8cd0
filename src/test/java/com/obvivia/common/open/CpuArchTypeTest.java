/*
 * Checks the CISC and RISC architecture name lists and the lookups that match a name
 * case-insensitively against them.
 */
package com.obvivia.common.open;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CpuArchTypeTest {

    @Test
    void namesAndChecksCiscAndRiscArchitectures() {
        assertEquals(List.of("amd", "amd64", "x86_64"), CpuArchType.getCiscArchSupportedByNames());
        assertEquals(List.of("arm64", "aarch64", "arm64v8"), CpuArchType.getRiscArchSupportedByNames());
        assertEquals(6, CpuArchType.getCpuArchSupportedByNames().size());
        assertEquals(List.of(CpuArchType.values()), CpuArchType.getCpuArchSupportedByTypes());

        // Matching ignores case and returns the listed lowercase name, or "" when the name belongs
        // to the other family.
        assertEquals("x86_64", CpuArchType.isCiscArchSupportedByNames("X86_64"));
        assertEquals("", CpuArchType.isRiscArchSupportedByNames("x86_64"));
        assertTrue(CpuArchType.isCiscCPUArchitecture("AMD64") && CpuArchType.isRiscCPUArchitecture("aarch64"));
        assertFalse(CpuArchType.isCiscCPUArchitecture("arm64") || CpuArchType.isRiscCPUArchitecture("amd"));

        // A platform string such as "linux/arm64v8" passes, while partial names like "arm" or
        // "x86" and the empty string do not.
        assertTrue(CpuArchType.isCpuArchSupported("linux/arm64v8"));
        assertTrue(CpuArchType.isCpuArchSupported("AMD"));
        assertFalse(CpuArchType.isCpuArchSupported("sparc") || CpuArchType.isCpuArchSupported("arm")
                || CpuArchType.isCpuArchSupported("x86") || CpuArchType.isCpuArchSupported(""));
    }
}
