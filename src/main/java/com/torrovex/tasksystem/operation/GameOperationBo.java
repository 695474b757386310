package com.torrovex.tasksystem.operation;

import com.torrovex.tasksystem.banner.BannerItemData;

import org.json.JSONObject;

/**
 * An operation slot of the game list: its title and the banner it shows and leads to.
 */
public class GameOperationBo {
    public String operationTitle;
    public BannerItemData bannerItemData;

    /** {"title": ..., "banner": {banner item}} */
    public static GameOperationBo parse(JSONObject jo) {
        GameOperationBo bo = new GameOperationBo();
        bo.operationTitle = jo.optString("title");
        JSONObject banner = jo.optJSONObject("banner");
        if (banner != null) {
            bo.bannerItemData = BannerItemData.parse(banner);
        }
        return bo;
    }
}
