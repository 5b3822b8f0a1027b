/*
 * Host listener for the player activity's exit (clear) animation, kept in
 * Session.activityClearAnimationListener.
 */
package com.hpplay.sdk.sink.api;

public interface IActivityClearAnimationListener {
}
