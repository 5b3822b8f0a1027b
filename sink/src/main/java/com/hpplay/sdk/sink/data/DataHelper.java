/*
 * Data helper built once by Session.getDataHelper; it holds no state of its own.
 */
package com.hpplay.sdk.sink.data;

public class DataHelper {
}
