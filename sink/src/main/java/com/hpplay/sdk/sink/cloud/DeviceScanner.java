/*
 * Keeps an hourly heartbeat report going on the main thread. startReport either reports now and
 * reschedules itself after the session's heartbeat interval in minutes, or, when the last report
 * stored in Preference is under an hour old, waits out the remainder. DeviceScannerTask calls
 * startReport again on each run, so the loop continues until release removes the pending task.
 */
package com.hpplay.sdk.sink.cloud;

import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 设备扫描服务，按间隔定时上报
 */
public class DeviceScanner {
    private final String TAG = "DeviceScanner";

    // 上报间隔
    private final long reportIntervalMillis = 1000 * 60 * 60L;

    // 上报任务
    private Runnable reportTask = new DeviceScannerTask(this);

    // 任务调度 Handler
    private Handler handler = new Handler(Looper.getMainLooper());

    // 偏好设置
    private Preference preference = Preference.getInstance();

    public DeviceScanner() {

    }

    public void startReport() {
        SinkLog.i(TAG, "startReport");
        // A new calendar day reports at once even if the last report was minutes ago, e.g. 23:50
        // followed by 00:10.
        if (isReportedToday()) {
            // 计算距离上次上报是否已满一个间隔
            long delay = getRemainingReportDelay();
            if (delay > 0 && delay < reportIntervalMillis) {
                // The extra millisecond makes the elapsed time reach the full hour when the task
                // reruns, so the delay comes back as -1 and the report branch is taken.
                handler.postDelayed(reportTask, delay + 1);
            } else {
                // 立即上报一次
                preference.updateLastReportTime();
                SinkDataReport.getInstance().reportHeartbeat(false, 0);
                handler.postDelayed(reportTask, TimeUnit.MINUTES.toMillis(Session.getInstanceOrInit().getHeartbeatInterval()));
            }
        } else {
            preference.updateDayReportTime();
            preference.updateLastReportTime();
            SinkDataReport.getInstance().reportHeartbeat(false, 0);
            handler.postDelayed(reportTask, TimeUnit.MINUTES.toMillis(Session.getInstanceOrInit().getHeartbeatInterval()));
        }
    }

    public void release() {
        SinkLog.i(TAG, "release");
        handler.removeCallbacks(reportTask);
    }

    /**
     * 计算距离上次上报还需要多久才能上报下次
     */
    public long getRemainingReportDelay() {
        long lastReportTime = preference.getLastReportTime();
        long current = System.currentTimeMillis();
        long duration = current - lastReportTime;
        // Returns -1 once an hour or more has passed; a stored time in the future gives a delay
        // above the interval, which startReport treats like an elapsed hour.
        return duration < reportIntervalMillis ? (reportIntervalMillis - duration) : -1;
    }

    /**
     * 判断今天是否已经上报过
     *
     * @return 今天已经上报过，返回true，否则返回false
     */
    private boolean isReportedToday() {
        long lastReportTime = preference.getDayReportTime();
        Calendar current = Calendar.getInstance();
        current.setTime(new Date(System.currentTimeMillis()));
        Calendar old = Calendar.getInstance();
        old.setTime(new Date(lastReportTime));
        // Compares year and day of year in the default time zone; only the new-day branch of
        // startReport moves the stored day time.
        return old.get(Calendar.YEAR) == current.get(Calendar.YEAR) &&
                (old.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR)) == 0;
    }
}
