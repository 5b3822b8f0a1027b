/*
 * Stand-in for the outside helper library's HTTP task parameter. "in" holds what the caller sets
 * (url, the params string, GET or POST, tries, connect timeout, task id); AsyncManager fills "out"
 * (resultType 0 = answered, 1 = failed, 2 = cancelled; result = the reply body) before it calls
 * the listener.
 */
package com.hpplay.common2.asyncmanager;

public class AsyncHttpParameter {
    public final In in = new In();
    public final Out out = new Out();

    public AsyncHttpParameter(String url, String params) {
        in.url = url;
        in.params = params;
    }

    public static class In {
        public String url;
        public String params;
        /** 0 sends GET with the params as query string, 1 sends POST with them as form body. */
        public int requestMethod;
        public int tryCount = 1;
        public int connectTimeout = AsyncManager.DEFAULT_CONNECT_TIMEOUT;
        /** Task id used in the manager's log lines; a generated one unless the caller sets it. */
        public String id;
    }

    public static class Out {
        public int resultType = -1;
        public String result;
    }

    @Override
    public String toString() {
        return "AsyncHttpParameter{id=" + in.id + ", url=" + in.url + ", method=" + in.requestMethod
                + ", resultType=" + out.resultType + ", result=" + out.result + "}";
    }
}
