/*
 * Reverse controller (input sent back to the sender), built once by Session.getReverseController
 * with the session context.
 */
package com.hpplay.sdk.sink.reversecontrol;

import android.content.Context;

public class ReverseController {
    private final Context context;

    public ReverseController(Context context) {
        this.context = context;
    }
}
