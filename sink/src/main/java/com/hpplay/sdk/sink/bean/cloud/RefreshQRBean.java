/*
 * The QR info reply: status (401/410 mean the token expired) and the QR's create and expire times.
 */
package com.hpplay.sdk.sink.bean.cloud;

public class RefreshQRBean {
    public int status;
    public DataEntity data;

    public static class DataEntity {
        public int expire_time;
        public long create_time;
    }
}
