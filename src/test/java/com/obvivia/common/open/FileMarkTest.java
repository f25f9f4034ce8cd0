/*
 * Checks FileMark: appending a data mark to a large file, finding and extracting it, removing it
 * to restore the exact file size, and refusing missing files, files below the minimum size and
 * empty data.
 */
package com.obvivia.common.open;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileMarkTest {

    /**
     * Larger than the minimum size that the second test reports for a one-byte mark.
     */
    private static final int SIZE = 1_100_000;

    @TempDir
    Path dir;

    private String bigFile() throws IOException {
        Path file = dir.resolve("big.bin");
        Files.write(file, new byte[SIZE]);
        return file.toString();
    }

    @Test
    void appendFindExtractAndRemoveAMark() throws Exception {
        String file = bigFile();
        // the second mark's delimiter crosses the end of the last 1,024 bytes
        for (String data : new String[] {"my data mark", StringUtils.repeat('m', 1015)}) {
            new FileMark(file, data).append();
            FileMark mark = new FileMark(file);
            assertTrue(mark.isExist());
            assertArrayEquals(data.getBytes(StandardCharsets.UTF_8), mark.extract());
            // Removal truncates the file back to its size before append.
            mark.remove();
            assertEquals(SIZE, Files.size(Path.of(file)));
            assertFalse(mark.isExist(file));
            // After removal, extract returns an empty array, not null.
            assertEquals(0, mark.extract().length);
        }
    }

    @Test
    void refusesMissingSmallFilesAndEmptyData() throws Exception {
        // A missing file is rejected in the constructor.
        assertThrows(FileNotFoundException.class, () -> new FileMark(dir.resolve("none").toString(), "x"));

        Path small = dir.resolve("small.bin");
        Files.write(small, new byte[1_048_576 + 9]);
        // 1 MiB + 9 bytes is one byte short: the exception reports a minimum of 1 MiB + 10, and
        // after one more byte is appended the constructor succeeds.
        FileSizeTooSmallException tooSmall =
                assertThrows(FileSizeTooSmallException.class, () -> new FileMark(small.toString(), "x"));
        assertEquals(1_048_576 + 10, tooSmall.getMinimumSize());
        Files.write(small, new byte[1], java.nio.file.StandardOpenOption.APPEND);
        new FileMark(small.toString(), "x");

        // Empty data fails on append.
        assertThrows(Exception.class, () -> new FileMark(bigFile(), "").append());
    }
}
