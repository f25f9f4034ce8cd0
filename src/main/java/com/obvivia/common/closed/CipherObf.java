/*
 * Encrypts and decrypts byte arrays with AES in GCM mode, using a key stretched by PBKDF2 from
 * CipherConstants.getKey(). Each message's random 12-byte IV serves as both the GCM nonce and the
 * PBKDF2 salt, so every message gets its own derived key. The output is the IV followed by the
 * ciphertext and tag, and decrypt reads the IV back from that prefix. keysize and iterations are
 * instance state that both sides must share, or the derived key differs and decryption fails.
 */
package com.obvivia.common.closed;

import com.obvivia.common.open.ExceptionCause;

import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.ArrayUtils;

/**
 * AES/GCM encryption with a PBKDF2-derived key; the IV is prepended to the ciphertext.
 */
public abstract class CipherObf {

   private static final int KEY_SIZE_32 = 32;
   private static final int KEY_SIZE_256 = 256;
   private static final int DFLT_KEYSIZE = 128;

   private static final int GCM_IV_LENGTH = 12;
   private static final int GCM_TAG_LENGTH = 16;
   private static final int DFLT_ITERATIONS = 10_000;


   private int keysize = DFLT_KEYSIZE;
   private int iterations = DFLT_ITERATIONS;


   protected void Cipher() {

   }


   /**
    * Replaces only the PBKDF2 iteration count and leaves keysize as it is; set it before calling
    * encrypt or decrypt.
    */
   protected void Cipher(final int iterations) {

      this.iterations = iterations;
   }


   protected void Cipher(final int keysize, final int iterations) {

      this.keysize = keysize;
      this.iterations = iterations;
   }


   protected byte[] encrypt(final byte[] bytes) {

      try {
         if (ArrayUtils.isNotEmpty(bytes)) {

            byte[] iv = CipherUtils.randomSecureBytes(GCM_IV_LENGTH);
            Cipher cipher = Cipher.getInstance(String.valueOf(CipherConstants.TRANSFORM()));
            // The tag length is given in bits: 16 bytes times Byte.SIZE is 128.
            GCMParameterSpec ivSpec = new GCMParameterSpec(GCM_TAG_LENGTH * Byte.SIZE, iv);

            SecretKeyFactory factory = SecretKeyFactory.getInstance(String.valueOf(CipherConstants.KEY_PROVIDER_SHA256()));
            KeySpec spec = new PBEKeySpec(CipherConstants.getKey(), iv, iterations, keysize);
            SecretKey secretKey = factory.generateSecret(spec);

            SecretKeySpec secret = new SecretKeySpec(secretKey.getEncoded(), String.valueOf(CipherConstants.AES()));
            cipher.init(Cipher.ENCRYPT_MODE, secret, ivSpec);

            byte[] ciphertext = cipher.doFinal(bytes);

            // Example: a 5-byte input gives 5 bytes of ciphertext plus the 16-byte tag, so the
            // returned array is 12 + 21 = 33 bytes.
            byte[] encrypted = new byte[iv.length + ciphertext.length];
            System.arraycopy(iv, 0, encrypted, 0, iv.length);
            System.arraycopy(ciphertext, 0, encrypted, iv.length, ciphertext.length);

            return encrypted;
         }
      } catch (Exception e) {
         ExceptionCause.log(e);
      }
      return ArrayUtils.EMPTY_BYTE_ARRAY;
   }


   protected byte[] decrypt(final byte[] bytes) {

      try {
         if (ArrayUtils.isNotEmpty(bytes)) {

            // Input shorter than 12 bytes gets a zero-padded IV here and a negative length below,
            // which throws; that case and a failed tag check both end in the catch with the empty
            // array.
            final byte[] iv = Arrays.copyOfRange(bytes, 0, GCM_IV_LENGTH);
            Cipher cipher = Cipher.getInstance(String.valueOf(CipherConstants.TRANSFORM()));
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(GCM_TAG_LENGTH * Byte.SIZE, iv);

            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(String.valueOf(CipherConstants.KEY_PROVIDER_SHA256()));
            KeySpec keySpec = new PBEKeySpec(CipherConstants.getKey(), iv, iterations, keysize);

            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);

            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getEncoded(), String.valueOf(CipherConstants.AES()));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, gcmParameterSpec);
            return cipher.doFinal(bytes, GCM_IV_LENGTH, bytes.length - GCM_IV_LENGTH);
         }
      } catch (Exception e) {
         ExceptionCause.log(e);
      }
      return ArrayUtils.EMPTY_BYTE_ARRAY;
   }

}
