package com.hpplay.sdk.sink.business.ads.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.bean.ADBean;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.store.Session;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The post (patch) ad of a video cast: only video casts ask, and the ad reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class VideoPostADRequestTest {

    /**
     * One post ad entry: type 2, a file path and an md5 field.
     */
    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns("postad=2|/files/post.mp4|0123456789abcdef\n");

    @Test
    public void videoCastGetsPostAd() throws Exception {
        TestSink.start();
        // The request object comes from the session, so this listener replaces whichever one the
        // session had set.
        VideoPostADRequest request = Session.getInstanceOrInit().getVideoPostADRequest();
        AtomicReference<ADBean.DataBean> ad = new AtomicReference<>();
        request.setListener(new PostADListener() {
            @Override
            public void onRequest(OutParameters parameters, boolean success, ADBean.DataBean adData) {
                ad.set(adData);
            }

            @Override
            public void onCancelRequest(OutParameters parameters) {
            }
        });
        OutParameters music = cast(101);
        // The music cast must be declined, and the call returns false at once.
        assertFalse(request.requestPatchAD(music, "pos1"));
        // true means a request was started, and its answer comes later through the listener.
        assertTrue(request.requestPatchAD(cast(102), "pos1"));
        TestSink.waitFor(() -> ad.get() != null);
        assertEquals(2, ad.get().t);
        // Only the end of the URL is checked, and the assertion message shows the full URL when it
        // fails.
        assertTrue(ad.get().u, ad.get().u.endsWith("/files/post.mp4"));
    }

    /**
     * Session id and URL depend on the mime type, for example "s102". The .invalid host is
     * reserved and never resolves.
     */
    private static OutParameters cast(int mimeType) {
        OutParameters out = new OutParameters();
        out.castType = 1;
        out.mimeType = mimeType;
        out.sessionID = "s" + mimeType;
        out.url = "http://example.invalid/v" + mimeType;
        return out;
    }
}
