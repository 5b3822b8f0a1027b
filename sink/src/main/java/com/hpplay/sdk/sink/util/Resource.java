/*
 * Serves the sink's art and strings by name (the SDK has no R class). Images are the files in
 * the assets folder "images": on first use AssetImageCollector lists them and maps IMG_<name>
 * to their file:///android_asset/images/<file> url, which image loaders take directly and
 * getBitmap/getDrawable decode from the asset manager. Strings are English texts by key.
 */
package com.hpplay.sdk.sink.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Resource {
    private static final String TAG = "Resource";
    private static final String IMAGE_FOLDER = "images";
    private static final String ASSET_ROOT = "file:///android_asset/";
    private static final Map<String, String> STRINGS = new HashMap<>();
    private static Resource sInstance;

    static {
        STRINGS.put("music_play_error", "This music cannot be played");
        STRINGS.put("auth_failed", "Authorization failed, casting is not available");
        STRINGS.put("KEY_tip_iphone_usb_mirror_function", "USB mirroring from iPhone is not available on this device");
    }

    final AssetManager assetManager;
    private final Context context;
    private final Map<String, String> imageMap = new HashMap<>();

    private Resource(Context context) {
        this.context = context;
        this.assetManager = context.getAssets();
        new AssetImageCollector(this, IMAGE_FOLDER, imageMap).run();
        SinkLog.i(TAG, "images found: " + imageMap.size());
    }

    private static synchronized Resource getInstance() {
        if (sInstance == null) {
            sInstance = new Resource(BitmapViews.getContext());
        }
        return sInstance;
    }

    boolean isImageFile(String fileName) {
        String lower = fileName.toLowerCase(Locale.ROOT);
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".webp") || lower.endsWith(".gif");
    }

    /** The file name without its extension, e.g. meeting_bg for meeting_bg.png. */
    String getImageKey(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** The file:///android_asset url of the named image, or null when there is none. */
    public static String getImagePath(String name) {
        return getInstance().imageMap.get("IMG_" + name);
    }

    public static String getImageUrl(String name) {
        return getImagePath(name);
    }

    /** The named image decoded from the assets, or null when missing or unreadable. */
    public static Bitmap getBitmap(String name) {
        Resource resource = getInstance();
        String url = resource.imageMap.get("IMG_" + name);
        if (url == null) {
            SinkLog.w(TAG, "no image " + name);
            return null;
        }
        try (InputStream in = resource.assetManager.open(url.substring(ASSET_ROOT.length()))) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            SinkLog.w(TAG, e);
            return null;
        }
    }

    public static Drawable getDrawable(String name) {
        Bitmap bitmap = getBitmap(name);
        return bitmap == null ? null : new BitmapDrawable(getInstance().context.getResources(), bitmap);
    }

    /** The text for key; the key itself when there is no such text. */
    public static String getString(String key) {
        String text = STRINGS.get(key);
        return text != null ? text : key;
    }

    /** The device language as sent to the cloud, e.g. en_US. */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
