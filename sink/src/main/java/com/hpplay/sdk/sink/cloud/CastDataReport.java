/*
 * Routes playback lifecycle events of one cast session to the SinkDataReport singleton. Each
 * method returns without reporting when out is null, derives a sender id from out.sourceUid, then
 * picks the URL report call when out.castType is 1 and the mirror call when it is 2; other cast
 * types get no report, except in reportPhotoEnd. End reports also read per-session pause and
 * resume counts from the Session's middleware helper, and the start and end of a mirror video are
 * also passed to the Session's conference.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.common2.utils.LeLog;
import com.hpplay.sdk.sink.mirror.youme.YoumeEntrance;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.BitmapViews;

public class CastDataReport {
    private static final String TAG = "CastDataReport";

    /**
     * Reports that a cast was received, passing the caller's result code unchanged to whichever
     * receive call the cast type selects.
     */
    public static void reportCastReceiver(OutParameters out, int result) {
        if (out != null) {
            String senderID = BitmapViews.toSenderId(out.sourceUid);
            if (out.castType == 1) {
                SinkLog.i(TAG, "reportCastReceiver url " + out.mimeType);
                SinkDataReport.getInstance().reportUrlCastReceive(out, senderID, result);
            } else if (out.castType == 2) {
                SinkLog.i(TAG, "reportCastReceiver mirror " + out.mimeType);
                // The mirror receive report always carries a room id; it stays an empty string
                // unless out.plugin is 1, in which case it is read from the imported entrance
                // singleton.
                String roomId = "";
                if (out.plugin == 1) {
                    roomId = YoumeEntrance.getInstance().getRoomID();
                }
                SinkDataReport.getInstance().reportMirrorCastReceive(out, senderID, roomId, result);
            }
        }
    }

    /**
     * Photos have no resolution or mirror mode, so the success reports send an empty size string
     * and a mirror mode of -1.
     */
    public static void reportPhotoSuccess(OutParameters out) {
        if (out != null) {
            String senderID = BitmapViews.toSenderId(out.sourceUid);
            if (out.castType == 1) {
                LeLog.i(TAG, "reportPhotoSuccess url " + out.mimeType);
                SinkDataReport.getInstance().reportUrlPlaySuccess(out, "");
            } else if (out.castType == 2) {
                LeLog.i(TAG, "reportPhotoSuccess mirror " + out.mimeType);
                SinkDataReport.getInstance().reportMirrorPlaySuccess(out, -1, "", senderID);
            }
        }
    }

    public static void reportPhotoFailed(OutParameters out) {
        if (out != null) {
            String senderID = BitmapViews.toSenderId(out.sourceUid);
            // Failure codes here are fixed strings, a different one for each branch, whereas the
            // audio and video variants forward a code from the caller.
            if (out.castType == 1) {
                LeLog.i(TAG, "reportPhotoFailed url " + out.mimeType);
                SinkDataReport.getInstance().reportUrlPlayFailed(out, "100103200");
            } else if (out.castType == 2) {
                LeLog.i(TAG, "reportPhotoFailed mirror " + out.mimeType);
                SinkDataReport.getInstance().reportMirrorPlayFailed(out, -1, "100102200", senderID);
            }
        }
    }

    /**
     * Photo end reports carry no lag, seek or play-time data, so those slots are filled with -1.
     */
    public static void reportPhotoEnd(OutParameters out) {
        if (out != null) {
            String senderID = BitmapViews.toSenderId(out.sourceUid);
            // Pause and resume totals are looked up by out.sessionID and go into whichever end
            // report is sent.
            int pauseTimes = Session.getInstanceOrInit().getMiddlewareHelper().getPauseTimes(out.sessionID);
            int resumeTimes = Session.getInstanceOrInit().getMiddlewareHelper().getResumeTimes(out.sessionID);
            if (out.castType == 1) {
                LeLog.i(TAG, "reportPhotoEnd url " + out.mimeType);
                SinkDataReport.getInstance().reportUrlPlayEnd(out, -1L, -1L, pauseTimes, resumeTimes, -1, -1, -1);
            } else {
                LeLog.i(TAG, "reportPhotoEnd mirror " + out.mimeType);
                SinkDataReport.getInstance().reportMirrorPlayEnd(out, -1, -1, "", -1L, -1L, pauseTimes, resumeTimes, senderID);
            }
        }
    }

    public static void reportAudioSuccess(OutParameters out) {
        if (out != null) {
            String senderID = BitmapViews.toSenderId(out.sourceUid);
            if (out.castType == 1) {
                LeLog.i(TAG, "reportAudioSuccess url " + out.mimeType);
                SinkDataReport.getInstance().reportUrlPlaySuccess(out, "");
            } else if (out.castType == 2) {
                LeLog.i(TAG, "reportAudioSuccess mirror " + out.mimeType);
                // Audio and video mirror reports read the mirror mode from Preference at report
                // time rather than taking it from out.
                SinkDataReport.getInstance().reportMirrorPlaySuccess(out, Preference.getInstance().getMirrorMode(), "", senderID);
            }
        }
    }

    /**
     * code is forwarded as-is to both branches; no default is substituted when it is null or
     * empty.
     */
    public static void reportAudioFailed(OutParameters out, String code) {
        if (out != null) {
            String senderID = BitmapViews.toSenderId(out.sourceUid);
            if (out.castType == 1) {
                LeLog.i(TAG, "reportAudioFailed url " + out.mimeType);
                SinkDataReport.getInstance().reportUrlPlayFailed(out, code);
            } else if (out.castType == 2) {
                LeLog.i(TAG, "reportAudioFailed mirror " + out.mimeType);
                SinkDataReport.getInstance().reportMirrorPlayFailed(out, Preference.getInstance().getMirrorMode(), code, senderID);
            }
        }
    }

    public static void reportAudioEnd(OutParameters out) {
        if (out != null) {
            String senderID = BitmapViews.toSenderId(out.sourceUid);
            // Counts are fetched before branching, so they are read even when castType matches
            // neither branch.
            int pauseTimes = Session.getInstanceOrInit().getMiddlewareHelper().getPauseTimes(out.sessionID);
            int resumeTimes = Session.getInstanceOrInit().getMiddlewareHelper().getResumeTimes(out.sessionID);
            if (out.castType == 1) {
                LeLog.i(TAG, "reportAudioEnd url " + out.mimeType);
                // On the URL branch audio end sends 0 for both lag values where photo end sends
                // -1; seek counts and play time stay -1.
                SinkDataReport.getInstance().reportUrlPlayEnd(out, 0L, 0L, pauseTimes, resumeTimes, -1, -1, -1);
            } else if (out.castType == 2) {
                LeLog.i(TAG, "reportAudioEnd mirror " + out.mimeType);
                SinkDataReport.getInstance().reportMirrorPlayEnd(out, -1, -1, "", -1L, -1L, pauseTimes, resumeTimes, senderID);
            }
        }
    }

    public static void reportVideoSuccess(OutParameters out, int width, int height) {
        if (out != null) {
            String senderID = BitmapViews.toSenderId(out.sourceUid);
            if (out.castType == 1) {
                LeLog.i(TAG, "reportVideoSuccess url " + out.mimeType);
                // The resolution goes out as text, e.g. width 1920 and height 1080 give
                // "1920*1080", and zero sizes still give "0*0".
                SinkDataReport.getInstance().reportUrlPlaySuccess(out, width + "*" + height);
            } else if (out.castType == 2) {
                LeLog.i(TAG, "reportVideoSuccess mirror " + out.mimeType);
                SinkDataReport.getInstance().reportMirrorPlaySuccess(out, Preference.getInstance().getMirrorMode(), width + "*" + height, senderID);
                // Only mirror casts notify the conference, and only after the success report has
                // been sent.
                Session.getInstanceOrInit().getConference().onMirrorStart(out);
            }
        }
    }

    public static void reportVideoFailed(OutParameters out, String code) {
        if (out != null) {
            String senderID = BitmapViews.toSenderId(out.sourceUid);
            if (out.castType == 1) {
                LeLog.i(TAG, "reportVideoFailed url " + out.mimeType);
                SinkDataReport.getInstance().reportUrlPlayFailed(out, code);
            } else if (out.castType == 2) {
                LeLog.i(TAG, "reportVideoFailed mirror " + out.mimeType);
                SinkDataReport.getInstance().reportMirrorPlayFailed(out, Preference.getInstance().getMirrorMode(), code, senderID);
            }
        }
    }

    /**
     * Shorter form for callers without seek statistics: fastForwardTimes and rewindTimes are
     * passed on as -1.
     */
    public static void reportVideoEnd(OutParameters out, int width, int height, String code, long captureLagMax, long decodeLagMax, int playTime) {
        reportVideoEnd(out, width, height, code, captureLagMax, decodeLagMax, -1, -1, playTime);
    }

    public static void reportVideoEnd(OutParameters out, int width, int height, String code, long captureLagMax, long decodeLagMax, int fastForwardTimes, int rewindTimes, int playTime) {
        if (out != null) {
            String senderID = BitmapViews.toSenderId(out.sourceUid);
            int pauseTimes = Session.getInstanceOrInit().getMiddlewareHelper().getPauseTimes(out.sessionID);
            int resumeTimes = Session.getInstanceOrInit().getMiddlewareHelper().getResumeTimes(out.sessionID);
            if (out.castType == 1) {
                LeLog.i(TAG, "reportVideoEnd url " + out.mimeType);
                // The URL end report ignores width, height and code; those reach only the mirror
                // branch, which in turn drops fastForwardTimes, rewindTimes and playTime.
                SinkDataReport.getInstance().reportUrlPlayEnd(out, captureLagMax, decodeLagMax, pauseTimes, resumeTimes,
                        fastForwardTimes, rewindTimes, playTime);
            } else if (out.castType == 2) {
                LeLog.i(TAG, "reportVideoEnd mirror " + out.mimeType);
                SinkDataReport.getInstance().reportMirrorPlayEnd(out, width, height, code, captureLagMax, decodeLagMax, pauseTimes, resumeTimes, senderID);
                // Pairs with the onMirrorStart call in reportVideoSuccess and runs after the end
                // report has been sent.
                Session.getInstanceOrInit().getConference().onMirrorEnd(out);
            }
        }
    }

    /**
     * Dispatch and init reports send only out plus, for mirror casts, the sender id.
     */
    public static void reportPlayerDispatch(OutParameters out) {
        if (out != null) {
            String senderID = BitmapViews.toSenderId(out.sourceUid);
            if (out.castType == 1) {
                SinkLog.i(TAG, "reportPlayerDispatch url " + out.mimeType);
                SinkDataReport.getInstance().reportUrlPlayerDispatch(out);
            } else if (out.castType == 2) {
                SinkLog.i(TAG, "reportPlayerDispatch mirror " + out.mimeType);
                SinkDataReport.getInstance().reportMirrorPlayerDispatch(out, senderID);
            }
        }
    }

    /**
     * Same routing as reportPlayerDispatch, applied to the player-init event.
     */
    public static void reportPlayerInit(OutParameters out) {
        if (out != null) {
            String senderID = BitmapViews.toSenderId(out.sourceUid);
            if (out.castType == 1) {
                SinkLog.i(TAG, "reportPlayerInit url " + out.mimeType);
                SinkDataReport.getInstance().reportUrlPlayerInit(out);
            } else if (out.castType == 2) {
                SinkLog.i(TAG, "reportPlayerInit mirror " + out.mimeType);
                SinkDataReport.getInstance().reportMirrorPlayerInit(out, senderID);
            }
        }
    }
}
