/*
 * Host callback for conference events, kept in Session.conferenceCallback.
 */
package com.hpplay.sdk.sink.conference;

public interface IConferenceCallback {
}
