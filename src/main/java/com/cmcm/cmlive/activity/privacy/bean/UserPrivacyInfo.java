/*
 * Holds the current account's follower and friend counts, invisibility state and unShowTime, read
 * from the response data object by QueryUserPrivacyMsg.
 */
package com.cmcm.cmlive.activity.privacy.bean;

import org.json.JSONObject;

public class UserPrivacyInfo {
    private int fans;
    private int friends;

    public int invisible;//隐身状态
    public int unShowTime;

    /**
     * json4Data must be non-null; any missing key becomes 0 through optInt.
     */
    public static UserPrivacyInfo fromJson(JSONObject json4Data) {
        UserPrivacyInfo info = new UserPrivacyInfo();
        info.fans = json4Data.optInt("fans");
        info.friends = json4Data.optInt("friends");
        info.unShowTime = json4Data.optInt("unShowTime");
        info.invisible = json4Data.optInt("invisible");

        return info;
    }
}
