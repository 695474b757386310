/*
 * Shows a bottom-anchored dialog in which a broadcaster picks up to three tags from a list fetched
 * through HostTagControl, then submits the choice. The constructor builds the window and starts
 * the fetch. onTagListLoaded marks the tags saved earlier as selected and draws them through a
 * HostTagView, whose clicks come back to onTagClick by position. selectedTags and each TagModel's
 * selected flag are kept in step and redrawn on every click. The confirm text shows only while
 * something is selected; pressing it submits the comma-joined ids, logs a report event, notifies
 * CallBack and closes the dialog.
 */
package com.cmcm.user.hostTag;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.hostTag.model.TagModel;
import com.keniu.security.util.MemoryDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HostTagListDialog implements HostTagControl.HostTagAllListCallBcck, HostTagView.HostTagAllListCallBack {
    public MemoryDialog dialog;
    private Context context;
    private CallBack callBack;
    private List<TagModel> selectedTags;
    private TextView titleRight;
    private FlowHostTagOneLayout tagLayout;
    private HostTagView tagView;
    private List<TagModel> tags;
    private String broadcasterId;
    private String liveId;
    /**
     * Comma-joined ids built on confirm; it starts empty so that the leading comma the join loop
     * adds can be cut off with substring(1).
     */
    private String selectedIds = "";

    public HostTagListDialog(Context context, String broadcasterId, String liveId, CallBack callBack) {
        this.context = context;
        this.broadcasterId = broadcasterId;
        this.liveId = liveId;
        this.callBack = callBack;

        this.dialog = new MemoryDialog(this.context, R.style.anchorDialog);
        this.dialog.requestWindowFeature(1);
        Window window = this.dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        this.dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        // In portrait the width is -1 (MATCH_PARENT) and the height a fixed 410dp; in landscape
        // the dialog is 375dp wide and its height is the screen width less 2dp.
        lp.width = DimenUtils.isPortrait() ? -1 : DimenUtils.dpToPx(375.0f);
        lp.height = DimenUtils.isPortrait() ? DimenUtils.dpToPx(410.0f) : DimenUtils.getScreenWidth() - DimenUtils.dpToPx(2.0f);
        this.dialog.onWindowAttributesChanged(lp);
        this.dialog.setContentView(R.layout.dialog_host_tag);
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
            }
        });
        this.dialog.findViewById(R.id.img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostTagListDialog.this.dismiss();
            }
        });
        this.tagLayout = (FlowHostTagOneLayout) this.dialog.findViewById(R.id.warpLinearLayout);
        this.tagLayout.setGrivate(1);
        this.titleRight = (TextView) this.dialog.findViewById(R.id.title_right);
        this.titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing with no tag selected, which matches the hidden state set by
                // updateConfirmVisibility.
                if (HostTagListDialog.this.selectedTags != null && HostTagListDialog.this.selectedTags.size() > 0) {
                    String name = "";
                    for (TagModel tag : HostTagListDialog.this.selectedTags) {
                        HostTagListDialog.this.selectedIds = HostTagListDialog.this.selectedIds + "," + tag.id;
                        name = name + "," + tag.name;
                    }
                    // Drops the leading comma: ids 12 and 34 build ",12,34", which becomes
                    // "12,34".
                    HostTagListDialog.this.selectedIds = HostTagListDialog.this.selectedIds.substring(1, HostTagListDialog.this.selectedIds.length());
                    HostTagControl.getInstance().submitHostTags(HostTagListDialog.this.liveId, HostTagListDialog.this.selectedIds, HostTagListDialog.this.broadcasterId, new AsyncActionCallback() {
                        @Override
                        public final void onResult(int status, Object result) {
                            // Only a status of 1 saves the ids locally for this broadcaster, where
                            // restoreSelectedTags reads them next time, and clears the stored show
                            // flag.
                            if (status == 1) {
                                HostTagControl.getInstance().saveHostTags(HostTagListDialog.this.selectedIds, HostTagListDialog.this.broadcasterId);
                                ConfigManager.getInstance();
                                ConfigManager.clearHostTagShow(HostTagListDialog.this.broadcasterId);
                            }
                        }
                    });
                    BaseTracer tracer = new BaseTracerImpl("kewl_broadcaster_tag").putString("userid2", AccountManager.getInstance().getAccountId()).putString("broadcasterid", HostTagListDialog.this.broadcasterId).putString("liveid2", HostTagListDialog.this.liveId);
                    tracer.putInt("tagnum", HostTagListDialog.this.selectedTags.size());
                    tracer.report();
                    // The callback and the dismissal run right after the request is sent, without
                    // waiting for its result.
                    if (HostTagListDialog.this.callBack != null) {
                        HostTagListDialog.this.callBack.onTagChanged();
                    }
                    HostTagListDialog.this.dismiss();
                }
            }
        });
        // Created before the fetch starts so that restoreSelectedTags has a list to add to.
        this.selectedTags = new ArrayList();
        this.tagView = new HostTagView();
        // The list arrives through onTagListLoaded; the click listener is attached to tagView only
        // after the fetch is started.
        HostTagControl.getInstance().fetchTagList(this.broadcasterId, this);
        this.tagView.listener = this;
    }

    public final void show() {
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    public final void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public final void onTagListLoaded(List<TagModel> allList) {
        // A null list leaves tags as an empty list and draws nothing; otherwise the fetched list
        // replaces it and is drawn with the saved choices.
        if (this.tags == null) {
            this.tags = new ArrayList();
        }
        if (allList != null) {
            this.tags = allList;
            restoreSelectedTags();
        }
    }

    private void restoreSelectedTags() {
        // Saved ids are the comma-joined string written on confirm; a tag counts as saved when its
        // id equals one of the split parts.
        String tagList = HostTagControl.getInstance().getSavedHostTags(this.broadcasterId);
        if (!tagList.isEmpty()) {
            List<String> tagsToShow = Arrays.asList(tagList.split(","));
            for (TagModel model : this.tags) {
                if (tagsToShow.contains(model.id)) {
                    model.selected = true;
                    this.selectedTags.add(model);
                }
            }
        }
        updateConfirmVisibility();
        // First draw: selected tags use style 1 and the rest style 2, appended in list order so
        // that view positions follow the order of tags.
        for (int i = 0; i < this.tags.size(); i++) {
            if (this.tags.get(i).selected) {
                this.tagView.addTag(this.tags.get(i), 1, this.tagLayout, this.context);
            } else {
                this.tagView.addTag(this.tags.get(i), 2, this.tagLayout, this.context);
            }
        }
    }

    @Override
    public final void onTagClick(int index) {
        // index is the position HostTagView recorded for the clicked view.
        TagModel tag = this.tags.get(index);
        boolean isSelected = tag.selected;
        if (isSelected) {
            // Deselecting only removes it from selectedTags; the flag itself is flipped below for
            // both branches.
            if (this.selectedTags.contains(tag)) {
                this.selectedTags.remove(tag);
            }
        } else {
            // at most three tags stay selected; the oldest one is dropped
            if (this.selectedTags.size() >= 3) {
                TagModel firstTag = this.selectedTags.get(0);
                for (TagModel t : this.tags) {
                    if (t.id.equalsIgnoreCase(firstTag.id)) {
                        t.selected = false;
                    }
                }
                this.selectedTags.remove(0);
            }
            this.selectedTags.add(tag);
        }
        tag.selected = !isSelected;
        // The whole layout is rebuilt so that each view's style follows the new flags.
        this.tagView.renderTags(this.tags, this.tagLayout, this.context);
        updateConfirmVisibility();
    }

    private void updateConfirmVisibility() {
        // 8 and 0 are View.GONE and View.VISIBLE.
        this.titleRight.setVisibility((this.selectedTags == null || this.selectedTags.size() <= 0) ? 8 : 0);
    }

    public interface CallBack {
        void onTagChanged();
    }
}
