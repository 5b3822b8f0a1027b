/*
 * Takes a bitmap that Glide has finished loading and passes it to BitmapViews.setBitmap for the
 * view given at construction.
 */
package com.hpplay.sdk.sink.util.imageproxy.glide;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.hpplay.sdk.sink.util.BitmapViews;

class BitmapViewTarget extends SimpleTarget<Bitmap> {
    final GlideCreator creator;
    final View view;

    BitmapViewTarget(GlideCreator glideCreator, View view) {
        this.creator = glideCreator;
        this.view = view;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        // With a null view the loaded bitmap is simply dropped, and no error is raised.
        if (this.view != null) {
            BitmapViews.setBitmap(this.view, bitmap);
        }
    }
}
