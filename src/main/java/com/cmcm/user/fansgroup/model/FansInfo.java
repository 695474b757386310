package com.cmcm.user.fansgroup.model;

/** One member of a fans group (FansGroupInfo.fansInfo): who the fan is and how close to the host. */
public class FansInfo {
    public String userId;
    public String nickName;
    public String avatar;
    public int intimateValue;
}
