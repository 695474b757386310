package com.torrovex.cmvideo.chat.msgcontent.layermsgcontent;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message of the normal level that the room only passes on: it keeps its JSON as it came,
 * with the sender's common data.
 */
@CMMessageTag("calvatra:testnormallevelmsg")
public class TestNormalLevelMsg extends CMBaseMsgContent {
    private JSONObject json = new JSONObject();

    public TestNormalLevelMsg(String content) {
        try {
            json = new JSONObject(content);
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            json = new JSONObject();
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
