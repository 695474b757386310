package com.torrovex.cmvideo.chat.gift_v2.bean;

/**
 * What a bag entry shows, parsed from its item_info by GiftBagListMessageV2: an item (id, name,
 * img, effect, chosen), a gift fragment (gift_id, gift_name, piece_img, gift_img and the limit of
 * pieces that make the gift) or a gift (gold, giftImage, level, vip, tab and its tips). The bag
 * grid shows img and name, gold as the price, and plays effect 1 as a scale and effect 2 as the
 * giftImage animation.
 */
public class GiftBagItemBeanV2 {
    public String id;
    public String name;
    public String img;
    public int finanType;
    public int effect;
    public int chosen;

    public int giftId;
    public String giftName;
    public String pieceImg;
    public String giftImg;
    public int limit;

    public int gold;
    public String giftImage;
    public int levelRequired;
    public String sticker;
    public int vip;
    public int tab;
    public String previewUrl;
    public int clickStyle;
    public String tipContent;
    public int expAdd;
    public boolean isRain;
}
