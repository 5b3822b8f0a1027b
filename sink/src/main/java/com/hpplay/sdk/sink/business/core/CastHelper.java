/*
 * Cast helper built once by Session.getCastHelper and kept for the life of the session; it holds
 * no state of its own.
 */
package com.hpplay.sdk.sink.business.core;

public class CastHelper {
}
