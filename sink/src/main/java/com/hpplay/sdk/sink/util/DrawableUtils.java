/*
 * Second name of GraphicUtil used by the meeting invite: the same drawable helpers.
 */
package com.hpplay.sdk.sink.util;

public class DrawableUtils extends GraphicUtil {
}
