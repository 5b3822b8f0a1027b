/*
 * Receives a task id with 1 for complete, 2 for cancel and 3 for timeout.
 */
package com.hpplay.sdk.sink.util;

public interface TimeOutListener {
    void onTimeOut(String id, int code);
}
