/*
 * Runs one ImageProxy request through Glide: decodes the url as a bitmap and hands it to the view
 * through BitmapViewTarget, reporting the outcome to an optional ImageLoadCallback; or only
 * downloads it into Glide's disk cache.
 */
package com.hpplay.sdk.sink.util.imageproxy.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hpplay.sdk.sink.util.SinkLog;
import com.hpplay.sdk.sink.util.imageproxy.ImageLoadCallback;

public class GlideCreator {
    private static final String TAG = "GlideCreator";
    private final Context context;
    private final String url;

    public GlideCreator(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void into(View view, final ImageLoadCallback callback) {
        Glide.with(context).load(url).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                SinkLog.w(TAG, "load failed " + model + " " + e);
                if (callback != null) {
                    callback.onError();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target,
                    boolean isFromMemoryCache, boolean isFirstResource) {
                // The bitmap goes to the view first and the callback hears of it after; true
                // tells Glide the target was already served.
                target.onResourceReady(bitmap, null);
                if (callback != null) {
                    callback.onSuccess();
                }
                return true;
            }
        }).into(new BitmapViewTarget(this, view));
    }

    public void fetch() {
        SinkLog.i(TAG, "fetch " + url);
        // downloadOnly(w, h) may be called from any thread, unlike into(target).
        Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }
}
