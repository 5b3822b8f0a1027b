/*
 * The load listener under the loader package's name: the one full interface is
 * library.LoadListener, so a loader listener can be handed to the library loaders.
 */
package com.hpplay.sdk.sink.loader;

public interface LoadListener extends com.hpplay.sdk.sink.library.LoadListener {
}
