/*
 * Prepares the optional native player library before a URL cast is opened. load answers the
 * LoadListener with switchPlayer: true when the library could not be loaded, so the cast falls
 * back to the system player (playerChoice 2). isLoaded tells whether the library is in.
 */
package com.hpplay.sdk.sink.loader;

import android.content.Context;

import com.hpplay.sdk.sink.util.Utils;

public class PlayerLoader {

    public static boolean isLoaded(Context context) {
        return Utils.isIjkLoaded;
    }

    public static void load(Context context, LoadListener listener) {
        if (isLoaded(context)) {
            listener.load(false);
            return;
        }
        Utils.loadIjk(context, success -> listener.load(!success));
    }
}
