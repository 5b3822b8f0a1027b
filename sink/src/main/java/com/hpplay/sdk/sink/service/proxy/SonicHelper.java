/*
 * Sonic helper; Session.getSonicHelper hands it out only to ServiceIdStore.
 */
package com.hpplay.sdk.sink.service.proxy;

public class SonicHelper {
}
