/*
 * Host callback for information on the current play, kept in Session.playInfoCallBack.
 */
package com.hpplay.sdk.sink.feature;

public interface IPlayInfoCallBack {
}
