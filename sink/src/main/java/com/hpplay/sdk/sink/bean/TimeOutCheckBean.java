/*
 * One pending timeout of TimeOutCheckUtil: its id, how long it waits and who hears the result.
 */
package com.hpplay.sdk.sink.bean;

import com.hpplay.sdk.sink.util.TimeOutListener;

public class TimeOutCheckBean {
    public String id;
    public long outTime;
    public TimeOutListener timeOutListener;
}
