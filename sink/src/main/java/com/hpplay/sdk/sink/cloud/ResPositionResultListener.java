/*
 * Completes a resource position request. It checks the HTTP result, parses the body into
 * ResPositionInfoBean, and reports to the ResPositionCallback either a map of entries keyed by
 * sourceId or an error text. Every path ends in exactly one callback call.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.sdk.sink.bean.cloud.ResPositionInfoBean;
import com.hpplay.sdk.sink.json.JsonParser;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.util.HashMap;
import java.util.Map;

class ResPositionResultListener implements AsyncHttpRequestListener {
    final ResPositionRequest request;
    final ResPositionCallback callback;

    ResPositionResultListener(ResPositionRequest request, ResPositionCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter parameter) {
        // A null parameter or output, or a non-zero resultType, is reported as an error carrying
        // the parameter's string form.
        if (parameter == null || parameter.out == null
                || parameter.out.resultType != 0) {
            callback.error("AsyncHttpParameter error :" + parameter);
            return;
        }
        SinkLog.debug("ResPositionRequest", "requestResourcesInfo result: " + parameter.out.result);
        ResPositionInfoBean result = JsonParser.parse(parameter.out.result,
                ResPositionInfoBean.class);
        if (result == null || result.data == null) {
            callback.error("ResPositionInfoBean == null");
            return;
        }
        // A parsed body with a status other than 200 is an error even when data is present.
        if (result.status == 200) {
            Map<String, ResPositionInfoBean.DataEntity> resultMap = new HashMap<>();
            for (ResPositionInfoBean.DataEntity data : result.data) {
                // Entries that share a sourceId overwrite each other: two entries with id a yield
                // one map entry, the later one.
                resultMap.put(data.sourceId, data);
            }
            callback.success(resultMap);
        } else {
            callback.error("ResPositionInfoBean status:" + result.status);
        }

    }
}
