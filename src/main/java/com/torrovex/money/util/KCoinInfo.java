/*
 * Plain data holder with only public fields that callers set; multiple starts at 1, every other
 * number starts at 0, and both lists start null.
 */
package com.torrovex.money.util;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.bo.CardDataBO;

import java.util.List;

/**
 * 直播间与结束页的金币信息：本场收到的金币、余额、送礼倍数，以及结束页推荐的视频与卡片。
 */
public class KCoinInfo {

    /** 本场直播收到的金币数（主播结束页）。 */
    public int coinCount;
    /** 回放结束页显示的金币数。 */
    public int coin;
    /** 观看结束页显示的金币数，0 或负值时不显示。 */
    public int coinNum;
    /** 账户的金币数。 */
    public int gold;
    /** 账户余额。 */
    public int balance;
    /** 送礼金币的倍数。 */
    public int multiple = 1;

    /** 直播间的金币信息所属的主播；房间只接受自己主播的信息。 */
    public String hostId;
    /** 主播本场收到的金币。 */
    public int hostCurrencyNum;
    /** 主播收到的金币总数。 */
    public int totalCurrencyNum;
    /** 主播的家族徽章等级。 */
    public int badgeLevel;
    /** 本场收到的礼物数，与显示的礼物数。 */
    public int giftCount;
    public int displayNum;
    /** 语音房主播的星光、贡献值与星级。 */
    public int starCount;
    public int contribution;
    public int starLevel;
    /**
     * Videos and cards recommended on the end page; they stay null until a caller assigns them.
     */
    public List<VideoDataInfo> videoList;
    public List<CardDataBO> cardList;
}
