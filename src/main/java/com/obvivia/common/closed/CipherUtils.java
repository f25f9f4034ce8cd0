/*
 * Static helpers for the cipher classes: Base64 and UTF-8 conversions, secure random bytes, byte
 * concatenation, reversible escaping of Base64 text for URL parameters, key generation, and a
 * Base64 HMAC-SHA512 keyed with Constants.BLOWFISH_KEY. The methods that catch exceptions log them
 * and return false, null or an empty string instead of throwing.
 */
package com.obvivia.common.closed;

import com.obvivia.common.open.ExceptionCause;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public final class CipherUtils {

   public static final String KEY_IV = "iv";
   public static final String KEY_DATA = "data";


   private CipherUtils() {

      // Throwing here stops the class from being instantiated, even through reflection.
      throw new IllegalStateException(getClass().getName());
   }


   public static boolean isCryptoUnlimited() {

      try {
         // getMaxAllowedKeyLength returns Integer.MAX_VALUE when no policy limit applies, so the
         // 256 threshold tells that apart from a limited policy.
         return (Cipher.getMaxAllowedKeyLength("RC5") >= 256);
      } catch (NoSuchAlgorithmException e) {
         ExceptionCause.log(e);
         return false;
      }
   }


   public static String getEncodedString(final byte[] bytes) {

      return Base64.encodeBase64String(bytes);
   }


   public static byte[] getDecodedString(final String item) {

      return Base64.decodeBase64(item);
   }


   public static String getUTF8String(final byte[] bytes) {

      return new String(bytes, StandardCharsets.UTF_8);
   }


   public static byte[] getUTF8Bytes(final String item) {

      return item.getBytes(StandardCharsets.UTF_8);
   }


   public static byte[] randomSecureBytes(final int byteLength) {

      byte[] randomSecure = new byte[byteLength];
      SecureRandom random = new SecureRandom();
      random.nextBytes(randomSecure);
      return randomSecure;
   }


   public static byte[] concatBytes(final byte[] bytes1, final byte[] bytes2) {

      try (ByteArrayOutputStream byteArrays = new ByteArrayOutputStream()) {
         byteArrays.write(bytes1);
         byteArrays.write(bytes2);
         return byteArrays.toByteArray();
      } catch (IOException e) {
         ExceptionCause.log(e);
         // Only an IOException reaches here and gives null; a null array argument throws
         // NullPointerException to the caller.
         return null;
      }

   }


   public static String paramEncode(final String input) {

      // Order matters: '%' is escaped before newlines so the "%0A" just written is not escaped
      // again, and paramDecode undoes the steps in reverse order. Input must be standard Base64
      // text, because any '-' or '_' already present comes back as '+' or '/'. Example: "a+b/\n"
      // becomes "a-b_%0A".
      return input.replace('+', '-').replace('/', '_').replace("%", "%25").replace("\n", "%0A");
   }


   public static String paramDecode(final String input) {

      return input.replace("%0A", "\n").replace("%25", "%").replace('_', '/').replace('-', '+');
   }


   public static SecretKey generateKey(final int keysize, final String algorithm) {

      try {
         KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm);
         keyGenerator.init(keysize);
         return keyGenerator.generateKey();
      } catch (Exception e) {
         ExceptionCause.log(e);
         return null;
      }
   }


   /**
    * @param message
    * @return Base64 HMAC-SHA512 of the message, or empty String on failure
    */
   public static String base64Hmac512(final String message) {

      try {
         final Mac hmac = Mac.getInstance(String.valueOf(hmacSHA512()));
         hmac.init(
               new SecretKeySpec(new String(Constants.BLOWFISH_KEY).getBytes(StandardCharsets.UTF_8), String.valueOf(hmacSHA512())));
         // The message bytes use the platform default charset, while the key bytes are UTF-8.
         return Base64.encodeBase64String(hmac.doFinal(message.getBytes()));
      } catch (Exception e) {
         ExceptionCause.log(e);
      }
      return "";
   }


   private static char[] hmacSHA512() {
      return new char[] {'H', 'm', 'a', 'c', 'S', 'H', 'A', '5', '1', '2'};
   }

}
