/*
 * Told once a library load has finished: true when the libraries are usable. loader.LoadListener
 * is the same interface under the loader package's name.
 */
package com.hpplay.sdk.sink.library;

public interface LoadListener {

    void load(boolean success);
}
