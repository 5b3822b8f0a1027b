/*
 * Proxy helper built once by Session.getProxyHelper; it holds no state of its own.
 */
package com.hpplay.sdk.sink.service.proxy;

public class ProxyHelper {
}
