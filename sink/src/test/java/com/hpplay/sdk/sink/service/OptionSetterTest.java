package com.hpplay.sdk.sink.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hpplay.sdk.sink.store.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Options keep their value in the session; a value of the wrong type is refused with -1. */
@RunWith(RobolectricTestRunner.class)
public class OptionSetterTest {

    @Test
    public void optionsStoreOrRefuseWrongTypes() {
        Session session = Session.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(0, OptionSetter.setMirrorMultiChannel(1));
        assertTrue(session.mirrorMultiChannel);
        assertEquals(-1, OptionSetter.setMirrorMultiChannel("yes"));
        assertTrue(session.mirrorMultiChannel);
        assertEquals(-1, OptionSetter.setFreeAd(2));
        // the free-ad flag with the device name beside it
        assertEquals(0, OptionSetter.setFreeAd(0, "living room"));
        assertEquals("living room", session.deviceName);
        assertEquals(-1, OptionSetter.setMediaPlayerCallback("not a callback"));
    }
}
