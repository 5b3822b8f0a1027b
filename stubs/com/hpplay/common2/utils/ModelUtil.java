/*
 * Stand-in for the outside helper library's model lookup: the device model name.
 */
package com.hpplay.common2.utils;

import android.os.Build;

public class ModelUtil {

    public static String getMode() {
        return Build.MODEL;
    }
}
