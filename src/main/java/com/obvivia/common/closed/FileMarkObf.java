/*
 * Stores a payload at the tail of a file, after a delimiter byte sequence, and can later find,
 * read or cut it off again. append writes the delimiter and then the data; extract, remove and
 * isExist search backward from the end of the file, so the last delimiter wins, and remove
 * truncates the file at that point. Every method works on the shared filename and data fields, so
 * one of the FileMark initializers must set them first.
 */
package com.obvivia.common.closed;

import com.obvivia.common.open.Env;
import com.obvivia.common.open.ExceptionCause;
import com.obvivia.common.open.FileNIO;
import com.obvivia.common.open.FileSizeTooSmallException;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.apache.commons.lang3.StringUtils;

/**
 * The FileMark methods are plain protected methods, not constructors, so a subclass must call one
 * explicitly; only the two-argument form also enforces the minimum file size.
 */
public abstract class FileMarkObf {
    /* buffer size for reading file */
    private static final int BUF_SIZE = 1024;

    /* buffer size for reading the data that follows the delimiter */
    private static final int CHUNK_BUF_SIZE = 1024;

    /**
     * Computed once at class load as the seek-back window plus 10 bytes, which is 1048586 bytes
     * with the default window; later changes to the environment do not affect it.
     */
    private static final int MIN_FILE_SIZE = FileMarkObf.getSeekBack() + 10;

    private String filename;

    private String data;

    protected void FileMark(String filename) {
        this.data = "";
        this.filename = filename;
    }

    protected void FileMark(String filename, String data) throws FileSizeTooSmallException, FileNotFoundException {
        this.data = data;
        this.filename = filename;
        // Throws before append can run when the file is missing or shorter than MIN_FILE_SIZE; the
        // one-argument form skips this check.
        minFileSize();
    }

    protected void minFileSize() throws FileSizeTooSmallException, FileNotFoundException {
        Path pathFilename = Paths.get(this.filename);
        if (Files.exists(pathFilename)) {
            long fileSize = FileNIO.getFileSize(pathFilename);
            if (fileSize < FileMarkObf.MIN_FILE_SIZE) {
                throw new FileSizeTooSmallException(fileSize, FileMarkObf.MIN_FILE_SIZE);
            }
            return;
        }
        throw new FileNotFoundException(this.filename+" not found.");
    }

    protected void append() throws Exception {
        // Blank means null, empty or whitespace only; such data raises a checked Exception instead
        // of writing anything.
        if (StringUtils.isNotBlank(this.data)) {
            Path path = Paths.get(this.filename);
            if (Files.exists(path)) {
                try {
                    // The delimiter goes first so that extract, which returns everything after the
                    // last delimiter, gets back exactly the data bytes written next; those bytes
                    // use the platform default charset.
                    Files.write(path, Constants.EOF_DELIMITER, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    Files.write(path, this.data.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                } catch (IOException ex) {
                    // A failed write is logged and swallowed, and a missing file is skipped
                    // without a message, so the caller sees no error in either case.
                    ExceptionCause.log(ex);
                }
            }
        } else {
            throw new Exception("FileMark: data string was null or empty.");
        }
    }

    protected byte[] extract() {
        try (RandomAccessFile raf = new RandomAccessFile(this.filename, "r")) {
            long fileSize = raf.length();
            byte[] byteMark = Constants.EOF_DELIMITER;
            byte[] buffer = new byte[BUF_SIZE];
            int byteMarkLength = byteMark.length;
            // Windows are read from the end toward the start. Each step moves back by the buffer
            // length minus the delimiter length plus one, so neighbouring windows overlap by one
            // byte less than the delimiter, and a delimiter split across two windows is still
            // found; with a 4-byte delimiter the step is 1021.
            for (long offset = fileSize - 1; offset >= 0; offset -= buffer.length - byteMarkLength + 1) {
                // Near the start of the file fewer than 1024 bytes remain: at offset 99 only 100
                // bytes are read, starting from position 0.
                int read = (int) Math.min(buffer.length, offset + 1);
                raf.seek(offset - read + 1);
                raf.read(buffer, 0, read);

                // Candidate positions are scanned right to left, so the first match is the
                // delimiter closest to the end of the file.
                for (int i = read - byteMarkLength; i >= 0; i--) {
                    boolean match = true;
                    for (int j = 0; j < byteMarkLength; j++) {
                        if (buffer[i + j] != byteMark[j]) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        /* found delimiter => extract data that follows */
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Absolute position just past the delimiter: window start plus match index
                        // plus delimiter length.
                        raf.seek(offset - read + 1 + i + byteMarkLength);
                        byte[] chunk = new byte[CHUNK_BUF_SIZE];
                        int chunkRead;
                        while ((chunkRead = raf.read(chunk)) != -1) {
                            bos.write(chunk, 0, chunkRead);
                        }
                        // Returns every byte up to end of file, which is an empty array when the
                        // delimiter is the last thing in the file.
                        return bos.toByteArray();
                    }
                }
            }
        } catch (IOException ex) {
            ExceptionCause.log(ex);
        }
        // An empty array means either that no delimiter was found or that the file could not be
        // read; callers cannot tell the two apart.
        return new byte[0];
    }

    protected void remove() {
        long byteMarkPosition = findByteMarkPosition();
        if (byteMarkPosition != -1) {
            try (RandomAccessFile raf = new RandomAccessFile(this.filename, "rw")) {
                // Cuts the file at the delimiter's first byte, dropping both the delimiter and the
                // data after it.
                raf.setLength(byteMarkPosition);
            } catch (IOException ex) {
                ExceptionCause.log(ex);
            }
        }
    }

    protected boolean isExist() {
        return findByteMarkPosition() != -1;
    }

    protected boolean isExist(final String filename) {
        // Replaces the stored filename, so later append, extract and remove calls act on this
        // file.
        this.filename = filename;
        return findByteMarkPosition() != -1;
    }

    protected long findByteMarkPosition() {
        try (RandomAccessFile raf = new RandomAccessFile(this.filename, "r")) {
            byte[] byteMark = Constants.EOF_DELIMITER;
            int byteMarkLength = byteMark.length;
            long fileSize = raf.length();

            /* Calculate the starting offset to search from */
            long searchStart = Math.max(0, fileSize - FileMarkObf.getSeekBack());

            byte[] buffer = new byte[BUF_SIZE];
            // Unlike extract, the search stops once a window's end offset falls below searchStart,
            // so only the last seek-back bytes are checked (1 MB by default); a delimiter that
            // lies earlier in a larger file yields -1.
            for (long offset = fileSize - 1; offset >= searchStart; offset -= buffer.length - byteMarkLength + 1) {
                int read = (int) Math.min(buffer.length, offset + 1);
                raf.seek(offset - read + 1);
                raf.read(buffer, 0, read);

                for (int i = read - byteMarkLength; i >= 0; i--) {
                    boolean match = true;
                    for (int j = 0; j < byteMarkLength; j++) {
                        if (buffer[i + j] != byteMark[j]) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        // Absolute file offset of the delimiter's first byte.
                        return offset - read + 1 + i;
                    }
                }
            }
        } catch (IOException ex) {
            ExceptionCause.log(ex);
        }
        return -1;
    }

    private static int getSeekBack() {
        final int SEEK_BACK = 1048576; //: default is 1Mb
        final char[] ENV_SEEK_BACK = {'V','F','Y','_','S','E','E','K','_','B','A','C','K'};
        // Reads the window size from the environment variable named by the char array and falls
        // back to 1048576 bytes when it is not set.
        return Env.getEnvInt(ENV_SEEK_BACK, SEEK_BACK);
    }
}
