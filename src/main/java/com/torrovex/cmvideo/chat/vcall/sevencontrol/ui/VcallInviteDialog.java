/*
 * Runs a bottom sheet dialog with three swipeable tabs for picking video call invitees: recent
 * contacts on page 0, fans on page 1 and a social page on page 2. The recent and fans tabs report
 * picks through OnSelectCallBack. The dialog keeps one shared selectedUsers list, mirrors each
 * pick onto the other tab by uid, records the uid in the VcallInviteManager set of the tab it came
 * from, and updates the count on the finish button. A cursor view slides under the tab titles as
 * pages change. The finish button passes the selection to OnDialogCallBack.onInvited, and
 * dismissing the dialog calls onDismissed.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.BaseDialogFra;
import com.cmcm.letter.view.adapter.InviteFraListAdapter;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.invite.InviteVcallReport;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.invite.VcallInviteManager;

import java.util.ArrayList;
import java.util.List;

public class VcallInviteDialog extends BaseDialogFra implements View.OnClickListener {
    /**
     * Counts dialogs that are currently alive: it goes up in onCreate and down in onDestroy.
     */
    public static int openCount;
    private VcallInviteSocialFra socialFra;
    private boolean socialEnabled;
    VcallInviteRecentFra recentFra;
    VcallInviteFansFra fansFra;
    private TextView fansText;
    private TextView socialText;
    private View titleLayout;
    private View recentTab;
    private View fansTab;
    private View socialTab;
    TextView recentText;
    TextView finishText;
    private View finishLayout;
    private View root;
    private ViewPager contentPager;
    private List<Fragment> fragments = new ArrayList();
    private InviteFraListAdapter pagerAdapter;
    VideoDataInfo videoInfo;
    View cursorView;
    private Context context;
    ObjectAnimator cursorAnimator;
    /**
     * Holds the picks from both tabs. Because User.equals compares uids, the same person picked
     * from either tab is stored only once.
     */
    List<VcallInviteAdapter.User> selectedUsers = new ArrayList<>();
    /**
     * Starts at 1 to match the fans page that onCreateView opens, so the first cursor placement
     * and tab colors agree with the visible page.
     */
    int currentPage = 1;
    int lastPage = 1;
    /**
     * Stays 0 until the posted layout runnable sets it to a third of the screen width.
     */
    int pageWidth = 0;
    private int inviteType;
    int selectedIndex;
    private OnDialogCallBack callBack;

    /**
     * Stores its arguments straight in fields, not in a Bundle, and always turns the social page
     * on.
     */
    public static VcallInviteDialog newInstance(Context context, VideoDataInfo videoInfo, int inviteType, OnDialogCallBack onDialogCallBack) {
        VcallInviteDialog inst = new VcallInviteDialog();
        inst.context = context;
        inst.videoInfo = videoInfo;
        inst.socialEnabled = true;
        inst.inviteType = inviteType;
        inst.callBack = onDialogCallBack;
        return inst;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_TITLE, R.style.recordShareDialog);
        ++openCount;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.getDialog().setCanceledOnTouchOutside(false);
        root = inflater.inflate(R.layout.dialog_vcall_invite, container, false);
        fragments.clear();
        // Callback for the recent tab. A new pick is added to the shared list and its uid is
        // toggled on the fans tab so both tabs show the same state.
        recentFra = VcallInviteRecentFra.newInstance(videoInfo.vid, new OnSelectCallBack() {
            public void onUserSelected(VcallInviteAdapter.User user) {
                if (!selectedUsers.contains(user)) {
                    selectedUsers.add(user);
                    // keep the same user's selection in sync on the fans tab
                    fansFra.toggleSelectionByUid(user.uid);
                }

                // The finish button is enabled only while something is picked, and its label shows
                // the count, for example the next text followed by "(3)" for three users.
                if (selectedUsers.size() > 0) {
                    finishText.setBackgroundResource(R.drawable.bg_unfollow_guide_new);
                    finishText.setClickable(true);
                    finishText.setText(ApplicationDelegate.getContext().getString(R.string.invite_next) + "(" + selectedUsers.size() + ")");
                } else {
                    finishText.setBackgroundResource(R.drawable.bg_follow_guide_new);
                    finishText.setClickable(false);
                    finishText.setText(ApplicationDelegate.getContext().getString(R.string.invite_next));
                }

                // Picks made on this tab are recorded in the recent set, even when the user was
                // already in the shared list.
                VcallInviteManager.recentInvitedUids.add(user.uid);
            }

            public void onUserDeselected(VcallInviteAdapter.User user) {
                if (selectedUsers.contains(user)) {
                    selectedUsers.remove(user);
                    fansFra.toggleSelectionByUid(user.uid);
                }

                if (selectedUsers.size() > 0) {
                    finishText.setBackgroundResource(R.drawable.bg_unfollow_guide_new);
                    finishText.setClickable(true);
                    finishText.setText(ApplicationDelegate.getContext().getString(R.string.invite_next) + "(" + selectedUsers.size() + ")");
                } else {
                    finishText.setBackgroundResource(R.drawable.bg_follow_guide_new);
                    finishText.setClickable(false);
                    finishText.setText(ApplicationDelegate.getContext().getString(R.string.invite_next));
                }

                // A drop removes the uid from the recent set if it is there, and otherwise from
                // the fans set, whichever tab it was picked from.
                if (VcallInviteManager.recentInvitedUids.contains(user.uid)) {
                    VcallInviteManager.recentInvitedUids.remove(user.uid);
                } else {
                    VcallInviteManager.fansInvitedUids.remove(user.uid);
                }

            }

            // The last index reported by either tab is passed to onInvited on finish.
            public void onSelectedIndexChanged(int i) {
                selectedIndex = i;
            }
        });
        // Callback for the fans tab. It mirrors the recent tab callback but toggles the recent tab
        // and records picks in the fans set.
        fansFra = VcallInviteFansFra.newInstance(videoInfo.vid, new OnSelectCallBack() {
            public void onUserSelected(VcallInviteAdapter.User user) {
                if (!selectedUsers.contains(user)) {
                    selectedUsers.add(user);
                    // keep the same user's selection in sync on the recent tab
                    recentFra.toggleSelectionByUid(user.uid);
                }

                if (selectedUsers.size() > 0) {
                    finishText.setBackgroundResource(R.drawable.bg_unfollow_guide_new);
                    finishText.setClickable(true);
                    finishText.setText(ApplicationDelegate.getContext().getString(R.string.invite_next) + "(" + selectedUsers.size() + ")");
                } else {
                    finishText.setBackgroundResource(R.drawable.bg_follow_guide_new);
                    finishText.setClickable(false);
                    finishText.setText(ApplicationDelegate.getContext().getString(R.string.invite_next));
                }

                VcallInviteManager.fansInvitedUids.add(user.uid);
            }

            public void onUserDeselected(VcallInviteAdapter.User user) {
                if (selectedUsers.contains(user)) {
                    selectedUsers.remove(user);
                    recentFra.toggleSelectionByUid(user.uid);
                }

                if (selectedUsers.size() > 0) {
                    finishText.setBackgroundResource(R.drawable.bg_unfollow_guide_new);
                    finishText.setClickable(true);
                    finishText.setText(ApplicationDelegate.getContext().getString(R.string.invite_next) + "(" + selectedUsers.size() + ")");
                } else {
                    finishText.setBackgroundResource(R.drawable.bg_follow_guide_new);
                    finishText.setClickable(false);
                    finishText.setText(ApplicationDelegate.getContext().getString(R.string.invite_next));
                }

                if (VcallInviteManager.recentInvitedUids.contains(user.uid)) {
                    VcallInviteManager.recentInvitedUids.remove(user.uid);
                } else {
                    VcallInviteManager.fansInvitedUids.remove(user.uid);
                }

            }

            public void onSelectedIndexChanged(int i) {
                selectedIndex = i;
            }
        });
        socialFra = VcallInviteSocialFra.newInstance(videoInfo, inviteType, socialEnabled);
        // The order of adding sets the page index: recent is 0, fans is 1, social is 2. The tab
        // clicks, cursor math and updateTabColors all rely on this.
        fragments.add(recentFra);
        fragments.add(fansFra);
        fragments.add(socialFra);
        pagerAdapter = new InviteFraListAdapter(getChildFragmentManager(), fragments);
        Window window = getDialog().getWindow();
        // A transparent window with no padding, width -1 (match parent) and a fixed 384dp height
        // placed at the bottom of the screen makes the dialog a bottom sheet.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = DimenUtils.dpToPx(384.0F);
        window.setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        contentPager = (ViewPager)root.findViewById(R.id.viewpager_content);
        titleLayout = root.findViewById(R.id.layout_title);
        recentTab = root.findViewById(R.id.layout_recent);
        recentTab.setOnClickListener(this);
        fansTab = root.findViewById(R.id.layout_fans);
        fansTab.setOnClickListener(this);
        socialTab = root.findViewById(R.id.layout_social);
        socialTab.setOnClickListener(this);
        cursorView = root.findViewById(R.id.cursor_switch);
        recentText = (TextView)root.findViewById(R.id.txt_recent);
        fansText = (TextView)root.findViewById(R.id.txt_fans);
        socialText = (TextView)root.findViewById(R.id.txt_social);
        finishText = (TextView)root.findViewById(R.id.txt_finish);
        finishText.setOnClickListener(this);
        finishLayout = root.findViewById(R.id.layout_finish);
        finishText.setClickable(false);
        finishText.setBackgroundResource(R.drawable.bg_follow_guide_new);
        // Posting waits until layout is done, so recentText has real left and right edges. The
        // cursor starts 12dp left of the recent label's center and moves one third of the screen
        // per page. For a 1080 px screen, a label center at 180 and 12dp equal to 36 px, the
        // offset is 144, so page 1 gives 144 + 360 = 504.
        titleLayout.post(new Runnable() {
            public void run() {
                pageWidth = DimenUtils.getScreenWidth() / 3;
                int off = (recentText.getLeft() + recentText.getRight()) / 2 - DimenUtils.dpToPx(12.0F);
                cursorView.setTranslationX(off + currentPage * pageWidth);
            }
        });
        contentPager.setAdapter(this.pagerAdapter);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i1) {
            }

            public void onPageSelected(int i) {
                lastPage = currentPage;
                currentPage = i;
                if (lastPage != currentPage) {
                    // Animates from the current X by the page difference times pageWidth over 200
                    // ms; for example, going from page 1 to page 0 shifts it by -360 on a 1080 px
                    // screen.
                    cursorAnimator = ObjectAnimator.ofFloat(cursorView, View.TRANSLATION_X, new float[]{cursorView.getTranslationX(), cursorView.getTranslationX() + (currentPage - lastPage) * pageWidth});
                    cursorAnimator.setDuration(200L);
                    cursorAnimator.start();
                }

                updateTabColors();
                // Reports the page as index plus 2, so the pages report 2, 3 and 4.
                InviteVcallReport.report(videoInfo, i + 2, 1);
            }

            public void onPageScrollStateChanged(int i) {
            }
        });
        // Opens on the fans page.
        contentPager.setCurrentItem(1);
        updateTabColors();
        return root;
    }

    /**
     * Hides the finish bar on the social page and colors only the current page's title as
     * selected.
     */
    final void updateTabColors() {
        finishLayout.setVisibility(currentPage == 2 ? View.GONE : View.VISIBLE);
        if (currentPage == 0) {
            recentText.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.gender_selected));
            fansText.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.color_order_signed));
            socialText.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.color_order_signed));
        } else if (currentPage == 1) {
            recentText.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.color_order_signed));
            fansText.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.gender_selected));
            socialText.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.color_order_signed));
        } else {
            recentText.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.color_order_signed));
            fansText.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.color_order_signed));
            socialText.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.gender_selected));
        }

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.layout_recent) {
            // Tab taps are ignored while the cursor is moving. A new animation starts from the
            // current X, so starting one mid-flight would leave the cursor away from its tab.
            if (cursorAnimator != null && cursorAnimator.isRunning()) {
                return;
            }

            contentPager.setCurrentItem(0);
        } else if (i == R.id.layout_fans) {
            if (cursorAnimator != null && cursorAnimator.isRunning()) {
                return;
            }
            contentPager.setCurrentItem(1);
        } else if (i == R.id.layout_social) {
            if (cursorAnimator != null && cursorAnimator.isRunning()) {
                return;
            }
            contentPager.setCurrentItem(2);
        } else if (i == R.id.txt_finish) {
            // Passes the live shared list, not a copy, then reports event 5 and only hides the
            // dialog, so onDismiss does not run here.
            callBack.onInvited(selectedUsers, selectedIndex);
            InviteVcallReport.report(videoInfo, 5, 1);
            getDialog().hide();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The caller is told before the base class handles the dismiss.
        callBack.onDismissed();
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        openCount += -1;
    }

    public interface OnDialogCallBack {
        void onInvited(List<VcallInviteAdapter.User> users, int i);

        void onDismissed();
    }

    /**
     * Implemented by the dialog for each list tab; the adapter calls the select and deselect
     * methods on row clicks.
     */
    public interface OnSelectCallBack {
        void onUserSelected(VcallInviteAdapter.User user);
        void onUserDeselected(VcallInviteAdapter.User user);
        void onSelectedIndexChanged(int i);
    }
}
