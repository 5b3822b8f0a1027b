/*
 * The running sink service, created once by ServiceLauncher. It starts and holds the local HTTP
 * server (on a free port, stored as the remote port and printed), the IM client with
 * CloudCastListener as its listener, the heartbeat (DeviceScanner), the service updater, the
 * vendor broadcast receiver and the sink's own cast handling (castManager + castCallback). Its
 * handler polls for the device code (DeviceCodeHandler) and, once known, publishes it.
 */
package com.hpplay.sdk.sink.service;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hpplay.sdk.sink.business.CastManager;
import com.hpplay.sdk.sink.business.PlayController;
import com.hpplay.sdk.sink.cloud.DeviceScanner;
import com.hpplay.sdk.sink.cloud.PublicCastClient;
import com.hpplay.sdk.sink.feature.PublishServiceBean;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.util.SinkLog;
import com.hpplay.sdk.sink.util.TimeOutCheckUtil;

import java.io.IOException;
import java.net.ServerSocket;

public class ServerBusiness {
    private static final String TAG = "ServerBusiness";
    /** Delay before the upgrade checks run after start. */
    private static final long UPGRADE_DELAY = 30 * 1000L;
    /**
     * Volatile so that getInstance, which takes no lock, sees the object once create has set it;
     * it stays null until create runs.
     */
    private static volatile ServerBusiness sInstance;
    static int deviceCodeRetryCount = 0;

    public final Context context;
    public final CastManager castManager;
    /**
     * Not final, unlike castManager; ProtocolHelper's dispatcher checks it for null before handing
     * casts over, so a null value makes the sink only log casts.
     */
    public PlayController castCallback;
    public String lastStopUri;
    final Handler handler;
    ZenlerenHttpServer httpServer;
    /**
     * Stays 0 when startHttpServer fails before reading a port.
     */
    int port;
    DeviceScanner deviceScanner;
    ServiceUpdater serviceUpdater;
    ManufacturerReceiver manufacturerReceiver;

    public static ServerBusiness getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so two callers can not build two services; only the first call builds and
     * starts one, and later calls return it and ignore their context.
     */
    public static synchronized ServerBusiness create(Context context) {
        if (sInstance == null) {
            // Assigned before start runs, so getInstance already returns this object while the
            // servers come up.
            sInstance = new ServerBusiness(context);
            sInstance.start();
        }
        return sInstance;
    }

    private ServerBusiness(Context context) {
        this.context = context;
        // Its messages are handled on the main thread by DeviceCodeHandler; start sends the first
        // one, message 1, as its last step.
        handler = new Handler(Looper.getMainLooper(), new DeviceCodeHandler(this));
        castManager = new CastManager(context);
        castCallback = new PlayController(context, castManager);
    }

    private void start() {
        startHttpServer();
        PublicCastClient client = PublicCastClient.getInstance(context);
        client.setListener(new CloudCastListener(this));
        // Connects only when the client is not connected yet, so an existing IM connection is
        // kept.
        if (!client.isConnected()) {
            client.connect();
        }
        deviceScanner = new DeviceScanner();
        deviceScanner.startReport();
        serviceUpdater = Session.getInstance().getServiceUpdater();
        manufacturerReceiver = new ManufacturerReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tcl.storage.source");
        filter.addAction("com.hpplay.happyplay.aw.storage.source");
        filter.addAction("com.avit.broadcast.screen.switch.replay");
        filter.addAction("com.changhong.airplay.mirroring");
        filter.addAction("android.multiscreen.volumereply");
        context.registerReceiver(manufacturerReceiver, filter);
        // Both upgrade checks are handed to TimeOutCheckUtil and run after UPGRADE_DELAY (30 s),
        // not during start.
        TimeOutCheckUtil.getInstance().addTask(TimeOutCheckUtil.UPGRADE_TAG, UPGRADE_DELAY, new UpgradeTimeoutHandler(this));
        TimeOutCheckUtil.getInstance().addTask(TimeOutCheckUtil.IJK_UPGRADE_TAG, UPGRADE_DELAY, new IjkUpgradeTimeoutHandler(this));
        // Sent after every other service is set up, so DeviceCodeHandler starts once the HTTP
        // server, IM client and receiver exist.
        handler.sendEmptyMessage(1);
    }

    private void startHttpServer() {
        try {
            // Binding port 0 lets the system pick a free port; the socket is closed right after
            // reading it, so ZenlerenHttpServer can bind that same port.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            httpServer = new ZenlerenHttpServer(context, port);
            httpServer.start();
            // Reached only when the server started, so after an IOException the stored remote port
            // keeps its old value.
            Preference.getInstance().setRemotePort(port);
            SinkLog.i(TAG, "local http server on port " + port);
            System.out.println("sink http server port: " + port);
        } catch (IOException e) {
            SinkLog.w(TAG, "http server start failed " + e);
        }
    }

    public int getPort() {
        return port;
    }

    /** Publishes the device code found by DeviceCodeHandler to the host's service callback. */
    void handleDeviceCode(String deviceCode) {
        // A null or empty code publishes nothing.
        if (TextUtils.isEmpty(deviceCode)) {
            SinkLog.w(TAG, "handleDeviceCode no device code");
            return;
        }
        // Without a host callback the code is dropped without a log.
        if (Session.getInstance().publishServiceInfoCallback != null) {
            PublishServiceBean bean = new PublishServiceBean();
            bean.deviceCode = deviceCode;
            // getDeviceName falls back to Build.MODEL when no name was stored.
            bean.deviceName = Preference.getInstance().getDeviceName();
            Session.getInstance().publishServiceInfoCallback.onServiceUpdate(bean);
        }
    }
}
