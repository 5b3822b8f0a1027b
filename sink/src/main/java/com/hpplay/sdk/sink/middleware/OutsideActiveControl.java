/*
 * Outside (host-driven) active control of playback, built by Session.getOutsideActiveControl
 * while the cloud switch allows outside control; it holds no state of its own.
 */
package com.hpplay.sdk.sink.middleware;

public class OutsideActiveControl {
}
