/*
 * P2P proxy: the only class whose token Session.getP2pHelper accepts.
 */
package com.hpplay.sdk.sink.service.proxy;

public class P2pProxy {
}
