package com.cmcm.user.checkin.presenter.utils;

import org.json.JSONObject;

/**
 * The check-in part of the share config that the server sends: kept as it came, replaced by each
 * new config.
 */
public class CheckInCmsConfig {

    private static JSONObject config;

    public static void parseConfig(JSONObject data) {
        config = data == null ? null : data.optJSONObject("checkin");
    }
}
