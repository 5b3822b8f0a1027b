/*
 * Result of the member-list request (ApiUrls.MEETING_MEMBER_LIST). The reply is
 * {"status":200,"data":[{"yuid","userid","nick","ico","isOpenMic"}, ...]}. On success the shared
 * list is replaced, the previously clicked member keeps the selection (else the first row), the
 * tip hides once two or more members are present, the list is redrawn and the next refresh is
 * scheduled; a failed or unreadable reply schedules a sooner retry.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import android.text.TextUtils;
import android.view.View;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.sdk.sink.util.SinkLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns each member-list reply into the controller's shared state and keeps the polling going:
 * every handled result, good or bad, posts mRequestRunnable on the controller again, so each
 * request leads to one next request. The parsed list replaces mBeanList whole before
 * mSelectPosition is set and refreshList redraws, so the adapter gets the new rows and the new
 * selection together.
 */
class MemberListCallback implements AsyncHttpRequestListener {
    private static final String TAG = "MeetingController";
    static final long REFRESH_MS = 10 * 1000;
    static final long RETRY_MS = 5 * 1000;
    final MeetingController controller;

    MemberListCallback(MeetingController controller) {
        this.controller = controller;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter parameter) {
        List<MeetingMember> members = null;
        // A resultType other than 0 leaves members null, the same path as an unreadable reply, so
        // a failed HTTP call is retried after 5 s instead of 10 s.
        if (parameter.out.resultType == 0) {
            members = parse(parameter.out.result);
        }
        if (members == null) {
            SinkLog.w(TAG, "requestMemberList failed");
            controller.postDelayed(controller.mRequestRunnable, RETRY_MS);
            return;
        }
        SinkLog.i(TAG, "requestMemberList, members: " + members.size());
        controller.mBeanList.clear();
        controller.mBeanList.addAll(members);
        // Example: if mClickedYuid is "AB12" and the third member's yuid is "ab12", case is
        // ignored and position becomes 2. With no match, or no clicked member, the first row (0)
        // is selected.
        int position = 0;
        for (int i = 0; i < members.size(); i++) {
            if (!TextUtils.isEmpty(controller.mClickedYuid) && controller.mClickedYuid.equalsIgnoreCase(members.get(i).yuid)) {
                position = i;
                break;
            }
        }
        controller.mSelectPosition = position;
        // With fewer than two members the tip keeps whatever visibility it had; this code only
        // ever hides it.
        if (members.size() >= 2) {
            controller.mTipView.setVisibility(View.GONE);
        }
        controller.refreshList();
        controller.postDelayed(controller.mRequestRunnable, REFRESH_MS);
    }

    private static List<MeetingMember> parse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("status") != 200) {
                return null;
            }
            JSONArray data = json.optJSONArray("data");
            List<MeetingMember> list = new ArrayList<>();
            // A missing "data" array gives an empty list, not null. A status-200 reply with no
            // members therefore counts as success and clears the list.
            for (int i = 0; data != null && i < data.length(); i++) {
                // getJSONObject throws when an entry is not an object, and the catch then drops
                // the whole reply as failed.
                JSONObject item = data.getJSONObject(i);
                MeetingMember member = new MeetingMember();
                member.yuid = item.optString("yuid");
                member.userid = item.optString("userid");
                member.nick = item.optString("nick");
                member.ico = item.optString("ico");
                member.isOpenMic = item.optBoolean("isOpenMic");
                list.add(member);
            }
            return list;
        } catch (Exception e) {
            SinkLog.w(TAG, e);
            return null;
        }
    }
}
