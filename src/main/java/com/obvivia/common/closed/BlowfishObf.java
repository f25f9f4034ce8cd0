/*
 * encryptBytes and decryptBytes derive one key string from Constants.BLOWFISH_KEY through
 * CipherUtils.base64Hmac512 and pass it to encrypt or decrypt. Those build a new Cipher on every
 * call from the algorithm and transformation names, which are assembled from char arrays when the
 * class loads.
 */
package com.obvivia.common.closed;

import com.obvivia.common.open.ExceptionCause;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

public abstract class BlowfishObf {

   protected static final int KEY_SIZE_56 = 56;

   protected static final String BLOWFISH = String.valueOf(BlowFishAlgorithm());
   protected static final String BLOWFISH_PADDING_SCHEME = String.valueOf(BlowFishPadding());


   protected BlowfishObf() {
      
   }
   

   protected byte[] encrypt(final String clearText, final String key) {

      // The key string's default-charset bytes become the key, and the key spec is built outside
      // the try, so a key it rejects throws to the caller instead of returning an empty array.
      byte[] keyBytes = key.getBytes();
      SecretKeySpec keySpec = new SecretKeySpec(keyBytes, BLOWFISH);
      try {
         Cipher cipher = Cipher.getInstance(BLOWFISH_PADDING_SCHEME);
         cipher.init(Cipher.ENCRYPT_MODE, keySpec);
         // Text is encoded as UTF-8 and padded to whole 8-byte blocks, so a 3-byte text gives 8
         // bytes and an 8-byte text gives 16; any failure is logged and returns an empty array.
         return cipher.doFinal(clearText.getBytes(StandardCharsets.UTF_8));
      } catch (Exception e) {
         ExceptionCause.log(e);
         return new byte[0];
      }
   }


   protected byte[] decrypt(final byte[] encryptedBytes, final String key) {

      byte[] keyBytes = key.getBytes();
      SecretKeySpec keySpec = new SecretKeySpec(keyBytes, BLOWFISH);
      try {

         Cipher cipher = Cipher.getInstance(BLOWFISH_PADDING_SCHEME);
         cipher.init(Cipher.DECRYPT_MODE, keySpec);
         return cipher.doFinal(encryptedBytes);
      } catch (Exception e) {
         ExceptionCause.log(e);
         return new byte[0];
      }
   }


   // The key is the first 56 characters of the Base64 HMAC-SHA512 of the Blowfish key
   protected byte[] encryptBytes(final String clearText) {

      // A 64-byte digest becomes 88 Base64 characters, so the left 56 are all ASCII and make a
      // 56-byte (448-bit) key.
      return encrypt(clearText, StringUtils.left(CipherUtils.base64Hmac512(String.valueOf(Constants.BLOWFISH_KEY)), KEY_SIZE_56));
   }


   protected byte[] decryptBytes(final byte[] bytes) {

      return decrypt(bytes, StringUtils.left(CipherUtils.base64Hmac512(String.valueOf(Constants.BLOWFISH_KEY)), KEY_SIZE_56));
   }


   protected static char[] BlowFishAlgorithm() {
      return new char[] {'B', 'l', 'o', 'w', 'f', 'i', 's', 'h'};
   }


   protected static char[] BlowFishPadding() {
      return new char[] {'B', 'l', 'o', 'w', 'f', 'i', 's', 'h', '/', 'E', 'C', 'B', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i',
            'n', 'g'};
   }
}
