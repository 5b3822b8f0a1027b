package com.hpplay.sdk.sink.util;

public class StringUtils {

    /** True for a string with at least one non-blank character. */
    public static boolean isValid(String s) {
        return s != null && s.trim().length() > 0;
    }
}
