/*
 * Checks that encryptToHex and decryptFromHex undo each other for a password and key, that the hex
 * text is lower case, and that text which is not hex decrypts to null.
 */
package com.cn21.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The push password travels as XXTEA hex (PushService decrypts it with the secret key). */
public class XxteaCipherTest {

    @Test
    public void hexRoundTripRestoresThePassword() {
        String hex = XxteaCipher.encryptToHex("mqtt-pass-123", "vgo-push-secretkey");
        assertNotEquals("mqtt-pass-123", hex);
        assertEquals(hex.toLowerCase(), hex);
        assertEquals("mqtt-pass-123", XxteaCipher.decryptFromHex(hex, "vgo-push-secretkey"));
    }

    @Test
    public void malformedHexGivesNull() {
        // "zz" holds no hex digits.
        assertNull(XxteaCipher.decryptFromHex("zz", "vgo-push-secretkey"));
    }
}
