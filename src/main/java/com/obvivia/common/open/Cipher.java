/*
 * Encrypts and decrypts bytes and text through the encrypt and decrypt methods inherited from
 * CipherObf. The static text helpers take the UTF-8 bytes of the input, run them through a fresh
 * Cipher, and encode the result with CipherUtils, with hex, or with URL-safe Base64 followed by
 * URL encoding; each matching decrypt helper reverses these steps. Blank input and any exception
 * give an empty string, and the exception is logged.
 */
package com.obvivia.common.open;

import com.obvivia.common.closed.CipherObf;
import com.obvivia.common.closed.CipherUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Objects;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Cipher extends CipherObf {

    public Cipher() {
        super();
    }

    /**
     * Calls the parent's Cipher method, an ordinary method named like a constructor, after the
     * parent's default constructor has run.
     */
    public Cipher(int iterations) {
        super.Cipher(iterations);
    }

    public Cipher(int keysize, int iterations) {
        super.Cipher(keysize, iterations);
    }

    public byte[] encryptBytes(byte[] bytes) {
        return encrypt(bytes);
    }

    public byte[] decryptBytes(byte[] bytes) {
        return decrypt(bytes);
    }

    /**
     * Ciphertext made with a given key size and iteration count can be read back only by
     * decryptText called with the same two values.
     */
    public static String encryptText(String clearText, int keysize, int iterations) {
        if (StringUtils.isNotBlank(clearText)) {
            try {
                // requireNonNull turns a null result from encrypt into a NullPointerException,
                // which the catch below logs before returning "".
                return CipherUtils.getEncodedString(
                        Objects.requireNonNull(new Cipher(keysize, iterations).encrypt(clearText.getBytes(UTF_8)))
                );
            } catch (Exception ex) {
                ExceptionCause.log(ex);
            }
        }
        return "";
    }

    public static String decryptText(String encryptedText, int keysize, int iterations) {
        if (StringUtils.isNotBlank(encryptedText)) {
            try {
                return new String(
                        Objects.requireNonNull(new Cipher(keysize,iterations).decrypt(CipherUtils.getDecodedString(encryptedText))),
                        UTF_8);
            } catch (Exception ex) {
                ExceptionCause.log(ex);
            }
        }
        return "";
    }

    public static String encryptText(String clearText, EncodeType encodeType) {
        if (StringUtils.isNotBlank(clearText)) {
            try {
                // There is no default branch, and a null encodeType throws inside the try, so it
                // ends as a logged error and "".
                switch (encodeType) {
                    case BASE64:
                        return Cipher.encryptText(clearText);
                    case HEX:
                        return new String(Hex.encodeHex(new Cipher().encrypt(clearText.getBytes(UTF_8))));
                    case URL:
                        final byte[] bytes = new Cipher().encrypt(clearText.getBytes(UTF_8));
                        // URL-safe Base64 avoids '+' and '/', and URL encoding then escapes any
                        // '=' padding, so the result can be placed in a query string.
                        final String base64 = Base64.getUrlEncoder().encodeToString(bytes);
                        return URLEncoder.encode(base64, UTF_8.toString());
                }
            } catch (Exception ex) {
                ExceptionCause.log(ex);
            }
        }
        return "";
    }


    /**
     * Despite its name, clearText here holds the encoded ciphertext that encryptText produced with
     * the same encodeType.
     */
    public static String decryptText(String clearText, EncodeType encodeType) {
        if (StringUtils.isNotBlank(clearText)) {
            try {
                switch (encodeType) {
                    case BASE64:
                        return Cipher.decryptText(clearText);
                    case HEX:
                        // Hex.decodeHex rejects input of odd length or with non-hex characters by
                        // throwing an exception, which is caught and logged below.
                        byte[] decodedBytes = Hex.decodeHex(clearText);
                        return new String(Objects.requireNonNull(new Cipher().decrypt(decodedBytes)), UTF_8);
                    case URL:
                        // Undoes the two encoding layers in reverse order: URL decoding first,
                        // then Base64.
                        final String decodedString = URLDecoder.decode(clearText, UTF_8.toString());
                        final byte[] bytes = Base64.getUrlDecoder().decode(decodedString.getBytes(UTF_8));
                        return new String(new Cipher().decrypt(bytes), UTF_8);
                }
            } catch (Exception ex) {
                ExceptionCause.log(ex);
            }
        }
        return "";
    }

    public static String encryptText(String clearText) {
        if (StringUtils.isNotBlank(clearText)) {
            try {
                // Uses the default-constructed Cipher, so it pairs with decryptText(String), which
                // also uses the default Cipher.
                return CipherUtils.getEncodedString(new Cipher().encrypt(clearText.getBytes(UTF_8)));
            } catch (Exception ex) {
                ExceptionCause.log(ex);
            }
        }
        return "";
    }

    public static String decryptText(String encryptedText) {
        if (StringUtils.isNotBlank(encryptedText)) {
            try {
                return new String(
                        Objects.requireNonNull(new Cipher().decrypt(CipherUtils.getDecodedString(encryptedText))),
                        UTF_8);
            } catch (Exception ex) {
                ExceptionCause.log(ex);
            }
        }
        return "";
    }

}
