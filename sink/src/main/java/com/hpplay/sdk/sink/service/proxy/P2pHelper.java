/*
 * P2P helper; Session.getP2pHelper hands it out only to P2pProxy.
 */
package com.hpplay.sdk.sink.service.proxy;

public class P2pHelper {
}
