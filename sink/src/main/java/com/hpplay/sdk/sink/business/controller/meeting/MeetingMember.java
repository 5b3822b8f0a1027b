/*
 * One row of the meeting member list, as the member-list service returns it: room user id
 * (yuid), account id, nickname, avatar url and whether the member's mic is open.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

class MeetingMember {
    String yuid;
    String userid;
    String nick;
    String ico;
    boolean isOpenMic;
}
