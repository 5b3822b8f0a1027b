/*
 * The cloud ad reply: one DataBean per ad offered for the requested position. ADRequest keeps
 * only the usable ones (ef 1, a supported type t, and an md5 for video ads).
 */
package com.hpplay.sdk.sink.bean;

import java.util.List;

public class ADBean {
    public int status;
    public List<DataBean> data;

    public static class DataBean {
        /** Ad id. */
        public String i;
        /** Ad type: 1 picture, 2 video. */
        public int t;
        /** 1 when the ad is in effect. */
        public int ef;
        /** Material url. */
        public String u;
        /** Md5 of the material file (required for video ads). */
        public String md5;
    }
}
