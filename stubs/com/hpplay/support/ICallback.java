/*
 * Stand-in for the outside plugin interface: the plugin reports events to the host through
 * onCallback and asks it for values through onQuery.
 */
package com.hpplay.support;

import com.hpplay.support.callback.CallbackParameter;
import com.hpplay.support.callback.QueryParameter;

public interface ICallback {
    void onCallback(CallbackParameter parameter);

    Object onQuery(QueryParameter parameter);
}
