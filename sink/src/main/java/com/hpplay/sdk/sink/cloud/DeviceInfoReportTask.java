/*
 * Collects device, network and nearby Wi-Fi details into a parameter map and sends it through
 * SinkDataReport.sendRequest. The request goes to the ad device URL when isAd is set and to the
 * device URL otherwise. Identifiers come from the report's reportInfo, user, hid and uid. The
 * BSSID, SSID and Wi-Fi scan parts each sit in their own try block, so a failure in one drops only
 * its own fields.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.sdk.sink.bean.PraDeviceInfo;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.HostNameUtil;
import com.hpplay.sdk.sink.util.NetworkUtil;
import com.hpplay.sdk.sink.util.WifiBean;
import com.hpplay.sdk.sink.util.WifiUtil;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DeviceInfoReportTask implements Runnable {
    final SinkDataReport report;
    final boolean isAd;
    /**
     * adId is sent as amid only when isAd is true.
     */
    final int adId;

    DeviceInfoReportTask(SinkDataReport report, boolean isAd, int adId) {
        this.report = report;
        this.isAd = isAd;
        this.adId = adId;
    }

    @Override
    public void run() {
        List<PraDeviceInfo> ipInfo = HostNameUtil.getDeviceInfoList();
        Map<String, String> param = new HashMap<>();
        param.put("st", "201");
        param.put("sn", "0");
        param.put("tid", report.reportInfo.tid);
        param.put("u", report.user);
        param.put("sc", report.reportInfo.sc);
        param.put("hid", report.hid);
        // ips and ms are both built by BitmapViews.joinDeviceInfo from the same device info list.
        String ips = BitmapViews.joinDeviceInfo(ipInfo, 2);
        String macs = BitmapViews.joinDeviceInfo(ipInfo, 1);
        param.put("ips", ips);
        param.put("ms", macs);
        param.put("sur", report.uid);
        param.put("v", "2.1");
        //bssid
        try {
            // Any exception while reading or encoding the BSSID, including a null encoded value,
            // leaves out only the bssid field.
            String wifiMac = NetworkUtil.getWifiBssid(report.context);
            String encodedBssid = report.encodeMac(wifiMac);
            param.put("bssid", encodedBssid.toUpperCase());
        } catch (Exception e) {
            SinkLog.w("SinkDataReport", "bssid falied " + e);
        }
        //bss_wifi
        try {
            String wifiSSID = NetworkUtil.getWifiSsid(report.context);
            // The SSID is URL-encoded as UTF-8 before it goes into bss_wifi; a failure leaves out
            // just that field.
            String ssid = URLEncoder.encode(wifiSSID, "UTF-8");
            param.put("bss_wifi", ssid);
        } catch (Exception e) {
            SinkLog.w("SinkDataReport", "bss_wifi falied " + e);
        }
        param.put("isad", isAd ? "1" : "0");
        if (isAd) {
            param.put("amid", adId + "");
        }
        try {
            List<WifiBean> wifiList = WifiUtil.getWifiList(report.context);
            // Networks are ordered by WifiBean's own comparison before the first 20 are taken;
            // with 25 networks, entries 20 to 24 are left out.
            Collections.sort(wifiList);
            StringBuilder builderWml = new StringBuilder();
            StringBuilder builderWrl = new StringBuilder();
            StringBuilder builderWtl = new StringBuilder();
            StringBuilder builderWbl = new StringBuilder();
            // All four lists are filled in the same loop, so position n in each describes the same
            // network. wbl holds raw SSIDs, unlike the URL-encoded bss_wifi.
            if (wifiList != null && !wifiList.isEmpty()) {
                for (int i = 0; i < wifiList.size(); i++) {
                    if (i == 20) {
                        break;
                    }
                    WifiBean wifi = wifiList.get(i);
                    //wml
                    builderWml.append(report.encodeMac(wifi.wifiBSSID).toUpperCase() + ",");
                    //wrl
                    builderWrl.append(wifi.level + ",");
                    //wtl
                    builderWtl.append(wifi.timestamp + ",");
                    //wbl
                    builderWbl.append(wifi.wifiSSID + ",");
                }
                //en-code，不带","
                builderWml.setLength(builderWml.length() - 1);
                builderWrl.setLength(builderWrl.length() - 1);
                builderWtl.setLength(builderWtl.length() - 1);
                builderWbl.setLength(builderWbl.length() - 1);
                param.put("wml", builderWml.toString());
                param.put("wrl", builderWrl.toString());
                param.put("wtl", builderWtl.toString());
                param.put("wbl", builderWbl.toString());
            }
        } catch (Exception e) {
            SinkLog.w("SinkDataReport", e);
        }
        String url = isAd ? ApiUrls.adDeviceReportUrl : ApiUrls.deviceReportUrl;
        report.sendRequest(url, param, false);
    }
}
