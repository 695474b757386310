package com.torrovex.cmvideo.chat.messagestream;

import android.graphics.Color;
import android.graphics.Rect;

import com.cmcm.game.pkgame.message.PKMsgHostButtonContent;
import com.cmcm.game.pkgame.message.PKMsgPlayAgainContent;
import com.cmcm.game.pkgame.message.PKMsgSendGiftContent;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.share.ShareContentMessage;
import com.torrovex.cmvideo.chat.msgcontent.ActressAskFollowerMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.AnchorLevelUpMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ShareVideoMsgContent;

import io.rong.imlib.model.MessageContent;

/**
 * The look of the room's chat list: each message's row style (plain, with a button, with a button
 * and an arrow), its padding, background and colours, the name colours of the top three
 * contributors, and the guide rows' look.
 */
public class ChatMessageListConfig {
    /** Name colours of the top three contributors (gold, silver, bronze), else the plain one. */
    private static final int[] RANK_COLORS = {0xFFFFD700, 0xFFE0E0E0, 0xFFE8A15C};
    private static final int NAME_COLOR = 0xFFFFE38C;
    private static final int BUTTON_DP = 28;
    private static final int ARROW_DP = 12;

    public static ChatMessageUIBean getUIBean(MessageContent content) {
        if (content instanceof ShareContentMessage || content instanceof PKMsgPlayAgainContent
                || content instanceof PKMsgSendGiftContent || content instanceof PKMsgHostButtonContent
                || content instanceof AnchorLevelUpMsgContent) {
            return new ChatMessageUIBean(ChatMessageUIBean.STYLE_BUTTON_ARROW);
        }
        if (content instanceof ActressAskFollowerMsgContent
                || content instanceof ShareVideoMsgContent && ((ShareVideoMsgContent) content).getIsGuideButton()) {
            return new ChatMessageUIBean(ChatMessageUIBean.STYLE_BUTTON);
        }
        return new ChatMessageUIBean(ChatMessageUIBean.STYLE_PLAIN);
    }

    public static int getRankColor(int rank) {
        return rank >= 0 && rank < RANK_COLORS.length ? RANK_COLORS[rank] : NAME_COLOR;
    }

    public static Rect getPadding(ChatMessageUIBean bean) {
        int h = DimenUtils.dp2px(8);
        int v = DimenUtils.dp2px(4);
        return new Rect(h, v, bean != null && bean.style != ChatMessageUIBean.STYLE_PLAIN ? DimenUtils.dp2px(4) : h, v);
    }

    /** The width the row's button and arrow take beside the text. */
    public static int getExtraWidth(ChatMessageUIBean bean) {
        boolean[] icons = getIconVisibility(bean);
        return (icons[0] ? DimenUtils.dp2px(BUTTON_DP) : 0) + (icons[1] ? DimenUtils.dp2px(ARROW_DP) : 0);
    }

    /** Whether the row shows its button ([0]) and its arrow ([1]). */
    public static boolean[] getIconVisibility(ChatMessageUIBean bean) {
        int style = bean == null ? ChatMessageUIBean.STYLE_PLAIN : bean.style;
        return new boolean[]{style != ChatMessageUIBean.STYLE_PLAIN, style == ChatMessageUIBean.STYLE_BUTTON_ARROW};
    }

    public static int getBackgroundRes(ChatMessageUIBean bean) {
        return bean != null && bean.style != ChatMessageUIBean.STYLE_PLAIN ? R.drawable.chat_msg_left_share_bg
                : R.drawable.bg_message_list_normal;
    }

    public static int getTextColor(ChatMessageUIBean bean) {
        return Color.WHITE;
    }

    public static int getGuideTextColor() {
        return Color.WHITE;
    }

    public static int getGuideButtonTextColor() {
        return 0xFFFFC600;
    }

    public static Rect getGuidePadding() {
        int h = DimenUtils.dp2px(10);
        int v = DimenUtils.dp2px(6);
        return new Rect(h, v, h, v);
    }

    public static int getGuideButtonBackgroundRes() {
        return R.drawable.bg_after_guide;
    }

    /** The guide row's white text stands on the room's message ground (the letters' bubble is for dark text). */
    public static int getGuideContentBackgroundRes() {
        return R.drawable.bg_message_list_normal;
    }
}
