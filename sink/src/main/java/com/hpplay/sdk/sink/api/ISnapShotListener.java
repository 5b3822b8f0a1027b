/*
 * Host listener for snapshots of the playing picture, kept in Session.snapShotListener.
 */
package com.hpplay.sdk.sink.api;

public interface ISnapShotListener {
}
