/*
 * Serves fixed bytes from a JDK HttpServer on a free local port and preloads an http video and an
 * ftp one. Only the http video must get a bean, and reading it through the cache's proxy URL must
 * return the served bytes. A second preload listing only c.mp4 must drop a.mp4's entry.
 */
package com.hpplay.sdk.sink.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.pass.bean.ShortVideoListBean;
import com.hpplay.sdk.sink.store.Session;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;

/** Short videos are preloaded and served by the local proxy; videos dropped from the list go. */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheUtilsTest {
    /**
     * Every path returns these bytes, and the proxied read must match them exactly.
     */
    private static final byte[] VIDEO = "0123456789-video-bytes".getBytes();
    private HttpServer source;

    @After
    public void stop() {
        // Runs even when the test fails, so the server's port is released and cached videos don't
        // carry over to later tests.
        source.stop(0);
        VideoCacheUtils.getInstance().clearCache(RuntimeEnvironment.getApplication());
    }

    @Test
    public void preloadServeAndPrune() throws Exception {
        // Port 0 lets the system pick a free port; root is then built from the port actually
        // bound.
        source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        source.createContext("/", exchange -> {
            // The length header matches the body written, so clients read a complete response.
            exchange.sendResponseHeaders(200, VIDEO.length);
            exchange.getResponseBody().write(VIDEO);
            exchange.close();
        });
        source.start();
        String root = "http://127.0.0.1:" + source.getAddress().getPort();
        Session.getInstance(RuntimeEnvironment.getApplication());
        VideoCacheUtils cache = VideoCacheUtils.getInstance();
        cache.init(RuntimeEnvironment.getApplication());

        // The count 2 matches the list size; the ftp entry must never get a bean.
        cache.preloadVideos(Arrays.asList(video(root + "/a.mp4"), video("ftp://x/b.mp4")), 2);
        TestSink.waitFor(() -> cache.getVideoBean(root + "/a.mp4") != null);
        assertNotNull(cache.getVideoBean(root + "/a.mp4"));
        assertNull(cache.getVideoBean("ftp://x/b.mp4"));
        // The proxy URL points at the cache's local server, whose body must equal what the source
        // served.
        try (InputStream in = new URL(cache.getProxyUrl(root + "/a.mp4")).openStream()) {
            assertArrayEquals(VIDEO, in.readAllBytes());
        }

        // The new list leaves out a.mp4, and pruning happens asynchronously, hence the wait.
        cache.preloadVideos(Arrays.asList(video(root + "/c.mp4")), 1);
        TestSink.waitFor(() -> cache.getVideoBean(root + "/a.mp4") == null);
        assertNull(cache.getVideoBean(root + "/a.mp4"));
    }

    private static ShortVideoListBean.VideoBean video(String url) {
        ShortVideoListBean.VideoBean bean = new ShortVideoListBean.VideoBean();
        bean.url = url;
        return bean;
    }
}
