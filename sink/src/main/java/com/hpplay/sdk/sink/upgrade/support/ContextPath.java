/*
 * The sink's folder lookup under the name the upgrade/support code imports; it is the util
 * ContextPath.
 */
package com.hpplay.sdk.sink.upgrade.support;

public class ContextPath extends com.hpplay.sdk.sink.util.ContextPath {
}
