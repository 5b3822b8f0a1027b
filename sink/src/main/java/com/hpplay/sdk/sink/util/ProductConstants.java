/*
 * Shared constants: source identifier strings, a mode limit of 5 with a default mode of 0, and the
 * key name "company_account".
 */
package com.hpplay.sdk.sink.util;

public class ProductConstants {
    public static final String SOURCE_USBJX = "LEBO_USBJX";
    public static final String SOURCE_BZME = "LEBO_BZME";
    public static final String SOURCE_MAD = "LEBO_MAD";
    public static final String SOURCE_QYHY = "LEBO_QYHY";
    public static final String SOURCE_QYYJX = "LEBO_QYYJX";
    public static final String SOURCE_TVJSTP = "LEBO_TVJSTP";
    public static final String SOURCE_PCLANMIRROR_QY = "LEBO_PCLANMIRROR_QY";


    public static final int MODE_LIMIT = 5;
    public static final int DEFAULT_MODE = 0;
    public static final String COMPANY_ACCOUNT_KEY = "company_account";
}
