/*
 * Background task that stores a config request's raw response body in preferences.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.sdk.sink.store.Preference;

class SaveResultTask implements Runnable {
    final ConfigTaskOwner owner;
    final AsyncHttpParameter parameter;

    SaveResultTask(ConfigTaskOwner owner, AsyncHttpParameter parameter) {
        this.owner = owner;
        this.parameter = parameter;
    }

    @Override
    public void run() {
        Preference.getInstance().saveConfigResult(this.parameter.out.result);
    }
}
