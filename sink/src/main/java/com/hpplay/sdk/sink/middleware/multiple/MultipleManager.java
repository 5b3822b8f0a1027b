/*
 * Manager of the multi-screen cast middleware, built by Session.getMultipleManager. It holds the
 * callback that receives multi-screen events; Session.releaseMultiple clears it before dropping
 * the manager.
 */
package com.hpplay.sdk.sink.middleware.multiple;

public class MultipleManager {
    private Object callback;

    public void setCallback(Object callback) {
        this.callback = callback;
    }
}
