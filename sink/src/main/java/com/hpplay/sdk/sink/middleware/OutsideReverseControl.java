/*
 * Outside (host-driven) reverse control, built by Session.getOutsideReverseControl while the
 * cloud switch allows outside control; it holds no state of its own.
 */
package com.hpplay.sdk.sink.middleware;

public class OutsideReverseControl {
}
