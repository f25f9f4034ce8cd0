/*
 * Checks the static helpers in Utils against fixed inputs and expected outputs. The areas covered
 * are random password and key generation, hex and URL encoding, file size text and number
 * clamping, option and name checks, null-or-zero tests, map sorting, image tag name conversion,
 * random hashes and log line formatting.
 */
package com.obvivia.common.open;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.common.closed.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UtilsTest {

    /**
     * True only when every character of the text appears in Constants.SALTY. The array is turned
     * into a String so that indexOf can look up each code point.
     */
    private static boolean allSalty(String text) {
        return text.chars().allMatch(c -> new String(Constants.SALTY).indexOf(c) >= 0);
    }

    @Test
    void passwordsAndEncryptedKeysDrawFromTheSaltyCharacters() {
        String password = Utils.getPassword(40);
        assertEquals(40, password.length());
        assertTrue(allSalty(password));

        // getGenEncryptedKey yields hex-encoded ciphertext, and decrypting it with EncodeType.HEX
        // must give back a 32-character key drawn from the same character set as passwords.
        String key = Cipher.decryptText(Utils.getGenEncryptedKey(), EncodeType.HEX);
        assertEquals(32, key.length());
        assertTrue(allSalty(key));
    }

    @Test
    void convertsEncodingsAndSizes() {
        // Pretty-printed JSON uses two-space indentation, " : " between key and value, and the
        // platform line separator, so the expected text swaps its newlines for that separator.
        assertEquals("{\n  \"a\" : 1\n}".replace("\n", System.lineSeparator()), Utils.toJson(Map.of("a", 1)));
        assertEquals("616263", Utils.convertStringToHex("abc"));
        assertEquals("abc", Utils.convertHexToString("616263"));
        // Text that is not hex converts to an empty string instead of throwing.
        assertEquals("", Utils.convertHexToString("zz"));
        assertEquals("0102", Utils.convertBytesToHex(new byte[] {1, 2}));
        assertEquals("0102", Utils.hexEecode(new byte[] {1, 2}));
        assertArrayEquals(new byte[] {1, 2}, Utils.convertHexToBytes("0102"));
        // A single hex digit cannot form a byte, and the expected result is an empty array.
        assertArrayEquals(new byte[0], Utils.hexDecode("0"));
        // Form-style URL encoding: the space becomes "+", while "&" and "/" are percent-encoded.
        assertEquals("a+b%26c%2F", Utils.getEncodedString("a b&c/"));
        assertEquals("a b&c/", Utils.getDecodedString("a+b%26c%2F"));

        assertEquals("1 byte", Utils.readableFileSize(1));
        assertEquals("0 byte", Utils.readableFileSize(0));
        // 1536 / 1024 = 1.5, so the size is written with one decimal and the KB unit.
        assertEquals("1.5 KB", Utils.readableFileSize(1536));
        assertThrows(IllegalArgumentException.class, () -> Utils.readableFileSize(-1));
        assertEquals(1.5F, Utils.humanReadableSize(1536, FileSizeType.KB));
        assertEquals(1.24, Utils.roundDouble(1.235, 2));

        assertEquals(5, Utils.enforceMin(1, 5));
        assertEquals(3, Utils.enforceMax(9, 3));
        assertEquals(7, Utils.enforceMinMax(9, 1, 7));
        assertEquals(2L, Utils.enforceMinMax(-4L, 2L, 7L));
        // enforceMin(1, 10) lifts the value to 10 and enforceMax(0, 3) keeps 0, so the sum is 10.
        assertEquals(10L, Utils.enforceMin(1L, 10L) + Utils.enforceMax(0L, 3L));
    }

    @Test
    void checksOptionsNamesAndValues() throws Exception {
        assertEquals("127.0.0.1", Utils.getIPv4FromString("host at 127.0.0.1:80"));
        // Text without a valid dotted address gives null rather than an empty string.
        assertNull(Utils.getIPv4FromString("no address 300.1.1"));

        assertTrue(Utils.isForbiddenCharInName("a:b"));
        assertTrue(Utils.isForbiddenCharInName("a\\b"));
        assertFalse(Utils.isForbiddenCharInName("file-name_1.txt"));

        assertEquals("b", Utils.validateOption("b", new String[] {"a", "b"}));
        InvalidOptionException invalid =
                assertThrows(InvalidOptionException.class, () -> Utils.validateOption("c", new String[] {"a", "b"}));
        assertEquals("Invalid option: c", invalid.getMessage());

        // isNull treats the empty string the same as null. A non-empty string or a non-string
        // object is not null.
        assertTrue(Utils.isNull(null) && Utils.isNull(""));
        assertFalse(Utils.isNull("x") || Utils.isNull(1));
        // The zero check works across boxed number types, here Long and Float.
        assertTrue(Utils.isNullOrZero(null) && Utils.isNullOrZero(0L) && Utils.isNullOrZero(0.0F));
        assertFalse(Utils.isNullOrZero(-1) || Utils.isNullOrZero(0.5d));
        assertTrue(Utils.isNullNegOrZero(-1) && Utils.isNullNegOrZero((short) 0) && Utils.isNullNegOrZero(-2.5d));
        assertFalse(Utils.isNullNegOrZero(3L));
    }

    @Test
    void sortsFormatsAndTrims() {
        Map<String, String> unsorted = new HashMap<>(Map.of("b", "2", "c", "3", "a", "1"));
        // HashMap iteration order is unspecified, so getting a, b, c shows that the returned map
        // imposes key order.
        assertEquals(List.of("a", "b", "c"), List.copyOf(Utils.sortByKey(unsorted).keySet()));
        assertEquals(List.of("a", "b", "c"), List.copyOf(Utils.convertToTreeMap(unsorted).keySet()));

        // "/" maps to "###" and ":" maps to "##", and normToImageTagFormat reverses this.
        assertEquals("repo###image##1.0", Utils.imageTagToNormFormat("repo/image:1.0"));
        assertEquals("repo/image:1.0", Utils.normToImageTagFormat("repo###image##1.0"));
        assertEquals("repo/image:1.0", Utils.getImageTagFormat("repo###image##1.0"));
        // The tag is the text after "##" with the archive suffix dropped, and both .tar.gz and
        // .tar.lrz are stripped. Without "##" the tag is empty.
        assertEquals("1.0", Utils.getDockerImageTagName("image##1.0.tar.gz"));
        assertEquals("2.1", Utils.getDockerImageTagName("image##2.1.tar.lrz"));
        assertEquals("", Utils.getDockerImageTagName("image.zip"));
        assertEquals("", Utils.getDockerImageTagName("image.tar.gz"));
        // The "###" repository separator is not taken for the "##" tag separator.
        assertEquals("1.0", Utils.getDockerImageTagName("repo###image##1.0.tar.gz"));
        assertEquals("repo/image", Utils.getDockerBaseName("repo###image##1.0.tar.gz"));

        String sha256 = Utils.getRandomSha256Hash();
        assertTrue(sha256.matches("[0-9a-f]{64}"));
        assertNotEquals(sha256, Utils.getRandomSha256Hash());
        assertTrue(Utils.getRandomSha512Hash().matches("[0-9a-f]{128}"));

        // The key is left-padded to 41 columns and the value is bracketed, even when it is empty.
        // The three-argument form takes the width as a string.
        assertEquals(String.format("%-41s [value]", "key"), Utils.logFormatter("key", "value"));
        assertEquals(String.format("%-41s []", "key"), Utils.logFormatter("key", ""));
        assertEquals(String.format("%-10s [value]", "key"), Utils.logFormatter("10", "key", "value"));
        assertEquals("text", Utils.removeLeadTrailChar("\"text\"", "\""));
        // Quotes are removed only when both ends carry them.
        assertEquals("\"text", Utils.removeLeadTrailChar("\"text", "\""));
    }
}
