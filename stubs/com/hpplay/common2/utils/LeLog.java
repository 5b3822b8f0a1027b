/*
 * Stand-in for the outside helper library's logger under its second package name; the class
 * in com.hpplay.common2.log does the work.
 */
package com.hpplay.common2.utils;

public class LeLog extends com.hpplay.common2.log.LeLog {
}
