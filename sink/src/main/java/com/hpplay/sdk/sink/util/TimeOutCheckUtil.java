/*
 * Runs one-shot timeouts keyed by a string id on a main-thread Handler. addTask stores a
 * TimeOutCheckBean and posts a TimeOutCheckTask to run after outTime milliseconds. Whichever comes
 * first of completeTask, cancelTask or the delayed run reports to the listener with code 1, 2 or 3
 * and drops the bean, after which hasTask returns false.
 */
package com.hpplay.sdk.sink.util;

import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.sink.bean.TimeOutCheckBean;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.util.HashMap;
import java.util.Map;

public class TimeOutCheckUtil {
    /**
     * Result codes passed to TimeOutListener.onTimeOut.
     */
    public static final int CODE_CANCEL = 2;
    public static final int CODE_COMPLETE = 1;
    public static final int CODE_TIMEOUT = 3;
    public static String NEW_MUSIC_TASK = "wait_new_music";
    public static String TIMEOUT_AUDIO_TASK = "timeout_audio";
    public static String UPGRADE_TAG = "upgrade";
    public static String IJK_UPGRADE_TAG = "ijkupgrade";
    private static TimeOutCheckUtil instance;
    /**
     * Pending tasks by id; package-visible so TimeOutCheckTask can remove its entry when it fires.
     */
    Map<String, TimeOutCheckBean> taskBeans = new HashMap();
    private Handler handler;
    private final String tag = "TimeOutCheckUtil";
    private Map<String, Runnable> taskRunnables = new HashMap();

    private TimeOutCheckUtil() {
        // Bound to the main looper, so timeout callbacks run on the UI thread whichever thread
        // called addTask.
        this.handler = new Handler(Looper.getMainLooper());
    }

    static {
        instance = new TimeOutCheckUtil();
    }

    public static TimeOutCheckUtil getInstance() {
        return instance;
    }

    /**
     * Example: addTask("upgrade", 5000, l) makes l.onTimeOut("upgrade", 3) run about 5 s later
     * unless completeTask or cancelTask is called with that id first.
     */
    public void addTask(String id, long outTime, TimeOutListener timeOutListener) {
        SinkLog.i(this.tag, "addTask id:" + id);
        TimeOutCheckBean timeOutCheckBean = new TimeOutCheckBean();
        timeOutCheckBean.id = id;
        timeOutCheckBean.outTime = outTime;
        timeOutCheckBean.timeOutListener = timeOutListener;
        this.taskBeans.put(id, timeOutCheckBean);
        // A task still pending under the same id is replaced: its runnable no longer fires.
        this.handler.removeCallbacks(this.taskRunnables.get(id));
        TimeOutCheckTask timeOutCheckTask = new TimeOutCheckTask(this);
        timeOutCheckTask.outCheckBean = timeOutCheckBean;
        this.taskRunnables.put(timeOutCheckBean.id, timeOutCheckTask);
        this.handler.postDelayed(timeOutCheckTask, outTime);
    }

    public void cancelTask(String id) {
        SinkLog.i(this.tag, "cancelTask id:" + id);
        this.handler.removeCallbacks(this.taskRunnables.get(id));
        this.taskRunnables.remove(id);
        // Unlike the timeout path, the listener here runs synchronously on the caller's thread.
        TimeOutCheckBean timeOutCheckBean = this.taskBeans.get(id);
        if (timeOutCheckBean != null) {
            if (timeOutCheckBean.timeOutListener != null) {
                timeOutCheckBean.timeOutListener.onTimeOut(id, CODE_CANCEL);
            }
            this.taskBeans.remove(id);
        }
    }

    public void completeTask(String id) {
        SinkLog.i(this.tag, "completeTask id:" + id);
        this.handler.removeCallbacks(this.taskRunnables.get(id));
        TimeOutCheckBean timeOutCheckBean = this.taskBeans.get(id);
        if (timeOutCheckBean != null) {
            if (timeOutCheckBean.timeOutListener != null) {
                timeOutCheckBean.timeOutListener.onTimeOut(id, CODE_COMPLETE);
            }
            this.taskBeans.remove(id);
        }
    }

    public boolean hasTask(String id) {
        return this.taskBeans.get(id) != null;
    }
}
