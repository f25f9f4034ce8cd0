/*
 * Checks each FileHash algorithm against well-known digests of "abc", the empty result for a
 * missing file, and a CRC32 over a file longer than the int range.
 */
package com.obvivia.common.open;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileHashTest {

    @Test
    void checksumsAFileAndGivesEmptyForAMissingOne(@TempDir Path dir) throws Exception {
        File file = Files.write(dir.resolve("abc.txt"), "abc".getBytes(StandardCharsets.US_ASCII)).toFile();

        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileHash.MD5.checksum(file));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", FileHash.SHA1.checksum(file));
        // CRC32 is given as an unsigned decimal number, not hex.
        assertEquals("891568578", FileHash.CRC32.checksum(file));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", FileHash.SHA256.checksum(file));
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", FileHash.SHA512.checksum(file));

        for (FileHash hash : FileHash.values()) {
            // Every algorithm gives "" for a missing file instead of throwing.
            assertEquals("", hash.checksum(dir.resolve("missing").toFile()));
        }

        File large = dir.resolve("large.bin").toFile();
        try (RandomAccessFile sparse = new RandomAccessFile(large, "rw")) {
            // Seeking to 2^31 makes a sparse file of 2^31 + 3 bytes, whose size exceeds
            // Integer.MAX_VALUE, so the checksum must read past that offset.
            sparse.seek(1L << 31);
            sparse.write("abc".getBytes(StandardCharsets.US_ASCII));
        }
        assertEquals("3007469461", FileHash.CRC32.checksum(large));
    }
}
