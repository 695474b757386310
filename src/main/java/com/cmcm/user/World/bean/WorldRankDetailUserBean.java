/*
 * One user in a rank block: avatar, country code and uid, as filled by WorldRankDetailBean.parse.
 */
package com.cmcm.user.World.bean;

public class WorldRankDetailUserBean {
    public String face;
    public String countryCode;
    public String uid;
}
