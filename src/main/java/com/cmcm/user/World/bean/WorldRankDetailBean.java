/*
 * Parses one rank block into its type, background color, icon, link and user list.
 */
package com.cmcm.user.World.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorldRankDetailBean {
    public String rankType;
    private String bgColor;
    public String icon;
    public String link;
    public List<WorldRankDetailUserBean> users;

    public static WorldRankDetailBean parse(JSONObject json) {
        // A null object gives null. Otherwise users is always a list, empty when userlist is
        // missing or empty.
        if (json == null) {
            return null;
        }
        WorldRankDetailBean bean = new WorldRankDetailBean();
        bean.rankType = json.optString("rank_type");
        bean.bgColor = json.optString("bgcolor");
        bean.icon = json.optString("icon");
        bean.link = json.optString("link");

        JSONArray userList = json.optJSONArray("userlist");
        List<WorldRankDetailUserBean> detailUserBeans = new ArrayList<>();
        if (userList != null && userList.length() > 0) {
            for (int i = 0; i < userList.length(); i++) {
                // Unlike WorldLastRankBean, an entry that is not an object still adds a bean with
                // null fields. For example, three entries with one null give three beans, so users
                // keeps the array's length.
                WorldRankDetailUserBean userBean = new WorldRankDetailUserBean();
                JSONObject object = userList.optJSONObject(i);
                if (object != null) {
                    userBean.face = object.optString("face");
                    userBean.countryCode = object.optString("country_code");
                    userBean.uid = object.optString("uid");
                }
                detailUserBeans.add(userBean);
            }
        }
        bean.users = detailUserBeans;
        return bean;
    }
}
