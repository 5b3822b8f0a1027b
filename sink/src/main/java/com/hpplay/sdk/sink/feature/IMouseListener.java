/*
 * Host listener for mouse events sent by a sender, kept in Session.mouseListener.
 */
package com.hpplay.sdk.sink.feature;

public interface IMouseListener {
}
