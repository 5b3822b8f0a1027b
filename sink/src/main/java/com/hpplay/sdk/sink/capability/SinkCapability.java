/*
 * What this device and build can do. Feature checks look at the device (TV or speech features,
 * USB host, maker) and at which optional parts are on the class path (the voice/video engine
 * behind Youme mirroring and meetings); the switches the cloud side may change are plain static
 * fields the host app can set before start.
 */
package com.hpplay.sdk.sink.capability;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import com.hpplay.sdk.sink.upgrade.support.ApiSupport;
import com.hpplay.sdk.sink.util.BitmapViews;

public class SinkCapability {
    private static final String VOICE_ENGINE_CLASS = "com.youme.voiceengine.api";

    /** Connect timeout of the auth request in ms; 0 keeps the HTTP default. */
    public static int authConnectTimeout = 0;
    /** 1 binds a newly issued device id at the cloud reporter. */
    public static int bindDeviceIdSwitch = 1;
    /** 1 refreshes the cloud reporter when the device id changes. */
    public static int refreshSwitch = 1;
    public static boolean transientFocusEnabled = true;
    public static boolean stopOnPlayError = false;
    public static boolean stopOnDecodeError = false;
    public static boolean releaseMultiple = true;
    public static boolean releasePop = true;
    public static boolean usbMirrorEnabled = false;

    public static int getAuthConnectTimeout() {
        return authConnectTimeout;
    }

    public static int getBindDeviceIdSwitch(Context context) {
        return bindDeviceIdSwitch;
    }

    public static int getRefreshSwitch(Context context) {
        return refreshSwitch;
    }

    /** Only http and https URLs can be fetched for the video cache. */
    public static boolean isSupportedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isTCLDevice(Context context) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toUpperCase().contains("TCL");
    }

    public static boolean isTransientFocusEnabled() {
        return transientFocusEnabled;
    }

    public static boolean stopOnPlayError() {
        return stopOnPlayError;
    }

    public static boolean stopOnDecodeError() {
        return stopOnDecodeError;
    }

    public static boolean shouldReleaseMultiple() {
        return releaseMultiple;
    }

    public static boolean shouldReleasePop() {
        return releasePop;
    }

    /** Youme mirroring, the Yim mirror cast and meetings all need the voice/video engine. */
    public static boolean isYoumeSupported() {
        return ApiSupport.findClassByName(VOICE_ENGINE_CLASS);
    }

    public static boolean isSupportYouMe() {
        return isYoumeSupported();
    }

    public static boolean isYimSupported() {
        return isYoumeSupported();
    }

    public static boolean isMeetingSupported() {
        return isYoumeSupported();
    }

    public static boolean isUsbMirrorEnabled() {
        return usbMirrorEnabled;
    }

    /** USB mirroring needs the device to act as USB host. */
    public static boolean isUsbMirrorSupported() {
        Context context = BitmapViews.getContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    /** Speech ids are offered when the device has a speech recognizer. */
    public static boolean supportsSpeechFeatures() {
        Context context = BitmapViews.getContext();
        return context != null && SpeechRecognizer.isRecognitionAvailable(context);
    }

    /** TV ids are offered on leanback (TV) devices. */
    public static boolean supportsTvFeatures() {
        Context context = BitmapViews.getContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }
}
