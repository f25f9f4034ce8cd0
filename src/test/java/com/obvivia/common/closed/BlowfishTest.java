/*
 * Checks that Blowfish text encryption round-trips in hex and Base64, never returns the clear
 * text, and turns blank or undecodable input into an empty string instead of throwing.
 */
package com.obvivia.common.closed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.obvivia.common.open.EncodeType;

import org.junit.jupiter.api.Test;

class BlowfishTest {

    @Test
    void roundTripsTextInHexAndBase64AndGivesEmptyForBlankText() {
        for (EncodeType type : new EncodeType[] {EncodeType.HEX, EncodeType.BASE64}) {
            String encrypted = Blowfish.encryptText("blowfish wörds", type);
            assertNotEquals("blowfish wörds", encrypted);
            assertEquals("blowfish wörds", Blowfish.decryptText(encrypted, type));
            assertEquals("", Blowfish.encryptText(" ", type));
            assertEquals("", Blowfish.decryptText("", type));
        }
        // "zz" is not hex, so decoding fails and the empty string is expected.
        assertEquals("", Blowfish.decryptText("zz", EncodeType.HEX));
    }
}
