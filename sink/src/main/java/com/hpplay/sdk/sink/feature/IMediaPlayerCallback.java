/*
 * Host callback for the media player, registered through OptionSetter.setMediaPlayerCallback
 * (option 101). SeekCompleteListener reports a finished seek with the OutParameters key of the
 * cast and the new position in milliseconds.
 */
package com.hpplay.sdk.sink.feature;

public interface IMediaPlayerCallback {
    void onSeekComplete(String key, int position);
}
