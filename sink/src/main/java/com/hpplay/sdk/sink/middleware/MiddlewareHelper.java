/*
 * Middleware helper built once by Session.getMiddlewareHelper. It counts the pauses and resumes
 * of each cast session, which CastDataReport sends with the end reports.
 */
package com.hpplay.sdk.sink.middleware;

import java.util.HashMap;
import java.util.Map;

public class MiddlewareHelper {
    private final Map<String, Integer> pauseTimes = new HashMap<>();
    private final Map<String, Integer> resumeTimes = new HashMap<>();

    public synchronized void onPause(String sessionId) {
        pauseTimes.put(sessionId, getPauseTimes(sessionId) + 1);
    }

    public synchronized void onResume(String sessionId) {
        resumeTimes.put(sessionId, getResumeTimes(sessionId) + 1);
    }

    public synchronized int getPauseTimes(String sessionId) {
        Integer times = pauseTimes.get(sessionId);
        return times == null ? 0 : times;
    }

    public synchronized int getResumeTimes(String sessionId) {
        Integer times = resumeTimes.get(sessionId);
        return times == null ? 0 : times;
    }
}
