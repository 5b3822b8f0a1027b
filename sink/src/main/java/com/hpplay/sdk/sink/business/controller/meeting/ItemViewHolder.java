/*
 * The views of one member row, kept in the row's tag by MeetingAdapter.getView.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    View rootView;
    ImageView iconView;
    TextView nameView;
    ImageView borderView;
    ImageView micView;
}
