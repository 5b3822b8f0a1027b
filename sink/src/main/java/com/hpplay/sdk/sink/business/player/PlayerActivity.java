/*
 * Full-screen Activity hosting a PlayerView for a URL (video) cast. The cast handler starts it
 * with the extra "key" naming the cast; its OutParameters come from the sink's CastManager
 * (castManager.playInfoMap). A new intent for another key switches the view to that cast. The
 * view is made the BusinessManager's current player view while shown. A mirror cast of a
 * meeting gets the meeting side panel (MeetingController) over the video.
 */
package com.hpplay.sdk.sink.business.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hpplay.sdk.sink.business.BusinessManager;
import com.hpplay.sdk.sink.business.controller.meeting.MeetingController;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.service.ServerBusiness;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

public class PlayerActivity extends Activity {
    private static final String TAG = "PlayerActivity";
    public static final String KEY = "key";
    private PlayerView playerView;
    private MeetingController meetingController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        OutParameters out = findCast(getIntent());
        if (out == null) {
            finish();
            return;
        }
        playerView = new PlayerView(this, out);
        if (out.castType == 2 && Session.getInstanceOrInit().netMeetingBean != null) {
            // a meeting: the side panel with room code, members and QR over the mirror video
            FrameLayout root = new FrameLayout(this);
            root.addView(playerView);
            meetingController = new MeetingController(this);
            root.addView(meetingController);
            setContentView(root);
        } else {
            setContentView(playerView);
        }
        playerView.requestFocus();
        BusinessManager.getInstance().setPlayerView(playerView);
        playerView.play();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        OutParameters out = findCast(intent);
        if (out != null && playerView != null) {
            playerView.play(out);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (meetingController != null && meetingController.onKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        if (meetingController != null) {
            meetingController.release();
            meetingController = null;
        }
        if (playerView != null) {
            playerView.stop();
            if (BusinessManager.getInstance().getPlayerView() == playerView) {
                BusinessManager.getInstance().setPlayerView(null);
            }
            playerView = null;
        }
        super.onDestroy();
    }

    private OutParameters findCast(Intent intent) {
        String key = intent == null ? null : intent.getStringExtra(KEY);
        ServerBusiness business = ServerBusiness.getInstance();
        OutParameters out = business == null || key == null ? null : business.castManager.playInfoMap.get(key);
        SinkLog.i(TAG, "cast " + key + " -> " + out);
        return out;
    }
}
