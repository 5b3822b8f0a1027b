/*
 * Handles the business-config HTTP answer for BusinessConfigManager. It caches the raw body, swaps
 * in the parsed config only when its status is 200, and then re-runs both download checks.
 */
package com.hpplay.sdk.sink.cloud;

import android.text.TextUtils;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.sdk.sink.bean.BusinessConfigBean;
import com.hpplay.sdk.sink.store.Preference;

class BusinessConfigRequestListener implements AsyncHttpRequestListener {
    final BusinessConfigManager manager;

    BusinessConfigRequestListener(BusinessConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter parameter) {
        // Reset first, so any response, failed or not, allows the next requestConfig.
        this.manager.requesting = false;
        if (parameter != null && parameter.out != null && parameter.out.resultType == 0) {
            if (!TextUtils.isEmpty(parameter.out.result)) {
                // The raw body is cached even if it later fails to parse as status 200.
                // loadCachedConfig applies that filter on the next start.
                Preference.getInstance().saveBusinessConfig(parameter.out.result);
            }
            BusinessConfigBean bean = BusinessConfigBean.formJson(parameter.out.result);
            if (bean != null && bean.status == 200) {
                this.manager.config = bean;
            }
            // Downloads use whichever config is now current, which is the previous one if the new
            // body was rejected.
            this.manager.downloadDlnatpIfNeeded();
            this.manager.downloadSolibIfNeeded();
        }
    }
}
