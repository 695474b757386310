/*
 * Maps app features onto remote config values: nearly every method reads one section and key pair
 * through CloudConfigExtra and supplies its own fallback for when the key gives nothing. Integer
 * flags become booleans by comparing against 1, or against 2 in one case. Some methods, such as
 * getDefaultBeautyWhite or getRechargeRecordUrl, only delegate to another getter, so two names
 * always return one shared value. The class holds no fields, and each call reads again through
 * CloudConfigExtra. loadPayConfig is the only method here that asks for the config to be fetched
 * again, and getDnsUrl is the only one that reads no config at all.
 */
package com.cmcm.util;

import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.live.utils.CommonsSDK;

import java.util.Locale;

public class CloudConfigDefine {

    // invite 邀请好友
    public static String getInviteLink() {
        // 通过邀请链接
        return CloudConfigExtra.getString("invite", "invite_link", "");
    }

    // inbox级别
    public static int getInboxLevel() {
        return CloudConfigExtra.getInt("inbox", "level", 3);
    }

    // livepage横划关闭开关
    public static boolean isLivePageCloseSwipe() {
        // Reads the flag with getBoolean, unlike most switches in this class, which read an int
        // and compare it with 1.
        return CloudConfigExtra.getBoolean("livepage", "closeswipe", false);
    }

    // paypal 开关
    public static boolean isPaypalEnabled() {
        // Only a stored 1 turns this on. A stored 0, 2 or -1 all read as off, and the fallback 0
        // keeps it off when the key is unset. Most boolean getters below follow this same rule.
        return CloudConfigExtra.getInt("paypal", "paypal_status", 0) == 1;
    }

    // low user 引导处tip开关
    public static boolean isLowUserPaymentShown() {
        // The low and high tip switches share the Payment_TW section with the text and URL getters
        // below, so a tip's switch and its wording come from one config group.
        return CloudConfigExtra.getInt("Payment_TW", "lowuser_show1", 0) == 1;
    }

    // high user 引导处tip开关
    public static boolean isHighUserPaymentShown() {
        return CloudConfigExtra.getInt("Payment_TW", "highuser_show1", 0) == 1;
    }

    // payment消息显示开关
    public static boolean isPaymentMsgShown() {
        return CloudConfigExtra.getInt("Payment_TW", "msg_show", 0) == 1;
    }

    // 購買低端用戶云控文本
    public static String getLowUserChargeText() {
        // Falls back to an empty string, so callers get "" rather than null when the key is unset.
        // getFeedbackHiringUrl is the exception.
        return CloudConfigExtra.getString("Payment_TW", "lowuser_charge_text", "");
    }

    // 購買高端用戶云控標題
    public static String getHighUserChargeTitle() {
        return CloudConfigExtra.getString("Payment_TW", "highuser_charge_title", "");
    }

    // 購買高端用戶云控清單描述
    public static String getHighUserChargeDesc() {
        return CloudConfigExtra.getString("Payment_TW", "highuser_charge_des", "");
    }

    // 消息显示文本
    public static String getPaymentMsgText() {
        return CloudConfigExtra.getString("Payment_TW", "msg_text", "");
    }

    // 消息显示链接文本
    public static String getPaymentMsgLinkText() {
        return CloudConfigExtra.getString("Payment_TW", "msglink_text", "");
    }

    // 跳转链接
    public static String getPaymentUrl() {
        return CloudConfigExtra.getString("Payment_TW", "url", "");
    }

    // 邀請編輯資料禮券
    public static int getInvitationGiftCard() {
        return CloudConfigExtra.getInt("invitation", "giftcard", 25);
    }

    // 邀請虛擬貨幣
    public static int getInvitationCharge() {
        return CloudConfigExtra.getInt("invitation", "charge", 0);
    }

    // 邀請窗口類型
    public static int getInvitationWindow() {
        return CloudConfigExtra.getInt("invitation", "window", 0);
    }

    // 判断是否是vip用户
    public static boolean isVip() {
        return CloudConfigExtra.getInt("vip", "vip_type", 0) == 1;
    }

    // 虚拟货币充值灰度开关
    public static boolean isVirtualCurrencyUsEnabled() {
        return CloudConfigExtra.getInt("virtual_currency", "us_switch", 0) == 1;
    }

    // 分享分时开关
    public static boolean isShareControlEnabled() {
        return CloudConfigExtra.getInt("sharecontrol", "switch", 0) == 1;
    }

    // 邀请分享间隔
    public static int getGroupShareInterval() {
        return CloudConfigExtra.getInt("group_share", "group_share_interval", 30);
    }

    // http 请求check时间间隔
    public static int getUrlCheckInterval() {
        return CloudConfigExtra.getInt("urlcheck", "checkinterval", 1);
    }

    // 分享间隔时长
    public static int getShareTimeLength() {
        return CloudConfigExtra.getInt("share_time", "share_time_length", 0);
    }

    // for guest pay
    public static boolean isTransactionShown() {
        return CloudConfigExtra.getInt("transaction", "show", 0) == 1;
    }

    public static String getTransactionUrl() {
        return CloudConfigExtra.getString("transaction", "url", "");
    }

    // 短视頻礼物云控开关
    public static Integer getShortVideoGift() {
        // The int from getInt is autoboxed into the Integer return type, so this never returns
        // null.
        return CloudConfigExtra.getInt("shortvideo", "is_gift", 1);
    }

    // 9beam美颜云控开关
    public static int getBeamPlayerFaceBeauty() {
        return CloudConfigExtra.getInt("beam", "beam_player_face_beauty", 1);
    }

    // 9beam 带控制权限人员白名单（多个用逗号隔开）
    public static String getBeamControlRole() {
        return CloudConfigExtra.getString("beambitrate", "control_role", "androidzhubo");
    }

    // memfond 访问图
    public static boolean isFondShown() {
        return CloudConfigExtra.getInt("fond", "fond_show", 0) == 1;
    }

    // 设计云控 做直播的时候 考虑内存占用
    public static int getBroadcastLowMemory() {
        // With the fallbacks of 150 and 200, low stays below high. The two keys are read
        // independently by two separate calls.
        return CloudConfigExtra.getInt("broadcast", "low_memory", 150);
    }

    public static int getBroadcastHighMemory() {
        return CloudConfigExtra.getInt("broadcast", "high_memory", 200);
    }

    // game 排行榜 地址
    public static String getGameRankListKey() {
        return CloudConfigExtra.getString("gameRankList", "gameRankListKey", "");
    }

    // 是否开启游戏排行榜
    public static boolean isGameRankListEnabled() {
        return CloudConfigExtra.getInt("gameRankList", "gameRankListEnableKey", 0) == 1;
    }

    public static boolean isNewAnchorGuideShown() {
        return CloudConfigExtra.getInt("newanchorguide", "show", 0) == 1;
    }

    //商城tab显示
    public static boolean isShopMallShown() {
        // A fallback of 1 makes this feature shown by default, so it turns off only when config
        // stores a value other than 1.
        return CloudConfigExtra.getInt("shopmall_show", "show", 1) == 1;
    }

    public static boolean isFollowMessageShown() {
        return CloudConfigExtra.getInt("follow_message", "show", 1) == 1;
    }

    public static int getRecorderBufferTimeMax(String buffertime) {
        // The key is built by prefixing the caller's string. For example, buffertime "high" reads
        // key "high.rec_video_buffertime_max_trivia" in the recorder section.
        return CloudConfigExtra.getInt("recorder", buffertime + ".rec_video_buffertime_max_trivia", 1);
    }

    public static String getTriviaShareText(String micCoins) {
        // This is a literal text replace, not String.format, and it replaces every "%1$s". For
        // example, "Win %1$s coins" with micCoins "50" gives "Win 50 coins". Text without the
        // placeholder comes back unchanged, and a null micCoins makes String.replace throw
        // NullPointerException.
        return CloudConfigExtra.getString("liveTriviaShare", "sharetxt", "").replace("%1$s", micCoins);
    }

    public static int getTriviaDelayTime() {
        return CloudConfigExtra.getInt("trivia_delay", "time", 3);
    }

    public static boolean isNewTriviaUserGuideShown() {
        return CloudConfigExtra.getInt("newtriviauserguide", "show", 0) == 1;
    }

    // 游戏直播入口开关
    public static boolean isGameLiveEntryShown() {
        // The product check runs first, so on that product the config key is never read and the
        // entry stays hidden whatever the config holds.
        if (CommonsSDK.isFrillProduct()) {
            return false;
        }
        return CloudConfigExtra.getInt("gameliveentry", "show", 0) == 1;
    }

    // 七分钟直播间toast
    public static boolean isSevenLiveEntryShown() {
        return CloudConfigExtra.getInt("sevenliveentry", "show", 1) == 1;
    }

    public static int getPaidLiveGold1() {
        return CloudConfigExtra.getInt("paidlivegold", "gold1", 100);
    }

    public static int getPaidLiveGold2() {
        return CloudConfigExtra.getInt("paidlivegold", "gold2", 500);
    }

    // 聊天页&信息页 H5游戏入口开关
    public static boolean isMessageH5GameEnabled() {
        return CloudConfigExtra.getInt("message_H5game", "switch", 0) == 1;
    }

    // 丢包率UI判断条件：低丢包率颜色变橘色的阈值
    public static int getLossRateLowThreshold() {
        // These loss-rate thresholds share their fallbacks (5 and 60) with the uplive_qos drop
        // thresholds, but they sit in a different section, so config can set the two pairs apart.
        return CloudConfigExtra.getInt("lossRate", "lowThreshold", 5);
    }

    // 丢包率UI判断条件：高丢包率颜色变橘色的阈值
    public static int getLossRateHighThreshold() {
        return CloudConfigExtra.getInt("lossRate", "highThreshold", 60);
    }

    //9beam消息合并bathcCheck
    public static boolean isMsgBatchCheckEnabled() {
        return CloudConfigExtra.getInt("msgbatch", "batchCheck", 0) == 1;
    }

    public static boolean isMsgBatchEnabled() {
        return CloudConfigExtra.getInt("msgbatch", "canbatch", 0) == 1;
    }

    public static boolean isMsgBatchCanWait() {
        return CloudConfigExtra.getInt("msgbatch", "canWait", 0) == 1;
    }

    // 域名check 是否展示toast
    public static boolean isHostCheckToastEnabled() {
        return CloudConfigExtra.getInt("host_check_section", "toast_switch", 0) == 1;
    }

    // 域名check http 失败比例
    public static int getHostCheckHttpFailPercent() {
        return CloudConfigExtra.getInt("host_check_section", "http_fail_precent", 70);
    }

    // guide im弹窗逻辑
    public static boolean isGuideImShown1() {
        return CloudConfigExtra.getInt("guide_IM", "show1", 0) == 1;
    }

    // guide im弹窗逻辑
    public static boolean isGuideImShown2() {
        return CloudConfigExtra.getInt("guide_IM", "show2", 0) == 1;
    }


    public static int getChatServiceNormal() {
        return CloudConfigExtra.getInt("chatService", "normal", 0);
    }

    public static String getGuideImUrl() {
        return CloudConfigExtra.getString("guide_IM", "show_url", "");
    }

    // 预加载
    public static int getSectionPreloadTimeMs() {
        // The fallback works out to 5 * 60 * 1000 = 300000 milliseconds.
        return CloudConfigExtra
                .getInt("section_preload_time", "key_preload_time_ms", 5 * 60 * 1000);
    }

    //订阅高清直播 预加载云控
    public static int getAudienceHdBufferCount() {
        return CloudConfigExtra.getInt("audience_quality_hd", "buffer_count", 3);
    }


    public static boolean isNineBeamVoiceDetectionEnabled() {
        return CloudConfigExtra.getInt("streamer", "nine_beam_voice_detection", 0)
                == 1;
    }

    //多语云控

    public static int getLanguageType() {
        return CloudConfigExtra.getInt("language", "language_type", 2);
    }

    //http校验开关
    public static boolean isHttpTrustSwitchEnabled() {
        return CloudConfigExtra.getInt("http_config", "trust_switch", 0) == 1;
    }

    //首充云控
    public static boolean isFirstChargeOpen() {
        return CloudConfigExtra.getInt("first_charge", "open", 1) == 1;
    }

    public static boolean isThirdCheckFbLogout() {
        return CloudConfigExtra.getInt("third_check", "fb_logout", 0) == 1;
    }

    public static boolean isTestSwitchEnabled() {
        return CloudConfigExtra.getInt("test_switch", "key_test_switch", 0) == 1;
    }

    // 固定地址，不走云控
    public static String getDnsUrl() {
        return "https://" + "api.example" + "/dns/v1/index";
    }

    // 启屏页
    public static String getSplashBakZip() {
        return CloudConfigExtra.getString("splash_bak", "zip", "");
    }

    public static String getSplashBakVal() {
        return CloudConfigExtra.getString("splash_bak", "val", "");
    }

    public static String getSplashBakValue() {
        // Reads the same splash_bak/val key as getSplashBakVal, so both methods always return the
        // same value.
        return CloudConfigExtra.getString("splash_bak", "val", "");
    }

    public static int getSplashBakTime() {
        return CloudConfigExtra.getInt("splash_bak", "time", 2);
    }

    public static int getSplashBakType() {
        return CloudConfigExtra.getInt("splash_bak", "type", 0);
    }

    // 美颜参数
    public static boolean isStBeautyEnabled() {
        // Defaults to 1, so beauty stays enabled unless config stores some other value.
        return CloudConfigExtra.getInt("st_beauty", "switch", 1)
                == 1;
    }

    public static int getStBeautyWhitening() {
        return CloudConfigExtra.getInt("st_beauty", "whitening", 0);
    }

    public static int getStBeautyBlur() {
        return CloudConfigExtra.getInt("st_beauty", "blur", 10);
    }

    public static int getStBeautyEye() {
        return CloudConfigExtra.getInt("st_beauty", "eye", 10);
    }

    public static int getStBeautyFaceY() {
        return CloudConfigExtra.getInt("st_beauty", "facey", 10);
    }

    //安全webview测试
    public static boolean isSecWebviewEnabled() {
        return CloudConfigExtra.getInt("sec_webview", "on_off", 1) == 1;
    }

    public static int getSecWebviewUpdateInterval() {
        return CloudConfigExtra.getInt("sec_webview", "update_interval", 24);
    }


    public static boolean isOfflineInviteShown() {
        return CloudConfigExtra.getInt("offline_invite", "show", 0) == 1;
    }

    public static int getSecKeepRunInterval() {
        return CloudConfigExtra.getInt("sec_keeprun", "interval", 20);
    }

    //直播间上部布局样式
    public static boolean isLiveBottomStyleTopStyle() {
        // This flag compares with 2 instead of 1. With the fallback also 2, it is true when unset
        // and false for any other stored value, including 1.
        return CloudConfigExtra.getInt("liveBottomStyle", "uptopstyle", 2) == 2;
    }

    //活动
    //KD ability active
    public static boolean isKdActivityAbilityShown() {
        return CloudConfigExtra.getInt("KD_activity_ability", "show", 0) == 1;
    }

    public static int getAudienceHdBufferDuration() {
        return CloudConfigExtra.getInt("audience_quality_hd", "buffer_dur", 5);
    }

    public static boolean isManualWebClearCash() {
        return CloudConfigExtra.getInt("webviewcash", "manual_web_clear_cash", 0) == 1;
    }

    public static boolean isUseWebClear() {
        return CloudConfigExtra.getInt("webviewcash", "use_web_clear", 0) == 1;
    }

    //七鱼客服登录开关
    public static boolean isQiyuServiceLogin() {
        return CloudConfigExtra.getInt("qiyu_service", "login", 0) == 1;
    }

    //广播师缺席状态气泡
    public static boolean isBroadcasterAbsentShown() {
        return CloudConfigExtra.getInt("broadcaster_absent", "show", 0) == 1;
    }

    //is in vvgift text alpha mod
    public static boolean isVvgiftTrlMode() {
        return CloudConfigExtra.getInt("vvgift", "vvgift_trlmode", 0) == 1;
    }

    //云控 新增互动引导 首次进入互动气泡之后 加入房间的关注云控
    public static int getNewUserFollowViewGuideDelayTime() {
        return CloudConfigExtra.getInt("new_user", "follow_view_guide_delay_time", 300);
    }

    public static boolean isActiveCenterMissionShown() {
        return CloudConfigExtra.getInt("active_center_mission", "show", 0) == 1;
    }

    //直播间底部banner master的新手引导默认贴纸id
    public static String getNewMasterGuideStickerId() {
        return CloudConfigExtra.getString("new_master_guide", "defult_sticker_id", "");
    }

    //直播间底部banner master新手引导 试玩他们的聊天室文案
    public static String getOldMasterMlGuideMessage(int entrance) {
        // Formatting with Locale.US keeps the digits ASCII whatever the device locale is. For
        // example, entrance 2 reads key "message_2", and -1 reads "message_-1".
        return CloudConfigExtra.getString("old_master_ml_guide", String.format(Locale.US, "message_%d", entrance), "");
    }

    // 反馈页 招聘开关
    public static boolean isFeedbackHiring() {
        return CloudConfigExtra.getInt("feedback", "feedback_is_hiring", 0) == 1;
    }

    // 反馈页 招聘链接
    public static String getFeedbackHiringUrl() {
        // Passes null as the fallback instead of "", so callers must null-check the result before
        // using it as a URL.
        return CloudConfigExtra.getString("feedback", "feedback_hiring_url", null);
    }

    public static boolean isCheckShown() {
        return CloudConfigExtra.getInt("check", "show", 1) == 1;
    }

    //互动卡片入口的多降级限制 init Time limit
    public static int getMultiDowngradeInitTimeLimit() {
        // Both downgrade limits fall back to -1 rather than 0, which keeps an unset key apart from
        // a configured 0.
        return CloudConfigExtra.getInt("multi_downgrade", "multiple_init_time_limit", -1);
    }

    //多流为空的时间 limit
    public static int getMultiDowngradeStreamEmptyTimeLimit() {
        return CloudConfigExtra.getInt("multi_downgrade", "multiple_stream_empty_time_limit", -1);
    }

    //圣诞 礼物展示挡板 大的 挡板
    public static int getLivePraiseChristmas() {
        return CloudConfigExtra.getInt("livepraise", "christmas", 0);
    }

    public static boolean isRankPageShowStarTab() {
        return CloudConfigExtra.getInt("rank_page_switch", "show_star_tab", 1) == 1;
    }

    public static boolean isSendGiftEffectVibrate() {
        return CloudConfigExtra.getInt("send_gift_effect", "vibrate", 1) == 1;
    }

    //9beam支持四个模式
    public static boolean isNineBeamShowOtherMode() {
        return CloudConfigExtra.getInt("ninebeam_mode", "ninebeam_show_other_mode", 1) == 1;
    }

    public static String getNineBeamDefMode() {
        // The fallback mode string is "four_mode". isNineBeamShowOtherMode reads its flag from the
        // same ninebeam_mode section.
        return CloudConfigExtra.getString("ninebeam_mode", "ninebeam_def_mode", "four_mode");
    }

    //fb绑定
    public static boolean isSectionFbBindShown() {
        return CloudConfigExtra.getInt("section_fb_bind", "key_fb_bind_show", 1) == 1;
    }

    public static boolean isGuardRoomEnter() {
        return CloudConfigExtra.getInt("guard", "room_enter", 0) == 1;
    }

    // 云控开关 是否打开 直播 audience lib
    public static boolean isSectionZegoAudienceTex() {
        return CloudConfigExtra.getInt("section_live_config", "key_zego_audience_tex", 0) == 1;
    }
    // 开播默认美颜参数（与美颜云控同一组值）
    public static int getDefaultBeautyWhite() {
        // The four default-beauty getters return the st_beauty values unchanged, so a config
        // change to st_beauty also changes these defaults.
        return getStBeautyWhitening();
    }

    public static int getDefaultBeautyBuff() {
        return getStBeautyBlur();
    }

    public static int getDefaultBeautyEye() {
        return getStBeautyEye();
    }

    public static int getDefaultBeautyFace() {
        return getStBeautyFaceY();
    }

    // 开播默认贴纸id
    public static String getDefaultStickerId() {
        return CloudConfigExtra.getString("uplive_sticker", "default_sticker_id", "");
    }

    // 开播人脸识别开关
    public static boolean isFaceDetectEnabled() {
        return CloudConfigExtra.getInt("uplive_sticker", "face_detect", 1) == 1;
    }

    // 推流丢帧：好/差网络的阈值
    public static int getLowDropThreshold() {
        return CloudConfigExtra.getInt("uplive_qos", "low_drop", 5);
    }

    public static int getHighDropThreshold() {
        return CloudConfigExtra.getInt("uplive_qos", "high_drop", 60);
    }

    // 观看流畅度阈值
    public static int getFluencyThreshold() {
        // Shares the lossRate section with getLossRateLowThreshold and getLossRateHighThreshold,
        // but uses its own key and a fallback of 90.
        return CloudConfigExtra.getInt("lossRate", "fluencyThreshold", 90);
    }

    // GP 充值失败消息
    public static boolean isGpPayFailedMsgEnabled() {
        // The GP failure message switch and its three texts come from one gp_pay_failed section.
        // The texts fall back to "" when unset.
        return CloudConfigExtra.getInt("gp_pay_failed", "msg_show", 0) == 1;
    }

    public static String getGpPayFailedMsgContent() {
        return CloudConfigExtra.getString("gp_pay_failed", "msg_content", "");
    }

    public static String getGpPayFailedMsgText() {
        return CloudConfigExtra.getString("gp_pay_failed", "msg_text", "");
    }

    public static String getGpPayFailedMsgUrl() {
        return CloudConfigExtra.getString("gp_pay_failed", "msg_url", "");
    }

    // 充值失败后重新拉取云控（支付配置）
    public static void loadPayConfig() {
        // Calls requestCloudConfig with no section argument, so this method does not limit the
        // request to payment keys, and it returns no result to the caller.
        CloudConfigExtra.requestCloudConfig();
    }

    // 充值记录地址
    public static String getRechargeRecordUrl() {
        // Alias of getTransactionUrl, so the recharge record link and the transaction link are
        // always the same string.
        return getTransactionUrl();
    }

    // 直播间引导延时（秒，0 不展示）
    public static int getGuideDelay() {
        return CloudConfigExtra.getInt("live_guide", "delay", 0);
    }

    public static boolean isLiveGuideEnabled() {
        // The live_guide switches use different fallbacks: show and follow_show default to on (1),
        // while share_toast defaults to off (0).
        return CloudConfigExtra.getInt("live_guide", "show", 1) == 1;
    }

    public static boolean isFollowGuideEnabled() {
        return CloudConfigExtra.getInt("live_guide", "follow_show", 1) == 1;
    }

    public static boolean isShareToastEnabled() {
        return CloudConfigExtra.getInt("live_guide", "share_toast", 0) == 1;
    }

    // 直播间邀请弹窗开关（1 打开）
    public static int getInviteDialogSwitch() {
        return CloudConfigExtra.getInt("invite", "dialog_switch", 0);
    }

    public static int getInviteSwitch() {
        // Returns the same raw int as getInviteDialogSwitch rather than a boolean, so callers must
        // compare it with 1 themselves.
        return getInviteDialogSwitch();
    }

    // 9beam 开关与模式
    public static int getBeamConfig() {
        return CloudConfigExtra.getInt("beam", "beam_config", 1);
    }

    public static boolean isNineBeamEnabled() {
        // Reads ninebeam_show from the same ninebeam_mode section as the mode keys, with a
        // fallback of 1, so it is enabled when unset.
        return CloudConfigExtra.getInt("ninebeam_mode", "ninebeam_show", 1) == 1;
    }

    public static boolean isNineBeamModeSelectable() {
        // Both this alias and getNineBeamDefaultMode delegate to the older getters, so each pair
        // of names reads one config key.
        return isNineBeamShowOtherMode();
    }

    public static String getNineBeamDefaultMode() {
        return getNineBeamDefMode();
    }

    // 付费直播金币选项
    public static int getPaidGoldOption1() {
        // The paid-live gold options are aliases whose fallbacks are 100 and 500.
        return getPaidLiveGold1();
    }

    public static int getPaidGoldOption2() {
        return getPaidLiveGold2();
    }

    public static int getTriviaDelaySeconds() {
        return getTriviaDelayTime();
    }

    public static boolean isGameLiveEnabled() {
        // Delegates to isGameLiveEntryShown, so it also includes that method's product check and
        // returns false on that product.
        return isGameLiveEntryShown();
    }

    // 家族活动、粉丝团标签、主播静音按钮
    public static boolean isFamilyActivityEnabled() {
        return CloudConfigExtra.getInt("family", "activity_show", 0) == 1;
    }

    public static boolean isFansTagEnabled() {
        return CloudConfigExtra.getInt("fans_tag", "show", 1) == 1;
    }

    public static boolean isHostMuteHidden() {
        // The sense is inverted here: a stored 1 hides the mute button, and the fallback 0 leaves
        // it visible.
        return CloudConfigExtra.getInt("vcall", "host_mute_hide", 0) == 1;
    }
}
