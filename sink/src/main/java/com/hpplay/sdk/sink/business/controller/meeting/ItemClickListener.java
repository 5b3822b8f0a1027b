/*
 * A click (OK key or touch) on a member row selects that member, like a D-pad selection.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final MeetingController controller;

    ItemClickListener(MeetingController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        controller.selectItem(position);
    }
}
