package com.cmcm.user.fanscard.bean;

import org.json.JSONObject;

/**
 * A fan card in the bag: its id, the host whose fan group it joins, how many fans that group has,
 * its state (1 usable, 2 in use, 3 expired) and the time it has left, as text.
 */
public class FansCardInfo {
    public String cardId;
    public String ownerId;
    public int fansNum;
    public int status;
    public String leftTime;

    /** Reads one card; null for no object. */
    public static FansCardInfo parse(JSONObject o) {
        if (o == null) {
            return null;
        }
        FansCardInfo info = new FansCardInfo();
        info.cardId = o.optString("card_id");
        info.ownerId = o.optString("owner_id");
        info.fansNum = o.optInt("fans_num");
        info.status = o.optInt("status");
        info.leftTime = o.optString("left_time");
        return info;
    }
}
