/*
 * Stand-in for the outside helper library's client type lookup: "tv" on a television UI mode
 * device, "phone" otherwise.
 */
package com.hpplay.common2.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

public class ClientTypeUtil {

    public static String getClientType(Context context) {
        UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION ? "tv" : "phone";
    }
}
