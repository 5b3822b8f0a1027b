/*
 * The resource position reply: one DataEntity per requested position code (sourceId) with its
 * link (url) and text (context).
 */
package com.hpplay.sdk.sink.bean.cloud;

import java.util.List;

public class ResPositionInfoBean {
    public int status;
    public List<DataEntity> data;

    public static class DataEntity {
        public String sourceId;
        public String url;
        public String context;
    }
}
