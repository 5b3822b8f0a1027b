/*
 * A click on an empty part of the meeting overlay dismisses the tip image for the rest of the
 * meeting (showPanel no longer brings it back until release).
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import android.view.View;

class RootClickListener implements View.OnClickListener {
    final MeetingController controller;

    RootClickListener(MeetingController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.mTipSuppressed = true;
        controller.mTipView.setVisibility(View.GONE);
    }
}
