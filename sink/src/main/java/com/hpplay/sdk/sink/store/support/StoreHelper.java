/*
 * Store helper built by Session.getStoreHelper with the Session class as its owner; it holds no
 * other state.
 */
package com.hpplay.sdk.sink.store.support;

public class StoreHelper {
    private final Class owner;

    public StoreHelper(Class owner) {
        this.owner = owner;
    }
}
