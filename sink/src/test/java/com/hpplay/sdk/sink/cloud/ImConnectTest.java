/*
 * Runs a phone-side ImSender on its own thread against the IM port of the started sink and sends a
 * connect from source uid phone1. The printed output is collected until the sink's later answer
 * appears. The test then checks that the client has stored the user under that uid with its sname,
 * and that both answers sent from the sink's uid appear in the output.
 */
package com.hpplay.sdk.sink.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.bean.cloud.NetCastUserBean;
import com.hpplay.sdk.sink.store.Session;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import imserver.ImSender;

/** A phone connects over the IM server: the sink keeps the user and answers it. */
@RunWith(RobolectricTestRunner.class)
public class ImConnectTest {

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Test
    public void connectedPhoneIsKeptAndAnswered() throws Exception {
        TestSink.start();
        PublicCastClient client = PublicCastClient.getInstanceOrInit();
        // The sender can only reach the sink once its client is connected.
        TestSink.waitFor(client::isConnected);
        // The connect is addressed to the sink's own uid, and each printed answer is prefixed with
        // it.
        String sinkUid = Session.getInstanceOrInit().getUid(Session.getInstanceOrInit().context);
        Thread phone = new Thread(() -> {
            try {
                ImSender.main(new String[]{"127.0.0.1", System.getProperty("sink.im.port"), sinkUid, "connect",
                        "{\"suid\":\"phone1\",\"sid\":\"s1\",\"sname\":\"Phone\"}", "--wait", "3"});
            } catch (Exception e) {
                // Wrapped because a Runnable cannot throw checked exceptions.
                throw new RuntimeException(e);
            }
        });
        // the device info follows the connect answer
        String out = TestSink.printedUntil(phone::start, p -> p.contains("<- " + sinkUid + " action 0x020035ff"));
        // The wait ended on the later answer, so by now the connect has been handled and the user
        // stored.
        NetCastUserBean user = client.getUserBySourceUid("phone1");
        assertNotNull(user);
        assertEquals("Phone", user.sname);
        assertTrue(out, out.contains("<- " + sinkUid + " action 0x020007ff"));
        assertTrue(out, out.contains("<- " + sinkUid + " action 0x020035ff"));
    }
}
