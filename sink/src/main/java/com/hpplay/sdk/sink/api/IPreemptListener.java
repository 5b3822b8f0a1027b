/*
 * Host listener asked when a new sender wants to take over (preempt) a running cast, kept in
 * Session.preemptListener.
 */
package com.hpplay.sdk.sink.api;

public interface IPreemptListener {
}
