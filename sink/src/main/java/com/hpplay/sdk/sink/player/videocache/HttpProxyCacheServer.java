/*
 * Small local HTTP proxy that lets the player read a video from the sink's cache. getProxyUrl
 * turns a URL into one on this proxy (loopback, port picked at start); the proxy serves the bytes
 * from a complete cached copy when there is one, otherwise from a preloaded head (preLoad) plus
 * the rest from the origin, storing what it streams so the next play comes from the cache. Ranged
 * requests are served from the cached copy, or passed through to the origin. cleanPreCache drops
 * one URL's files, clearCache all of them, shutdown stops the proxy.
 */
package com.hpplay.sdk.sink.player.videocache;

import android.content.Context;

import com.hpplay.sdk.sink.util.SinkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

import fi.iki.elonen.NanoHTTPD;

/**
 * Runs a NanoHTTPD server on the loopback address, which the player reads instead of the origin
 * URL. Cached data lives in video-cache under files named by the URL's MD5 plus a suffix. No
 * suffix marks the complete copy and .pre a preloaded head; .pretmp and .tmp are used while those
 * are being written, so a half-written file never holds a served name. serve picks a source per
 * request: the complete copy, a plain pass-through for ranges that start later, or the head
 * followed by the origin's remainder, teed into the cache.
 */
public class HttpProxyCacheServer extends NanoHTTPD {
    private static final String TAG = "HttpProxyCacheServer";
    private static final String MIME = "video/mp4";
    /** One preload unit: preLoad(url, count) stores the first count units of the video. */
    private static final int PRELOAD_UNIT = 100 * 1024;
    private final File cacheDir;

    public HttpProxyCacheServer(Context context) throws IOException {
        // Port 0 lets the system pick a free port, and getListeningPort reports the one chosen.
        super(InetAddress.getLoopbackAddress().getHostAddress(), 0);
        cacheDir = new File(context.getCacheDir(), "video-cache");
        cacheDir.mkdirs();
        start(SOCKET_READ_TIMEOUT, true);
        SinkLog.i(TAG, "proxy on port " + getListeningPort());
    }

    public String getProxyUrl(String url) throws IOException {
        // The original URL travels URL-encoded as the path, so serve gets it back and file()
        // derives the same names that preLoad used.
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getListeningPort()
                + "/" + URLEncoder.encode(url, "UTF-8");
    }

    /** Stores the head of the video (count units) so playing it starts from the cache. */
    public void preLoad(String url, int count) throws IOException {
        // Nothing is fetched when a complete copy or a head is already stored.
        File full = file(url, "");
        File pre = file(url, ".pre");
        if (full.exists() || pre.exists()) {
            return;
        }
        // Requests count units from byte 0. For example, count 3 asks for bytes=0-307199, and the
        // loop stops after at most 307200 bytes even if the origin sends more.
        HttpURLConnection connection = open(url, "bytes=0-" + (count * PRELOAD_UNIT - 1));
        File tmp = file(url, ".pretmp");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int total = 0;
            int n;
            while (total < count * PRELOAD_UNIT && (n = in.read(buffer, 0, Math.min(buffer.length, count * PRELOAD_UNIT - total))) > 0) {
                out.write(buffer, 0, n);
                total += n;
            }
        } finally {
            connection.disconnect();
        }
        // An origin that ignored the range sent the whole file: that is then the complete copy.
        boolean whole = connection.getResponseCode() == 200 && tmp.length() == connection.getContentLengthLong();
        // Writing to .pretmp and then renaming keeps serve from streaming a partial head. When the
        // rename fails, the download is discarded.
        if (!tmp.renameTo(whole ? full : pre)) {
            tmp.delete();
        }
        SinkLog.i(TAG, "preLoad " + url + " " + tmp.length());
    }

    public void cleanPreCache(String url) {
        // Deletes only the head and the complete copy. An in-progress .tmp is left to its
        // CachingStream.
        file(url, ".pre").delete();
        file(url, "").delete();
    }

    public void clearCache(Context context) {
        // Deletes every file in the cache folder, including ones still being written.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public void shutdown() {
        stop();
    }

    @Override
    public Response serve(IHTTPSession session) {
        // Drops the leading slash to recover the original URL.
        String url = session.getUri().substring(1);
        String range = session.getHeaders().get("range");
        long start = parseStart(range);
        try {
            File full = file(url, "");
            if (full.exists()) {
                return fromFile(full, start);
            }
            // Without a complete copy, a later start is passed to the origin with the player's own
            // Range header, and nothing is cached, because the tee only builds a copy from byte 0.
            if (start > 0) {
                HttpURLConnection connection = open(url, range);
                Response response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, MIME,
                        connection.getInputStream(), connection.getContentLengthLong());
                String contentRange = connection.getHeaderField("Content-Range");
                if (contentRange != null) {
                    response.addHeader("Content-Range", contentRange);
                }
                return response;
            }
            File pre = file(url, ".pre");
            // A stored head of, say, 307200 bytes makes the origin request bytes=307200-, and the
            // response length becomes head plus rest.
            long head = pre.exists() ? pre.length() : 0;
            HttpURLConnection connection = open(url, head > 0 ? "bytes=" + head + "-" : null);
            long rest = connection.getContentLengthLong();
            InputStream in = connection.getInputStream();
            if (head > 0) {
                in = new SequenceInputStream(new FileInputStream(pre), in);
            }
            InputStream tee = new CachingStream(in, file(url, ".tmp"), full);
            // An unknown origin length (-1) forces a chunked response.
            return rest >= 0 ? newFixedLengthResponse(Response.Status.OK, MIME, tee, head + rest)
                    : newChunkedResponse(Response.Status.OK, MIME, tee);
        } catch (IOException e) {
            SinkLog.w(TAG, "serve " + url + " " + e);
            // Any I/O failure is answered as 400 with the exception text.
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, NanoHTTPD.MIME_PLAINTEXT, e.toString());
        }
    }

    private Response fromFile(File file, long start) throws IOException {
        long length = file.length();
        FileInputStream in = new FileInputStream(file);
        // No offset, or one at or past the end, serves the whole file as 200. Otherwise, e.g.
        // length 1000 and start 400, it sends 600 bytes with Content-Range bytes 400-999/1000.
        if (start <= 0 || start >= length) {
            Response response = newFixedLengthResponse(Response.Status.OK, MIME, in, length);
            response.addHeader("Accept-Ranges", "bytes");
            return response;
        }
        in.getChannel().position(start);
        Response response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, MIME, in, length - start);
        response.addHeader("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        return response;
    }

    private static long parseStart(String range) {
        if (range == null || !range.startsWith("bytes=")) {
            return 0;
        }
        try {
            // "bytes=500-" gives 500. A suffix range such as "bytes=-500" has an empty start and
            // gives 0, and a range with no '-' throws and also gives 0.
            String from = range.substring(6, range.indexOf('-'));
            return from.isEmpty() ? 0 : Long.parseLong(from.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static HttpURLConnection open(String url, String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 10 s to connect and 15 s per read. A null range asks for the whole resource.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        return connection;
    }

    private File file(String url, String suffix) {
        try {
            // The 16 digest bytes become 32 hex characters, so each URL maps to fixed file names
            // whatever its length or characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheDir, name + suffix);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies what the player reads into tmp and makes it the cached copy once the end is read. */
    private static class CachingStream extends FilterInputStream {
        private final File tmp;
        private final File target;
        /**
         * Becomes null once the copy is finished or abandoned, after which reads only pass data
         * through.
         */
        private OutputStream out;

        CachingStream(InputStream in, File tmp, File target) throws IOException {
            super(in);
            this.tmp = tmp;
            this.target = target;
            out = new FileOutputStream(tmp);
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            // Routed through read(byte[]) so that single-byte reads are teed too.
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (out != null) {
                if (n > 0) {
                    out.write(b, off, n);
                } else if (n < 0) {
                    out.close();
                    out = null;
                    if (!tmp.renameTo(target)) {
                        tmp.delete();
                    }
                }
            }
            return n;
        }

        @Override
        public void close() throws IOException {
            super.close();
            // Closed before the end, as when the player stops early. The partial copy is deleted
            // so it never becomes the complete file.
            if (out != null) {
                out.close();
                out = null;
                tmp.delete();
            }
        }
    }
}
