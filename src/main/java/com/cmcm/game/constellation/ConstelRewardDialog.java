/*
 * Builds the reward dialog in its constructor with the card picture named by the message's
 * "background_img". A tap on OK resolves the dialog with 1, which closes it and then tells its
 * resolve listener.
 */
package com.cmcm.game.constellation;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.cmcm.game.GameBaseDialog;
import com.cmcm.livesdk.R;
import com.cmcm.view.FrescoImageWarpper;
import com.torrovex.cmvideo.chat.msgcontent.ConstelCardMsgContent;

/** The star-sign card a viewer won: the card's picture; OK closes it. */
public class ConstelRewardDialog extends GameBaseDialog implements View.OnClickListener {

    public ConstelRewardDialog(Context context, ConstelCardMsgContent msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_constel_reward);
        FrescoImageWarpper card = (FrescoImageWarpper) findViewById(R.id.constel_reward_card);
        // A null message passes a null url to displayImage.
        card.displayImage(msg == null ? null : msg.optString("background_img"), 0);
        findViewById(R.id.constel_reward_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Through GameBaseDialog.resolve, closes the dialog if it is showing and then tells the
        // listener, which reads type 1.
        resolve(1);
    }
}
