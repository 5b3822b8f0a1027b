/*
 * Calls Utils.loadIjk under Robolectric and waits for its callback. The callback must fire exactly
 * once with false, and Utils.isIjkLoaded must stay false afterwards.
 */
package com.hpplay.sdk.sink.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.hpplay.sdk.sink.TestSink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Without the ijk libraries the load is reported as failed, not thrown, and may be retried. */
@RunWith(RobolectricTestRunner.class)
public class IjkLibLoaderTest {

    @Test
    public void missingLibrariesReportFailure() throws Exception {
        // A copy-on-write list, because the callback may add from another thread while the test
        // thread polls the list.
        List<Boolean> results = new CopyOnWriteArrayList<>();
        Utils.loadIjk(RuntimeEnvironment.getApplication(), results::add);
        TestSink.waitFor(() -> !results.isEmpty());
        assertEquals(1, results.size());
        assertFalse(results.get(0));
        assertFalse(Utils.isIjkLoaded);
    }
}
