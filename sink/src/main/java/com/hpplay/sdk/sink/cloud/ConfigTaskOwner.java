/*
 * Listener of AuthSDK's watermark-logo request: a good reply is stored off the main thread by
 * SaveResultTask (Preference.saveConfigResult); failures are only logged.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class ConfigTaskOwner implements AsyncHttpRequestListener {
    final AuthSDK authSdk;

    ConfigTaskOwner(AuthSDK authSdk) {
        this.authSdk = authSdk;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter parameter) {
        if (parameter.out.resultType == 0) {
            SinkLog.debug("AuthSDK", "requestLogo result: " + parameter.out.result);
            AsyncManager.getInstance().exeRunnable(new SaveResultTask(this, parameter), null);
        } else {
            SinkLog.w("AuthSDK", "requestLogo failed");
        }
    }
}
