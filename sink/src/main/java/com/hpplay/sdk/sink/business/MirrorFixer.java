/*
 * Mirror fixer of the current mirror cast. Session.createMirrorFixer builds a fresh one for each
 * mirror session and releaseMirrorFixer drops it; it holds no state of its own.
 */
package com.hpplay.sdk.sink.business;

public class MirrorFixer {
}
