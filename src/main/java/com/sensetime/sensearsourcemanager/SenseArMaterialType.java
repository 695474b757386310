package com.sensetime.sensearsourcemanager;

/*
*素材类型定义
*/

public enum SenseArMaterialType {
BroadcasterCptAd (1),/*广播端cpt广告*/
    AudienceNsAd (2),/*观众端ns广告*/
    Effect(3),/*特效*/
    ShortVideoEffectAd(4),/*短视频特效广告*/
    CameraNsAd(5),/*相机ns广告*/
    CameraEffectAd(6),/*相机特效广告*/
    LiveEffectAd(7),  /*直播特效广告*/
    ShortVideoNsAd(8); /*短视频ns广告*/
    /**
     * Numeric code for each type, running from 1 to 8 in declaration order.
     */
    private int value;
    SenseArMaterialType(int value){
        this.value = value;
    }
}
