/*
 * Bridge between the player and the ad helpers, built by Session.getAdBridge on first use and
 * dropped by releaseAdBridge; it holds no state of its own.
 */
package com.hpplay.sdk.sink.business.ads.bridge;

public class AdBridge {
}
