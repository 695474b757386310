package com.torrovex.cmvideo.chat.request.result;

import com.cmcm.user.bag.model.ProductEffect;

import org.json.JSONObject;

/**
 * What the viewer gave in a live and what it brings: contribution, reward privileges, fan level,
 * guard type, the effects the viewer shows when joining, on the head and on danmaku, and the
 * room's backgrounds. status 200 is a success.
 */
public class ContributeInfoResult {
    public int status;
    public Data data = new Data();

    public static class Data {
        public int contribute;
        public String rewardPrivilege = "";
        public int fanLevel;
        public int guardType;
        public int hotValue;
        public int keyCount;
        public int hideEffect;
        public String other = "";
        public String liveTopBg = "";
        public String liveBottomBg = "";
        /** The seat (title background) the viewer takes in the room. */
        public int titleBg;
        public ProductEffect joinEffectBean;
        public ProductEffect headborderEffectBean;
        public ProductEffect danmakuEffectBean;
    }

    public boolean isSuccess() {
        return status == 200;
    }

    private static ProductEffect readEffect(JSONObject o) {
        if (o == null) {
            return null;
        }
        ProductEffect effect = new ProductEffect();
        effect.effectId = o.optInt("effect_id");
        return effect;
    }

    /** Reads the reply body; null for text that is not JSON. */
    public static ContributeInfoResult parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            ContributeInfoResult result = new ContributeInfoResult();
            result.status = json.optInt("status");
            JSONObject d = json.optJSONObject("data");
            if (d != null) {
                Data data = result.data;
                data.contribute = d.optInt("contribute");
                data.rewardPrivilege = d.optString("reward_privilege");
                data.fanLevel = d.optInt("fan_level");
                data.guardType = d.optInt("guard_type");
                data.hotValue = d.optInt("hot_value");
                data.keyCount = d.optInt("key_count");
                data.hideEffect = d.optInt("hide_effect");
                data.other = d.optString("other");
                data.liveTopBg = d.optString("live_top_bg");
                data.liveBottomBg = d.optString("live_bottom_bg");
                data.titleBg = d.optInt("title_bg");
                data.joinEffectBean = readEffect(d.optJSONObject("join_effect"));
                data.headborderEffectBean = readEffect(d.optJSONObject("headborder_effect"));
                data.danmakuEffectBean = readEffect(d.optJSONObject("danmaku_effect"));
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
