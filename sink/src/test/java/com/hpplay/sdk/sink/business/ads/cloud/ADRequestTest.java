package com.hpplay.sdk.sink.business.ads.cloud;

import static org.junit.Assert.assertEquals;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.bean.ADBean;
import com.hpplay.sdk.sink.bean.ADRequestBean;
import com.hpplay.sdk.sink.business.ads.ADListener;
import com.hpplay.sdk.sink.util.BitmapViews;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** An ad request to the ad server: the listener gets the reply, and only valid ads are kept. */
@RunWith(RobolectricTestRunner.class)
public class ADRequestTest {

    // a picture ad, and a video ad without the md5 it needs
    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns("ad.P1=1|/files/ad1.png;2|/files/ad2.mp4|\n");

    @Test
    public void validAdsReachTheListener() throws Exception {
        TestSink.start();
        AtomicReference<ADBean> reply = new AtomicReference<>();
        ADRequest request = new ADRequest(BitmapViews.getContext());
        // Only onSuccess records anything. On failure reply stays null, and waitFor runs its full
        // 20 seconds.
        request.setListener(new ADListener() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String adPosition, ADBean adBean, boolean isRetry) {
                reply.set(adBean);
            }

            @Override
            public void onFailure(String adPosition, String reason, boolean isRetry) {
            }
        });
        ADRequestBean bean = new ADRequestBean();
        bean.adPosition = "P1";
        bean.requestId = "r1";
        // The request is asynchronous, and the reply arrives later through the listener.
        request.requestAD(bean);
        TestSink.waitFor(() -> reply.get() != null);
        // Both entries arrive in the raw reply. Dropping the invalid one is getValidADs' job, not
        // the request's.
        assertEquals(2, reply.get().data.size());
        // Types 1 and 2 are both allowed here, so the video ad is dropped only because its md5 is
        // empty.
        List<ADBean.DataBean> valid = request.getValidADs(reply.get(), Arrays.asList(1, 2));
        assertEquals(1, valid.size());
        assertEquals(1, valid.get(0).t);
    }
}
