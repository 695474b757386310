package com.cleanmaster.sdk.cmloginsdkjar.model;

import org.json.JSONObject;

/**
 * A model read from the data object of a login reply.
 */
public abstract class CmObject {
    protected JSONObject json = new JSONObject();

    void fill(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
