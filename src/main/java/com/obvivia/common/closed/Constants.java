package com.obvivia.common.closed;

import java.io.File;

/**
 * Values shared by the closed classes and {@code Utils}.
 */
public final class Constants {

   /* Key of the Blowfish HMAC; the Blowfish key is derived from it */
   public static final char[] BLOWFISH_KEY = {'o', 'B', 'v', '1', 'V', '!', 'a', '_', 'B', 'l', '0', 'w', 'F', '1', 's', 'h', '#', 'k', '3',
         'y', '_', '2', '0', '2', '6'};

   /* Written before a file mark's data at the end of a file */
   public static final byte[] EOF_DELIMITER = {0x1F, 'V', 'F', 'Y', '_', 'E', 'O', 'F', '_', 'M', 'A', 'R', 'K', 0x1F};

   public static final String FS = File.separator;

   /* The characters that passwords are drawn from */
   public static final char[] SALTY = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
         'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w',
         'x', 'y', 'z', '2', '3', '4', '5', '6', '7', '8', '9', '!', '@', '#', '$', '%', '^', '&', '*', '+', '=', '?'};

   /* Characters that a file name may not hold */
   public static final char[] FILE_SYSTEM_FORBIDDEN = {'<', '>', ':', '"', '/', '\\', '|', '?', '*'};


   private Constants() {

      throw new IllegalStateException(getClass().getName());
   }
}
