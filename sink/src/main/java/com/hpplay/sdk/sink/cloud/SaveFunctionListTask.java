/*
 * Background task that saves the raw function-list body to preferences, then signals that the
 * function list is ready.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.sdk.sink.store.Preference;

class SaveFunctionListTask implements Runnable {
    final FunctionListListener owner;
    final AsyncHttpParameter parameter;

    SaveFunctionListTask(FunctionListListener owner, AsyncHttpParameter parameter) {
        this.owner = owner;
        this.parameter = parameter;
    }

    @Override
    public void run() {
        Preference.getInstance().saveFunctionList(this.parameter.out.result);
        // Runs after the save, so listeners of onFunctionListReady see the stored list.
        this.owner.authSdk.onFunctionListReady();
    }
}
