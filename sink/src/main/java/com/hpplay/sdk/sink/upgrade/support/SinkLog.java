/*
 * The logger under the name the upgrade/support code imports; it is the util SinkLog.
 */
package com.hpplay.sdk.sink.upgrade.support;

public class SinkLog extends com.hpplay.sdk.sink.util.SinkLog {
}
