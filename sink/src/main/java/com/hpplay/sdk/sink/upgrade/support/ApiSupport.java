/*
 * Runtime checks for optional parts of the sink: findClassByName tells whether a class is
 * present, so Session builds a helper only when its class is on the class path.
 */
package com.hpplay.sdk.sink.upgrade.support;

public class ApiSupport {
    private static final String TAG = "ApiSupport";

    public static boolean findClassByName(String className) {
        try {
            Class.forName(className, false, ApiSupport.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            SinkLog.i(TAG, "class not found: " + className);
            return false;
        }
    }
}
