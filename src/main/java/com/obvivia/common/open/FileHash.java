/*
 * Computes a file checksum as a string, using the algorithm named by each constant. checksum(File)
 * routes CRC32 to a memory-mapped reader that returns the CRC as a decimal number, and every other
 * algorithm to commons-codec DigestUtils, which returns lowercase hex. A missing file, a blank
 * digest or an IOException gives an empty string, and the exception is logged through
 * ExceptionCause. Buffer sizes come from Env settings.
 */
package com.obvivia.common.open;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.CRC32;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

public enum FileHash {

    MD5 ("MD5"),
    SHA1 ("SHA1"),
    CRC32 ("CRC32"),

    SHA256 ("SHA-256"),
    SHA512 ("SHA-512");

    private final String name;

    FileHash(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Synchronized on the enum constant, so concurrent calls for the same algorithm run one at a
     * time while different algorithms can run in parallel.
     */
    public synchronized String checksum(final File inputFile) {

        if (inputFile.exists()) {
            try {
                if (getName().equals("CRC32")) return fastCrc32(inputFile.getAbsoluteFile());

                DigestUtils digestUtils = new DigestUtils(getName());
                if (!inputFile.exists()) return "";
                String digest = digestUtils.digestAsHex(inputFile);
                if (!StringUtils.isNotBlank(digest)) return "";

                return digest;

            } catch (IOException e) {
                ExceptionCause.log(e);
                return "";
            }
        }

        return "";
    }

    private String checksum(final MessageDigest digest, final File file) {

        byte[] byteArray = new byte[FileHashBufferSize()];
        int bytesCount = 0;

        try(InputStream is = Files.newInputStream(file.toPath())) {

            while ((bytesCount = is.read(byteArray)) != -1) {
                digest.update(byteArray, 0, bytesCount);
            }

            //Get the hash's bytes
            byte[] bytes = digest.digest();

            //Convert it to hexadecimal format
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                // Adding 0x100 forces three hex digits before the first is dropped, which keeps
                // leading zeros: byte 0x0a gives 0x10a, then "10a", then "0a".
                sb.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
            }

            return sb.toString();

        } catch (IOException e) {
            ExceptionCause.log(e);
            return "";
        }
    }

    /**
     * The file is mapped in windows of at most Integer.MAX_VALUE bytes and fed to the CRC in
     * chunks of SIZE bytes; with the default block size of 16, a chunk is 16 * 1024 = 16384 bytes.
     * On IOException the CRC of the bytes processed so far is still returned, and that is "0" if
     * none were read.
     */
    private String fastCrc32(File filename) {

        int SIZE = getCrc32BlockSize() * 1024;
        CRC32 crc = new CRC32();

        try(FileInputStream in = new FileInputStream(filename) ) {

            byte[] bytes = new byte[SIZE];
            FileChannel channel = in.getChannel();

            long length = channel.size();

            /* one mapping holds at most Integer.MAX_VALUE bytes */
            for (long position = 0; position < length; position += Integer.MAX_VALUE) {
                MappedByteBuffer mb = channel.map(FileChannel.MapMode.READ_ONLY, position, Math.min(length - position, Integer.MAX_VALUE));

                while (mb.hasRemaining()) {

                    int nGet = Math.min(mb.remaining(), SIZE);
                    mb.get(bytes, 0, nGet);
                    crc.update(bytes, 0, nGet);
                }
            }

        } catch (IOException e) {
            ExceptionCause.log(e);
        }

        return Long.toString(crc.getValue());
    }

    private static int getCrc32BlockSize() {

        final int CRC32_BLOCK_SIZE = 16;
        final char[] ENV_CRC32_BLOCK_SIZE = { 'C','R','C','3','2','_','B','L','O','C','K','_','S','I','Z','E' };

        return Env.getEnvInt(ENV_CRC32_BLOCK_SIZE, CRC32_BLOCK_SIZE);
    }

    /**
     * Defaults to 1024 bytes when FILE_HASH_BUFFER_SIZE is unset; a non-numeric value makes Env
     * throw NumberFormatException.
     */
    private static int FileHashBufferSize() {

        final char[] ENV_FILE_HASH_BUFFER_SIZE = { 'F','I','L','E','_','H','A','S','H','_','B','U','F','F','E','R','_','S','I','Z','E' };

        return Env.getEnvInt(ENV_FILE_HASH_BUFFER_SIZE, 1024);
    }

}
