/*
 * The cloud addresses the sink talks to. initDomain takes the cloud root from the system property
 * sink.cloud.root (for example http://127.0.0.1:PORT) and derives the auth address from it; the
 * auth reply then sets each service root (AuthSDK.analysisUrlData), and refreshUrls rebuilds every
 * request URL from those roots. Before the first auth reply every root is the cloud root itself,
 * so the URLs are usable from the start. No address is fixed here.
 */
package com.hpplay.sdk.sink.cloud;

import android.text.TextUtils;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

public class ApiUrls {
    private static final String TAG = "ApiUrls";
    public static final String CLOUD_ROOT_PROPERTY = "sink.cloud.root";

    // service roots, set from the auth reply's service list
    public static String authRoot = "";
    public static String reportRoot = "";
    public static String gslbRoot = "";
    public static String imDnsRoot = "";
    public static String fixRoot = "";
    public static String adEngineRoot = "";
    public static String confRoot = "";
    public static String pinRoot = "";
    public static String shortUrlRoot = "";
    public static String vipAuthRoot = "";
    public static String tvAppRoot = "";
    public static String logReportRoot = "";
    public static String imRoot = "";
    public static String meetingRoot = "";
    public static String cibnRoot = "";

    // request URLs, rebuilt by refreshUrls
    public static String resPositionRoot = "";
    public static String RES_POSITION = "";
    public static String qrInfoUrl = "";
    public static String sdkConfigUrl = "";
    public static String functionListUrl = "";
    public static String BUSINESS_CONFIG = "";
    public static String AD_REQUEST_URL = "";
    public static String POST_AD_URL = "";
    public static String freeAdUrl = "";
    public static String MEETING_MEMBER_LIST = "";
    public static String REDIRECT_URL = "";
    public static String deviceReportUrl = "";
    public static String adDeviceReportUrl = "";
    public static String envReportUrl = "";
    public static String dataReportUrl = "";
    public static String deviceInfoUploadUrl = "";
    public static String serviceInfoUploadUrl = "";
    public static String logUploadUrl = "";
    public static String imUrl = "";

    /**
     * Reads the cloud root setting. Without it authRoot stays empty and AuthSDK sends nothing.
     */
    public static synchronized void initDomain() {
        String root = System.getProperty(CLOUD_ROOT_PROPERTY, "");
        if (TextUtils.isEmpty(root)) {
            SinkLog.w(TAG, "initDomain: no " + CLOUD_ROOT_PROPERTY + " set");
            return;
        }
        root = trimSlash(root.trim());
        if (!root.startsWith("http")) {
            root = "http://" + root;
        }
        SinkLog.i(TAG, "initDomain root: " + root);
        authRoot = root + "/auth?";
        reportRoot = gslbRoot = imDnsRoot = fixRoot = adEngineRoot = confRoot = pinRoot = root;
        shortUrlRoot = vipAuthRoot = tvAppRoot = logReportRoot = meetingRoot = cibnRoot = root;
        refreshUrls();
    }

    /**
     * Rebuilds every request URL from the current roots.
     */
    public static synchronized void refreshUrls() {
        resPositionRoot = join(confRoot, "/resource/position");
        RES_POSITION = resPositionRoot;
        qrInfoUrl = join(gslbRoot, "/qr/info");
        sdkConfigUrl = join(confRoot, "/sdk/config");
        functionListUrl = join(confRoot, "/function/list");
        BUSINESS_CONFIG = join(confRoot, "/business/config");
        AD_REQUEST_URL = join(adEngineRoot, "/ad/request");
        POST_AD_URL = join(adEngineRoot, "/ad/post");
        freeAdUrl = join(vipAuthRoot, "/ad/free");
        MEETING_MEMBER_LIST = join(meetingRoot, "/meeting/members");
        REDIRECT_URL = join(shortUrlRoot, "/direction/redirect");
        deviceReportUrl = join(reportRoot, "/report/device");
        adDeviceReportUrl = join(reportRoot, "/report/addevice");
        envReportUrl = join(reportRoot, "/report/env");
        dataReportUrl = join(reportRoot, "/report/data");
        deviceInfoUploadUrl = join(fixRoot, "/device/info");
        serviceInfoUploadUrl = join(fixRoot, "/service/info");
        logUploadUrl = join(logReportRoot, "/log/upload");
        imUrl = imRoot;
    }

    /**
     * Called when the CIBN_BK switch replaces the CIBN root. No request URL is derived from
     * cibnRoot (its users read the root itself), so only the change is logged.
     */
    public static synchronized void refreshCibnUrls() {
        SinkLog.i(TAG, "refreshCibnUrls cibnRoot: " + cibnRoot);
    }

    private static String join(String root, String path) {
        return TextUtils.isEmpty(root) ? "" : trimSlash(root) + path;
    }

    private static String trimSlash(String url) {
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
