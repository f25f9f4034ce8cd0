package com.obvivia.common.closed;

/**
 * Names and password of the AES/GCM cipher of {@code CipherObf}.
 */
final class CipherConstants {

   private CipherConstants() {

      throw new IllegalStateException(getClass().getName());
   }


   static char[] TRANSFORM() {
      return new char[] {'A', 'E', 'S', '/', 'G', 'C', 'M', '/', 'N', 'o', 'P', 'a', 'd', 'd', 'i', 'n', 'g'};
   }


   static char[] KEY_PROVIDER_SHA256() {
      return new char[] {'P', 'B', 'K', 'D', 'F', '2', 'W', 'i', 't', 'h', 'H', 'm', 'a', 'c', 'S', 'H', 'A', '2', '5', '6'};
   }


   static char[] AES() {
      return new char[] {'A', 'E', 'S'};
   }


   // The password that the AES key is derived from
   static char[] getKey() {
      return new char[] {'0', 'b', 'V', '1', 'v', '1', 'A', '-', 'c', 'O', 'm', 'M', '0', 'n', '.', 'A', '3', 's', '#', 'G', 'c', 'M', '_',
            'p', 'B', 'k', 'D', 'f', '2'};
   }
}
