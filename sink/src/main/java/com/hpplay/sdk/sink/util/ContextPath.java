/*
 * The sink's folders under the application's directories, looked up by key: data_file (the
 * files dir), data_hpplay (files/hpplay), cache_hpplay (cache/hpplay) and sdcard_hpplay
 * (hpplay under the app's external files dir, or under the files dir when there is none).
 * The hpplay folders are created on first use. jointPath joins path parts with single slashes.
 */
package com.hpplay.sdk.sink.util;

import android.content.Context;

import java.io.File;

public class ContextPath {
    private static final String FOLDER = "hpplay";

    /** Returns the folder for key, or "" for an unknown key or when no context is available. */
    public static String getPath(String key) {
        Context context = BitmapViews.getContext();
        if (context == null || key == null) {
            return "";
        }
        File dir;
        switch (key) {
            case "data_file":
                return context.getFilesDir().getAbsolutePath();
            case "data_hpplay":
                dir = new File(context.getFilesDir(), FOLDER);
                break;
            case "cache_hpplay":
                dir = new File(context.getCacheDir(), FOLDER);
                break;
            case "sdcard_hpplay":
                File external = context.getExternalFilesDir(null);
                dir = new File(external != null ? external : context.getFilesDir(), FOLDER);
                break;
            default:
                return "";
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Joins the parts with one "/" between them; empty parts are skipped. The head keeps its own
     * leading slashes, so jointPath("file:///android_asset", "img", "a.png") gives
     * file:///android_asset/img/a.png.
     */
    public static String jointPath(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            if (sb.length() == 0) {
                sb.append(part);
                continue;
            }
            while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/') {
                sb.setLength(sb.length() - 1);
            }
            int start = 0;
            while (start < part.length() && part.charAt(start) == '/') {
                start++;
            }
            sb.append('/').append(part, start, part.length());
        }
        return sb.toString();
    }
}
