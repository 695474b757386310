/*
 * Shows a bottom-anchored dialog about a broadcaster's fans group where the viewer can join, wear
 * or take off its tag, and open its rules, members or ranking. create fills uid, avatar, group
 * name, vid and source, and onCreate binds the views, registers a listener on the MyFansTagUtil
 * singleton and asks it to load tags for that uid and vid. Each data change copies the singleton's
 * result here and redraws on the main thread. The layout chosen depends on whether the host has a
 * group, whether the viewer joined and whether the tag is worn. Taps are reported through
 * FansGroupReporter and passed to the CallBack.
 */
package com.cmcm.user.fansTag;

import android.graphics.drawable.Animatable;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cm.common.util.ToastUtils;
import com.cmcm.contribution.TopContributionAct;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.fansTag.bean.FansGroupWelfare;
import com.cmcm.user.fansTag.bean.MyFansTag;
import com.cmcm.user.fansTag.message.MyFansTagMessage;
import com.cmcm.view.FrescoImageWarpper;
import com.facebook.drawee.controller.ControllerListener;
import com.keniu.security.util.MemoryDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides being the dialog, it is the click listener for the rule image, member row and rank row;
 * the bottom button gets a new listener in each state instead.
 */
public class FansGroupGuideBoard extends MemoryDialog implements View.OnClickListener {
    String uid;
    String source;
    /**
     * Latest data taken from MyFansTagUtil, replaced on each data change; it is null until the
     * first load, and the three update helpers return early while it is null.
     */
    MyFansTagMessage.Result result;
    HorizontalScrollView hScrollView;
    /**
     * Width of the horizontal welfare strip in pixels, recorded once after the first layout; it
     * stays 0 before that, and addWelfareItems adds nothing while it is 0.
     */
    int scrollWidth;
    private LinearLayout scrollView;
    private FrescoImageWarpper topBg;
    private FrescoImageWarpper avatar;
    private View ruleImage;
    private TextView descText;
    private View fansgroupInfo;
    private TextView groupNameText;
    private View memberLayout;
    private TextView memberTv;
    private View rankLayout;
    private TextView rankTv;
    private View privilegeLayout;
    private View fansgroupDetailLayout;
    private FansTagView fansTagView;
    private TextView fLevel;
    private ProgressBar progressBar;
    private TextView fProgressTv;
    private TextView fTotalTv;
    private TextView sProgressTv;
    private TextView sTotalTv;
    private View bottomTV;
    private TextView bottomBtn;

    private String groupName;
    private String avatarUrl;
    private String vid;
    View defaultBg;
    public CallBack callBack;
    /**
     * Set by the caller; when true, the member and rank rows show a warning toast and keep the
     * dialog open instead of navigating.
     */
    public boolean leaving;

    /**
     * Bound to the main looper so the redraw posted from onDataChanged touches views on the UI
     * thread, whatever thread delivers the change.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Registered in onCreate and removed in onStop; it is the only place where result is assigned
     * and the layout is redrawn.
     */
    private MyFansTagUtil.MyFansTagDataListener tagDataListener = new MyFansTagUtil.MyFansTagDataListener() {
        @Override
        public final void onDataChanged() {
            // The result is read on the delivering thread, then used by the posted runnable and by
            // the button listeners created inside it.
            FansGroupGuideBoard.this.result = MyFansTagUtil.getInstance().result;
            FansGroupGuideBoard.this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    // Skips the redraw if the dialog closed before the post ran or no data has
                    // arrived.
                    if (FansGroupGuideBoard.this.isShowing() && FansGroupGuideBoard.this.result != null) {
                        // Only a final image hides the placeholder background; if loading fails,
                        // defaultBg stays visible.
                        FansGroupGuideBoard.this.topBg.displayImage(FansGroupGuideBoard.this.result.pBgUrl, 0, new ControllerListener() {
                            @Override
                            public final void onSubmit(String id, Object callerContext) {
                            }

                            @Override
                            public final void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                if (defaultBg != null) {
                                    defaultBg.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public final void onIntermediateImageSet(String id, Object imageInfo) {
                            }

                            @Override
                            public final void onIntermediateImageFailed(String id, Throwable throwable) {
                            }

                            @Override
                            public final void onFailure(String id, Throwable throwable) {
                            }

                            @Override
                            public final void onRelease(String id) {
                            }
                        });
                        FansGroupGuideBoard.this.avatar.displayImage(avatarUrl, R.drawable.default_icon);

                        // Each flag counts as true only when it equals 1; any other value is
                        // treated as false.
                        boolean hasTag = FansGroupGuideBoard.this.result.hostHasTag == 1;
                        boolean isHaveTag = FansGroupGuideBoard.this.result.isHaveTag == 1;
                        MyFansTag tag = MyFansTagUtil.getInstance().getSelectedTag();
                        // The tag counts as worn only when the currently selected tag belongs to
                        // this broadcaster's uid.
                        boolean selected = tag != null && TextUtils.equals(tag.getTagUid(), uid);

                        // Group info and the whole bottom bar are hidden; only the description and
                        // the welfare strip show.
                        if (!hasTag) { // host has no fans group
                            descText.setVisibility(View.VISIBLE);
                            fansgroupInfo.setVisibility(View.GONE);
                            privilegeLayout.setVisibility(View.VISIBLE);
                            fansgroupDetailLayout.setVisibility(View.GONE);
                            addWelfareItems();
                            bottomTV.setVisibility(View.GONE);
                            bottomBtn.setVisibility(View.GONE);
                        } else {
                            if (!isHaveTag) { // not joined
                                descText.setVisibility(View.GONE);
                                fansgroupInfo.setVisibility(View.VISIBLE);
                                updateGroupInfo();
                                privilegeLayout.setVisibility(View.VISIBLE);
                                fansgroupDetailLayout.setVisibility(View.GONE);
                                addWelfareItems();
                                bottomTV.setVisibility(View.VISIBLE);
                                bottomBtn.setVisibility(View.VISIBLE);
                                // Text, color, background and listener are set anew in each
                                // visible state because the same button view is reused on every
                                // redraw.
                                bottomBtn.setTextColor(getContext().getResources().getColor(R.color.white));
                                bottomBtn.setText(R.string.fansgroup_join_in);
                                bottomBtn.setBackgroundResource(R.drawable.btn_dialog_upload_photo);
                                bottomBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FansGroupReporter.report(uid, source, "2", "0", "1");
                                        if (callBack != null) {
                                            callBack.onJoin();
                                            // The dialog closes only when a CallBack is set;
                                            // without one the tap is reported and nothing else
                                            // happens.
                                            dismiss();
                                        }
                                    }
                                });
                            } else {
                                if (!selected) { // tag not worn
                                    descText.setVisibility(View.GONE);
                                    fansgroupInfo.setVisibility(View.VISIBLE);
                                    updateGroupInfo();
                                    privilegeLayout.setVisibility(View.GONE);
                                    fansgroupDetailLayout.setVisibility(View.VISIBLE);
                                    updateTagProgress();
                                    bottomTV.setVisibility(View.GONE);
                                    bottomBtn.setVisibility(View.VISIBLE);
                                    bottomBtn.setTextColor(getContext().getResources().getColor(R.color.white));
                                    bottomBtn.setText(R.string.fansgroup_wear);
                                    bottomBtn.setBackgroundResource(R.drawable.btn_dialog_upload_photo);
                                    bottomBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            FansGroupReporter.report(uid, source, "2", "0", "2");
                                            // Looks up this broadcaster's tag among the viewer's
                                            // tags; if several match, the last one wins because
                                            // the loop does not stop early.
                                            ArrayList<MyFansTag> myFansTags = FansGroupGuideBoard.this.result.myTags;
                                            if (myFansTags != null && !myFansTags.isEmpty()) {
                                                MyFansTag tag = null;
                                                for (MyFansTag t : myFansTags) {
                                                    if (TextUtils.equals(t.getTagUid(), uid)) {
                                                        tag = t;
                                                    }
                                                }
                                                if (tag != null && TextUtils.equals(tag.getTagUid(), uid)) {
                                                    // Toggles the tag through MyFansTagUtil by passing
                                                    // the opposite of its current isChosen value.
                                                    MyFansTagUtil.getInstance().selectTag(tag.getTagUid(), !tag.isChosen());
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    if (selected) { // tag worn
                                        descText.setVisibility(View.GONE);
                                        fansgroupInfo.setVisibility(View.VISIBLE);
                                        updateGroupInfo();
                                        privilegeLayout.setVisibility(View.GONE);
                                        fansgroupDetailLayout.setVisibility(View.VISIBLE);
                                        updateTagProgress();
                                        bottomTV.setVisibility(View.GONE);
                                        bottomBtn.setVisibility(View.VISIBLE);
                                        // Purple text on a different background marks this as the
                                        // take-off action rather than the wear action.
                                        bottomBtn.setTextColor(getContext().getResources().getColor(R.color.common_purple));
                                        bottomBtn.setText(R.string.fansgroup_unload);
                                        bottomBtn.setBackgroundResource(R.drawable.bg_blockade_negative);
                                        bottomBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ArrayList<MyFansTag> myFansTags = FansGroupGuideBoard.this.result.myTags;
                                                if (myFansTags != null && !myFansTags.isEmpty()) {
                                                    MyFansTag tag = null;
                                                    for (MyFansTag t : myFansTags) {
                                                        if (TextUtils.equals(t.getTagUid(), uid)) {
                                                            tag = t;
                                                        }
                                                    }
                                                    if (tag != null && TextUtils.equals(tag.getTagUid(), uid)) {
                                                        MyFansTagUtil.getInstance().selectTag(tag.getTagUid(), !tag.isChosen());
                                                    }
                                                }
                                                // Unlike the join and wear buttons, this tap is
                                                // reported after the toggle request instead of
                                                // before it.
                                                FansGroupReporter.report(uid, source, "2", "0", "3");
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * The only way to build the dialog, as the constructor is private; the fields must be set here
     * before the dialog is shown, because onCreate passes uid and vid to loadTags.
     */
    public static FansGroupGuideBoard create(Context context, String uid, String avatarUrl, String groupName, String vid, String source) {
        FansGroupGuideBoard board = new FansGroupGuideBoard(context, R.style.anchorDialognew);
        board.uid = uid;
        board.avatarUrl = avatarUrl;
        board.groupName = groupName;
        board.vid = vid;
        board.source = source;
        return board;
    }

    private FansGroupGuideBoard(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window setup precedes setContentView: no title bar, pinned to the bottom, full width,
        // content height, and closing on an outside tap.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.anchor_dialog_anim);
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Applies the modified attributes so the MATCH_PARENT width and WRAP_CONTENT height take
        // effect.
        onWindowAttributesChanged(lp);
        setContentView(R.layout.dialog_fans_group_guide);

        topBg = (FrescoImageWarpper) findViewById(R.id.topBg);
        defaultBg = findViewById(R.id.defaultBg);
        ruleImage = findViewById(R.id.ruleImage);
        ruleImage.setOnClickListener(this);
        avatar = (FrescoImageWarpper) findViewById(R.id.avatar);
        descText = (TextView) findViewById(R.id.descText);
        fansgroupInfo = findViewById(R.id.fansgroupInfo);
        groupNameText = (TextView) findViewById(R.id.groupNameText);
        memberLayout = findViewById(R.id.memberLayout);
        memberLayout.setOnClickListener(this);
        memberTv = (TextView) findViewById(R.id.memberTv);
        rankLayout = findViewById(R.id.rankLayout);
        rankLayout.setOnClickListener(this);
        rankTv = (TextView) findViewById(R.id.rankTv);
        privilegeLayout = findViewById(R.id.privilegeLayout);
        fansgroupDetailLayout = findViewById(R.id.fansgroupDetailLayout);
        fansTagView = (FansTagView) findViewById(R.id.fansTagView);
        fLevel = (TextView) findViewById(R.id.fLevel);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        fProgressTv = (TextView) findViewById(R.id.fProgressTv);
        fTotalTv = (TextView) findViewById(R.id.fTotalTv);
        sProgressTv = (TextView) findViewById(R.id.sProgressTv);
        sTotalTv = (TextView) findViewById(R.id.sTotalTv);
        bottomTV = findViewById(R.id.bottomTV);
        bottomBtn = (TextView) findViewById(R.id.bottomBtn);
        hScrollView = (HorizontalScrollView) findViewById(R.id.hScrollView);
        // Records the strip's width after its first layout and removes itself so it runs once;
        // addWelfareItems sizes its cards from this width.
        hScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (hScrollView != null) {
                    scrollWidth = hScrollView.getWidth();
                    hScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        scrollView = (LinearLayout) findViewById(R.id.scrollView);

        // The listener is added before loadTags is called, so a change reported during the load
        // already reaches this dialog.
        MyFansTagUtil.getInstance().addListener(tagDataListener);
        MyFansTagUtil.getInstance().loadTags(uid, vid);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops redraws once the dialog is no longer visible and drops the singleton's reference
        // to this dialog's listener.
        MyFansTagUtil.getInstance().removeListener(tagDataListener);
    }

    private void updateGroupInfo() {
        if (result == null) {
            return;
        }
        String name = groupName;
        // Names over 15 characters are cut to 12 plus three dots, 15 in total: a 20-character name
        // becomes its first 12 characters and "..."; null or empty names pass through unchanged.
        if (!TextUtils.isEmpty(name) && name.length() > 15) {
            name = name.substring(0, 12) + "...";
        }
        groupNameText.setText(getContext().getString(R.string.fansgroup_name, name));
        memberTv.setText(String.valueOf(result.fansNum));
        rankTv.setText(String.valueOf(result.fRank));
    }

    /**
     * Builds one card per welfare entry in the horizontal strip: type 1 shows the viewer's own tag
     * restyled with the entry's colors and icon, type 2 shows an image with a name, and other
     * types add nothing.
     */
    private void addWelfareItems() {
        if (result == null || result.welfare == null || scrollWidth <= 0) {
            return;
        }
        // Example: with scrollWidth 1000 px and a 10 dp margin of 30 px, each card is (1000 - 30)
        // / 2 = 485 px, so two cards and one gap fill exactly 1000 px.
        final int margin = DimenUtils.dpToPx(10.0f);
        // two items fill the visible scroll width
        final int width = (scrollWidth - margin) / 2;
        final List<FansGroupWelfare> welfare = result.welfare;
        for (int i = 0; i < welfare.size(); i++) {
            final FansGroupWelfare w = welfare.get(i);
            if (w.type == 1) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.fansgroup_guide_item1, null);
                FansTagView fansTagViewP = (FansTagView) view.findViewById(R.id.fanstagViewP);
                TextView fanstagTv = (TextView) view.findViewById(R.id.fanstagTv);
                ArrayList<MyFansTag> myFansTags = result.myTags;
                // If the viewer has no tags, only this item is skipped; later welfare items are
                // still shown.
                if (myFansTags == null || myFansTags.isEmpty()) {
                    continue;
                }
                MyFansTag myFansTag = null;
                for (MyFansTag t : myFansTags) {
                    if (TextUtils.equals(t.getTagUid(), uid)) {
                        myFansTag = t;
                    }
                }
                if (myFansTag != null) {
                    // These setters change the tag object held in result.myTags itself, so the
                    // welfare colors and icon remain on it after the card is drawn.
                    myFansTag.setTagColorStart(w.colorStart);
                    myFansTag.setTagColorEnd(w.colorEnd);
                    myFansTag.setTagBorderColor(w.borderColor);
                    myFansTag.setTagUrl(w.url);
                    ViewGroup.LayoutParams layoutParams = fansTagViewP.getLayoutParams();
                    layoutParams.height = DimenUtils.dpToPx(35.0f);
                    // The tag view is given a fixed 35 dp height and measured before bind.
                    fansTagViewP.measure(ViewGroup.LayoutParams.WRAP_CONTENT, layoutParams.height);
                    fansTagViewP.bind(myFansTag);
                }
                fanstagTv.setText(w.name);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                // Every card except the one for the last entry gets an end margin, giving one gap
                // between neighbours and none after the last.
                if (i != welfare.size() - 1) {
                    lp.setMarginEnd(margin);
                }
                scrollView.addView(view, lp);
            } else if (w.type == 2) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.fansgroup_guide_item2, null);
                FrescoImageWarpper privilegeImg = (FrescoImageWarpper) view.findViewById(R.id.privilegeImg);
                TextView privilegeTv = (TextView) view.findViewById(R.id.privilegeTv);
                privilegeImg.displayImage(w.url, 0);
                privilegeTv.setText(w.name);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                if (i != welfare.size() - 1) {
                    lp.setMarginEnd(margin);
                }
                scrollView.addView(view, lp);
            }
        }
    }

    /**
     * Fills the level, progress bar and both current/max counters from the first of the viewer's
     * tags matching this uid; with no match or no tags, nothing is changed.
     */
    private void updateTagProgress() {
        if (result == null) {
            return;
        }
        MyFansTag myFansTag = null;
        ArrayList<MyFansTag> myFansTags = result.myTags;
        if (myFansTags != null && !myFansTags.isEmpty()) {
            for (MyFansTag t : myFansTags) {
                if (TextUtils.equals(t.getTagUid(), uid)) {
                    myFansTag = t;
                    break;
                }
            }
            if (myFansTag == null) {
                return;
            }
            fansTagView.bind(myFansTag);
            fLevel.setText(getContext().getResources().getString(R.string.fanstag_level, "" + myFansTag.getTagLevel()));
            // A zero maximum leaves the bar empty instead of dividing by zero; otherwise it shows
            // a percentage, e.g. 30 of 120 gives (int)(30 * 100f / 120) = 25.
            if (myFansTag.tagExpMax != 0) {
                progressBar.setProgress((int)(myFansTag.tagExpCur * 100f/myFansTag.tagExpMax));
                progressBar.setMax(100);
            } else {
                progressBar.setProgress(0);
            }
            // The first pair shows the tag's experience and the second the day's experience, each
            // as the current value followed by "/" and the maximum.
            fProgressTv.setText(myFansTag.tagExpCur + "");
            fTotalTv.setText("/" + myFansTag.tagExpMax);
            sProgressTv.setText(myFansTag.dayExpCur + "");
            sTotalTv.setText("/" + myFansTag.dayExpMax);
            fProgressTv.setTextColor(getContext().getResources().getColor(R.color.common_purple));
            sProgressTv.setTextColor(getContext().getResources().getColor(R.color.common_purple));
        }
    }

    /**
     * Handles the three views wired in onCreate; each tap is reported first, even when leaving
     * then blocks it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ruleImage) {
            FansGroupReporter.report(uid, source, "2", "0", "4");
            // The rules page opens with a toolbar and no back control; nothing opens until data
            // has loaded and a CallBack is set, and the dialog stays open.
            if (result != null && callBack != null) {
                callBack.onOpen(result.tagIntro, true, false);
            }
        } else if (id == R.id.memberLayout) {
            FansGroupReporter.report(uid, source, "2", "1", "0");
            if (leaving) {
                ToastUtils.showResource(getContext(), R.string.beam_leave_warning, 0);
                return;
            }
            // Opens the contribution screen directly, without the CallBack, then closes the
            // dialog.
            TopContributionAct.startFromSource(getContext(), uid, groupName, avatarUrl);
            dismiss();
        } else if (id == R.id.rankLayout) {
            FansGroupReporter.report(uid, source, "2", "2", "0");
            if (leaving) {
                ToastUtils.showResource(getContext(), R.string.beam_leave_warning, 0);
                return;
            }
            if (result != null && callBack != null) {
                // The ranking page opens without a toolbar but with a back control, and the dialog
                // closes even when nothing could be opened.
                callBack.onOpen(result.fgUrl, false, true);
            }
            dismiss();
        }
    }

    /**
     * Set through the public callBack field: onJoin runs from the join button, and onOpen receives
     * a page URL plus whether to show a toolbar and a back control.
     */
    public interface CallBack {
        void onJoin();
        void onOpen(String url, boolean showToolbar, boolean showBack);
    }
}
