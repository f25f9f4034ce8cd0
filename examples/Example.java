import com.obvivia.common.closed.Blowfish;
import com.obvivia.common.open.Cipher;
import com.obvivia.common.open.EncodeType;
import com.obvivia.common.open.FileHash;

import java.io.File;

/**
 * A short caller of the library: encrypts a text and decrypts it back with Cipher (AES) and
 * Blowfish, then prints the SHA-256 of a file.
 *
 * Usage: java -cp "target/classes:target/dependency/*" examples/Example.java "some text" pom.xml
 */
public class Example {

    public static void main(String[] args) {
        String text = args.length > 0 ? args[0] : "some text";
        String file = args.length > 1 ? args[1] : "pom.xml";

        String aes = Cipher.encryptText(text, EncodeType.BASE64);
        System.out.println("Cipher encrypted:   " + aes);
        System.out.println("Cipher decrypted:   " + Cipher.decryptText(aes, EncodeType.BASE64));

        String blowfish = Blowfish.encryptText(text, EncodeType.HEX);
        System.out.println("Blowfish encrypted: " + blowfish);
        System.out.println("Blowfish decrypted: " + Blowfish.decryptText(blowfish, EncodeType.HEX));

        System.out.println("SHA-256 of " + file + ": " + FileHash.SHA256.checksum(new File(file)));
    }
}
