/*
 * Sends the server a report of one room message the client received: the message's tag, or its
 * class's simple name when it has no tag, and its encoded content as UTF-8 text. The constructor
 * reads both values before it signs and builds the request. getPostTextParam posts them as a
 * signed parameter string to the report path on the API host. onRawResultContent turns the reply
 * into 1 when its status is 200, and into 2 otherwise.
 */
package com.cmcm.game.pkgame.net;

import android.text.TextUtils;

import com.calvatra.immsgmodel.BaseContent;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import io.rong.imlib.MessageTag;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a room message that the client received to the server: the message's type (its tag)
 * and its content as it travelled.
 */
public class ReportMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String type;
    private final String content;

    public ReportMessage(BaseContent msg) {
        super(false);
        MessageTag tag = msg.getClass().getAnnotation(MessageTag.class);
        // A message class without a MessageTag annotation is reported under its simple class name.
        this.type = tag != null ? tag.value() : msg.getClass().getSimpleName();
        byte[] data = msg.encode();
        // When encode() returns null, an empty content is reported instead of failing.
        this.content = data == null ? "" : new String(data, StandardCharsets.UTF_8);
        // Both fields are assigned before the base class's addSignature() and build() run.
        addSignature();
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/report/rongyunMsg";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("content", content);
        // The map's two entries go through SignatureGen.signParams, and the string it returns is
        // the POST body.
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            // A reply of {"status":200} gives 1. A missing status reads as 0 and gives 2, as does
            // a status of 500.
            return new JSONObject(postResultString).optInt("status") == 200 ? 1 : 2;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
