/*
 * Last known play positions by cast key, shared by all PlayerViews, so a retried or recast
 * video resumes where it was.
 */
package com.hpplay.sdk.sink.business.player;

import java.util.concurrent.ConcurrentHashMap;

class PositionRecorder {
    private static final ConcurrentHashMap<String, Integer> POSITIONS = new ConcurrentHashMap<>();

    void savePosition(String key, int position) {
        if (key != null && !key.isEmpty()) {
            POSITIONS.put(key, position);
        }
    }

    int getPosition(String key) {
        Integer position = key == null ? null : POSITIONS.get(key);
        return position == null ? 0 : position;
    }

    void remove(String key) {
        if (key != null) {
            POSITIONS.remove(key);
        }
    }
}
