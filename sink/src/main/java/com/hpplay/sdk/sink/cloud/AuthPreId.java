/*
 * Pre-auth id holder built once by Session.getAuthPreId with the session context.
 */
package com.hpplay.sdk.sink.cloud;

import android.content.Context;

public class AuthPreId {
    private final Context context;

    public AuthPreId(Context context) {
        this.context = context;
    }
}
