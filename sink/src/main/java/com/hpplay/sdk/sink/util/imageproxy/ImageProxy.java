/*
 * Small front for image loading: ImageProxy.with(context).load(url) then into(view) shows the
 * image in the view, into(view, callback) also reports the result, and fetch() only caches it
 * for later. Urls may be http(s) or file:///android_asset/ paths (as util.Resource gives them);
 * the loading itself is done by Glide through GlideCreator.
 */
package com.hpplay.sdk.sink.util.imageproxy;

import android.content.Context;
import android.widget.ImageView;

import com.hpplay.sdk.sink.util.imageproxy.glide.GlideCreator;

public class ImageProxy {
    private final Context context;
    private String url;

    private ImageProxy(Context context) {
        this.context = context;
    }

    public static ImageProxy with(Context context) {
        return new ImageProxy(context);
    }

    public ImageProxy load(String url) {
        this.url = url;
        return this;
    }

    public void into(ImageView view) {
        into(view, null);
    }

    public void into(ImageView view, ImageLoadCallback callback) {
        new GlideCreator(context, url).into(view, callback);
    }

    /** Downloads the image into the cache without showing it (e.g. a video cover). */
    public void fetch() {
        new GlideCreator(context, url).fetch();
    }
}
