/*
 * Maps a media player error "what" (android.media.MediaPlayer codes) to the sink's play-error
 * codes, which share the 1001031xx family of the play results (100103100 play error, 100103101
 * timeout).
 */
package com.hpplay.sdk.sink.util;

import android.media.MediaPlayer;

public class ErrorCodeMapper {
    public static final int PLAY_ERROR = 100103100;
    public static final int PLAY_TIMEOUT = 100103101;
    public static final int PLAY_IO_ERROR = 100103102;
    public static final int PLAY_FORMAT_ERROR = 100103103;
    public static final int PLAYER_DIED = 100103104;

    public static int map(int what) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return PLAY_TIMEOUT;
            case MediaPlayer.MEDIA_ERROR_IO:
                return PLAY_IO_ERROR;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                return PLAY_FORMAT_ERROR;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                return PLAYER_DIED;
            default:
                return PLAY_ERROR;
        }
    }
}
