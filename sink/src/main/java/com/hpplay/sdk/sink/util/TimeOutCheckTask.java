/*
 * Delayed runnable posted by TimeOutCheckUtil; when it runs it reports code 3 for its bean's id
 * and removes that bean from the owner's pending map.
 */
package com.hpplay.sdk.sink.util;

class TimeOutCheckTask extends BaseTimeOutTask {
    final TimeOutCheckUtil owner;

    TimeOutCheckTask(TimeOutCheckUtil timeOutCheckUtil) {
        this.owner = timeOutCheckUtil;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.outCheckBean.timeOutListener != null) {
            this.outCheckBean.timeOutListener.onTimeOut(this.outCheckBean.id, TimeOutCheckUtil.CODE_TIMEOUT);
        }
        this.owner.taskBeans.remove(this.outCheckBean.id);
    }
}
