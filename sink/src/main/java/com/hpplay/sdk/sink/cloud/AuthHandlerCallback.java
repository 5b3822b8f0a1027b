/*
 * Main-looper messages of AuthSDK: 2 runs the periodic QR-info request, 3 shows the USB-mirror
 * tip text carried in obj, 4 refreshes what depends on the function list (the USB mirror
 * server, started or tipped per its function info).
 */
package com.hpplay.sdk.sink.cloud;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class AuthHandlerCallback implements Handler.Callback {
    final AuthSDK authSdk;

    AuthHandlerCallback(AuthSDK authSdk) {
        this.authSdk = authSdk;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                authSdk.requestQRInfo();
                return true;
            case 3:
                String text = String.valueOf(msg.obj);
                SinkLog.i("AuthSDK", "usb tip: " + text);
                Toast.makeText(authSdk.context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
                return true;
            case 4:
                authSdk.initUsbMirror();
                return true;
            default:
                return false;
        }
    }
}
