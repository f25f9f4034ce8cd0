/*
 * Turns text into Blowfish ciphertext written as hex or Base64, and turns such text back again.
 * The inherited encryptBytes and decryptBytes do the cipher work and fix the key, and each call
 * builds a fresh instance, so calls share no state.
 */
package com.obvivia.common.closed;

import com.obvivia.common.open.EncodeType;
import com.obvivia.common.open.ExceptionCause;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;

/**
 * Encodes & decodes values using Blowfish algorithm
 */
public final class Blowfish extends BlowfishObf {

   /**
    * Encrypts the userdata input String using Blowfish
    * 
    * @return Encrypted value or empty String
    */
   public static String encryptText(final String clearText, final EncodeType encodeType) {

      // Null, empty or whitespace-only input skips encryption, as does an encodeType other than
      // HEX or BASE64; any exception is logged, and all of these cases end at the empty-string
      // return.
      if (StringUtils.isNotBlank(clearText))

         try {

            switch (encodeType) {
               case HEX:
                  return new String(Hex.encodeHex(new Blowfish().encryptBytes(clearText)));
               case BASE64:
                  return Base64.getEncoder().encodeToString(new Blowfish().encryptBytes(clearText));
               default:
            }
         } catch (Exception e) {
            ExceptionCause.log(e);
         }
      return StringUtils.EMPTY;
   }


   /**
    * @return Decrypted value or empty String
    */
   public static String decryptText(final String encryptedText, final EncodeType encodeType) {

      if (StringUtils.isNotBlank(encryptedText)) {
         try {
            byte[] decodedBytes;

            switch (encodeType) {
               case HEX:
                  // Hex.decodeHex throws on odd-length or non-hex input, which lands in the catch
                  // and gives an empty result.
                  decodedBytes = Hex.decodeHex(encryptedText);
                  return new String(new Blowfish().decryptBytes(decodedBytes), StandardCharsets.UTF_8);
               case BASE64:
                  return new String(new Blowfish().decryptBytes(Base64.getDecoder().decode(encryptedText.getBytes())),
                        StandardCharsets.UTF_8);
               default:
            }
         } catch (Exception e) {

            ExceptionCause.log(e);
         }
      }
      return StringUtils.EMPTY;
   }
}
