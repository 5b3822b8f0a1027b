/*
 * Vendor rotation helper the session can hold in its rotateHelper field; the host assigns it,
 * nothing is built here.
 */
package com.hpplay.sdk.sink.custom.rotate.tcl;

public class RotateHelper {
}
