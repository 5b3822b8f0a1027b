/*
 * Stand-in for the IM SDK's message callback under its second name; the same callback as
 * IMMessageListener.
 */
package com.hpplay.imsdk;

public interface IMMsgListener extends IMMessageListener {
}
