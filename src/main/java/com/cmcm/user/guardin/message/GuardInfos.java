package com.cmcm.user.guardin.message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A host's guards: the guard stage, how many hold the guard medal and how many blessed it, the
 * viewer's guard status, the list of guards and, when the viewer is one, the viewer's own entry.
 */
public class GuardInfos {
    public int stage;
    public int medalHolderCount;
    public int medalBless;
    public String guardStatus;
    public List<GuardFansInfo> guardList;
    private GuardFansInfo fansInfo;

    public GuardInfos(int stage, int medalHolderCount, int medalBless, int guardStatus, List<GuardFansInfo> guardList) {
        this.stage = stage;
        this.medalHolderCount = medalHolderCount;
        this.medalBless = medalBless;
        this.guardStatus = String.valueOf(guardStatus);
        this.guardList = guardList != null ? guardList : new ArrayList<GuardFansInfo>();
    }

    /** The guards, the top guard first when there is one. */
    public List<GuardFansInfo> getGuards() {
        return guardList;
    }

    public boolean hasSuperGuard() {
        return getSuperGuard() != null;
    }

    public GuardFansInfo getSuperGuard() {
        if (guardList.isEmpty() || guardList.get(0) == null || !guardList.get(0).isSuperGuard) {
            return null;
        }
        return guardList.get(0);
    }

    public boolean hasFansInfo() {
        return fansInfo != null;
    }

    public GuardFansInfo getFansInfo() {
        return fansInfo;
    }

    /** Reads the reply's data object; null for no object. */
    public static GuardInfos parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        ArrayList<GuardFansInfo> list = new ArrayList<>();
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                GuardFansInfo info = GuardFansInfo.parse(array.optJSONObject(i));
                if (info != null) {
                    list.add(info);
                }
            }
        }
        GuardInfos infos = new GuardInfos(data.optInt("stage"), data.optInt("medal_holder_count"),
                data.optInt("medal_bless"), data.optInt("guard_status"), list);
        infos.fansInfo = GuardFansInfo.parse(data.optJSONObject("my_info"));
        return infos;
    }
}
