/*
 * Stand-in for the outside helper library's download task parameter: the url to fetch and the
 * local file to write; AsyncManager sets out.resultType (0 = file written, 1 = failed,
 * 2 = cancelled) before it calls the listener.
 */
package com.hpplay.common2.asyncmanager;

public class AsyncFileParameter {
    public final In in = new In();
    public final Out out = new Out();

    public AsyncFileParameter(String url, String localPath) {
        in.url = url;
        in.localPath = localPath;
    }

    public static class In {
        public String url;
        public String localPath;
    }

    public static class Out {
        public int resultType = -1;
    }
}
