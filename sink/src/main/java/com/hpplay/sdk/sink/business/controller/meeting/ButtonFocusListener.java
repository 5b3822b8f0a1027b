/*
 * Focus look of the answer and reject buttons: the focused one gets the white round border and a
 * repeating pulse; losing focus removes the border, stops its pulse and restores the scale.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import android.view.View;

class ButtonFocusListener implements View.OnFocusChangeListener {
    final MeetingInviteController controller;

    ButtonFocusListener(MeetingInviteController controller) {
        this.controller = controller;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.setBackgroundDrawable(controller.mBorderDrawable);
            controller.createPulseAnimation(v);
            controller.pulseAnimator.start();
        } else {
            v.setBackgroundDrawable(null);
            if (controller.pulseAnimator != null && controller.pulseAnimator.getTarget() == v) {
                controller.pulseAnimator.cancel();
            }
            v.setScaleX(1f);
            v.setScaleY(1f);
        }
    }
}
