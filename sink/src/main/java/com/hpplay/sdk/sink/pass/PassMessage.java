/*
 * One pass-through message from a sender: the sender's uid, the message type (2 for the message
 * carried by an IM connect) and the raw message text, queued in the session's Parser.
 */
package com.hpplay.sdk.sink.pass;

public class PassMessage {
    public String sourceUid;
    public int type;
    public String content;

    public PassMessage(String sourceUid, int type, String content) {
        this.sourceUid = sourceUid;
        this.type = type;
        this.content = content;
    }
}
