/*
 * Dispatcher of multi-screen casts, built by Session.getMultipleDispatcher from the application
 * context and dropped by releaseMultiple.
 */
package com.hpplay.sdk.sink.business.multiple;

import android.content.Context;

public class MultipleDispatcher {
    private final Context context;

    public MultipleDispatcher(Context context) {
        this.context = context;
    }
}
