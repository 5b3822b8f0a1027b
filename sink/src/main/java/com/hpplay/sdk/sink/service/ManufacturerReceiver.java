/*
 * Listens for vendor broadcasts about input source and volume and applies them to the current cast
 * of the shared ServerBusiness. The source-change actions carry an int STATUS extra. For -1, the
 * current play info is put in playerManager.interruptedMap, stopped, and its timeout task
 * cancelled; any other value completes that timeout task. The volume-reply action marks vendor
 * volume control as supported, caches the reported level, and passes it to the player for the
 * current play info.
 */
package com.hpplay.sdk.sink.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.VolumeControl;
import com.hpplay.sdk.sink.util.TimeOutCheckUtil;
import com.hpplay.sdk.sink.util.VendorVolumeCache;

class ManufacturerReceiver extends BroadcastReceiver {
    final ServerBusiness business;

    ManufacturerReceiver(ServerBusiness business) {
        super();
        this.business = business;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Stays 0 when the intent has no extras or no STATUS key, which leads to the completeTask
        // branch.
        int status = 0;
        SinkLog.i("ServerBusiness", "mManufacturerReceiver action: " + action);
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("com.tcl.storage.source") || action.equals("com.hpplay.happyplay.aw.storage.source") || action.equals("com.avit.broadcast.screen.switch.replay") || action.equals("com.changhong.airplay.mirroring")) {
                // All four source actions share this path and read the current play info from
                // castCallback.
                OutParameters outParameters = business.castCallback.getCurrentPlayInfo();
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    status = bundle.getInt("STATUS", 0);
                }
                SinkLog.i("ServerBusiness", "receiver status = " + status);
                if (outParameters == null) {
                    SinkLog.w("ServerBusiness", "receive source change, but there has no valid playInfo");
                } else if (status == -1) {
                    // The play info is stored in interruptedMap under its key before the player is
                    // stopped with that same key.
                    business.castManager.playerManager.interruptedMap.put(outParameters.getKey(), outParameters);
                    business.castManager.playerManager.player.stop(outParameters.getKey(), true);
                    TimeOutCheckUtil.getInstance().cancelTask(outParameters.sessionID);
                } else {
                    TimeOutCheckUtil.getInstance().completeTask(outParameters.sessionID);
                }
            } else if (action.equals("android.multiscreen.volumereply")) {
                // Support is marked as soon as this reply arrives, even if the volume extras below
                // turn out to be missing.
                VolumeControl.markVendorVolumeSupported();
                SinkLog.i("ServerBusiness", "this device can modify volume by exampletv, directory:" +
                        intent.getIntExtra("directory", -1));
                int volume = intent.getIntExtra("volume", -1);
                int maxVolume = intent.getIntExtra("maxVolume", -1);
                // Both extras default to -1, so a reply missing either one is rejected without
                // caching.
                if (volume == -1 || maxVolume == -1) {
                    SinkLog.w("ServerBusiness", "invalid volume:" + volume + " max:" + maxVolume);
                    return;
                }
                VendorVolumeCache.cacheVolume(maxVolume, volume);
                // With no current cast, the level is only cached; otherwise the player receives it
                // as volume out of maxVolume, for example 30 of 100.
                if (business.castManager.playerManager.currentPlayInfo == null) {
                    SinkLog.w("ServerBusiness", "sync volume by exampletv, volume:" + volume + "/" + maxVolume);
                } else {
                    business.castManager.playerManager.player.updateVolume(business.castManager.playerManager.currentPlayInfo.getKey(), maxVolume, volume);
                }
            }
        }
    }
}
