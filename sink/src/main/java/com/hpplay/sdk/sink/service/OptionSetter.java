/*
 * Static setters that apply option values, passed in as varargs and mostly read from values[0], to
 * the shared Session, the Preference store or DingEntrance. Each returns an int status: 0 on
 * success and -1 where a setter rejects its input. The setters for pop mode and the three audio
 * settings only log a warning and still return 0 when the value is not an Integer. castOption does
 * the typed conversion and turns a type mismatch into null, which is how most setters detect bad
 * input.
 */
package com.hpplay.sdk.sink.service;

import com.hpplay.sdk.sink.api.ICheckADControlCallback;
import com.hpplay.sdk.sink.feature.IDingServerCallback;
import com.hpplay.sdk.sink.feature.IMediaPlayerCallback;
import com.hpplay.sdk.sink.feature.mediacontroller.IMediaController;
import com.hpplay.sdk.sink.mirror.ding.DingEntrance;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

public class OptionSetter {
    private final static String TAG = "OptionSetter";

    public static int setMediaController(Object... values) {
        SinkLog.i(TAG, "LEBO_OPTION_69 " + values[0]);
        // A null or non-IMediaController value clears the controller instead of failing, and the
        // method returns 0 either way.
        if (values[0] != null && values[0] instanceof IMediaController) {
            Session.getInstanceOrInit().mediaController = (IMediaController) values[0];
        } else {
            Session.getInstanceOrInit().mediaController = null;
        }
        return 0;
    }

    public static int setDingServerCallback(Object... values) {
        SinkLog.i(TAG, "LEBO_OPTION_85 " + values[0]);
        if (values[0] != null && values[0] instanceof IDingServerCallback) {
            DingEntrance.getInstance().setServerCallback((IDingServerCallback) values[0]);
        } else {
            DingEntrance.getInstance().setServerCallback(null);
        }
        return 0;
    }

    public static int setPopMode(Object... values) {
        SinkLog.i(TAG, "setPopMode LEBO_OPTION_92 " + values[0]);
        // The instanceof test also rejects null, so castOption returns a non-null Integer here and
        // the unboxing to int cannot throw.
        if (values[0] instanceof Integer) {
            int popMode = castOption(values[0], Integer.class);
            Preference.getInstance().setPopMode(popMode);
        } else {
            SinkLog.w(TAG, "setPopMode values is Invalid");
        }
        return 0;
    }

    public static int setMediaPlayerCallback(Object... values) {
        SinkLog.i(TAG, "setMediaPlayerCallBack LEBO_OPTION_101 value: " + values[0]);
        int code;
        // Null clears the callback, but a value of the wrong type leaves the current callback in
        // place and returns -1, unlike the controller and Ding setters, which clear theirs.
        if (values[0] == null) {
            Session.getInstanceOrInit().mediaPlayerCallback = null;
            code = 0;
        } else if (values[0] instanceof IMediaPlayerCallback) {
            Session.getInstanceOrInit().mediaPlayerCallback = (IMediaPlayerCallback) values[0];
            code = 0;
        } else {
            code = -1;
        }
        return code;
    }

    public static int setAudioBufferSize(Object... values) {
        SinkLog.i(TAG, "setAudioBufferSize LEBO_OPTION_102 value: " + values[0]);
        if (values[0] instanceof Integer) {
            int audioSize = castOption(values[0], Integer.class);
            Preference.getInstance().setAudioBufferSize(audioSize);
        } else {
            SinkLog.w(TAG, "setAudioBufferSize values is Invalid");
        }
        return 0;
    }

    public static int setAudioTimeOut(Object... values) {
        SinkLog.i(TAG, "setAudioTimeOut LEBO_OPTION_103 value: " + values[0]);
        if (values[0] instanceof Integer) {
            int audioTimeOut = castOption(values[0], Integer.class);
            Preference.getInstance().setAudioTimeOut(audioTimeOut);
        } else {
            SinkLog.w(TAG, "setAudioTimeOut values is Invalid");
        }
        return 0;
    }

    public static int setAudioDropframe(Object... values) {
        SinkLog.i(TAG, "setAudioDropframe LEBO_OPTION_104 value: " + values[0]);
        if (values[0] instanceof Integer) {
            int audiodropFrame = castOption(values[0], Integer.class);
            Preference.getInstance().setAudioDropFrame(audiodropFrame);
        } else {
            SinkLog.w(TAG, "setAudioDropframe values is Invalid");
        }
        return 0;
    }

    public static int setFreeAd(Object... values) {
        int code = 0;
        if (values == null || values.length < 1) {
            SinkLog.w(TAG, "setFreeAd values length is Invalid");
            code = -1;
        } else {
            // A non-Integer value, such as the String "1", makes castOption return null, so it is
            // rejected with -1 just like any integer other than 0 or 1.
            Integer isFreeAd = castOption(values[0], Integer.class);
            SinkLog.i(TAG, "setFreeAd freeAd:" + isFreeAd);
            if (isFreeAd == null || (isFreeAd != 0 && isFreeAd != 1)) {
                SinkLog.w(TAG, "setFreeAd values is Invalid");
                code = -1;
            } else {
                // The network-derived state and the device name are reset on each accepted call,
                // so a call with one argument clears a device name set by an earlier call.
                Session.getInstanceOrInit().freeAdState = isFreeAd;
                Session.getInstanceOrInit().freeAdStateFromNet = -1;
                Session.getInstanceOrInit().deviceName = null;
                if (values.length > 1) {
                    String deviceName = castOption(values[1], String.class);
                    SinkLog.i(TAG, "setFreeAd openid:" + deviceName);
                    Session.getInstanceOrInit().deviceName = deviceName;
                }
                // Only 1 starts a request for the free-ad right; 0 just stores the state.
                if (isFreeAd == 0) {
                    SinkLog.i(TAG, "setFreeAd set false ignore");
                } else {
                    Session.getInstanceOrInit().getFreeAdRequest().requestFreeAdRightByApi();
                }
            }
        }
        return code;
    }

    public static int setFreeAdCallback(Object... values) {
        int code = 0;
        if (values == null || values.length < 1) {
            SinkLog.w(TAG, "setFreeAdCallback values is Invalid");
            code = -1;
        } else {
            ICheckADControlCallback checkADControlCallback = castOption(values[0], ICheckADControlCallback.class);
            if (checkADControlCallback == null) {
                SinkLog.w(TAG, "setFreeAdCallback is null");
                code = -1;
            } else {
                // The network-derived state is reset to -1 before a new free-ad request is issued
                // with this callback in place.
                Session.getInstanceOrInit().freeAdStateFromNet = -1;
                Session.getInstanceOrInit().checkADControlCallback = checkADControlCallback;
                SinkLog.i(TAG, "setFreeAdCallback checkADControlCallback:" + checkADControlCallback);
                Session.getInstanceOrInit().getFreeAdRequest().requestFreeAdRightByApi();
            }
        }
        return code;
    }

    public static int setMirrorMultiChannel(Object... values) {
        int code = 0;
        if (values == null || values.length < 1) {
            SinkLog.w(TAG, "setMirrorMultiChannel values is Invalid");
            code = -1;
        } else {
            Integer isMultiChannel = castOption(values[0], Integer.class);
            if (isMultiChannel == null) {
                SinkLog.w(TAG, "setMirrorMultiChannel wrong value");
                code = -1;
            } else {
                // Only the value 1 turns multi-channel on; any other integer, such as 0 or 2,
                // turns it off.
                Session.getInstanceOrInit().mirrorMultiChannel = (isMultiChannel == 1);
            }
        }
        return code;
    }

    public static int setSuperDeviceId(Object... values) {
        int code = 0;
        if (values == null || values.length < 1) {
            SinkLog.w(TAG, "setSuperDeviceID values is Invalid");
            code = -1;
        } else {
            SinkLog.i(TAG, "setSuperDeviceID");
            // A null or non-String value stores null here; the call still returns 0, and the VIP
            // auth is refreshed either way.
            String zenlerenSuperDeviceID = castOption(values[0], String.class);
            Preference.getInstance().setSuperDeviceId(zenlerenSuperDeviceID);
            Session.getInstanceOrInit().getVipAuthSDK().refresh();
        }
        return code;
    }

    public static int setMirrorSmoothMode(Object... values) {
        int code = 0;
        if (values == null || values.length < 1) {
            SinkLog.w(TAG, "setMirrorSmoothMode values is Invalid");
            code = -1;
        } else {
            SinkLog.i(TAG, "setMirrorSmoothMode " + values[0]);
            Integer smoothType = castOption(values[0], Integer.class);
            // Any Integer is stored as given, with no range check.
            if (smoothType == null) {
                code = -1;
            } else {
                Preference.getInstance().setMirrorSmoothMode(smoothType);
            }
        }
        return code;
    }


    /**
     * Class.cast returns null for null input and throws ClassCastException on a type mismatch,
     * which is caught, so callers see null in both cases; for example castOption(5L,
     * Integer.class) yields null.
     */
    private static <T> T castOption(Object value, Class<T> clazz) {
        T result = null;
        try {
            result = clazz.cast(value);
        } catch (Exception e) {
            SinkLog.w(TAG, "getObjValue failed " + e);
        }
        return result;
    }

}
