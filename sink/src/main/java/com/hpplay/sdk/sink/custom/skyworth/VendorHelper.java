/*
 * Vendor helper built once by Session.getVendorHelper; it holds no state of its own.
 */
package com.hpplay.sdk.sink.custom.skyworth;

public class VendorHelper {
}
