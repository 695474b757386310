/*
 * Builds a profile-and-gag record from one JSON object, where each string field is copied with
 * optString so a missing key becomes an empty string rather than null; any exception while parsing
 * is printed and yields null. Two records are equal when their uid values match, whatever the
 * other fields hold.
 */
package com.cmcm.letter.view.BO;

import org.json.JSONObject;

public class BlackUserInfo {

    public String uid;

    public String face;

    public String nickname;

    public String extra;

    public String gagtime;

    public String gagname;

    public boolean isSuper = false;

    public String gaguid;

    public String reserved = "";

    public static BlackUserInfo fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }

        try {
            BlackUserInfo userInfo = new BlackUserInfo();
            userInfo.uid = object.optString("uid");
            userInfo.face = object.optString("face");
            userInfo.nickname = object.optString("nickname");
            // The signature shown under the name is read from the key "c".
            userInfo.reserved = object.optString("c");
            userInfo.gagtime = object.optString("gagtime");
            userInfo.gagname = object.optString("gagname");
            userInfo.gaguid = object.optString("gaguid");
            // Only an integer 1 sets the flag; a missing key reads as 0 and leaves it false.
            userInfo.isSuper = object.optInt("isSuper") == 1;

            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BlackUserInfo)) {
            return false;
        }

        BlackUserInfo bo = (BlackUserInfo) obj;
        return bo.uid.equals(uid);
    }


}
