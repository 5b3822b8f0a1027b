/*
 * The sink's build-time configuration: run mode (apk mode, the vendor's own app), debug, whether
 * the apk version is reported, Session's default flags, and the set of capability ids this
 * build enables (asked through getInstance().hasCapability(id)). The host app sets the fields
 * before starting the SDK; everything is off by default.
 */
package com.hpplay.sdk.sink.config;

import java.util.HashSet;
import java.util.Set;

public class SinkConfig {
    private static final SinkConfig INSTANCE = new SinkConfig();

    /** True when the sink runs inside its own receiver app rather than a host app. */
    public static boolean isApkMode = false;
    /** True when the host app is the maker's own receiver app. */
    public static boolean isLeboApp = false;
    /** True to add the apk version to ad requests. */
    public static boolean reportApkVersion = false;
    public static boolean debug = false;
    public static int defaultFlags = 0;

    /** Capability ids this build enables. */
    public final Set<Integer> capabilities = new HashSet<>();

    public static SinkConfig getInstance() {
        return INSTANCE;
    }

    public boolean hasCapability(int id) {
        return capabilities.contains(id);
    }

    public static int getDefaultFlags() {
        return defaultFlags;
    }

    public static boolean isDebug() {
        return debug;
    }
}
