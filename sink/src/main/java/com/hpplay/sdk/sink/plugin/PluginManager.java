/*
 * Locates plugin files in the application's plugin folder. getUsbMirrorSoPath gives the USB
 * mirror library's path when that plugin is installed, or an empty string.
 */
package com.hpplay.sdk.sink.plugin;

import android.content.Context;

import java.io.File;

public class PluginManager {

    public static String getUsbMirrorSoPath(Context context) {
        File so = new File(context.getFilesDir(), "plugin/usbmirror/libusbmirror.so");
        return so.isFile() ? so.getAbsolutePath() : "";
    }
}
