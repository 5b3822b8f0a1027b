/*
 * Builds pass content in the form processPassMsg reads: a JSON array whose elements are JSON
 * strings, URL-encoded and then XOR-encoded with the session's appSecret. After processing, the
 * session's Parser must return the player info and the source uid for uri cast-1, and null for a
 * uri that was never sent.
 */
package com.hpplay.sdk.sink.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.hpplay.sdk.sink.pass.bean.PlayerInfoBean;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.util.XorCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** Pass content that a sender sends with its cast reaches the session's Parser. */
@RunWith(RobolectricTestRunner.class)
public class PassMessageTest {

    @Test
    public void passContentKeepsPlayerInfoForItsCast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Session session = Session.getInstance(app);
        // The key used for encoding below must equal this secret for the content to decode.
        session.appSecret = "pass-secret";
        // Each array element is itself a JSON string, hence the escaped quotes.
        String passList = "[\"{\\\"uri\\\":\\\"cast-1\\\",\\\"suid\\\":\\\"phone1\\\",\\\"media_code\\\":\\\"m1\\\"}\"]";
        String pc = XorCipher.encode(URLEncoder.encode(passList, "utf-8"), "pass-secret");

        PublicCastClient.getInstance(app).processPassMsg(pc);

        PlayerInfoBean info = session.getParser(app).getPlayerInfo("cast-1");
        assertEquals("m1", info.mediaCode);
        assertEquals("phone1", session.getParser(app).getSourceUid("cast-1"));
        assertNull(session.getParser(app).getPlayerInfo("cast-2"));
    }
}
