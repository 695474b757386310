/*
 * Builds the host's live-details dialog: an editable title, a status line fed by
 * UpLiveStatusEvent, and a row of gifter faces loaded through ChatRequestManager. onCreate wires
 * the save button and starts the icon-list request. onStart and onStop register and unregister
 * with EventBus, so status updates arrive only while the dialog is started. The protected hooks
 * onTitleChanged and onGifterClick forward to the callback, and NewUpLiveDetailsDialog overrides
 * onTitleChanged to report through its own callback instead.
 */
package com.torrovex.cmvideo.chat.livedetails;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.torrovex.cmvideo.chat.request.ChatRequestManager;
import com.torrovex.cmvideo.chat.request.result.IconListResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of the host's live while it runs: its title, which the host may change (told to the
 * callback, alerting the room), the live's status as the live posts it (UpLiveStatusEvent), and the
 * users who gave gifts, whose faces open their cards (told to the callback).
 */
public class UpLiveDetailsDialog extends Dialog {

    public interface UpLiveDetailsCallBack {
        void onGifterClick(UpLiveDetailsGifterInfo info);

        void onTitleChanged(String newName, boolean isAlerting);
    }

    protected final String vid;
    protected final String hostId;
    private final String title;
    /**
     * May be null, and then both hooks do nothing.
     */
    private UpLiveDetailsCallBack callBack;
    private TextView statusView;
    private LinearLayout gifterLayout;

    public UpLiveDetailsDialog(Context context, String vid, String hostId, String title, UpLiveDetailsCallBack callBack) {
        super(context);
        this.vid = vid;
        this.hostId = hostId;
        this.title = title;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_uplive_details);
        final EditText titleEdit = findViewById(R.id.uplive_details_title);
        titleEdit.setText(title);
        statusView = findViewById(R.id.uplive_details_status);
        gifterLayout = findViewById(R.id.uplive_details_gifters);
        findViewById(R.id.uplive_details_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text counts as a change only if it is non-empty and differs from the
                // title the dialog was opened with. The dialog closes on save either way.
                String newTitle = titleEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(newTitle) && !newTitle.equals(title)) {
                    onTitleChanged(newTitle);
                }
                dismiss();
            }
        });
        // Asks for this live's icon list. A result other than 1, or a payload that is not an
        // IconListResult, leaves the gifter row empty. The list is drawn through
        // gifterLayout.post, so the views are touched on the UI thread.
        ChatRequestManager.getInstance().requestIconList(hostId, vid, 1, new AsyncActionCallback() {
            @Override
            public void onResult(int result, final Object obj) {
                if (result != 1 || !(obj instanceof IconListResult)) {
                    return;
                }
                gifterLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        showGifters(((IconListResult) obj).data);
                    }
                });
            }
        }, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check keeps a second onStart from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus calls this on the main thread because of its onEventMainThread name.
     */
    public void onEventMainThread(UpLiveStatusEvent event) {
        if (statusView != null && event != null) {
            statusView.setText(event.status);
        }
    }

    /** The users of the live who gave it something, each a face. */
    void showGifters(List<IconListResult.Data> users) {
        // Clears the previous faces so a repeat call replaces the row. Each face is 40dp square
        // with a fifth of that as its right margin, so density 3 gives 120px faces and 24px gaps.
        // Users with contribute 0 or less are skipped.
        gifterLayout.removeAllViews();
        int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        for (IconListResult.Data user : users) {
            if (user.contribute <= 0) {
                continue;
            }
            final UpLiveDetailsGifterInfo info = new UpLiveDetailsGifterInfo();
            info.uid = user.uid;
            info.name = user.nickname;
            info.face = user.face;
            RoundImageView face = new RoundImageView(getContext());
            face.displayImage(info.face, R.drawable.default_icon);
            face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGifterClick(info);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 5;
            gifterLayout.addView(face, params);
        }
    }

    /**
     * Each face's click listener captures its own info, so the callback gets the tapped user's
     * uid, name and face.
     */
    protected void onGifterClick(UpLiveDetailsGifterInfo info) {
        if (callBack != null) {
            callBack.onGifterClick(info);
        }
    }

    protected void onTitleChanged(String newTitle) {
        if (callBack != null) {
            callBack.onTitleChanged(newTitle, true);
        }
    }
}
