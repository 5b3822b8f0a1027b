/*
 * Pop-up helper of the middleware, built by Session.getPopHelper and dropped by releasePop; it
 * holds no state of its own.
 */
package com.hpplay.sdk.sink.middleware.pop;

public class PopHelper {
}
