package com.hpplay.sdk.sink.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.service.ServerBusiness;
import com.hpplay.sdk.sink.store.Session;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ad-free rights: the server's answer, the integrator's answer, and the ads they let through. */
@RunWith(RobolectricTestRunner.class)
public class FreeAdTest {

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Test
    public void freeAdDecidesWhetherAdsPlay() throws Exception {
        ServerBusiness business = TestSink.start();
        Session session = Session.getInstanceOrInit();
        FreeAdRequest request = session.getFreeAdRequest();

        // the integrator says this device is ad-free
        session.checkADControlCallback = (uid, deviceType) -> "{\"freeAd\":true}";
        request.requestFreeAdByCast("phone1", "1");
        assertEquals("{\"freeAd\":true}", session.adExtend);
        OutParameters ad = new OutParameters();
        ad.isAD = true;
        ad.sessionID = "ad1";
        business.castCallback.startPlay(ad);
        assertFalse(business.castManager.playInfoMap.containsKey(ad.getKey()));

        // the server's answer (not ad-free in the cloud's data) comes first from now on
        TestSink.waitFor(() -> session.freeAdStateFromNet != -1);
        assertEquals(0, session.freeAdStateFromNet);
        request.checkFreeAd("phone1", "1");
        business.castCallback.startPlay(ad);
        assertTrue(business.castManager.playInfoMap.containsKey(ad.getKey()));
    }
}
