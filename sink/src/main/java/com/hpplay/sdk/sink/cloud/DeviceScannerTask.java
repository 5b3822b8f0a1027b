/*
 * Runnable that re-enters startReport on each run, which schedules the next run.
 */
package com.hpplay.sdk.sink.cloud;

/**
 * 设备扫描上报任务
 */
class DeviceScannerTask implements Runnable {
    final DeviceScanner scanner;

    DeviceScannerTask(DeviceScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        scanner.startReport();
    }
}
