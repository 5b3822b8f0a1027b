/*
 * Told how a cloud ad request made by ADRequest went. onRequestStart comes from the ADRequestTask
 * on a worker thread when a request is started (before its query is sent); onSuccess or onFailure come from the
 * ADRequestCallback on the main thread once the reply is in. adPosition is the position asked
 * for and isRetry the flag given to ADRequest.requestAD.
 */
package com.hpplay.sdk.sink.business.ads;

import com.hpplay.sdk.sink.bean.ADBean;

public interface ADListener {

    void onRequestStart();

    /**
     * The reply parsed with status 200. adBean is the whole reply; the listener picks the ads it
     * can show through ADRequest.getValidADs or filterADs.
     */
    void onSuccess(String adPosition, ADBean adBean, boolean isRetry);

    /**
     * The request failed, was answered with another status, or the reply could not be parsed.
     */
    void onFailure(String adPosition, String reason, boolean isRetry);
}
