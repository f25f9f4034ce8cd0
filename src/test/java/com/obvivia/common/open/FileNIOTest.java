/*
 * Exercises FileNIO and the related Utils file helpers on a temporary folder: string and byte
 * reads and writes, sizes and timestamps, temp files, copying folders and files, newer-only
 * copies, symlinks, moves, renames, deletes, glob and regex removal, and object serialization.
 */
package com.obvivia.common.open;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileNIOTest {

    @TempDir
    Path dir;

    /**
     * Lists the folder's entry names and sorts them so comparisons do not depend on listing order;
     * try-with-resources closes the directory stream.
     */
    private static List<String> names(Path folder) throws Exception {
        List<String> names = new ArrayList<>();
        try (var files = Files.list(folder)) {
            files.forEach(file -> names.add(file.getFileName().toString()));
        }
        names.sort(null);
        return names;
    }

    @Test
    void writesReadsAndAppends() throws Exception {
        // "sub" does not exist yet, so the first write must create parent folders.
        Path text = dir.resolve("sub/text.txt");
        FileNIO.writeStringToTruncateFile(text.toString(), "one");
        FileNIO.writeStringAppendToFile(text, "two");
        // writeStringToFile and writeStringAppendToFile both append, giving "onetwothreefour";
        // only the truncating variants replace content.
        FileNIO.writeStringToFile(text, "three");
        FileNIO.writeStringToFile(text.toString(), "four");
        assertEquals("onetwothreefour", FileNIO.readStringFromFile(text));
        FileNIO.writeStringToTruncateFile(text, "new");
        assertEquals("new", FileNIO.readStringFromFile(text.toString()));
        // Missing files read as "" and, further down, as an empty array, a size of 0 and a
        // timestamp of 0, never as an exception.
        assertEquals("", FileNIO.readStringFromFile(dir.resolve("missing")));

        Path bytes = dir.resolve("bytes.bin");
        FileNIO.writeBytesToTruncateFile(bytes, new byte[] {1, 2, 3});
        // The truncating byte write replaces the 3 earlier bytes, leaving just 4 and 5.
        FileNIO.writeBytesToTruncateFile(bytes.toString(), new byte[] {4, 5});
        assertArrayEquals(new byte[] {4, 5}, FileNIO.readBytesFromFile(bytes));
        assertArrayEquals(new byte[] {4, 5}, FileNIO.readBytesFromFile(bytes.toString()));
        assertEquals(0, FileNIO.readBytesFromFile(dir.resolve("missing")).length);
        assertEquals(2, FileNIO.getFileSize(bytes));
        assertEquals(0, FileNIO.getFileSize(dir.resolve("missing")));

        Files.setLastModifiedTime(bytes, FileTime.fromMillis(1_600_000_000_000L));
        assertEquals(1_600_000_000_000L, FileNIO.getFileTimeStampAsEpochMsecs(bytes));
        assertEquals(1_600_000_000_000L, FileNIO.getFileTimeStampAsEpochMsecs(bytes.toString()));
        assertEquals(1_600_000_000_000L, Utils.getEpochLastModified(bytes.toString()));
        // The timestamp was set in the past, so the time from last modification to now is
        // positive.
        assertTrue(Utils.getLastModifiedToNow(bytes) > 0L);
        assertEquals(0L, FileNIO.getFileTimeStampAsEpochMsecs(dir.resolve("missing")));

        // tempFile writes either a string or a list of lines; both files are removed in finally
        // even if an assertion fails.
        Path temp = FileNIO.tempFile("temporary", "obv");
        Path lines = FileNIO.tempFile(List.of("a", "b"), "obv");
        try {
            assertEquals("temporary", FileNIO.readStringFromFile(temp));
            assertEquals(List.of("a", "b"), Files.readAllLines(lines));
        } finally {
            FileNIO.deleteFiles(List.of(temp, lines));
        }
        assertFalse(Files.exists(temp) || Files.exists(lines));
    }

    @Test
    void copiesMovesRenamesLinksAndDeletes() throws Exception {
        Path source = dir.resolve("source");
        FileNIO.createDirectory(source.resolve("nested").toString());
        FileNIO.writeStringToFile(source.resolve("a.csv"), "a");
        FileNIO.writeStringToFile(source.resolve("b.xml"), "b");
        FileNIO.writeStringToFile(source.resolve(".hidden"), "h");
        FileNIO.writeStringToFile(source.resolve("nested/c.csv"), "c");

        Path copy = dir.resolve("copy");
        // With the flag set, the copy leaves out ".hidden" but copies the nested folder
        // recursively.
        FileNIO.copyFolder(source, copy, true);
        assertEquals(List.of("a.csv", "b.xml", "nested"), names(copy));
        assertEquals("c", FileNIO.readStringFromFile(copy.resolve("nested/c.csv")));

        Path csv = dir.resolve("csv");
        FileNIO.createDirectory(csv.toString());
        // Only the top level is searched: nested/c.csv is skipped, and the returned list holds the
        // one copied file.
        assertEquals(1, FileNIO.copyFiles(source, csv, ".csv").size());
        assertEquals(List.of("a.csv"), names(csv));

        FileNIO.copyFile(source.resolve("a.csv").toString(), dir.resolve("a1.csv").toString());
        FileNIO.copyFile(source.resolve("b.xml"), dir.resolve("b1.xml"));
        assertEquals("b", FileNIO.readStringFromFile(dir.resolve("b1.xml")));

        Path target = dir.resolve("target.txt");
        // With no target it copies; the target is then newer than b.xml so nothing is copied;
        // after its time is set to 0, b.xml overwrites it.
        assertTrue(FileNIO.copyNewerFile(source.resolve("a.csv").toString(), target.toString()));
        assertFalse(FileNIO.copyNewerFile(source.resolve("b.xml").toString(), target.toString()));
        Files.setLastModifiedTime(target, FileTime.fromMillis(0));
        assertTrue(FileNIO.copyNewerFile(source.resolve("b.xml").toString(), target.toString()));
        assertEquals("b", FileNIO.readStringFromFile(target));

        Path link = dir.resolve("link");
        // The link path comes first, then the target.
        FileNIO.createSymlink(link.toString(), target.toString());
        assertTrue(Files.isSymbolicLink(link));
        assertEquals("b", FileNIO.readStringFromFile(link));

        // The destination folder is created on the first move; the second returns false because
        // the source is gone.
        assertTrue(FileNIO.moveFileToDirectory(target.toString(), dir.resolve("moved").toString()));
        assertFalse(FileNIO.moveFileToDirectory(target.toString(), dir.resolve("moved").toString()));
        // Given a Path, the new name is taken in the file's own folder; given a String, it is a
        // full path.
        FileNIO.renameFile(dir.resolve("moved/target.txt").toString(), Path.of("renamed.txt"));
        FileNIO.renameFile(dir.resolve("moved/renamed.txt").toString(), dir.resolve("moved/final.txt").toString());
        assertEquals(List.of("final.txt"), names(dir.resolve("moved")));
        // Pointing the existing link at the renamed file replaces the old link.
        FileNIO.createSymlink(link.toString(), dir.resolve("moved/final.txt").toString());
        assertEquals("b", FileNIO.readStringFromFile(link));

        assertTrue(FileNIO.deleteFileIfExist(dir.resolve("a1.csv").toString()));
        assertTrue(FileNIO.deleteFileIfExistQuietly(dir.resolve("b1.xml").toString()));
        // The file was already deleted, so the quiet variant returns false.
        assertFalse(FileNIO.deleteFileIfExistQuietly(dir.resolve("b1.xml")));
    }

    @Test
    void utilsFindDeleteAndSerializeFiles() throws Exception {
        // ".-e.tmp" starts with a dot; the expected listing keeps it while "*.tmp" removes d.tmp.
        for (String name : new String[] {"a.log", "b.log", "c.txt", "d.tmp", ".-e.tmp", "f.bak", "g.dat"}) {
            FileNIO.writeStringToFile(dir.resolve(name), name);
        }
        assertEquals(2, Utils.getFilesByGlobFileExtension(dir.toString(), "*.log").size());
        Utils.deleteFilesByFileExtension(dir.toString(), ".log");
        Utils.deleteFilesMatchingRegex(dir, ".*\\.bak");
        Utils.removeFilesByFilter(dir.toString(), "*.tmp");
        Utils.removeQuietly(dir.resolve("g.dat").toFile());
        assertEquals(List.of(".-e.tmp", "c.txt"), names(dir));

        // c.txt holds its own name, 5 bytes, so the size in B is 5.0; a missing file gives 0.0.
        assertEquals(5.0F, Utils.getHumanReadableFileSize(dir.resolve("c.txt").toString(), FileSizeType.B));
        assertEquals(0.0F, Utils.getHumanReadableFileSize(dir.resolve("missing").toString(), FileSizeType.KB));

        String serial = dir.resolve("list.ser").toString();
        // A list with a String and an Integer survives the round trip; a missing file deserializes
        // to null.
        Utils.serializeToFile(new ArrayList<>(List.of("x", 1)), serial);
        assertEquals(List.of("x", 1), Utils.deserializeFromFile(serial));
        assertNull(Utils.deserializeFromFile(dir.resolve("missing").toString()));
    }
}
