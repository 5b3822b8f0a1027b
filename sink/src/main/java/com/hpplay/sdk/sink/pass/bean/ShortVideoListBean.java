/*
 * A list of short videos a sender passed for preloading: each VideoBean has its url and cover
 * image.
 */
package com.hpplay.sdk.sink.pass.bean;

import java.util.List;

public class ShortVideoListBean {
    public List<VideoBean> list;

    public static class VideoBean {
        public String url;
        public String cover;
    }
}
