/*
 * Pins the CipherUtils helpers to exact outputs: HMAC, URL-safe parameter encoding, key and
 * random-byte generation, byte concatenation, Base64 and UTF-8 conversion.
 */
package com.obvivia.common.closed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class CipherUtilsTest {

    @Test
    void hmacIsTheBase64HmacSha512UnderTheBlowfishKey() throws Exception {
        // The expected HMAC is computed separately with the JCE from the UTF-8 bytes of the
        // Blowfish key, so base64Hmac512 must be plain Base64 of HMAC-SHA512 under that key.
        Mac mac = Mac.getInstance("HmacSHA512");
        mac.init(new SecretKeySpec(new String(Constants.BLOWFISH_KEY).getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal("message".getBytes(StandardCharsets.UTF_8))),
                CipherUtils.base64Hmac512("message"));
    }

    @Test
    void encodesConvertsAndGeneratesBytes() {
        // '+' becomes '-' and '/' becomes '_', while '%' and the newline are percent-escaped as
        // %25 and %0A; paramDecode reverses all four.
        assertEquals("a-b_c%25%0A", CipherUtils.paramEncode("a+b/c%\n"));
        assertEquals("a+b/c%\n", CipherUtils.paramDecode("a-b_c%25%0A"));

        // 128 bits is 16 bytes; an unknown algorithm name yields null rather than an exception.
        assertEquals(16, CipherUtils.generateKey(128, "AES").getEncoded().length);
        assertNull(CipherUtils.generateKey(128, "NoSuchAlgorithm"));
        assertEquals(24, CipherUtils.randomSecureBytes(24).length);
        assertArrayEquals(new byte[] {1, 2, 3}, CipherUtils.concatBytes(new byte[] {1}, new byte[] {2, 3}));

        // Three bytes fill one Base64 group exactly, so the encoded form has no padding.
        assertEquals("AQID", CipherUtils.getEncodedString(new byte[] {1, 2, 3}));
        assertArrayEquals(new byte[] {1, 2, 3}, CipherUtils.getDecodedString("AQID"));
        // "é" is two bytes in UTF-8.
        assertArrayEquals(new byte[] {(byte) 0xC3, (byte) 0xA9}, CipherUtils.getUTF8Bytes("é"));
        assertEquals("é", CipherUtils.getUTF8String(new byte[] {(byte) 0xC3, (byte) 0xA9}));
        assertTrue(CipherUtils.isCryptoUnlimited());
    }
}
