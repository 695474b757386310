/*
 * Turns a family-activity JSON string into display fields in one of two shapes: fromJson fills the
 * full card with title, split start and end date and time, three head images and group ids, while
 * fromRankJson fills a ranking card keyed by its place. Both build the background URL from the
 * "img" value and return null when the string is not valid JSON or a step throws. getEndNumberText
 * maps a place of 1 to 3 to a localized string.
 */
package com.cmcm.letter.view.BO;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;

import org.json.JSONObject;

public class FamilyActBo {

    public String bgImageUrl;

    public String title;

    public String startDate;

    public String startTime;

    public String endDate;

    public String endTime;

    public String headImg1;

    public String headImg2;

    public String headImg3;

    public String groupName;

    public String groupId;

    public String actId;

    public int top = -1;

    public String numberIconUrl;

    public static FamilyActBo fromJson(String result) {
        FamilyActBo bo = new FamilyActBo();

        try {
            JSONObject object = new JSONObject(result);
            bo.title = object.optString("title");
            bo.bgImageUrl = "https://cdn.example/liveglb/cloudres/android/bg_family_act_" +
                    object.optString("img") + ".png";

            String startTime = object.optString("starttime");
            String endTime = object.optString("endtime");

            // The time value is split on spaces: a value of the form A-B-C D gives date A/B/C and
            // time D. With no space, or a missing key giving an empty string, index 1 does not
            // exist and the whole parse returns null.
            bo.startDate = startTime.split(" ")[0].replace("-", "/");
            bo.startTime = startTime.split(" ")[1];

            bo.endDate = endTime.split(" ")[0].replace("-", "/");
            bo.endTime = endTime.split(" ")[1];

            bo.headImg1 = object.optString("headimg1");
            bo.headImg2 = object.optString("headimg2");
            bo.headImg3 = object.optString("headimg3");

            bo.groupName = object.optString("gname");
            bo.groupId = object.optString("gid");
            bo.actId = object.optString("actid");

            return bo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static FamilyActBo fromRankJson(String result) {
        FamilyActBo bo = new FamilyActBo();

        try {
            JSONObject object = new JSONObject(result);
            bo.top = object.optInt("top", -1);
            bo.bgImageUrl = "https://cdn.example/liveglb/cloudres/android/bg_family_act_" +
                    object.optString("img") + ".png";

            // The place is appended as is, so top 2 ends the name with number2.png and a missing
            // top gives number-1.png.
            bo.numberIconUrl = "https://cdn.example/liveglb/cloudres/android/icon_family_act_number" +
                    bo.top + ".png";

            bo.title = object.optString("title");
            bo.actId = object.optString("actid");
            bo.groupId = object.optString("gid");
            return bo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getEndNumberText(int top) {
        if (top == 1) {
            return ApplicationDelegate.getContext().getString(R.string.family_activity_end_number1);
        }

        if (top == 2) {
            return ApplicationDelegate.getContext().getString(R.string.family_activity_end_number2);

        }

        if (top == 3) {
            return ApplicationDelegate.getContext().getString(R.string.family_activity_end_number3);

        }
        // Any place other than 1, 2 or 3, including the default -1, gets an empty string.
        return "";
    }
}
