/*
 * Callback the host registers in Session.passCallback to receive pass-through messages from
 * senders.
 */
package com.hpplay.sdk.sink.pass;

public interface IPassCallback {
}
