package com.cmcm.filter.view;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The broadcaster's four beauty levels (buffing, eye, face and white, each a seek bar's
 * progress), saved as JSON under the keys that the live screen reads back.
 */
public class BeautyData {
    public int buff;
    public int eye;
    public int face;
    public int white;

    public void setBuff(int buff) {
        this.buff = buff;
    }

    public void setEye(int eye) {
        this.eye = eye;
    }

    public void setFace(int face) {
        this.face = face;
    }

    public void setWhite(int white) {
        this.white = white;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("mBeautyBuff", buff);
            object.put("mBeautyEye", eye);
            object.put("mBeautyFace", face);
            object.put("mBeautyWhite", white);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
