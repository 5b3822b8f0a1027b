/*
 * D-pad selection in the member list: the selected member becomes the one whose stream is
 * pulled (after the 600 ms debounce of selectItem).
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final MeetingController controller;

    ItemSelectedListener(MeetingController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        controller.selectItem(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
