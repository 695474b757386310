package com.cmcm.game.turnplate.view;

import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.game.turnplate.msg.PlateWinGiftMsgContent;
import com.cmcm.livesdk.R;

/**
 * Builds the chat line of a turnplate win: the winner's name (cut to a length), the win text and
 * the gift with its count, after an optional prefix.
 */
public class MsgFlowHelper {
    private final PlateWinGiftMsgContent content;
    private final String prefix;

    public MsgFlowHelper(PlateWinGiftMsgContent content, String prefix) {
        this.content = content;
        this.prefix = prefix == null ? "" : prefix;
    }

    /** The line, with the winner's name cut to maxNameLength characters and an ellipsis. */
    public CharSequence buildMessage(int maxNameLength) {
        String name = content.getNickname();
        if (name == null) {
            name = "";
        }
        if (maxNameLength > 0 && name.length() > maxNameLength) {
            name = name.substring(0, maxNameLength) + "...";
        }
        StringBuilder line = new StringBuilder(prefix).append(name).append(' ')
                .append(ApplicationDelegate.getContext().getString(R.string.plate_lucky_message));
        if (!TextUtils.isEmpty(content.getGiftName())) {
            line.append(' ').append(content.getGiftName()).append(" x").append(content.getGiftCount());
        }
        return line.toString();
    }
}
