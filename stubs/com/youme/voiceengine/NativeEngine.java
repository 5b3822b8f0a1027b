/*
 * Stand-in for the voice engine's native bridge: only the server mode setting is kept.
 */
package com.youme.voiceengine;

public class NativeEngine {
    static int serverMode;

    public static void setServerMode(int mode) {
        serverMode = mode;
    }
}
