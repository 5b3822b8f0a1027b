/*
 * Host callback for the published service info: ServerBusiness and ServiceInfoUploadListener hand
 * over a PublishServiceBean with the device code and name whenever these are (re)published.
 */
package com.hpplay.sdk.sink.feature;

public interface IPublishServiceInfoCallback {
    void onServiceUpdate(PublishServiceBean bean);
}
