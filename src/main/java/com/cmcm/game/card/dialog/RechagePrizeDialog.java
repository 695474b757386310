package com.cmcm.game.card.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cmcm.game.GameBaseDialog;
import com.cmcm.livesdk.R;
import com.cmcm.view.FrescoImageWarpper;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The prize a recharge won, shown on the user's own page when its message arrives: the message's
 * "title" (else the recharge-done title), its "content" (else the coins-added text) and its prize
 * picture "icon" when there is one; OK closes it.
 */
public class RechagePrizeDialog extends GameBaseDialog {

    public static RechagePrizeDialog create(Activity activity, ChargePrizeMsgContent content) {
        return new RechagePrizeDialog(activity, readPrize(content));
    }

    /** The message's payload, as the content encodes it. */
    static JSONObject readPrize(ChargePrizeMsgContent content) {
        if (content == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(content.encode(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    RechagePrizeDialog(Activity activity, JSONObject prize) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recharge_prize);
        String title = prize.optString("title");
        String text = prize.optString("content");
        String icon = prize.optString("icon");
        ((TextView) findViewById(R.id.recharge_prize_title)).setText(
                TextUtils.isEmpty(title) ? activity.getString(R.string.dialog_recharge_success_title) : title);
        ((TextView) findViewById(R.id.recharge_prize_content)).setText(
                TextUtils.isEmpty(text) ? activity.getString(R.string.dialog_recharge_success_content) : text);
        FrescoImageWarpper image = (FrescoImageWarpper) findViewById(R.id.recharge_prize_image);
        if (TextUtils.isEmpty(icon)) {
            image.setVisibility(View.GONE);
        } else {
            image.displayImage(icon, 0);
        }
        findViewById(R.id.recharge_prize_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolve(1);
            }
        });
    }
}
