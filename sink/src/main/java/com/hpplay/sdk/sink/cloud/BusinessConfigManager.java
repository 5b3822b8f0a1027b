/*
 * Holds a business configuration fetched from a cloud endpoint, plus two files it describes, each
 * by url and md5. Each file has two paths: a download path used as the file-task destination, and
 * a target path exposed to callers. syncFile copies a download into the target only after it is
 * verified. On construction the config cached in Preference is loaded and any needed downloads
 * start. requestConfig fetches a fresh config, and its listener swaps in the new config and
 * triggers downloads again. downloadTasks is keyed by download path, which lets a later
 * requestConfig cancel downloads still running.
 */
package com.hpplay.sdk.sink.cloud;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.hpplay.common2.asyncmanager.AsyncFileParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.sdk.sink.bean.BusinessConfigBean;
import com.hpplay.sdk.sink.bean.BusinessConfigBean.Data.Dlnatp;
import com.hpplay.sdk.sink.bean.BusinessConfigBean.Data.Solib;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.BPIFileUtil;
import com.hpplay.sdk.sink.util.ContextPath;
import com.hpplay.sdk.sink.util.SinkLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BusinessConfigManager {
    private static final String TAG = "BusinessConfig";
    private static BusinessConfigManager instance;
    /**
     * Stays null until JSON with status 200 is accepted, so the getters report "no entry" while it
     * is null.
     */
    BusinessConfigBean config;
    /**
     * Keyed by download path. A second download for the same file replaces its entry, and
     * requestConfig cancels and clears the whole map.
     */
    Map<String, AsyncTask> downloadTasks = new HashMap();
    private String dccfPath;
    private String dlnatpPath;
    private String liblelinkPath;
    /**
     * Blocks overlapping config requests. BusinessConfigRequestListener resets it when the
     * response arrives.
     */
    boolean requesting = false;
    private String solibPath;

    /**
     * Creates the config directory if needed and derives the four paths. The cached config must
     * load before the two download checks, because both read config.
     */
    private BusinessConfigManager() {
        String path = ContextPath.jointPath(ContextPath.getPath("data_file"), "config");
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }
        this.dccfPath = ContextPath.jointPath(path, "dccf");
        this.dlnatpPath = ContextPath.jointPath(path, "dcf");
        this.liblelinkPath = ContextPath.jointPath(path, "liblelink");
        this.solibPath = ContextPath.jointPath(path, "liblelink.so");
        loadCachedConfig();
        downloadDlnatpIfNeeded();
        downloadSolibIfNeeded();
    }

    public static synchronized BusinessConfigManager getInstanceOrInit() {
        synchronized (BusinessConfigManager.class) {
            if (instance == null) {
                instance = new BusinessConfigManager();
            }
            return instance;
        }
    }

    /**
     * Moves verified downloads into their target paths. Each file is handled only when the config
     * gives it an md5.
     */
    public void reload() {
        syncDlnatp();
        syncSolib();
    }

    private void syncDlnatp() {
        Dlnatp dlnatp = getDlnatpBean();
        if (dlnatp != null && !TextUtils.isEmpty(dlnatp.md5)) {
            syncFile(this.dccfPath, this.dlnatpPath, dlnatp.md5);
        }
    }

    private void syncSolib() {
        Solib solib = getSolibBean();
        if (solib != null && !TextUtils.isEmpty(solib.md5)) {
            syncFile(this.liblelinkPath, this.solibPath, solib.md5);
        }
    }

    /**
     * Does nothing unless the downloaded file exists and its md5 matches the config md5
     * (case-insensitive). A matching target is left as is. A differing target is recreated from
     * the download, and the download is then deleted. A missing target gets a copy while the
     * download is kept.
     */
    private void syncFile(String configFilePath, String desFilePath, String configMd5) {
        File configFile = new File(configFilePath);
        if (configFile.exists()) {
            String configFileMd5 = BPIFileUtil.getMd5ByFile(configFilePath);
            if (!TextUtils.isEmpty(configFileMd5) && configFileMd5.equalsIgnoreCase(configMd5)) {
                File desFile = new File(desFilePath);
                if (desFile.exists()) {
                    String desFileMd5 = BPIFileUtil.getMd5ByFile(desFilePath);
                    if (!TextUtils.isEmpty(desFileMd5) && desFileMd5.equalsIgnoreCase(configFileMd5)) {
                        return;
                    }
                    try {
                        desFile.delete();
                        desFile.createNewFile();
                        BPIFileUtil.copyFile(configFile, desFile);
                        configFile.delete();
                        return;
                    } catch (Exception ex) {
                        SinkLog.w(TAG, ex);
                        return;
                    }
                }
                try {
                    desFile.createNewFile();
                    BPIFileUtil.copyFile(configFile, desFile);
                } catch (Exception ex) {
                    SinkLog.w(TAG, ex);
                }
            }
        }
    }

    /**
     * Ignored while a request is outstanding. Running downloads are cancelled first because the
     * response will start new ones from the new config.
     */
    public void requestConfig(Context context) {
        if (!this.requesting) {
            SinkLog.i(TAG, "requestConfig");
            for (AsyncTask task : this.downloadTasks.values()) {
                try {
                    task.cancel(true);
                } catch (Exception e) {
                    SinkLog.w(TAG, e);
                }
            }
            this.downloadTasks.clear();
            this.requesting = true;
            Session session = Session.getInstanceOrInit();
            Map<String, String> params = new HashMap();
            params.put("uid", session.getUid(context));
            params.put("appid", session.appId);
            params.put("token", session.token);
            params.put("prot_ver", "1.0");
            params.put("sdk_ver", BitmapViews.getSdkVersion());
            // Sends uid, appid, token, protocol version and SDK version, built into request
            // parameters by BitmapViews.buildParams.
            AsyncHttpParameter httpParameter = new AsyncHttpParameter(ApiUrls.BUSINESS_CONFIG, BitmapViews.buildParams(params));
            AsyncManager.getInstance().exeHttpTask(httpParameter, new BusinessConfigRequestListener(this));
        }
    }

    /**
     * A cached config is accepted only when it parses with status 200; otherwise config stays
     * unset.
     */
    private void loadCachedConfig() {
        String json = Preference.getInstance().getBusinessConfig();
        if (!TextUtils.isEmpty(json)) {
            BusinessConfigBean bean = BusinessConfigBean.formJson(json);
            if (bean != null && bean.status == 200) {
                this.config = bean;
            }
        }
    }

    /**
     * True only when the target file exists and its md5 equals the configured one; a missing entry
     * or empty md5 gives false.
     */
    public boolean isDlnatpValid() {
        Dlnatp dlnatp = getDlnatpBean();
        if (dlnatp == null || TextUtils.isEmpty(dlnatp.md5)) {
            return false;
        }
        return isFileMd5Match(this.dlnatpPath, dlnatp.md5);
    }

    public String getDlnatpPath() {
        return this.dlnatpPath;
    }

    /**
     * Returns -1 when the config has no dlnatp entry; otherwise returns the server's enable value
     * unchanged.
     */
    public int getDlnatpEnable() {
        if (getDlnatpBean() == null) {
            return -1;
        }
        return getDlnatpBean().enable;
    }

    private Dlnatp getDlnatpBean() {
        if (this.config == null || this.config.data == null || this.config.data.dlnatp == null) {
            return null;
        }
        return this.config.data.dlnatp;
    }

    /**
     * A download starts only when the entry has both a url and an md5 to verify against.
     */
    final void downloadDlnatpIfNeeded() {
        Dlnatp dlnatp = getDlnatpBean();
        if (dlnatp != null && !TextUtils.isEmpty(dlnatp.url) && !TextUtils.isEmpty(dlnatp.md5)) {
            downloadFile(this.dccfPath, this.dlnatpPath, dlnatp.url, dlnatp.md5);
        }
    }

    public boolean isSolibValid() {
        Solib solib = getSolibBean();
        if (solib == null || TextUtils.isEmpty(solib.md5)) {
            return false;
        }
        return isFileMd5Match(this.solibPath, solib.md5);
    }

    public String getSolibPath() {
        return this.solibPath;
    }

    /**
     * Removes only the target copy; the download path is left alone.
     */
    public void deleteSolib() {
        try {
            new File(this.solibPath).delete();
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
    }

    private Solib getSolibBean() {
        if (this.config == null || this.config.data == null || this.config.data.solib == null) {
            return null;
        }
        return this.config.data.solib;
    }

    /**
     * Like the dlnatp check: both url and md5 are required before downloadFile is called.
     */
    final void downloadSolibIfNeeded() {
        Solib solib = getSolibBean();
        if (solib != null && !TextUtils.isEmpty(solib.url) && !TextUtils.isEmpty(solib.md5)) {
            downloadFile(this.liblelinkPath, this.solibPath, solib.url, solib.md5);
        }
    }

    /**
     * Skips the download when the target already matches md5, or when the download path already
     * holds a matching file waiting for syncFile. Otherwise it deletes the stale download and its
     * .cache sibling, then starts a file task and records it. It is synchronized, so two checks
     * cannot run into each other.
     */
    private synchronized void downloadFile(String configPath, String targetFilePath, String url, String md5) {
        String configMd5;
        if (new File(targetFilePath).exists()) {
            configMd5 = BPIFileUtil.getMd5ByFile(targetFilePath);
            if (!TextUtils.isEmpty(configMd5) && configMd5.equalsIgnoreCase(md5)) {
                return;
            }
        }
        try {
            File f = new File(configPath);
            if (f.exists()) {
                configMd5 = BPIFileUtil.getMd5ByFile(configPath);
                if (!TextUtils.isEmpty(configMd5) && configMd5.equalsIgnoreCase(md5)) {
                    return;
                }
            }
            f.delete();
            if (new File(configPath + ".cache").exists()) {
                new File(configPath + ".cache").delete();
            }
        } catch (Exception e) {
            // stale files that cannot be removed are overwritten by the download
        }
        this.downloadTasks.put(configPath, AsyncManager.getInstance().exeFileTask(new AsyncFileParameter(url, configPath), new FileDownloadListener(this, configPath)));
    }

    /**
     * A missing file, empty md5 or exception all give false. md5 is compared case-insensitively.
     */
    private boolean isFileMd5Match(String configPath, String md5) {
        try {
            if (new File(configPath).exists()) {
                if (!TextUtils.isEmpty(md5)) {
                    if (md5.equalsIgnoreCase(BPIFileUtil.getMd5ByFile(configPath))) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception ex) {
            SinkLog.w(TAG, ex);
        }
        return false;
    }
}
