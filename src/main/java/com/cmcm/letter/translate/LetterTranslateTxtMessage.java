package com.cmcm.letter.translate;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Translates a letter's text from a user (source 0 received on its own, 1 asked for in the chat):
 * the callback gets 1 and a Result (code 0 translated, with its text).
 */
public class LetterTranslateTxtMessage extends LetterTranslateBaseMessage {

    public static class Result {
        public int code;
        public String text = "";
    }

    private final String fromUid;
    private final String content;
    private final int source;

    public LetterTranslateTxtMessage(String fromUid, String content, int source, AsyncActionCallback callback) {
        this.fromUid = fromUid;
        this.content = content;
        this.source = source;
        setCallback(callback);
        build();
    }

    @Override
    String path() {
        return "/letter/translate";
    }

    @Override
    void putParams(HashMap<String, String> params) {
        params.put("from_uid", fromUid == null ? "" : fromUid);
        params.put("content", content == null ? "" : content);
        params.put("source", String.valueOf(source));
    }

    @Override
    Object resultOf(JSONObject data) {
        Result result = new Result();
        if (data == null) {
            result.code = -1;
            return result;
        }
        result.code = data.optInt("code");
        result.text = data.optString("text");
        return result;
    }
}
