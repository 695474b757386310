/*
 * Builds and parses the HTTP request that asks the server which room items are on or off. Integer
 * codes go straight into an "action" array. Any String key adds one group code for the role. The
 * signed POST body is rebuilt on each call, and the JSON reply is turned into a LiveDataBean that
 * splits data by key type.
 */
package com.torrovex.cmvideo.chat.manager;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveDataMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String vid;
    private boolean isLiver;
    private List<Object> keys;
    private JSONArray actionArray;
    private String hostId;
    private int source;
    private boolean hasStringKeys = false;
    private boolean hasIntKeys = false;

    public LiveDataMessage(String vid, boolean isLiver, String hostId, int source, List<Object> keys, AsyncActionCallback callback) {
        super(true);
        this.vid = vid;
        this.isLiver = isLiver;
        this.keys = keys;
        this.hostId = hostId;
        this.source = source;

        this.actionArray = new JSONArray();
        // Example: keys ["bottom_beam", 14, 20] for a liver give action [14, 20, 2]. Every
        // non-Integer key only sets the flag.
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i) instanceof Integer) {
                actionArray.put(keys.get(i));
                hasIntKeys = true;
            } else {
                hasStringKeys = true;
            }
        }
        // string keys are requested as one group: 2 for the liver, 1 for the user
        if (hasStringKeys) {
            actionArray.put(isLiver ? 2 : 1);
        }

        addSignature();
        setCallback(callback);
        setSenorsReport(true);
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost()+"/offon/liveRoomIcons";
    }

    @Override
    public String getPostTextParam() {
        // uniqid is new on every call, so each body that is built differs before signing.
        HashMap<String, String> inputParam = new HashMap<>();
        inputParam.put("vid", vid);
        inputParam.put("action", actionArray.toString());
        inputParam.put("hostid", hostId);
        inputParam.put("source", "" + source);
        inputParam.put("uniqid", UUID.randomUUID().toString());
        return SignatureGen.sign(inputParam);
    }

    @Override
    public int onRawResultContent(String responseContent) {
        if (TextUtils.isEmpty(responseContent)) return 2;
        try {
            JSONObject responseObj = new JSONObject(responseContent);
            if (responseObj.optInt("status") == 200) {
                JSONObject dataObj = responseObj.optJSONObject("data");
                // Expected shape:
                // {"status":200,"data":{"2":{"bottom_beam":{"show":1}},"14":{...}}}. Group objects
                // sit under "1" or "2", and codes sit at the top level of "data".
                if (dataObj == null && (hasStringKeys || hasIntKeys)) return 2;
                LiveDataBean dataBean = new LiveDataBean();

                if (hasStringKeys) {
                    JSONObject jsonObject = dataObj.optJSONObject(isLiver ? "2" : "1");
                    // A missing role group fails the whole reply, even when item codes were also
                    // requested.
                    if (jsonObject == null) return 2;

                    for (int i = 0; i < keys.size(); i++) {
                        if (keys.get(i) instanceof String) {
                            String key = String.valueOf(keys.get(i));
                            JSONObject keyObj = jsonObject.optJSONObject(key);
                            // Keys absent from the reply are stored as null, and LiveDataManager
                            // later treats null as shown.
                            dataBean.keyData.put(key, keyObj);
                        }
                    }
                }
                if (hasIntKeys) {
                    for (int i = 0; i < keys.size(); i++) {
                        if (keys.get(i) instanceof Integer) {
                            String key = String.valueOf(keys.get(i));
                            // Item codes are read from the top level of "data" by their decimal
                            // string.
                            JSONObject keyObj = dataObj.optJSONObject(key);
                            dataBean.codeData.put(Integer.valueOf(key), keyObj);
                        }
                    }
                }
                // LiveDataManager's handler accepts a successful result only when its object is a
                // LiveDataBean.
                setResultObject(dataBean);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
