/*
 * Shows a viewer a free-turn offer with the host's face and the plate host, and reports the
 * choice: the get button runs the callback and then resolves with 1, while the cancel button
 * resolves with 0.
 */
package com.cmcm.game.turnplate.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.GameBaseDialog;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;

/**
 * Tells a viewer that the room's lucky wheel gives a free turn: the host's face, the plate's host
 * and the wheel's hint; "get" takes the turn (the callback opens the gift tab) and closes, cancel
 * only closes.
 */
public class TurnplateFreeDialog extends GameBaseDialog implements View.OnClickListener {

    /**
     * Implemented by the opener; it is called once per get click, before the dialog resolves.
     */
    public interface IDialogCallBack {
        void onGetClick();
    }

    private final VideoDataInfo videoInfo;
    private final String plateHost;
    private final IDialogCallBack callBack;

    public TurnplateFreeDialog(Context context, VideoDataInfo videoInfo, String plateHost, IDialogCallBack callBack) {
        super(context);
        this.videoInfo = videoInfo;
        this.plateHost = plateHost;
        this.callBack = callBack;
        // The no-title feature has to be requested before setContentView, which follows on the
        // next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_turnplate_free);
        RoundImageView face = (RoundImageView) findViewById(R.id.turnplate_free_face);
        // With no videoInfo an empty address is passed, so the default icon is the only image
        // given.
        face.displayImage(videoInfo == null ? "" : videoInfo.hostFace, R.drawable.default_icon);
        TextView hostText = (TextView) findViewById(R.id.turnplate_free_host);
        // A null or empty plate host hides the line instead of leaving a blank row.
        if (TextUtils.isEmpty(plateHost)) {
            hostText.setVisibility(View.GONE);
        } else {
            hostText.setText(plateHost);
        }
        findViewById(R.id.turnplate_free_get).setOnClickListener(this);
        findViewById(R.id.turnplate_free_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.turnplate_free_get) {
            if (callBack != null) {
                callBack.onGetClick();
            }
            resolve(1);
        } else {
            // Any other clicked view, which here is only the cancel button, resolves with 0 and
            // skips the callback.
            resolve(0);
        }
    }
}
