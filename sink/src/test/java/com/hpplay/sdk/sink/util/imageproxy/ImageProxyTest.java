/*
 * Loads two asset URLs through ImageProxy, each with a callback that records "ok" or "error". The
 * first is the watermark image from Resource.getImageUrl, and the second is an asset file that
 * does not exist. Once both callbacks have arrived, the first view must hold a drawable, and the
 * results must contain one success and one error.
 */
package com.hpplay.sdk.sink.util.imageproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.ImageView;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.util.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Placeholder art is loaded from the assets into a view; a missing image reports an error. */
@RunWith(RobolectricTestRunner.class)
public class ImageProxyTest {

    @Test
    public void assetImageLoadsIntoView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Session.getInstance(app);
        List<String> results = new ArrayList<>();
        ImageView view = new ImageView(app);
        ImageProxy.with(app).load(Resource.getImageUrl("watermark")).into(view, callback(results));
        ImageView missing = new ImageView(app);
        ImageProxy.with(app).load("file:///android_asset/images/none.png").into(missing, callback(results));
        // Loads finish asynchronously, so the test waits until both callbacks have reported.
        TestSink.waitFor(() -> results.size() == 2);
        assertNotNull(view.getDrawable());
        assertEquals(2, results.size());
        // The two loads may report in either order, so the check uses contains rather than
        // positions.
        assertEquals(true, results.contains("ok") && results.contains("error"));
    }

    /**
     * Each callback appends one marker per outcome to the shared list the test polls.
     */
    private static ImageLoadCallback callback(List<String> results) {
        return new ImageLoadCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onError() {
                results.add("error");
            }
        };
    }
}
