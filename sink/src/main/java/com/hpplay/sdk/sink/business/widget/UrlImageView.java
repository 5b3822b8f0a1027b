/*
 * Image view whose picture comes from a url (http or file:///android_asset/), filled through
 * ImageProxy; the music cover uses it.
 */
package com.hpplay.sdk.sink.business.widget;

import android.content.Context;
import android.widget.ImageView;

public class UrlImageView extends ImageView {
    public UrlImageView(Context context) {
        super(context);
    }
}
