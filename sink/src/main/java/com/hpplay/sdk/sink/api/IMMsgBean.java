/*
 * An IM message in the app range handed to the host's IMMsgCallback: opt is the full action
 * code, message the payload.
 */
package com.hpplay.sdk.sink.api;

public class IMMsgBean {
    public long opt;
    public String message;
}
