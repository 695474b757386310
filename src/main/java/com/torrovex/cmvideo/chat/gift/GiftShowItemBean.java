/*
 * Holds the state of one gift-show display item: who sent which gift to whom, its animation and
 * grade counters, sort keys and the banner's text, logo and background. The copy constructor
 * clones a message for another display. reset and resetWithPosition return an item to its starting
 * counters so it can be used again. defaultBgUrl and defaultHeadUrl supply the background and head
 * images when the item has none.
 */
package com.torrovex.cmvideo.chat.gift;

import android.graphics.Rect;
import android.text.TextUtils;

import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.view.ServerImageUtils;

public class GiftShowItemBean {

    private final Object lock = new Object();
    public int slot = -1;
    public int position = -1;
    public Rect bounds;
    public int gradeCount = 0;
    public int multiplier = 1;
    public int stage = 1;
    public int showState = 1;
    public int quantity = 1;
    public boolean mine = false;
    public String zipUrl = "";
    public boolean visible = true;
    public int rank = 0;

    public boolean selected;
    public String receiverId = "";
    public String receiverName = "";
    public String receiverLogo = "";
    public CommonsSDK.GiftType giftType = CommonsSDK.GiftType.COMMON;
    public boolean sendFailed = false;
    public boolean pending = false;
    public int retryCount = 0;
    public String messageType = "";
    public int sortIndex = -1;
    public int sortOrder = -1;
    public int sortLevel = -1;
    public int lockType = 0;
    public String familyIcon;

    public String showContent;
    public String showLogo;
    /**
     * These defaults read static finals declared lower in the class; static initialisation
     * finishes before any instance exists, so they are already set here.
     */
    public String showContentBg = defaultBgUrl;
    public String showTxtColor = "#ffffde00";
    public String showHeadBg = defaultHeadUrl;

    public int animationType;
    public String userId;
    public String userName;
    public String userLogo;
    public int userVerifyType;
    public String giftUrl;
    public String giftIcon;
    public String giftName;
    public String giftId;
    public String msgContentGold;
    public String userItemKey;
    public int itemGold;
    public int flags;

    public Object extraData;

    public GiftShowItemBean() {
    }

    /**
     * Copies the sender, gift, receiver, sort and banner fields but not slot, position, bounds,
     * visible, rank, selected, pending or multiplier, which keep their initial values. References
     * such as extraData are shared with the source, not cloned.
     */
    public GiftShowItemBean(GiftShowItemBean other) {
        userId = other.userId;
        userName = other.userName;
        userLogo = other.userLogo;
        userVerifyType = other.userVerifyType;
        giftUrl = other.giftUrl;
        giftIcon = other.giftIcon;
        giftName = other.giftName;
        giftId = other.giftId;

        msgContentGold = other.msgContentGold;

        zipUrl = other.zipUrl;
        animationType = other.animationType;
        mine = other.mine;
        gradeCount = other.gradeCount;
        quantity = other.quantity;
        stage = other.stage;
        showState = other.showState;
        userItemKey = other.userItemKey;
        itemGold = other.itemGold;
        // flags is set to the fixed value 161 on every copy rather than taken from the source.
        flags = 161;

        receiverId = other.receiverId;
        receiverName = other.receiverName;
        receiverLogo = other.receiverLogo;
        giftType = other.giftType;
        sendFailed = other.sendFailed;
        retryCount = other.retryCount;
        messageType = other.messageType;
        sortIndex = other.sortIndex;
        sortOrder = other.sortOrder;
        sortLevel = other.sortLevel;
        lockType = other.lockType;
        familyIcon = other.familyIcon;

        showContent = other.showContent;
        showLogo = other.showLogo;
        showContentBg = other.showContentBg;
        showTxtColor = other.showTxtColor;
        showHeadBg = other.showHeadBg;
        extraData = other.extraData;
    }

    /**
     * Prepares the item for a new position. Unlike reset, it sets showState to 0 and leaves
     * gradeCount, lockType and familyIcon untouched.
     */
    public final void resetWithPosition(int newPosition) {
        slot = -1;
        position = newPosition;

        userItemKey = "";
        stage = 1;
        showState = 0;
        quantity = 1;
        animationType = 0;
        extraData = null;
        bounds = null;
    }

    /**
     * Clears the per-display counters but keeps position, so the item stays where it is. showState
     * goes back to 1, not 0 as in resetWithPosition, and familyIcon becomes empty.
     */
    public final void reset() {
        slot = -1;
        userItemKey = "";
        gradeCount = 0;
        stage = 1;
        showState = 1;
        quantity = 1;

        animationType = 0;
        lockType = 0;
        familyIcon = "";
        extraData = null;
        bounds = null;
    }

    public final String getZipUrl() {
        return zipUrl;
    }

    public final boolean hasGrade() {
        // True only for a positive count; 0 and negative values both give false.
        return gradeCount > 0;
    }

    public final boolean isStarMessage() {
        // TextUtils.equals accepts null, so a null messageType simply returns false.
        return TextUtils.equals(messageType, "StarMsgContent");
    }

    @Override
    public String toString() {
        // Calls getPayload on giftType, so giftType must not be null when this is logged. The
        // field starts as COMMON.
        String info = "userId= " + userId + " userName= " + userName + " userLogo= " + userLogo + " userVerifyType= " + userVerifyType + " giftUrl= " + giftUrl + " giftIcon= " + giftIcon
                + " giftId= " + giftId + " giftName= " + giftName + " msgContentGold= " + msgContentGold + " mZipUrl= " + zipUrl + " animationType= " + animationType + " isMine= " + mine + " userItemKey= "
                + userItemKey + " itemGold= " + itemGold + " rUid= " + receiverId + " rName= " + receiverName + " rLogo= " + receiverLogo + " giftOnFailed= " + sendFailed + " giftType= "
                + giftType.getPayload() + " gradeCount= " + gradeCount + " messageType= " + messageType + " lockType= " + lockType + " familyIcon= " + familyIcon + " showContent= " + showContent
                + " showLogo= " + showLogo + " showContentBg= " + showContentBg + " showTxtColor= " + showTxtColor + " showHeadBg= " + showHeadBg + " retryCount= " + retryCount;
        return info;
    }

    public static final String defaultBgUrl = ServerImageUtils.DEFAULT_SERVER_NEW() + "giftinfo_bg_default.png.png";
    public static final String defaultHeadUrl = ServerImageUtils.DEFAULT_SERVER_NEW() + "giftinfo_head_default.png";

}
