/*
 * The device volume as the sender changes it (set, up, down). On creation it asks the vendor
 * volume control whether it is there (VolumeControlHisense.detectVolumeControl); once its reply
 * arrives (ManufacturerReceiver calls markVendorVolumeSupported) volume goes through the vendor
 * broadcasts, otherwise through the music stream of AudioManager. setVolume takes 0-100.
 */
package com.hpplay.sdk.sink.util;

import android.content.Context;
import android.media.AudioManager;

public class VolumeControl {
    private static final String TAG = "VolumeControl";
    private static volatile boolean vendorVolumeSupported;
    private final Context context;
    private final AudioManager audioManager;

    public VolumeControl(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        VolumeControlHisense.detectVolumeControl(context);
    }

    public static void markVendorVolumeSupported() {
        vendorVolumeSupported = true;
    }

    public void setVolume(int percent) {
        SinkLog.i(TAG, "setVolume " + percent + " vendor:" + vendorVolumeSupported);
        if (vendorVolumeSupported) {
            int max = VolumeControlHisense.maxVolume;
            VolumeControlHisense.setVolume(context, max > 0 ? percent * max / 100 : percent);
            return;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, percent * max / 100, AudioManager.FLAG_SHOW_UI);
    }

    public void volumeUp() {
        SinkLog.i(TAG, "volumeUp vendor:" + vendorVolumeSupported);
        if (vendorVolumeSupported) {
            VolumeControlHisense.raiseVolume(context);
        } else {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    public void volumeDown() {
        SinkLog.i(TAG, "volumeDown vendor:" + vendorVolumeSupported);
        if (vendorVolumeSupported) {
            VolumeControlHisense.lowerVolume(context);
        } else {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }
}
