/*
 * The sink's own cast handling (ServerBusiness.castCallback). startPlay records a cast in the
 * CastManager and opens it through the Player (music, video or mirror video); onStop forgets an
 * ended cast; onStopPlay stops the current cast on the cloud's order and shows its reason. The
 * free-ad check of FreeAdRequest sets whether ad casts are played.
 */
package com.hpplay.sdk.sink.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.util.SinkLog;

public class PlayController {
    private static final String TAG = "PlayController";
    private final Context context;
    private final CastManager castManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Set by the free-ad check: ad casts are skipped on an ad-free device. */
    private volatile boolean freeAd;

    public PlayController(Context context, CastManager castManager) {
        this.context = context;
        this.castManager = castManager;
        BusinessManager.getInstance().setPlayController(this);
    }

    public void startPlay(OutParameters out) {
        if (out == null) {
            return;
        }
        if (out.isAD && freeAd) {
            SinkLog.i(TAG, "startPlay skip ad on ad-free device " + out.getKey());
            return;
        }
        SinkLog.i(TAG, "startPlay " + out);
        castManager.playInfoMap.put(out.getKey(), out);
        castManager.playerManager.interruptedMap.remove(out.getKey());
        handler.post(() -> castManager.playerManager.player.open(out));
    }

    /** The cast has ended: it is closed if still open and forgotten. */
    public void onStop(OutParameters out) {
        if (out == null) {
            return;
        }
        SinkLog.i(TAG, "onStop " + out.getKey());
        handler.post(() -> castManager.playerManager.player.stop(out.getKey(), false));
    }

    /** The cloud blocks the media being played: stop it and show why. */
    public void onStopPlay(String reason) {
        OutParameters out = getCurrentPlayInfo();
        SinkLog.i(TAG, "onStopPlay " + reason + " " + out);
        handler.post(() -> {
            if (out != null) {
                castManager.playerManager.player.stop(out.getKey(), false);
            }
            if (!TextUtils.isEmpty(reason)) {
                Toast.makeText(context, reason, Toast.LENGTH_LONG).show();
            }
        });
    }

    public OutParameters getCurrentPlayInfo() {
        return castManager.playerManager.currentPlayInfo;
    }

    public PlayInfo getPlayInfo() {
        OutParameters out = getCurrentPlayInfo();
        return out == null ? null : new PlayInfo(out);
    }

    public void handleNormalAd() {
        SinkLog.i(TAG, "handleNormalAd");
        freeAd = false;
    }

    public void handleFreeAd() {
        SinkLog.i(TAG, "handleFreeAd");
        freeAd = true;
    }
}
