/*
 * Second name of business.BusinessManager, the one Session builds and keeps.
 */
package com.hpplay.sdk.sink.business.core;

public class BusinessManager extends com.hpplay.sdk.sink.business.BusinessManager {
}
