/*
 * Per-session app helper the Session creates on demand; no caller uses any member of it yet.
 */
package com.hpplay.sdk.sink.util;

public class AppHelper {
}
