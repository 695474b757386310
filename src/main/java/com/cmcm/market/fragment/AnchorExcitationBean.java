/*
 * Holds the anchor-excitation state, filled in one pass from a JSON object whose keys match the
 * field names; both lists start empty so readers need not check for null before fill runs.
 */
package com.cmcm.market.fragment;

import com.cmcm.market.bean.ActivityBannerItem;
import com.cmcm.market.bean.AnchorRewardItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播激励活动的数据：横幅、开播时长与钻石两项任务的进度、持有的优惠券与可兑换的奖励。 status 为 1 时有效。
 */
public class AnchorExcitationBean {
    public int status;
    public List<ActivityBannerItem> banners = new ArrayList<>();
    public int totalLiveTime;
    public int liveTimeProgress;
    public int diamondTotal;
    public int diamondProgress;
    public String imgUrl;
    public String unitName;
    public int tipCount;
    public int couponCount;
    public List<AnchorRewardItem> gifts = new ArrayList<>();

    /**
     * Overwrites every field: absent numbers become 0 and absent strings "", and both lists are
     * replaced by whatever their parseList calls return; data itself must not be null.
     */
    public final void fill(JSONObject data) {
        this.status = data.optInt("status");
        this.banners = ActivityBannerItem.parseList(data.optJSONArray("banners"));
        this.totalLiveTime = data.optInt("totalLiveTime");
        this.liveTimeProgress = data.optInt("liveTimeProgress");
        this.diamondTotal = data.optInt("diamondTotal");
        this.diamondProgress = data.optInt("diamondProgress");
        this.imgUrl = data.optString("imgUrl");
        this.unitName = data.optString("unitName");
        this.tipCount = data.optInt("tipCount");
        this.couponCount = data.optInt("couponCount");
        this.gifts = AnchorRewardItem.parseList(data.optJSONArray("gifts"));
    }
}
