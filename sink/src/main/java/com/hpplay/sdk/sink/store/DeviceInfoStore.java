/*
 * Cache file of the device identity the auth server assigned, kept apart from Preference so the
 * values survive a cleared preference file. Slots: 1 uid, 2 hid, 3 registration time. The values
 * are stored as a properties file under the app's files dir (hpplay/device_info); save rewrites
 * the whole file with the one slot changed. A missing file, unknown slot or failing read gives "".
 */
package com.hpplay.sdk.sink.store;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class DeviceInfoStore {
    private static final String TAG = "DeviceInfoStore";
    private static final String FOLDER = "hpplay";
    private static final String FILE_NAME = "device_info";

    public static final int SLOT_UID = 1;
    public static final int SLOT_HID = 2;
    public static final int SLOT_REG_TIME = 3;

    private static String keyOf(int slot) {
        switch (slot) {
            case SLOT_UID:
                return "uid";
            case SLOT_HID:
                return "hid";
            case SLOT_REG_TIME:
                return "reg_time";
            default:
                return null;
        }
    }

    private static File getFile(Context context) {
        if (context == null) {
            return null;
        }
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            return null;
        }
        return new File(new File(filesDir, FOLDER), FILE_NAME);
    }

    private static Properties load(File file) {
        Properties properties = new Properties();
        if (file != null && file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                properties.load(in);
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return properties;
    }

    /**
     * The cached value of the slot, or "" when it was never saved.
     */
    public static synchronized String read(Context context, int slot) {
        String key = keyOf(slot);
        if (key == null) {
            SinkLog.w(TAG, "read unknown slot " + slot);
            return "";
        }
        File file = getFile(context);
        if (file == null || !file.exists()) {
            return "";
        }
        String value = load(file).getProperty(key, "");
        return value == null ? "" : value;
    }

    /**
     * Stores value in the slot; an empty value or unknown slot is ignored.
     */
    public static synchronized void save(Context context, String value, int slot) {
        String key = keyOf(slot);
        if (key == null || TextUtils.isEmpty(value)) {
            SinkLog.w(TAG, "save ignore, slot " + slot);
            return;
        }
        File file = getFile(context);
        if (file == null) {
            SinkLog.w(TAG, "save ignore, no context");
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            SinkLog.w(TAG, "save failed, can not create " + dir);
            return;
        }
        Properties properties = load(file);
        properties.setProperty(key, value);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            properties.store(out, null);
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
