/*
 * Stand-in for the outside helper library's HTTP result listener: called once on the main thread
 * when the request ends, with the parameter whose "out" part says how it ended.
 */
package com.hpplay.common2.asyncmanager;

public interface AsyncHttpRequestListener {
    void onRequestResult(AsyncHttpParameter parameter);
}
