/*
 * The session's conference: built by Session.getConference with the session context, it holds the
 * MediaProjection the host gives (for sharing this screen into a conference) and the mirror casts
 * currently shown, which CastDataReport passes in as each mirror video starts and ends. The local
 * HTTP server hands it every POST request; this build serves no conference POST path, so it
 * answers null and the server replies 400.
 */
package com.hpplay.sdk.sink.custom;

import android.content.Context;
import android.media.projection.MediaProjection;

import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.util.SinkLog;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class Conference {
    private static final String TAG = "Conference";
    private final Context context;
    private MediaProjection mediaProjection;
    private final Set<String> mirrorKeys = Collections.synchronizedSet(new LinkedHashSet<String>());

    public Conference(Context context) {
        this.context = context;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public Response handleRequest(IHTTPSession session) {
        SinkLog.i(TAG, "handleRequest no conference path " + session.getUri());
        return null;
    }

    public void onMirrorStart(OutParameters out) {
        mirrorKeys.add(out.getKey());
        SinkLog.i(TAG, "onMirrorStart " + out.getKey() + " mirrors:" + mirrorKeys.size());
    }

    public void onMirrorEnd(OutParameters out) {
        mirrorKeys.remove(out.getKey());
        SinkLog.i(TAG, "onMirrorEnd " + out.getKey() + " mirrors:" + mirrorKeys.size());
    }

    public void release() {
        SinkLog.i(TAG, "release");
        mirrorKeys.clear();
        mediaProjection = null;
    }
}
