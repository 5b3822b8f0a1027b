/*
 * Per-session common helper the Session creates on demand; no caller uses any member of it yet.
 */
package com.hpplay.sdk.sink.util.common;

public class CommonHelper {
}
