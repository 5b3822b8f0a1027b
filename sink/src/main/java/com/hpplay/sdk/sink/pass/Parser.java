/*
 * Keeps what senders pass along with their casts. Each pass content is a JSON object; one that
 * names the cast's uri records the sender (suid) and the player info of that cast (vuuid,
 * vsession, tid, media_code, media_seriescode, media_cpcode), looked up later by the cast's
 * urlID. Messages that arrive with an IM connect are queued per sender and parsed the same way.
 */
package com.hpplay.sdk.sink.pass;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.sdk.sink.api.UploadLogBean;
import com.hpplay.sdk.sink.pass.bean.PlayerInfoBean;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Parser {
    private static final String TAG = "Parser";
    private final Context context;
    private final Map<String, PlayerInfoBean> playerInfoByUri = new HashMap<>();
    private final Map<String, String> sourceUidByUri = new HashMap<>();
    private final Map<String, List<PassMessage>> messagesBySourceUid = new HashMap<>();

    public Parser(Context context) {
        this.context = context;
    }

    public synchronized void parse(String content) {
        parse(content, null);
    }

    public synchronized void addMessage(String sourceUid, PassMessage message) {
        List<PassMessage> list = messagesBySourceUid.get(sourceUid);
        if (list == null) {
            list = new ArrayList<>();
            messagesBySourceUid.put(sourceUid, list);
        }
        list.add(message);
        parse(message.content, sourceUid);
    }

    public synchronized PlayerInfoBean getPlayerInfo(String urlID) {
        return urlID == null ? null : playerInfoByUri.get(urlID);
    }

    public synchronized String getSourceUid(String urlID) {
        return urlID == null ? null : sourceUidByUri.get(urlID);
    }

    public void uploadLog(UploadLogBean bean) {
        SinkLog.i(TAG, "uploadLog errorCode: " + bean.errorCode + " errorId: " + bean.errorId + " drive: " + bean.isDrive);
    }

    private void parse(String content, String sourceUid) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(content);
            String uri = json.optString("uri");
            if (TextUtils.isEmpty(uri)) {
                SinkLog.i(TAG, "parse content without uri");
                return;
            }
            String suid = json.optString("suid", sourceUid);
            if (!TextUtils.isEmpty(suid)) {
                sourceUidByUri.put(uri, suid);
            }
            PlayerInfoBean info = new PlayerInfoBean();
            info.vuuid = json.optString("vuuid");
            info.vsession = json.optString("vsession");
            info.tid = json.optString("tid");
            info.mediaCode = json.optString("media_code");
            info.mediaScode = json.optString("media_seriescode");
            info.mediaCpcode = json.optString("media_cpcode");
            playerInfoByUri.put(uri, info);
        } catch (Exception e) {
            SinkLog.w(TAG, "parse failed " + e);
        }
    }
}
