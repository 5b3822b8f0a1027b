/*
 * Callback that takes the file path of a newly created screenshot.
 */
package com.hpplay.sdk.sink.util;

public interface ScreenShotListener {
    void onScreenShotFileCreate(String filePath);
}
