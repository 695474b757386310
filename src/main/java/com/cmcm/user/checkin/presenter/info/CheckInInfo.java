package com.cmcm.user.checkin.presenter.info;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's check-in state: status 1 once today is checked in, the streak, the index of today
 * among the seven days (7 after a completed week), the seconds left until the next check-in, the
 * dialog's title and text, and the seven days.
 */
public class CheckInInfo {
    public int status;
    public int continuousDays;
    public int dayIndex;
    /** Set when the streak broke, so the week starts again. */
    public boolean missed;
    public Long countDownSeconds = 0L;
    public String title;
    public String desc;
    public ArrayList<CheckInItem> items = new ArrayList<>();

    public boolean isMissed() {
        return missed;
    }

    /** Reads the reply's data object; null for no object. */
    public static CheckInInfo parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        CheckInInfo info = new CheckInInfo();
        info.status = data.optInt("status");
        info.continuousDays = data.optInt("continuous_days");
        info.dayIndex = data.optInt("day_index");
        info.missed = data.optInt("missed") == 1;
        info.countDownSeconds = data.optLong("count_down");
        info.title = data.optString("title");
        info.desc = data.optString("desc");
        JSONArray list = data.optJSONArray("items");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                if (o != null) {
                    info.items.add(CheckInItem.parse(o));
                }
            }
        }
        return info;
    }
}
