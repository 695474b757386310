/*
 * Base of the global page's requests: a session HTTP message to the API host plus a path, with GET
 * parameters and no POST body. onRawResultContent returns 1 only for JSON with status 200 whose
 * parse succeeds. Anything else returns 2. The value parse returns becomes the result object.
 */
package com.cmcm.user.global.model;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of the global page to one path of the API host with GET parameters; a reply with
 * status 200 is handed to parse, whose value is the result.
 */
abstract class GlobalMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String path;
    private final Map<String, String> params = new HashMap<String, String>();

    GlobalMessage(String path, AsyncActionCallback callback, String... keyValues) {
        super(true);
        this.path = path;
        // The varargs are read as key/value pairs, so with an odd count the last key is dropped:
        // ("a","1","b") sends only a=1. A null value is sent as an empty string, and a repeated
        // key keeps its later value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        setCallback(callback);
        setCanBatch(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + path;
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        return params;
    }

    @Override
    protected String getPostTextParam() {
        return null;
    }

    @Override
    protected int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(content);
            // Any other status, including a missing one (optInt gives 0), fails without calling
            // parse.
            if (json.optInt("status") != 200) {
                return 2;
            }
            setResultObject(parse(json));
            return 1;
        } catch (JSONException e) {
            return 2;
        }
    }

    abstract Object parse(JSONObject json) throws JSONException;
}
