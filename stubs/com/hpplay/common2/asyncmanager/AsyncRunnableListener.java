/*
 * Stand-in for the outside helper library's runnable listener: told on the main thread when a
 * runnable given to AsyncManager.exeRunnable has finished (0) or was cancelled (2).
 */
package com.hpplay.common2.asyncmanager;

public interface AsyncRunnableListener {
    void onRunResult(int resultType);
}
