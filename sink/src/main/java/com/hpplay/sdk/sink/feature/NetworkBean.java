/*
 * Network address the host app supplies for the sink; a non-empty ip takes precedence over the
 * address the sink looks up itself.
 */
package com.hpplay.sdk.sink.feature;

public class NetworkBean {
    public String ip;
}
