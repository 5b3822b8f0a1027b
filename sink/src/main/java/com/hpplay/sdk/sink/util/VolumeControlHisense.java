/*
 * Asks another component to change the volume by broadcasting the
 * "android.multiscreen.volumecontrol" action through BroadcastUtil. The "directory" extra gives
 * the direction and the "volume" extra gives the step or the target. The class also keeps the last
 * volume and maximum passed to cacheVolume in static fields for other code to read.
 */
package com.hpplay.sdk.sink.util;

import android.content.Context;
import android.content.Intent;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

public class VolumeControlHisense {
    /**
     * Direction values sent in the "directory" extra.
     */
    private static final int DIRECTION_DOWN = 0;
    private static final int DIRECTION_SET = 2;
    private static final int DIRECTION_UP = 1;
    public static final String DIRECTORY_KEY = "directory";
    public static final String MAX_VOLUME_KEY = "maxVolume";
    public static final String VOLUME_KEY = "volume";
    private static final String TAG = "VolumeControlHisense";
    /**
     * Both stay -1 until cacheVolume is first called.
     */
    public static int maxVolume = -1;
    public static int volume = -1;

    public static void cacheVolume(int currentVolume, int max) {
        maxVolume = max;
        volume = currentVolume;
    }

    public static void raiseVolume(Context context) {
        SinkLog.i(TAG, "raiseVolume");
        Intent intent = new Intent("android.multiscreen.volumecontrol");
        intent.putExtra(DIRECTORY_KEY, DIRECTION_UP);
        // Raise and lower send a step of one, while setVolume sends the absolute value instead.
        intent.putExtra(VOLUME_KEY, 1);
        BroadcastUtil.sendBroadcast(context, intent);
    }

    public static void lowerVolume(Context context) {
        SinkLog.i(TAG, "lowerVolume");
        Intent intent = new Intent("android.multiscreen.volumecontrol");
        intent.putExtra(DIRECTORY_KEY, DIRECTION_DOWN);
        intent.putExtra(VOLUME_KEY, 1);
        BroadcastUtil.sendBroadcast(context, intent);
    }

    public static void setVolume(Context context, int volumeValue) {
        SinkLog.i(TAG, "setVolume volume:" + volumeValue);
        Intent intent = new Intent("android.multiscreen.volumecontrol");
        intent.putExtra(DIRECTORY_KEY, DIRECTION_SET);
        intent.putExtra(VOLUME_KEY, volumeValue);
        BroadcastUtil.sendBroadcast(context, intent);
    }

    public static void detectVolumeControl(Context context) {
        SinkLog.i(TAG, "detectVolumeControl");
        Intent intent = new Intent("android.multiscreen.volumecontrol");
        intent.putExtra(DIRECTORY_KEY, DIRECTION_UP);
        // Sends the up direction with volume -1 instead of a step.
        intent.putExtra(VOLUME_KEY, -1);
        BroadcastUtil.sendBroadcast(context, intent);
    }
}
