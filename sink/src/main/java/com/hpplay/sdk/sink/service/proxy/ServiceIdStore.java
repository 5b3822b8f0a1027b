/*
 * The device-code store under the proxy package's name: the one full class is
 * service.store.ServiceIdStore. Session.getSonicHelper accepts only this class token.
 */
package com.hpplay.sdk.sink.service.proxy;

public class ServiceIdStore extends com.hpplay.sdk.sink.service.store.ServiceIdStore {
}
