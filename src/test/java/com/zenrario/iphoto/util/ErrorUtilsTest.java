package com.zenrario.iphoto.util;

import com.avos.avoscloud.AVException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** ErrorUtils reads the error text out of an AVException's JSON message. */
@RunWith(RobolectricTestRunner.class)
public class ErrorUtilsTest {

    @Test
    public void formatsTheErrorTextOfTheJson() {
        assertEquals("Could not find user.", ErrorUtils.formatAVException("{\"code\":211,\"error\":\"Could not find user.\"}"));
        assertEquals("The username and password mismatch.",
                ErrorUtils.formatAVException(new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The username and password mismatch.")));
        // Messages too short to parse come back as they are; no exception gives "".
        assertNull(ErrorUtils.formatAVException((String) null));
        assertEquals("", ErrorUtils.formatAVException(""));
        assertEquals("{}", ErrorUtils.formatAVException("{}"));
        assertEquals("", ErrorUtils.formatAVException((AVException) null));
        // A plain-text message, e.g. a network failure, is not JSON and is shown as it is.
        assertEquals("Connection refused", ErrorUtils.formatAVException("Connection refused"));
    }
}
