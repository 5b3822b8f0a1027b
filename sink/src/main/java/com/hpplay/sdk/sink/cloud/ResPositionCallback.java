/*
 * Receives the outcome of a resource position lookup: entries keyed by source id on success, or an
 * error reason.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.sdk.sink.bean.cloud.ResPositionInfoBean;

import java.util.Map;

public interface ResPositionCallback {
    void success(Map<String, ResPositionInfoBean.DataEntity> resultList);

    void error(String reason);
}
