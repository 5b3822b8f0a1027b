/*
 * Stand-in for the voice engine's main callback interface: engine events (init, join, leave,
 * mic state ...), REST replies, room member changes, broadcasts and statistics. The stand-in
 * engine (api) calls it on its engine thread.
 */
package com.youme.voiceengine;

public interface YouMeCallBackInterface {
    void onEvent(int eventType, int errorCode, String channel, Object param);

    void onRequestRestAPI(int requestID, int errorCode, String query, String body);

    void onMemberChange(String channel, MemberChange[] changes, boolean isUpdate);

    void onBroadcast(int type, String channel, String param1, String param2, String content);

    void onAVStatistic(int timeSpanInSecond, String avParam, int averagePrecision);

    void onTranslateTextComplete(int errorcode, int requestID, String text, int srcLangCode, int destLangCode);

    void onAVStatisticNew(int timeSpanInSecond, String avParam, int averagePrecision, String userId);
}
