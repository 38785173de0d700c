/*
 * Checks MD5Utils: joining parts with a separator, lowercase-hex MD5, and decrypt of the config
 * data.
 */
package com.solnevik.cn.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The sign AdManager sends and the decryption of the config server's answer. */
@RunWith(RobolectricTestRunner.class)
public class MD5UtilsTest {

    @Test
    public void signIsLowerHexMd5OfJoinedParts() {
        assertEquals("1&3&demo_game", MD5Utils.listToString(Arrays.asList("1", "3", "demo_game"), '&'));
        // The standard MD5 digest of "abc", written in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.getMD5String("abc"));
    }

    @Test
    public void decryptUndoesDesOverBase64OrAnswersEmpty() {
        String data = "nvoYtBTmdtNBzfK6w/KlJa+ACfa6H3p+Uj4WeXNh9Hg=";
        assertEquals("{\"Lastver\":3,\"Msg\":\"配置\"}", MD5Utils.decrypt("Kx7pQ2vL", data));
        // A wrong key gives an empty string, not an exception.
        assertEquals("", MD5Utils.decrypt("Wrong123", data));
    }
}
