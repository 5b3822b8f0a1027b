/*
 * Runs a NanoHTTPD server on a given port that answers GET requests by URI and hands POST requests
 * to the session's conference handler. GET requests are matched in a fixed order: a connection
 * probe, a JSON dump of the stored service text records, static files under three app folders, a
 * configured redirect, an error page for broadcast QR paths, and the zipped log; anything else
 * gets 400. File answers go through buildFileResponse, which handles single byte ranges, ETags and
 * conditional headers. buildLocalUrl is a separate static helper that builds loopback URLs against
 * the stored server port.
 */
package com.hpplay.sdk.sink.service;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.logwriter.LogWriter;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import com.hpplay.sdk.sink.cloud.ApiUrls;
import com.hpplay.sdk.sink.feature.CustomSetting;
import com.hpplay.sdk.sink.store.LogArchive;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.ContextPath;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.DeviceIdUtil;
import com.hpplay.sdk.sink.util.HostNameUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenlerenHttpServer extends NanoHTTPD {
    private static final String TAG = "ZenlerenHTTPD";
    private Context context;

    ZenlerenHttpServer(Context context, int port) {
        super(port);
        this.context = context;
    }

    @Override
    public Response serve(IHTTPSession session) {
        SinkLog.i(TAG, "hostName:" + session.getRemoteHostName() + "\nurl:" + session.getUri());
        Method method = session.getMethod();
        // Methods other than GET and POST fall through to NanoHTTPD's default serve.
        if (method.equals(Method.GET)) {
            return handleGetRequest(session);
        } else if (method.equals(Method.POST)) {
            return handlePostRequest(session);
        }
        return super.serve(session);
    }

    private Response handleGetRequest(IHTTPSession session) {
        Response response = null;
        String uri = session.getUri();
        SinkLog.i(TAG, "handleGetRequest uri:" + uri);
        // Branches are tested in order, so a URI ending in /AskConnectStatus or /DnsTxtInfo is
        // answered before any folder or redirect check.
        if (uri.endsWith("/AskConnectStatus")) {
            SinkLog.i(TAG, "***********AskConnectStatus*********");
            return newFixedLengthResponse("OK");
        } else if (uri.endsWith("/DnsTxtInfo")) {
            SinkLog.i(TAG, "****DnsTxtInfo");
            JSONObject result = new JSONObject();
            try {
                JSONObject leboPlayText = new JSONObject();
                String playText = Preference.getInstance().getLeboPlayTxt();
                if (playText != null) {
                    // The device id pair and a fixed rhd pair are appended to the stored text
                    // before splitting, so they appear in leboPlayTxt beside the stored pairs.
                    playText = playText + "deviceid=" + DeviceIdUtil.getDeviceId(context);
                    playText += "&rhd=6.0.37";
                    String[] playTextPairs = playText.split("&");
                    if (playTextPairs.length > 0) {
                        for (String str : playTextPairs) {
                            if (!TextUtils.isEmpty(str)) {
                                // Only pairs that split into exactly two parts are kept: "a=b" is
                                // stored, while "a=" (one part) and "a=b=c" (three parts) are
                                // dropped.
                                String[] keyValue = str.split("=");
                                if (keyValue.length == 2) {
                                    leboPlayText.put(keyValue[0], keyValue[1]);
                                }
                            }
                        }
                    }
                }
                JSONObject leboRaopText = new JSONObject();
                String leboRaopTextString = Preference.getInstance().getLeboRaopTxt();
                if (leboRaopTextString != null) {
                    // An rhd pair is appended here too, but the zenleRen text below is split as
                    // stored, with nothing added.
                    leboRaopTextString = leboRaopTextString + "rhd=6.0.37";
                    String[] raopTextPairs = leboRaopTextString.split("&");
                    if (raopTextPairs.length > 0) {
                        for (String str : raopTextPairs) {
                            if (!TextUtils.isEmpty(str)) {
                                String[] keyValue = str.split("=");
                                if (keyValue.length == 2) {
                                    leboRaopText.put(keyValue[0], keyValue[1]);
                                }
                            }
                        }
                    }
                }

                JSONObject zenleRenText = new JSONObject();
                String zenleRenTextString = Preference.getInstance().getZenlerenTxt();
                if (zenleRenTextString != null) {
                    String[] zenlerenTextPairs = zenleRenTextString.split("&");
                    if (zenlerenTextPairs.length > 0) {
                        for (String str : zenlerenTextPairs) {
                            if (!TextUtils.isEmpty(str)) {
                                String[] keyValue = str.split("=");
                                if (keyValue.length == 2) {
                                    zenleRenText.put(keyValue[0], keyValue[1]);
                                }
                            }
                        }
                    }
                }
                // A JSONException skips the remaining puts, so the client may receive a partly
                // filled object instead of an error.
                result.put("leboPlayTxt", leboPlayText);
                result.put("leboRaopTxt", leboRaopText);
                result.put("zenleRenTxt", zenleRenText);
                result.put("hostName", HostNameUtil.getHostName(context));
                result.put("serviceName", Preference.getInstance().getServiceName());
            } catch (JSONException e) {
                SinkLog.w(TAG, e);
            }
            try {
                InputStream is = new ByteArrayInputStream(result.toString().getBytes("UTF-8"));
                // The JSON is sent as text/plain with a wildcard Access-Control-Allow-Origin
                // header, so a page from any origin can read it.
                response = newChunkedResponse(Status.OK, "text/plain", is);
                response.addHeader("Access-Control-Allow-Origin", "*");
            } catch (UnsupportedEncodingException e) {
                SinkLog.w(TAG, e);
                response = newFixedLengthResponse(Status.BAD_REQUEST, "text/html", Status.BAD_REQUEST.getDescription());
            }
        } else if (uri.contains(ContextPath.getPath("sdcard_hpplay")) ||
                uri.contains(ContextPath.getPath("cache_hpplay")) ||
                uri.contains(ContextPath.getPath("data_hpplay"))) {
            // A URI containing any of the three folder paths is routed here, but serveStaticFile
            // still checks the canonical path of the file.
            return serveStaticFile(session);
        } else if (!TextUtils.isEmpty(ApiUrls.REDIRECT_URL) && ApiUrls.REDIRECT_URL.endsWith(uri)) {
            // This matches when the request URI is a suffix of REDIRECT_URL, for example the URI
            // "/r" against a REDIRECT_URL ending in "/r".
            return handleRedirect(session);
        } else if (uri.contains("/direction/broadcast/qr/") && !uri.contains(Session.getInstanceOrInit().getCustomSetting().redirectUrl)) {
            // QR broadcast paths that do not contain the configured redirect URL get the error
            // page instead.
            return handleRedirectFail(session);
        } else if (uri.endsWith("/log")) {
            return serveLogFile(session);
        } else {
            response = newFixedLengthResponse(Status.BAD_REQUEST, "text/html", Status.BAD_REQUEST.getDescription());
        }
        return response;
    }


    private Response handlePostRequest(IHTTPSession session) {
        SinkLog.i(TAG, "handlePostRequest");
        // A null response from the conference handler is turned into 400.
        Response response = Session.getInstanceOrInit().getConference().handleRequest(session);
        if (response == null) {
            response = newFixedLengthResponse(Status.BAD_REQUEST, "text/html", Status.BAD_REQUEST.getDescription());
        }
        return response;
    }


    /**
     * Serves the file named by the request URI, with the query string stripped.
     */
    private Response serveStaticFile(IHTTPSession session) {
        String uri = session.getUri();
        Response res = null;
        // File.separatorChar is replaced by '/' and everything from the first '?' is removed, so
        // "/x/a.mp4?t=1" becomes "/x/a.mp4".
        uri = uri.trim().replace(File.separatorChar, '/');
        if (uri.indexOf('?') >= 0) {
            uri = uri.substring(0, uri.indexOf('?'));
        }
        String mime = getMimeTypeForFile(uri);
        File f = new File(uri);
        // The file must exist and must resolve inside a served folder; either failure produces the
        // same 404.
        if (!f.exists() || !isInServedFolder(f)) {
            res = newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "Error 404, file not found."
            );
        } else {
            res = buildFileResponse(session.getHeaders(), f, mime);
            if (res == null) {
                res = newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "Error 404, file not found."
                );
            }
        }
        return res;
    }

    private static boolean isInServedFolder(File f) {
        try {
            // getCanonicalPath resolves ".." and symbolic links, so a URI like base/../other is
            // judged by where it actually points.
            String path = f.getCanonicalPath();
            String[] keys = {"sdcard_hpplay", "cache_hpplay", "data_hpplay"};
            for (String key : keys) {
                String base = ContextPath.getPath(key);
                // Folder keys with no configured path are skipped.
                if (TextUtils.isEmpty(base)) {
                    continue;
                }
                String basePath = new File(base).getCanonicalPath();
                // A separator is appended to the base before the prefix test, so a file under
                // "/base2" does not count as inside "/base".
                if (path.equals(basePath) || path.startsWith(basePath.endsWith(File.separator)
                        ? basePath : basePath + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // If a canonical path cannot be resolved, the file counts as outside every folder.
            SinkLog.w(TAG, e);
        }
        return false;
    }

    private Response serveLogFile(IHTTPSession session) {
        Response res = null;
        String zipFilePath = LogArchive.getZipLogPath(context);
        if (TextUtils.isEmpty(zipFilePath)) {
            SinkLog.i(TAG, "logRespond,log zipFilePath is null ");
            res = newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "Error 404, log file not found.");
        } else {
            // getLogFile is called with the zip path before the existence check, so the check sees
            // whatever that call leaves at the path.
            LogWriter.getInstance().getLogFile(zipFilePath);
            File f = new File(zipFilePath);
            if (!f.exists()) {
                res = newFixedLengthResponse(
                        Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
            } else {
                res = buildFileResponse(session.getHeaders(), f, "text/plain");
                if (res == null) {
                    res = newFixedLengthResponse(
                            Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
                }
            }
        }
        return res;
    }

    /**
     * Builds a 200, 206, 304 or 416 answer for f from the request headers, or 403 if reading
     * fails. The ETag is the hex hashCode of the path, modification time and length joined into
     * one string, so a change in any of them normally yields a new tag.
     */
    private Response buildFileResponse(Map<String, String> headers, File f, String mime) {
        Response res;
        try {
            // Calculate etag
            String etag = Integer.toHexString((f.getAbsolutePath() + f.lastModified() + f.length()).hashCode());
            // Support (simple) skipping:
            long startFrom = 0;
            long endAt = -1;
            // Header names are looked up in lower case.
            String range = headers.get("range");
            if (range != null) {
                if (range.startsWith("bytes=")) {
                    range = range.substring("bytes=".length());
                    int minus = range.indexOf('-');
                    try {
                        // For "bytes=100-199" startFrom is 100 and endAt 199. For "bytes=100-" the
                        // end parse throws after startFrom is set, which leaves endAt at -1. For
                        // the suffix form "bytes=-500" minus is 0, so startFrom stays 0.
                        if (minus > 0) {
                            startFrom = Long.parseLong(range.substring(0, minus));
                            endAt = Long.parseLong(range.substring(minus + 1));
                        } else {
                            endAt = -1;
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            // Change return code and add Content-Range header when skipping is requested
            long fileLen = f.length();
            boolean ifRange = true;
            String headerIfRange = headers.get("if-range");
            if (headerIfRange != null) {
                // If-Range counts only when it equals the ETag; a date or any other tag turns
                // ifRange off, and the full file or a 304 is sent instead of a range.
                ifRange = etag.equals(headerIfRange);
            }
            boolean ifNoneMatch = false;
            String headerIfNoneMatch = headers.get("if-none-match");
            if (headerIfNoneMatch != null) {
                // If-None-Match matches on "*" or on one exact tag; a list of tags is compared as
                // a single string.
                ifNoneMatch = "*".equals(headerIfNoneMatch) || headerIfNoneMatch.equals(etag);
            }
            // A usable range needs a start inside the file; without a Range header, range is null
            // and this branch is skipped.
            if (ifRange && range != null && startFrom >= 0 && startFrom < fileLen) {
                if (ifNoneMatch) {
                    res = newFixedLengthResponse(Status.NOT_MODIFIED, mime, "");
                    res.addHeader("ETag", etag);
                } else {
                    // An open or too-large end is clamped to the last byte: with fileLen 1000,
                    // "bytes=100-" or "bytes=100-5000" gives endAt 999 and newLen 900.
                    if (endAt < 0 || endAt >= fileLen) {
                        endAt = fileLen - 1;
                    }
                    long newLen = endAt - startFrom + 1;
                    // An end before the start, such as "bytes=500-100", would give a negative
                    // length, so it is sent as zero bytes.
                    if (newLen < 0) {
                        newLen = 0;
                    }
                    FileInputStream fis = new FileInputStream(f);
                    // skip moves the stream to startFrom, and newLen bounds how many bytes are
                    // sent from there.
                    fis.skip(startFrom);
                    res = newFixedLengthResponse(Status.PARTIAL_CONTENT, mime, fis, newLen);
                    res.addHeader("Accept-Ranges", "bytes");
                    res.addHeader("Content-Length", "" + newLen);
                    res.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
                    res.addHeader("ETag", etag);
                }
            } else {
                // A start at or past the end, such as "bytes=1000-" for a 1000-byte file, gets 416
                // with the total size in Content-Range.
                if (ifRange && range != null && startFrom >= fileLen) {
                    res = newFixedLengthResponse(Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    res.addHeader("Content-Range", "bytes */" + fileLen);
                    res.addHeader("ETag", etag);
                } else if (range == null && ifNoneMatch) {
                    res = newFixedLengthResponse(Status.NOT_MODIFIED, mime, "");
                    res.addHeader("ETag", etag);
                } else if (!ifRange && ifNoneMatch) {
                    res = newFixedLengthResponse(Status.NOT_MODIFIED, mime, "");
                    res.addHeader("ETag", etag);
                } else {
                    // The whole file is sent with 200 when there is no Range header, when If-Range
                    // fails without a match in If-None-Match, or when there is no conditional
                    // match at all.
                    res = newFixedLengthResponse(Status.OK, mime, new FileInputStream(f), (int) f.length());
                    res.addHeader("Accept-Ranges", "bytes");
                    res.addHeader("Content-Length", String.valueOf(fileLen));
                    res.addHeader("ETag", etag);
                }
            }
        } catch (IOException ioe) {
            // Any I/O error, such as the file vanishing between the checks, becomes 403 with the
            // exception text in the body.
            res = newFixedLengthResponse(Status.FORBIDDEN, "text/plain", "Reading file failed " + ioe);
        }
        return res;
    }

    private Response handleRedirect(IHTTPSession session) {
        CustomSetting customSetting = Session.getInstanceOrInit().getCustomSetting();
        Response response;
        String ip = session.getRemoteIpAddress();
        SinkLog.i(TAG, "redirectUrl publishIp:" + ip);
        // Without a custom redirect URL the request gets 400, and no broadcast IP is reported.
        if (customSetting != null && !TextUtils.isEmpty(customSetting.redirectUrl)) {
            SinkLog.i(TAG, "redirectUrl url:" + customSetting.redirectUrl);
            // The client IP is reported before the response is built, so every redirect that is
            // served also counts as a broadcast result.
            reportBroadcastIp(ip);
            // A value containing "http" becomes a 302 with a Location header; any other value is
            // sent as the page body.
            if (customSetting.redirectUrl.contains("http")) {
                response = newFixedLengthResponse(Status.FOUND, "text/html", Status.FOUND.getDescription());
                response.addHeader("Location", customSetting.redirectUrl);
            } else {
                response = newFixedLengthResponse(customSetting.redirectUrl);
            }
        } else {
            response = newFixedLengthResponse(Status.BAD_REQUEST, "text/html", Status.BAD_REQUEST.getDescription());
        }

        return response;
    }

    private Response handleRedirectFail(IHTTPSession session) {
        CustomSetting customSetting = Session.getInstanceOrInit().getCustomSetting();
        Response response;
        if (customSetting != null) {
            SinkLog.i(TAG, "redirectFailUrl : " + customSetting.errorUrl);
            // errorUrl is treated like redirectUrl: a value containing "http" becomes a 302, and
            // any other value becomes the body.
            if (customSetting.errorUrl.contains("http")) {
                response = newFixedLengthResponse(Status.FOUND, "text/html", Status.FOUND.getDescription());
                response.addHeader("Location", customSetting.errorUrl);
            } else {
                response = newFixedLengthResponse(customSetting.errorUrl);
            }
        } else {
            SinkLog.i(TAG, "redirectFailUrl BAD_REQUEST");
            response = newFixedLengthResponse(Status.BAD_REQUEST, "text/html", Status.BAD_REQUEST.getDescription());
        }
        return response;
    }

    /**
     * URL-encodes the whole input, slashes and colon included, and appends it as a single segment
     * to a loopback URL on the stored server port; for example "a b/c" becomes "a+b%2Fc" after the
     * prefix. Null or empty input gives an empty string.
     */
    public static String buildLocalUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                url = URLEncoder.encode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                SinkLog.w(TAG, e);
            }
            url = "http://127.0.0.1:" + Preference.getInstance().getHttpServerPort() + File.separator + url;
        } else {
            url = "";
        }
        return url;
    }

    private void reportBroadcastIp(String ip) {
        Session session = Session.getInstanceOrInit();
        // The IP is added to the broadcast handler's list, and then the direction listener
        // receives a result with the arguments 1, the IP and 1.
        session.protocolHelper.broadcastHandler.addBroadcastIp(ip);
        session.directionListener.onBroadcastResult(1, ip, 1);

    }
}
