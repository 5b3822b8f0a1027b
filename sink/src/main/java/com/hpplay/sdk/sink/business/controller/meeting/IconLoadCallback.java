/*
 * Result of loading a member's avatar into its row: a failed load (bad or unreachable url) shows
 * the default meeting avatar instead; a loaded avatar is already in the view.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import com.hpplay.sdk.sink.util.Resource;
import com.hpplay.sdk.sink.util.SinkLog;
import com.hpplay.sdk.sink.util.imageproxy.ImageLoadCallback;
import com.hpplay.sdk.sink.util.imageproxy.ImageProxy;

class IconLoadCallback implements ImageLoadCallback {
    final MeetingAdapter adapter;
    final ItemViewHolder holder;

    IconLoadCallback(MeetingAdapter adapter, ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
        SinkLog.w("MeetingAdapter", "icon load failed, default icon");
        ImageProxy.with(adapter.mContext).load(Resource.getImagePath("meeting_default_icon")).into(holder.iconView);
    }
}
