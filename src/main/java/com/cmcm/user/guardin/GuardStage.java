package com.cmcm.user.guardin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The guard offers of a host: each charge stage (1, 2 or 3) with its price in coins and the days
 * it lasts. A purchase reports back the stage that was bought.
 */
public class GuardStage {

    public static class ChargeStage {
        public int stage;
        public int price;
        public int days;
    }

    public String hostId;
    public ArrayList<ChargeStage> stages = new ArrayList<>();

    /** The offer of this stage, or null when the host has none. */
    public ChargeStage getStage(int stage) {
        for (ChargeStage chargeStage : stages) {
            if (chargeStage.stage == stage) {
                return chargeStage;
            }
        }
        return null;
    }

    /** Reads {"list":[{"stage":..,"price":..,"days":..}]}; null for no object. */
    public static GuardStage parse(String hostId, JSONObject data) {
        if (data == null) {
            return null;
        }
        GuardStage guardStage = new GuardStage();
        guardStage.hostId = hostId;
        JSONArray list = data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                ChargeStage chargeStage = new ChargeStage();
                chargeStage.stage = item.optInt("stage");
                chargeStage.price = item.optInt("price");
                chargeStage.days = item.optInt("days");
                guardStage.stages.add(chargeStage);
            }
        }
        return guardStage;
    }
}
