/*
 * Stand-in for the outside helper library's download listener: called once on the main thread
 * when the download ends, with the parameter whose out.resultType says how it ended.
 */
package com.hpplay.common2.asyncmanager;

public interface AsyncFileRequestListener {
    void onDownloadFinish(AsyncFileParameter parameter);
}
