/*
 * Exercises the local HTTP server of a service started once per class. root holds its base URL,
 * and every test sends real requests through TestSink.get or HttpURLConnection. The tests cover
 * the TXT info JSON built from the stored preference, an unknown path, the log served as a zip,
 * and byte ranges and 404s for files under the cache directory. They also cover redirect handling
 * taken from the session's CustomSetting, and a device code from the cloud that must be stored and
 * passed to publishServiceInfoCallback.
 */
package com.hpplay.sdk.sink.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.feature.CustomSetting;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.util.ContextPath;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The running service: its local HTTP server (paths, files, ranges, redirects) and the device code upload. */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {
    /**
     * Static so the server starts once; start() fills it only while it is null.
     */
    private static String root;

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Before
    public void start() throws Exception {
        if (root == null) {
            root = "http://127.0.0.1:" + TestSink.start().getPort();
        }
    }

    @Test
    public void dnsTxtInfoAndUnknownPath() throws Exception {
        // the published play service's TXT record, in the store the server reads
        Preference.getInstance().getLeboPlayTxt();
        // The preference's private sharedPreferences field is written directly, so the stored
        // string model=tv& must come back as the model key of leboPlayTxt, with rhd and deviceid
        // added beside it.
        ReflectionHelpers.<SharedPreferences>getField(Preference.getInstance(), "sharedPreferences")
                .edit().putString("lebo_play_txt", "model=tv&").commit();
        // TestSink.get gives the status code as a string at index 0 and the body at index 1.
        String[] txt = TestSink.get(root + "/DnsTxtInfo");
        assertEquals("200", txt[0]);
        JSONObject json = new JSONObject(txt[1]);
        // robolectric is the host name under the test runner.
        assertEquals("robolectric", json.getString("hostName"));
        JSONObject play = json.getJSONObject("leboPlayTxt");
        assertEquals("tv", play.getString("model"));
        assertEquals("6.0.37", play.getString("rhd"));
        assertTrue(play.toString(), play.getString("deviceid").length() > 0);
        // A path with no handler gets 400; 404 is reserved for a missing file, checked below.
        assertEquals("400", TestSink.get(root + "/nothing-here")[0]);
    }

    @Test
    public void logIsServedAsZip() throws Exception {
        String[] log = TestSink.get(root + "/log");
        assertEquals("200", log[0]);
        // A zip body starts with the bytes PK.
        assertTrue(log[1].startsWith("PK"));
    }

    @Test
    public void staticFileServedInRanges() throws Exception {
        File file = new File(ContextPath.getPath("cache_hpplay"), "clip.txt");
        Files.writeString(file.toPath(), "0123456789");
        // The file's absolute path is used as the URL path, so the server finds files by their
        // path on disk.
        HttpURLConnection range = (HttpURLConnection) new URL(root + file.getPath()).openConnection();
        // The range is inclusive: indexes 2, 3, 4 and 5 of 0123456789 give 2345, with status 206.
        range.setRequestProperty("Range", "bytes=2-5");
        assertEquals(206, range.getResponseCode());
        assertEquals("2345", new String(range.getInputStream().readAllBytes()));
        // The same directory with a file name that does not exist gives 404.
        assertEquals("404", TestSink.get(root + new File(file.getParent(), "missing.txt").getPath())[0]);
    }

    @Test
    public void redirectAndRedirectFailFollowCustomSetting() throws Exception {
        CustomSetting setting = Session.getInstanceOrInit().getCustomSetting();
        setting.redirectUrl = "http://example.invalid/landing";
        setting.errorUrl = "cast failed";
        List<String> broadcastIps = new ArrayList<>();
        Session.getInstanceOrInit().directionListener = (result, ip, type) -> broadcastIps.add(ip);
        HttpURLConnection redirect = (HttpURLConnection) new URL(root + "/direction/redirect").openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        redirect.setInstanceFollowRedirects(false);
        assertEquals(302, redirect.getResponseCode());
        assertEquals("http://example.invalid/landing", redirect.getHeaderField("Location"));
        // On the redirect request the listener receives the client's address, 127.0.0.1.
        assertEquals("127.0.0.1", broadcastIps.get(0));
        // This broadcast path returns the errorUrl text as a 200 body instead of redirecting.
        String[] fail = TestSink.get(root + "/direction/broadcast/qr/other");
        assertEquals("200", fail[0]);
        assertEquals("cast failed", fail[1]);
    }

    @Test
    public void deviceCodeFromCloudIsStoredAndPublished() throws Exception {
        List<String> published = new ArrayList<>();
        Session.getInstanceOrInit().publishServiceInfoCallback = bean -> published.add(bean.deviceCode);
        // update works in the background, so the test waits for the callback.
        Session.getInstanceOrInit().getServiceUpdater().update();
        TestSink.waitFor(() -> !published.isEmpty());
        String code = Preference.getInstance().getDeviceCode();
        // The stored code must be six digits and the same one that was published.
        assertTrue(code, code.matches("\\d{6}"));
        assertEquals(code, published.get(0));
    }
}
