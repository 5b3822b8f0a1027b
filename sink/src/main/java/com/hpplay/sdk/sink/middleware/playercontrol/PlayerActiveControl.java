/*
 * Player active control of the middleware: Session.getPlayerActiveControl builds it once the
 * IPlayerActiveControl interface is found at runtime; it holds no state of its own.
 */
package com.hpplay.sdk.sink.middleware.playercontrol;

import com.hpplay.sdk.sink.playercontrol.IPlayerActiveControl;

public class PlayerActiveControl implements IPlayerActiveControl {
}
