/*
 * Turns a JSON array of user records into a list of UserItemInfo entries kept in userItems. Each
 * JSON object fills one entry, and several paired fields on the entry receive the same value.
 * QueryUserListMsg calls fromJsonArray to build its result object.
 */
package com.cmcm.cmlive.activity.privacy.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivacyUserItemInfo {
    public List<UserItemInfo> userItems = new ArrayList<UserItemInfo>();

    public static PrivacyUserItemInfo fromJsonArray(JSONArray json4UserArray) {
        PrivacyUserItemInfo resultInfo = new PrivacyUserItemInfo();
        List<UserItemInfo> userItems = new ArrayList<>();
        // A null or empty array still yields an object whose userItems is an empty list, never
        // null.
        if (json4UserArray != null && json4UserArray.length() > 0) {
            for (int i = 0; i < json4UserArray.length(); i++) {
                UserItemInfo userItem = new UserItemInfo();
                JSONObject object = json4UserArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (object != null) {
                    // The chained assignment stores one uid string in uid, userId and targetUid;
                    // optString gives an empty string when the key is absent.
                    userItem.uid = userItem.userId = userItem.targetUid = object.optString("uid");
                    userItem.sex = object.optInt("sex");
                    userItem.face = userItem.avatarUrl = object.optString("face");
                    userItem.level = userItem.userLevel = object.optInt("level");
                    userItem.nickname = object.optString("nickname");
                    userItem.anchorLevel = userItem.classLevel = object.optInt("anchor_level");
                    userItem.invisible = userItem.hideState = object.optInt("invisible");
                    userItem.isVerified = userItem.badgeType = object.optInt("is_verified");

                    userItems.add(userItem);
                }
            }
        }

        resultInfo.userItems = userItems;
        return resultInfo;
    }
}
