/*
 * Exercises the AES Cipher through its static text API and its instance byte API, covering every
 * EncodeType, explicit key size and iteration count, and the rule that any failure yields an empty
 * string.
 */
package com.obvivia.common.open;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvivia.common.closed.CipherUtils;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CipherTest {

    /**
     * Holds a non-ASCII letter and + / = ?, which are special in Base64 and URLs, so each encoding
     * must carry them intact.
     */
    private static final String TEXT = "Hello, wörld + / = ?";

    @Test
    void roundTripsTextInEachEncodingAndWithKeysizeAndIterations() {
        assertEquals(TEXT, Cipher.decryptText(Cipher.encryptText(TEXT)));
        for (EncodeType type : EncodeType.values()) {
            assertEquals(TEXT, Cipher.decryptText(Cipher.encryptText(TEXT, type), type));
        }
        assertEquals(TEXT, Cipher.decryptText(Cipher.encryptText(TEXT, 256, 1000), 256, 1000));
    }

    @Test
    void instanceBytesUseTheInstanceKeysizeAndIterations() {
        byte[] clear = TEXT.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = new Cipher(256, 1000);
        String encrypted = CipherUtils.getEncodedString(cipher.encryptBytes(clear));

        assertEquals(TEXT, Cipher.decryptText(encrypted, 256, 1000));
        // Without key size and iterations, decryptText uses its defaults, which do not match
        // 256/1000, so decryption fails to "".
        assertEquals("", Cipher.decryptText(encrypted));
        assertEquals(TEXT, new String(cipher.decryptBytes(CipherUtils.getDecodedString(encrypted)), StandardCharsets.UTF_8));
        // Two default instances share the same settings, so one decrypts what the other encrypted.
        assertEquals(TEXT, new String(new Cipher().decryptBytes(new Cipher().encryptBytes(clear)), StandardCharsets.UTF_8));
    }

    @Test
    void blankTamperedOrWronglyKeyedInputGivesEmpty() {
        assertEquals("", Cipher.encryptText(" "));
        assertEquals("", Cipher.decryptText(""));
        assertEquals("", Cipher.encryptText(null, EncodeType.HEX));

        String hex = Cipher.encryptText(TEXT, EncodeType.HEX);
        char last = hex.charAt(hex.length() - 1);
        // Changing the last hex digit alters the ciphertext, which must then fail to decrypt.
        String tampered = hex.substring(0, hex.length() - 1) + (last == '0' ? '1' : '0');
        assertEquals("", Cipher.decryptText(tampered, EncodeType.HEX));
        assertEquals("", Cipher.decryptText("not hex", EncodeType.HEX));

        // Iteration counts 1000 and 1001 derive different keys.
        assertEquals("", Cipher.decryptText(Cipher.encryptText(TEXT, 128, 1000), 128, 1001));
        // Valid Base64 that encryptText never produced is expected to give "".
        assertEquals("", Cipher.decryptText("c2hvcnQ="));
    }
}
