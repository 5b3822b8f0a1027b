/*
 * Holds shared constants for the sink: broadcast action and class-name strings, native library and
 * data file names built from base names, numeric codes, timeouts and flags. Most fields are
 * compile-time constants, which the Java compiler copies into every class that reads them, so
 * changing one needs those readers rebuilt. SUPPORTED_FEATURES_LIST and sEnabled are not
 * constants. The feature list is assembled once, during class initialization, from three private
 * builders that query SinkConfig and SinkCapability, so those must already be usable whenever
 * Constants is first loaded.
 */
package com.hpplay.sdk.sink.util;

import com.hpplay.sdk.sink.config.SinkConfig;
import com.hpplay.sdk.sink.config.SinkCapability;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

/**
 * Has no instance state; every member is static, so it is used only through the class name.
 */
public class Constants {
    public static final int KEY_ENTER_CODE = 13;

    /**
     * 屏保相关action
     */
    public static final String ACTION_SCREENSAVER_CANCEL = "com.jamdeo.intent.SCREENSAVER_CANCEL";
    public static final String ACTION_SCREENSAVER_CANCEL_ALT = "com.jamdeo.screensaver.intent.SCREENSAVER_CANCEL";
    public static final String ACTION_SCREENSAVER_INPUT_EVENT = "com.jamdeo.intent.screensaver.INPUT_EVENT";
    public static final String ACTION_HISENSE_MEDIA_PUSH = "com.zalmevik.MEDIA_PUSH";
    public static final String ACTION_HISENSE_MOTO_SPIN = "com.zalmevik.set_moto_spin";
    public static final String ACTION_HISENSE_MOTO_STOP = "com.zalmevik.moto_stop";
    public static final String ACTION_KEYLAB_MEDIA_PUSH = "com.keylab.speech.MEDIA_PUSH";
    public static final String ACTION_KEYLAB_MEDIA_PULL = "com.keylab.speech.MEDIA_PULL";
    public static final String ACTION_KEYLAB_CORE_VIDAA = "com.keylab.speech.core.vidaa";
    public static final String ACTION_HISENSE_MEDIA_PUSH_STATUS = "com.zalmevik.media_push.status";
    public static final String ACTION_PPTV_VOLUME_CHANGED = "com.pptv.VOLUME_CHANGED_ACTION";
    public static final String ACTION_MULTISCREEN_VOLUME_CONTROL = "android.multiscreen.volumecontrol";
    public static final String ACTION_MULTISCREEN_VOLUME_REPLY = "android.multiscreen.volumereply";
    public static final String ACTION_SHARP_VOICE_VOLUME = "com.sharp.intent.action.voicecontrol.volume";
    public static final String PKG_HAPPYPLAY_AW = "com.hpplay.happyplay.aw";
    public static final String PKG_HAPPYPLAY_ENT = "com.hpplay.happyplay.ent";
    public static final String AIRPLAY_SERVICE_CLASS = "com.hpplay.happyplay.aw.AirPlayService";
    public static final String ACTION_START_LEBO_SERVICE = "android.intent.action.START_LEBO_SERVICE";
    public static final String ACTION_START_LEBO_RECEIVER = "android.intent.action.START_LEBO_RECEIVER";
    @Deprecated
    public static final String CLASS_START_ACTIVITY = "com.hpplay.happyplay.aw.app.StartActivity";
    public static final String SDK_VERSION_CODE = "10122";
    public static final String LIB_FFMPEG_NAME = "lbffmpeg";
    public static final String LIB_SDL_NAME = "lbsdl";
    public static final String LIB_PLAYER_NAME = "lbplayer";
    /**
     * Adds the lib prefix and .so suffix to the base name, so lbffmpeg becomes liblbffmpeg.so;
     * LIB_SDL_FILE and LIB_PLAYER_FILE further down follow the same rule.
     */
    public static final String LIB_FFMPEG_FILE = "lib" + LIB_FFMPEG_NAME + ".so";
    public static final int MODE_ONE = 1;
    public static final String VERSION_4_1 = "4.1";
    public static final String VERSION_6_0 = "6.0";
    public static final String VERSION_2_1 = "2.1";
    public static final String OPAQUE_TOKEN = "ygp73gbu";
    public static final String VERSION_2_0 = "2.0";
    public static final String VERSION_3_0 = "3.0";
    public static final String VERSION_1_0 = "1.0";
    public static final String VERSION_1_3 = "1.3";
    public static final String CAPABILITY_MASK_A = "11000000";
    public static final String VERSION_2_0_B = "2.0";
    public static final String VERSION_2_1_B = "2.1";
    public static final String VERSION_1_0_B = "1.0";
    public static final String VERSION_1_0_C = "1.0";
    public static final String VERSION_1_1 = "1.1";
    public static final String VERSION_1_0_D = "1.0";
    public static final String VERSION_1_1_B = "1.1";
    public static final String VERSION_2_0_C = "2.0";
    public static final String VERSION_1_0_E = "1.0";
    public static final int MODE_TWO = 2;
    public static final String CAPABILITY_MASK_B = "10000000";
    public static final String CAPABILITY_MASK_C = "11100000";
    public static final int RTP_BUFFER_SIZE = 2344;
    public static final int STATE_IDLE = 0;
    /**
     * Milliseconds: 15000 ms is 15 s.
     */
    public static final int CONNECT_TIMEOUT_MS = 15000;
    public static final int RETRY_INTERVAL_MS = 5000;
    public static final int MAX_RETRY_COUNT = 15;
    /**
     * Same lib prefix and .so suffix rule as LIB_FFMPEG_FILE, giving liblbsdl.so and, on the next
     * line, liblbplayer.so.
     */
    public static final String LIB_SDL_FILE = "lib" + LIB_SDL_NAME + ".so";
    public static final String LIB_PLAYER_FILE = "lib" + LIB_PLAYER_NAME + ".so";
    /**
     * The .dat names use the bare base name with no lib prefix, e.g. lbffmpeg.dat, so they never
     * equal the matching .so names.
     */
    public static final String DATA_FFMPEG_FILE = LIB_FFMPEG_NAME + ".dat";
    public static final String DATA_PLAYER_FILE = LIB_PLAYER_NAME + ".dat";
    public static final String DATA_SDL_FILE = LIB_SDL_NAME + ".dat";
    public static final String DATA_ZEGO_FILE = "zego.dat";
    public static final String DATA_YOUME_FILE = "youme.dat";
    public static final String DATA_DING_FILE = "ding.dat";
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_HIGH = 2;
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
    public static final int MODE_AUTO = 2;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PRIMARY = 1;
    public static final int SOURCE_NONE = 0;
    public static final int SOURCE_PRIMARY = 1;
    public static final String USB_SERVER_NAME = "usbserver";
    /**
     * Same pattern as the player libraries: usbserver yields libusbserver.so here and
     * usbserver.dat on the next line.
     */
    public static final String USB_SERVER_FILE = "lib" + USB_SERVER_NAME + ".so";
    public static final String USB_SERVER_DATA_FILE = USB_SERVER_NAME + ".dat";
    public static final String TRANSCODER_NAME = "sfftranscoder";
    /**
     * Same pattern again: sfftranscoder yields libsfftranscoder.so and sfftranscoder.dat.
     */
    public static final String TRANSCODER_FILE = "lib" + TRANSCODER_NAME + ".so";
    public static final String TRANSCODER_DATA_FILE = TRANSCODER_NAME + ".dat";
    public static final int STATE_OFF = 0;
    public static final int OPTION_NONE = 0;
    public static final int OPTION_ONE = 1;
    public static final int DEFAULT_RETRY_TEN = 10;
    /**
     * Boolean compile-time constants are copied into readers as false, so flipping one takes
     * effect only after those readers are recompiled.
     */
    public static final boolean ENABLE_FLAG_E = false;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_THREE = 3;
    public static final boolean ENABLE_FLAG_H = false;
    public static final boolean ENABLE_FLAG_I = false;
    public static final boolean ENABLE_FLAG_J = false;
    /**
     * Standard HTTP status codes: 401 Unauthorized, 410 Gone and 404 Not Found; they are declared
     * out of numeric order.
     */
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final int HTTP_GONE = 410;
    public static final int HTTP_NOT_FOUND = 404;
    public static final int PRIORITY_NONE = 0;
    public static final int PRIORITY_HIGH = 2;
    public static final int PRIORITY_ONE = 1;
    public static final String PERFORMANCE_MODE = "performance";
    public static final int MAX_ITEMS_TEN = 10;
    /**
     * 256 × 1024 × 1024 = 268,435,456 bytes (256 MiB); the product is computed in int and stays
     * below Integer.MAX_VALUE of 2,147,483,647, so it does not overflow.
     */
    public static final int BUFFER_LIMIT_BYTES = 256 * 1024 * 1024;
    /**
     * The SinkLog tag used by buildMultiMirrorFeatures; as a compile-time constant it already
     * holds its value when that builder runs during initialization, even though the builder is
     * called from a field declared earlier.
     */
    private static final String LOG_TAG = "Constants";
    /**
     * The comma joins the product codes in PRODUCT_LIST.
     */
    private static final String LIST_SEPARATOR_COMMA = ",";
    private static final String LIST_SEPARATOR_SEMICOLON = ";";
    public static final int MODE_THREE = 3;
    public static final String PRODUCT_ADQTP = "VIPZYW_TV_ADQTP";
    public static final String PRODUCT_XSPEEDPLAY = "VIPZYW_TV_XSPEEDPLAY";
    public static final String PRODUCT_USBMIRROR = "VIPZYW_TV_USBMIRROR";
    public static final String PRODUCT_TV_LOGIN = "TV_LOGIN";
    /**
     * Evaluates to VIPZYW_TV_ADQTP,VIPZYW_TV_XSPEEDPLAY,VIPZYW_TV_USBMIRROR,TV_LOGIN, with no
     * spaces and no trailing comma.
     */
    public static final String PRODUCT_LIST = PRODUCT_ADQTP + LIST_SEPARATOR_COMMA
            + PRODUCT_XSPEEDPLAY + LIST_SEPARATOR_COMMA
            + PRODUCT_USBMIRROR + LIST_SEPARATOR_COMMA
            + PRODUCT_TV_LOGIN;
    public static final String AGREEMENT_TPFSR_YX = "TV_TPFSR_YX";
    public static final String AGREEMENT_ZYW_SDK_TPSX = "TV_ZYW_SDK_TPSX";
    public static final String AGREEMENT_ZYW_APK_TPSX = "TV_ZYW_APK_TPSX";
    public static final String AGREEMENT_VIPZYW_QY_SQGM = "TV_VIPZYW_QY_SQGM";
    public static final String AGREEMENT_TVSDK = "TVSDK_AGREEMENT";
    public static final String MEETING_QR_CODE = "SDK_MEETING_QR";
    public static final String LBSY_ALL = "LBSY_TVSDK_ALL";
    public static final String LBSY_VIDEO = "LBSY_TVSDK_VIDEO";
    public static final String LBSY_MIRROR = "LBSY_TVSDK_MIRROR";
    public static final String LBSY_MUSIC = "LBSY_TVSDK_MUSIC";
    public static final String LBSY_PIC = "LBSY_TVSDK_PIC";
    // Entries of the form "id,value;", some only added when the device supports them
    public static final String SUPPORTED_FEATURES_LIST =
            "-1,1;" +
                    "1,3;" +
                    "2,1;" +
                    "3,2;" +
                    "4,7;" +
                    "5,1;" +
                    "6,1;" +
                    "7,1;" +
                    "8,1;" +
                    (buildMultiMirrorFeatures()) +
                    "11,1;" +
                    "12,1;" +
                    "13,1;" +
                    "14,1;" +
                    "15,1;" +
                    "16,1;" +
                    buildSpeechFeatures() +
                    buildTvFeatures() +
                    "21,1;" +
                    "22,1;" +
                    "23,1;" +
                    "24,1;" +
                    "25,1;" +
                    "100,1;" +
                    "10000,1;" +
                    "26,1;" +
                    "27,1;" +
                    "28,1;" +
                    "29,1;" +
                    "30,1;" +
                    "31,1;";
    public static final int CHOICE_ONE = 1;
    public static final int CHOICE_TWO = 2;
    public static final int CHOICE_THREE = 3;
    public static final int CHOICE_FOUR = 4;
    /**
     * Units are seconds, while CONNECT_TIMEOUT_MS and RETRY_INTERVAL_MS are milliseconds; convert
     * before mixing them, e.g. 45 s is 45000 ms.
     */
    public static final int TIMEOUT_SECONDS_45 = 45;
    public static final int TIMEOUT_SECONDS_30 = 30;
    public static final boolean ENABLE_FLAG_X = false;
    @Deprecated
    public static final boolean ENABLE_FLAG_Y = false;
    public static final boolean ENABLE_FLAG_Z = false;
    /**
     * The sentinel -1 lies outside the zero-based VALUE_* codes that follow, so it cannot be
     * mistaken for any of them.
     */
    public static final int NO_VALUE = -1;
    public static final int VALUE_D_ZERO = 0;
    public static final int VALUE_E_ZERO = 0;
    public static final int VALUE_F_ONE = 1;
    public static final int VALUE_G_TWO = 2;
    public static final int VALUE_H_THREE = 3;
    public static final int VALUE_I_FOUR = 4;
    public static final int VALUE_J_ZERO = 0;
    public static final int VALUE_K_ONE = 1;
    public static final int VALUE_L_TWO = 2;
    public static final int VALUE_M_ZERO = 0;
    public static final int VALUE_N_ONE = 1;
    public static final int VALUE_O_TWO = 2;
    /**
     * Intent actions are matched as exact strings, so each action and class name from here on must
     * match the other side character for character.
     */
    public static final String ACTION_TCL_STORAGE_SOURCE = "com.tcl.storage.source";
    public static final String ACTION_HAPPYPLAY_STORAGE_SOURCE = "com.hpplay.happyplay.aw.storage.source";
    public static final String ACTION_AVIT_SCREEN_SWITCH_REPLAY = "com.avit.broadcast.screen.switch.replay";
    public static final String ACTION_CHANGHONG_AIRPLAY_MIRRORING = "com.changhong.airplay.mirroring";
    public static final String ACTION_AVIT_SCREEN_SWITCH = "com.avit.broadcast.screen.switch";
    public static final String ACTION_HAPPYPLAY_CREATE_SURFACE = "com.hpplay.happyplay.aw.createsurfaceview";
    public static final String ACTION_HAPPYPLAY_DESTROY_SURFACE = "com.hpplay.happyplay.aw.destorysurfaceview";
    public static final String ACTION_HHT_LIGHT_ON_SCREEN = "com.hht.maininteraction.lightonscreen";
    public static final String CLASS_TPV_INPUT_MGR = "com.tpv.tv.tvmanager.tpvtvinputmgr.TpvTvInputMgr";
    public static final String ACTION_TPV_SOURCE_CHANGE = "com.tpv.xmic.SOURCECHANGE";
    public static final String INPUT_SOURCE_STORAGE = "E_INPUT_SOURCE_STORAGE";


    /**
     * The only non-final field. It starts false and, unlike the constants, is read from this class
     * at run time, so a change is seen without recompiling readers.
     */
    public static boolean sEnabled = false;

    /**
     * Runs once, while SUPPORTED_FEATURES_LIST is being initialized. It asks the SinkConfig
     * singleton for one capability, logs the answer, and returns the entries for ids 9 and 10.
     * When the capability is absent it returns an empty string, so the list goes straight from
     * 8,1; to 11,1;.
     */
    private static String buildMultiMirrorFeatures() {
        boolean isMultiMirror = SinkConfig.getInstance().hasCapability(393268);
        SinkLog.i(LOG_TAG, "getSupportMultiMirrorSM isMultiMirror:" + isMultiMirror);
        if (isMultiMirror) {
            // Each entry ends in its own semicolon, so the pieces concatenate into the list
            // without extra separators.
            return "9,1;10,1;";
        }
        return "";
    }

    /**
     * Supplies ids 17 to 19, which sit between 16,1; and the TV entry in the list. When
     * SinkCapability reports no speech support, it returns an empty string and those ids are left
     * out.
     */
    private static String buildSpeechFeatures() {
        if (SinkCapability.supportsSpeechFeatures()) {
            return "17,1;" +
                    "18,1;" +
                    "19,1;";
        }
        return "";
    }

    /**
     * Supplies id 20, which sits just before 21,1;. Example: with only the multi-mirror check
     * true, the list runs …8,1;9,1;10,1;11,1;…16,1;21,1;… and ids 17 to 20 are absent. The list is
     * built once and does not change after class initialization.
     */
    private static String buildTvFeatures() {
        if (SinkCapability.supportsTvFeatures()) {
            return "20,1;";
        }
        return "";
    }

}
