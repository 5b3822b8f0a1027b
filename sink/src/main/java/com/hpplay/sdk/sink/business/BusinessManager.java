/*
 * What the business side shares: the sink's PlayController, the PlayerView shown now and the
 * Activities on top (the last one resumed) and of a meeting (the TipActivity hosting a meeting),
 * both followed through the application's Activity lifecycle. One instance, kept by Session (also
 * reached as business.core.BusinessManager).
 */
package com.hpplay.sdk.sink.business;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.hpplay.sdk.sink.business.player.PlayerView;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.util.BitmapViews;

public class BusinessManager {
    private volatile PlayController playController;
    private volatile PlayerView playerView;
    private volatile Activity topActivity;
    private volatile Activity meetingActivity;

    public BusinessManager() {
        Application app = BitmapViews.getApplication();
        if (app != null) {
            app.registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    public static BusinessManager getInstance() {
        return Session.getInstance().getBusinessManager();
    }

    public PlayController getPlayController() {
        return playController;
    }

    public void setPlayController(PlayController playController) {
        this.playController = playController;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public void setPlayerView(PlayerView playerView) {
        this.playerView = playerView;
    }

    /** The cast being played, from the PlayController; null before any cast. */
    public PlayInfo getPlayInfo() {
        return playController == null ? null : playController.getPlayInfo();
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    public Activity getMeetingActivity() {
        return meetingActivity;
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof TipActivity) {
                meetingActivity = activity;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (topActivity == activity) {
                topActivity = null;
            }
            if (meetingActivity == activity) {
                meetingActivity = null;
            }
        }
    }
}
