/*
 * IM upload-log request: the error type (et) and error id (eid) the uploaded log is filed under.
 */
package com.hpplay.sdk.sink.bean.cloud;

public class IMUploadLogBean {
    public String et;
    public String eid;
}
