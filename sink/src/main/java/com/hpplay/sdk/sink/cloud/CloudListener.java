/*
 * Receives what arrives over the cloud IM channel (PublicCastClient): a sender connecting, a URL
 * cast, a mirror cast request and play control commands.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.sdk.sink.bean.cloud.NetCastCommandBean;
import com.hpplay.sdk.sink.bean.cloud.NetCastMirrorBean;
import com.hpplay.sdk.sink.bean.cloud.NetCastUrlBean;
import com.hpplay.sdk.sink.bean.cloud.NetCastUserBean;

public interface CloudListener {
    void onReceiveConnect(NetCastUserBean userBean);

    void onReceiveUrlCast(NetCastUrlBean urlBean);

    void onReceiveMirrorCast(NetCastMirrorBean mirrorBean);

    void onReceiveCommend(NetCastCommandBean commandBean);
}
