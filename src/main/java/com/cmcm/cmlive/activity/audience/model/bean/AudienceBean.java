/*
 * Turns the data object of the rank-list reply into a list of AudienceBeanDetail, one for each
 * entry of its list array, in array order.
 */
package com.cmcm.cmlive.activity.audience.model.bean;

import com.calvatra.immsgmodel.BaseContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudienceBean {
    /**
     * ["data"]["list"]中的列表
     */
    public List<AudienceBeanDetail> audienceList;

    public AudienceBean() {
        // Starts with an empty list, so audienceList is never null on a freshly built bean.
        audienceList = new ArrayList<>();
    }

    public static AudienceBean parse(JSONObject json) {
        AudienceBean bean = new AudienceBean();
        List<AudienceBeanDetail> list = new ArrayList<>();
        // A missing, non-array or empty list leaves the result empty rather than null.
        JSONArray jArray = json.optJSONArray("list");
        if (jArray != null && jArray.length() > 0) {
            for (int i = 0; i < jArray.length(); i++) {
                // A detail is added for every array slot. A slot that is not an object keeps its
                // defaults: null strings, level and relation 0, and vipInfo null.
                AudienceBeanDetail beanDetail = new AudienceBeanDetail();
                JSONObject jObject = jArray.optJSONObject(i);
                if (jObject != null) {
                    // Missing keys read as empty strings or 0 through optString and optInt. The
                    // reply spells the effect key as headEffecturl.
                    beanDetail.count = jObject.optString("cnt");
                    beanDetail.face = jObject.optString("face");
                    beanDetail.headEffectUrl = jObject.optString("headEffecturl");
                    beanDetail.verified = jObject.optInt("is_verified");
                    beanDetail.level = jObject.optInt("level");
                    beanDetail.relation = jObject.optInt("relation", 0);
                    beanDetail.sex = jObject.optString("sex");
                    beanDetail.uid = jObject.optString("uid");
                    beanDetail.uname = jObject.optString("uname");
                    JSONObject vipJOBJ = jObject.optJSONObject("viplevel");
                    // Every object entry gets a VipLevelInfo. When viplevel is absent, its setters
                    // are skipped and the info stays as newly constructed.
                    BaseContent.VipLevelInfo vipLevelInfo = new BaseContent.VipLevelInfo();
                    if (vipJOBJ != null) {
                        vipLevelInfo.setVipUrl(vipJOBJ.optString("vipUrl"));
                        vipLevelInfo.setVipColorStart(vipJOBJ.optString("vipColorStart"));
                        vipLevelInfo.setVipColorEnd(vipJOBJ.optString("vipColorEnd"));
                        vipLevelInfo.setVipBoderColor(vipJOBJ.optString("vipBoderColor"));
                        vipLevelInfo.setVipLevel(vipJOBJ.optInt("vipLevel"));
                        vipLevelInfo.setVipType(vipJOBJ.optInt("vipType"));
                        vipLevelInfo.setVipPageUrl(vipJOBJ.optString("vipPageUrl"));
                    }
                    beanDetail.vipInfo = vipLevelInfo;
                    beanDetail.wornBadge = jObject.optString("worn_badge");
                }
                list.add(beanDetail);
            }
        }
        bean.audienceList = list;
        return bean;
    }
}
