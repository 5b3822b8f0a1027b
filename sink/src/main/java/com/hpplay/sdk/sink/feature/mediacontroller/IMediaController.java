/*
 * Host media controller registered through OptionSetter.setMediaController (option 69) and kept
 * in Session.mediaController.
 */
package com.hpplay.sdk.sink.feature.mediacontroller;

public interface IMediaController {
}
