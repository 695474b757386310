/*
 * Holds one audience entry as filled in by AudienceBean.parse. The fields count, sex and verified
 * are package-private; parse writes them and only toString reads them.
 */
package com.cmcm.cmlive.activity.audience.model.bean;

import com.calvatra.immsgmodel.BaseContent;

public class AudienceBeanDetail {
    public String uid;
    public String uname;
    public String face;
    public String wornBadge;
    public String headEffectUrl;
    public int level = 0;
    String count;
    String sex;
    /**
     * A value of 1 marks a mutual relation, which isMutual tests; parse stores 0 when the key is
     * absent.
     */
    public int relation = 0;
    int verified;
    public BaseContent.VipLevelInfo vipInfo;

    public final boolean isMutual() {
        return relation == 1;
    }

    @Override
    public String toString() {
        // Labels the fields with their JSON key names, such as is_verified and cnt.
        return "AudienceBean{" +
                "uid='" + uid + '\'' +
                ", uname='" + uname + '\'' +
                ", face='" + face + '\'' +
                ", is_verified='" + verified + '\'' +
                ", level='" + level + '\'' +
                ", viplevel='" + vipInfo + '\'' +
                ", cnt='" + count + '\'' +
                ", sex='" + sex + '\'' +
                ", relation='" + relation + '\'' +
                ", worn_badge='" + wornBadge + '\'' +
                ", headEffecturl='" + headEffectUrl + '\'' +
                '}';
    }
}
