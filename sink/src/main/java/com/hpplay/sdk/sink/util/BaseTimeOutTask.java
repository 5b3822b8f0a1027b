/*
 * Runnable base type that carries the TimeOutCheckBean a subclass reports on.
 */
package com.hpplay.sdk.sink.util;

import com.hpplay.sdk.sink.bean.TimeOutCheckBean;

abstract class BaseTimeOutTask implements Runnable {
    public TimeOutCheckBean outCheckBean;
}
