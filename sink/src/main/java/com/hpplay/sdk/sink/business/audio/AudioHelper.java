/*
 * Audio helper type of the session. Session.getAudioHelper returns null: this build has no
 * separate audio helper.
 */
package com.hpplay.sdk.sink.business.audio;

public class AudioHelper {
}
