/*
 * What a playback controller and the audio-focus processor see of a player: the sink's own
 * wrappers (AudioPlayerWrapper for music, PlayerView for video) stand behind it, with the
 * ILelinkPlayer they drive reachable through getZenlerenPlayer.
 */
package com.hpplay.sdk.sink.business.player;

import com.hpplay.sdk.sink.player.ILelinkPlayer;

public interface IMediaPlayer {
    ILelinkPlayer getZenlerenPlayer();

    void start();

    void pause();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();
}
