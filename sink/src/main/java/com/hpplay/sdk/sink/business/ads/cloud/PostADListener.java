/*
 * Told about a post ad requested by VideoPostADRequest: onRequest once the reply is in (success
 * with the ad to play, or false with null ad data), onCancelRequest when the request is cancelled
 * or timed out, with the parameters of the cast it was made for (null if none was made).
 */
package com.hpplay.sdk.sink.business.ads.cloud;

import com.hpplay.sdk.sink.bean.ADBean;
import com.hpplay.sdk.sink.protocol.OutParameters;

public interface PostADListener {

    void onRequest(OutParameters parameters, boolean success, ADBean.DataBean adData);

    void onCancelRequest(OutParameters parameters);
}
