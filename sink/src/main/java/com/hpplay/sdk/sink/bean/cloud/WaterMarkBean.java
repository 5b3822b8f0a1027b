/*
 * The watermark reply: one MarkBean per place and kind of watermark, with its logo image and text.
 */
package com.hpplay.sdk.sink.bean.cloud;

import java.util.List;

public class WaterMarkBean {
    public int status;
    public DataEntity data;

    public static class DataEntity {
        public List<MarkBean> list;

        public static class MarkBean {
            public int position;
            public int type;
            public String logoUrl;
            public String text;
        }
    }
}
