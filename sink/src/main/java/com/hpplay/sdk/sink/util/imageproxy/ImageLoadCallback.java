/*
 * Told by ImageProxy whether an image reached its view (onSuccess) or could not be loaded
 * (onError, e.g. a bad or unreachable url).
 */
package com.hpplay.sdk.sink.util.imageproxy;

public interface ImageLoadCallback {
    void onSuccess();

    void onError();
}
