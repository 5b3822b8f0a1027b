/*
 * The patch ad request that Session.getVideoPatchADRequest hands out. A patch ad after the video
 * is the same request as the post ad, so this is a VideoPostADRequest under its second name and
 * does all its work there.
 */
package com.hpplay.sdk.sink.business.ads.cloud;

import android.content.Context;

public class VideoPatchADRequest extends VideoPostADRequest {

    public VideoPatchADRequest(Context context) {
        super(context);
    }
}
