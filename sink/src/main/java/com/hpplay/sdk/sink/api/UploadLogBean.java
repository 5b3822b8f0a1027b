/*
 * A log upload request: the error type and id the cloud asked about, and isDrive when the cloud
 * (not the user) started it.
 */
package com.hpplay.sdk.sink.api;

public class UploadLogBean {
    public String errorCode;
    public String errorId;
    public boolean isDrive;
}
