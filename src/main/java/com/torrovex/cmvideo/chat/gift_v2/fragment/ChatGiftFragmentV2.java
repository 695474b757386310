package com.torrovex.cmvideo.chat.gift_v2.fragment;

import com.torrovex.cmvideo.chat.activity.PkSupportInterface;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.util.Pair;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.cmcm.live.audio.LiveRoomAudioLiveVcallControl;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.game.GiftActivityInfo;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.view.FrescoImageWarpper;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.activity.IGiftFragmentOperation;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.gift_v2.ComboManagerV2;
import com.torrovex.cmvideo.chat.gift_v2.GiftDisplayObservable;
import com.torrovex.cmvideo.chat.gift_v2.GiftUtils;
import com.torrovex.cmvideo.chat.gift_v2.GiftsListManagerV2;
import com.torrovex.cmvideo.chat.gift_v2.SendGiftMessageV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftTabV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.IGiftComBo;
import com.torrovex.cmvideo.chat.gift_v2.bean.SendGrade;
import com.torrovex.cmvideo.chat.gift_v2.view.GiftActivityBanner;
import com.torrovex.cmvideo.chat.gift_v2.view.ScrollLineTab;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The room's gift panel: the gift tabs of the room's area, the receiver a gift goes to (the host
 * unless a guest, a PK side or a seat is picked), the panel's shown and hidden state, and the
 * listeners through which the room hears of it. Each room screen holds one and sets it up before
 * it adds it.
 */
public class ChatGiftFragmentV2 extends BaseFra implements View.OnClickListener {
    public static final String TAG = "ChatGiftFragmentV2";
    /** The tab type of the bag page (ScrollLineTab draws it as the bag icon). */
    static final int BAG_TAB = -1000;

    /** The send button's states, numbered from 1 as the state tables index them. */
    public static final class SendButtonState {
        public static final int NONE = 1;
        public static final int SEND_DISABLED = 2;
        public static final int SEND_ENABLED = 3;
        public static final int GRADE = 4;

        private SendButtonState() {
        }

        public static int[] getValues() {
            return new int[]{NONE, SEND_DISABLED, SEND_ENABLED, GRADE};
        }
    }

    /** Gold and its purchase, as told to the room; each room hears the events it acts on. */
    public interface BuyGoldInterface {
        default void onBuyGold(short goldType, int rechargeType, String reportType) {
        }

        default void onBuyGoldRequest(short code, int goldCount, String payType) {
            onBuyGold(code, goldCount, payType);
        }

        default void onBuyGoldShow() {
            onBuyGoldShown();
        }

        default void onBuyGoldShown() {
        }

        default void onBuyGoldCancel() {
            onBuyGoldCanceled();
        }

        default void onBuyGoldCanceled() {
        }

        default void onBuyGoldDone() {
        }

        default void onBuyGoldResult(int goldBalance, int i, int j) {
        }

        default void onBuyGoldHidden() {
        }

        default void onGoldBalanceChanged(short source, int goldBalance, String message) {
        }

        default void onGoldAmountChanged(int activeEventCount, int starCount, int giftCount) {
        }

        default void onSwitchScreen() {
        }

        default void onMemberClick() {
        }

        default void onPanelLayout(int fragHeight, int ellipse, int scaleFactor) {
        }

        default void onClose() {
        }
    }

    /** The panel closed, a combo started, a head in the panel was clicked. */
    public interface GiftFraHideListener {
        default void onHide() {
            onHideGift();
        }

        default void onHideGift() {
        }

        default void onHideGiftSelected(IGiftComBo item) {
        }

        default void onComboStart(IGiftComBo giftCombo) {
        }

        default void onHeadClick(HeadIcon icon) {
            onHeadIconClick(icon);
        }

        default void onHeadIconClick(HeadIcon icon) {
        }
    }

    /** The gift guide: whether it may show, its start and end, and the gift or page it leads to. */
    public interface GuideGiftInterface {
        default boolean isGuideEnabled() {
            return true;
        }

        default void showGuide() {
            onGuideStart();
        }

        default void onGuideStart() {
        }

        default void onGuideFinish() {
            onGuideEnd();
        }

        default void onGuideEnd() {
        }

        default boolean onGuideEvent(int from, String eventId) {
            return false;
        }

        default boolean isTopFans() {
            return false;
        }

        default boolean sendGift(int num, String giftType) {
            return false;
        }

        default boolean sendGuideGift(int giftId, String extra) {
            return sendGift(1, String.valueOf(giftId));
        }

        default void openH5(String url) {
            openUrl(url);
        }

        default void openUrl(String url) {
            openWeb(url);
        }

        default void openWeb(String url) {
            onGuideUrl(url);
        }

        default void onGuideUrl(String url) {
        }

        default void onGuideTip(String url) {
        }
    }

    public interface OnBonusClickListener {
        void onBonusClick();
    }

    /** The turntable opened from the panel, or was cancelled. */
    public interface PlateOpenInterface {
        default void onPlateOpen() {
        }

        default void onPlateCancel() {
        }
    }

    /** The panel's handler: work posted to the panel runs here. */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** The panel's view (null until the panel is created). */
    public View rootView;

    /**
     * The room the panel works for: it hears each send (onGiftCombo), the panel's show and hide
     * and the recharge click, and says whether a gift may go; it is the room's send and panel
     * listener. The panel sends in its receiver's room (the target's live id), so it needs no chat
     * room of its own.
     */
    public IGiftFragmentOperation operation;
    public IGiftFragmentOperation giftOperation;
    public Activity activity;
    public Activity hostActivity;
    public ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock;

    public BuyGoldInterface buyGoldListener;
    public GiftFraHideListener hideListener;
    public GiftFraHideListener giftHideListener;
    public GuideGiftInterface guideListener;
    public GuideGiftInterface guideGiftListener;
    public GuideGiftInterface guideGiftInterface;
    public OnBonusClickListener bonusListener;
    public OnBonusClickListener bonusClickListener;
    public PlateOpenInterface plateListener;
    public PlateOpenInterface plateOpenListener;
    public BaseVcallControl.GiftVcallHostCallback vcallCallback;
    /** Told of a gift sent during a PK, for the side it went to. */
    public PkSupportInterface pkSupportListener;

    public String hostName = "";
    public String hostLabel = "";
    public String hostLabelIcon = "";
    public String region = "";
    public String reportGroup = "";
    public String partGiftId = "";
    public String partGiftSource = "";
    /** The live's part gift and gift config, as its info gives them. */
    public String partGift = "";
    public String giftConfig = "";
    /** Free gifts waiting to be put in the panel, and whether they were. */
    public List<GiftV2> pendingGifts;
    public boolean pendingGiftsShown;
    public int liveType;
    public int liveSource;
    public int playerWidth;
    public int playerHeight;
    public int videoOrientation;
    /** The tab the panel opens on next, or 0 for the default tab. */
    public int pendingTab;
    public int levelUpAction;
    /** Where the panel was opened from, for its reports (3: a won chest). */
    public int entrySource;

    /** A line over the panel, shown while hasHint is set. */
    public boolean hasHint;
    public String hintText = "";
    private TextView hintView;

    public boolean panelShown;
    public boolean isPanelShown;
    public boolean isGiftShowing;
    public boolean hidden;
    /** The panel is off screen: the watching room reads it as its gift panel not showing. */
    public boolean isHidden = true;
    public boolean closed;
    public boolean eatGameStarted;
    /** The room's turnplate is open (its plate tab may show); the room refreshes the tabs when it changes. */
    public boolean sendFlag = true;
    private boolean pkMode;
    private boolean vcallOn;
    private boolean showBagDot;

    private String liveId = "";
    private String videoId = "";
    /** The host, to whom gifts go when no other receiver is picked. */
    private SendGiftTargetInfo defaultTarget;
    private SendGiftTargetInfo sendTarget;
    public List<GiftTabV2> tabs;
    /** The tab on show, and the gift picked in it with its send quantity. */
    public GiftTabV2 currentTab;
    public GiftV2 selectedGift;
    private int selectSource;
    /** Opens the send quantities of the picked gift. */
    public View selectGradeLayout;
    public View selectGradeArrow;
    /** The bag button's entry animation and its pulse, which follows the entry unless one is pending. */
    AnimatorSet bagAnimSet;
    AnimatorSet bagPulseSet;
    boolean bagAnimPending;
    /** What the panel shows picked, for its combo button and the bag's cells. */
    public final GiftDisplayObservable displayObservable = new GiftDisplayObservable();
    /** The combo button shown after a send, when the panel's view has one. */
    public ComboManagerV2 comboManager;
    /** The bag page, and whether no bag gift was sent from this device yet. */
    ChatGiftBagFragmentV2 bagFragment;
    boolean firstSendBag = ConfigManager.getInstance().getBooleanValue("first_send_gift_bag", true);
    /** The shown tab's gifts: a tap on a cell picks its gift, the send button sends the pick. */
    public RecyclerView giftGrid;
    /** The tabs' strip: a tap on a tab shows its gifts. */
    public ScrollLineTab tabLine;
    final GiftGridAdapter giftAdapter = new GiftGridAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_gift_v2, container, false);
        giftGrid = (RecyclerView) rootView.findViewById(R.id.gift_grid);
        GridLayoutManager gridLayout = new GridLayoutManager(inflater.getContext(), 4);
        gridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return giftAdapter.getItemViewType(position) == 1 ? 2 : 1;
            }
        });
        giftGrid.setLayoutManager(gridLayout);
        giftGrid.setAdapter(giftAdapter);
        tabLine = (ScrollLineTab) rootView.findViewById(R.id.gift_scroll_line_tab);
        tabLine.setOnTabClickListener(new ScrollLineTab.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                currentTab = tabs.get(position);
                showBagPage();
                giftAdapter.notifyDataSetChanged();
            }
        });
        rootView.findViewById(R.id.gift_send).setOnClickListener(this);
        rootView.setVisibility(panelShown && !hidden ? View.VISIBLE : View.GONE);
        showBalance();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
        bagFragment = new ChatGiftBagFragmentV2();
        bagFragment.panel = this;
        getChildFragmentManager().beginTransaction().add(R.id.gift_bag_container, bagFragment).commitNowAllowingStateLoss();
        refreshGifts();
    }

    public final void setLiveId(String liveId) {
        this.liveId = liveId == null ? "" : liveId;
    }

    public final void setVideoId(String videoId) {
        this.videoId = videoId == null ? "" : videoId;
    }

    // ---- the receiver ----

    public final void setDefaultTarget(SendGiftTargetInfo target) {
        defaultTarget = target;
    }

    /** Gifts go to the given receiver; null goes back to the host. */
    public final void setTargetInfo(SendGiftTargetInfo target) {
        sendTarget = target;
    }

    public final void setTarget(SendGiftTargetInfo target) {
        setTargetInfo(target);
    }

    public final void setSendTarget(SendGiftTargetInfo target) {
        setTargetInfo(target);
    }

    public final SendGiftTargetInfo getSendTarget() {
        return sendTarget != null ? sendTarget : defaultTarget;
    }

    public final boolean isVcallTarget() {
        return sendTarget != null && sendTarget != defaultTarget;
    }

    public final void setGiftCallback(BaseVcallControl.GiftVcallHostCallback callback) {
        vcallCallback = callback;
    }

    /**
     * In an audio room the gifts go to the guest its call control has picked, else to the control's
     * own seat; with neither the receiver stays as it is.
     */
    public final void setVcallControl(LiveRoomAudioLiveVcallControl control) {
        if (control == null) {
            return;
        }
        control.onGiftPanelOpen();
        SendGiftTargetInfo target = control.getGiftTarget();
        if (target != null) {
            setSendTarget(target);
        }
    }

    /** Shows hintText over the panel while hasHint is set (the gap to the room's top giver). */
    public final void updateHint() {
        if (!(rootView instanceof ViewGroup)) {
            return;
        }
        if (hintView == null) {
            hintView = new TextView(rootView.getContext());
            ((ViewGroup) rootView).addView(hintView);
        }
        hintView.setText(hintText);
        hintView.setVisibility(hasHint && !TextUtils.isEmpty(hintText) ? View.VISIBLE : View.GONE);
    }

    public final void setVcallCallback(BaseVcallControl.GiftVcallHostCallback callback) {
        vcallCallback = callback;
    }

    /** A call ended takes the receiver back to the host. */
    public final void setVCallState(boolean on) {
        vcallOn = on;
        if (!on) {
            sendTarget = null;
        }
    }

    /** A PK's end takes the receiver back to the host. */
    public final void setPkMode(boolean pk) {
        pkMode = pk;
        if (!pk) {
            sendTarget = null;
        }
    }

    /** Whether a gift may be sent now: the room's answer. */
    public final boolean canSend() {
        IGiftFragmentOperation op = operation != null ? operation : giftOperation;
        return op == null || op.canSendGift();
    }

    // ---- the panel ----

    public final void showPanel() {
        if (hidden) {
            return;
        }
        panelShown = true;
        isPanelShown = true;
        isGiftShowing = true;
        isHidden = false;
        closed = false;
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        showBalance();
        IGiftFragmentOperation op = operation != null ? operation : giftOperation;
        if (op != null) {
            op.onGiftPanelShow();
        }
        if (tabs == null) {
            refreshGifts();
        }
    }

    /** Opens the panel on a tab (a badge's page). */
    public final void showAtPage(int page) {
        pendingTab = page;
        showPanel();
        if (tabs != null && panelShown) {
            fillGiftTabs();
        }
    }

    /** Closes the panel; the room hears it once, through whichever hide listener it set. */
    public final void hidePanel() {
        if (!panelShown) {
            return;
        }
        panelShown = false;
        isPanelShown = false;
        isGiftShowing = false;
        isHidden = true;
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        IGiftFragmentOperation op = operation != null ? operation : giftOperation;
        if (op != null) {
            op.onGiftPanelHide();
        }
        GiftFraHideListener listener = hideListener != null ? hideListener : giftHideListener;
        if (listener != null) {
            listener.onHide();
        }
    }

    public final void dismissPanel() {
        hidePanel();
    }

    public final void closeGiftPanel() {
        closed = true;
        hidePanel();
    }

    /** Sub panels (grades, bag details) live inside the panel; they go with it. */
    public final void closeSubPanels() {
    }

    public final void hideInput() {
    }

    /** Hidden panels stay closed: a room hides its panel while gifts may not be given. */
    public final void setHidden(boolean hide) {
        hidden = hide;
        if (hide) {
            hidePanel();
        }
    }

    public final void setPanelHidden(boolean hide) {
        setHidden(hide);
    }

    public final void showBagRedDot() {
        showBagDot = true;
    }

    public final void hideEatGameTab() {
        eatGameStarted = false;
    }

    public final void refreshEatGameTab(boolean started) {
        eatGameStarted = started;
    }

    // ---- the gifts ----

    /** Loads the room area's gift tabs; they replace the panel's when they come. */
    public final void refreshGifts() {
        String receiver = getSendTarget() != null ? getSendTarget().uid : "";
        GiftsListManagerV2.getInstance().fetchGiftList(TextUtils.isEmpty(videoId) ? liveId : videoId, region,
                new GiftsListManagerV2.GiftsCommingInterface() {
                    @Override
                    public void onGiftsReceived(Map<String, List<GiftTabV2>> giftLists, double ratio) {
                        final List<GiftTabV2> areaTabs = pickTabs(giftLists);
                        if (areaTabs == null) {
                            return;
                        }
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tabs = areaTabs;
                                new ChatGiftFragmentV2FillTabsRunnable(ChatGiftFragmentV2.this).run();
                            }
                        });
                    }
                }, receiver, false);
    }

    private List<GiftTabV2> pickTabs(Map<String, List<GiftTabV2>> giftLists) {
        if (giftLists == null || giftLists.isEmpty()) {
            return null;
        }
        List<GiftTabV2> areaTabs = giftLists.get(GiftsListManagerV2.normalizeArea(region));
        if (areaTabs == null) {
            areaTabs = giftLists.values().iterator().next();
        }
        if (areaTabs == null) {
            return null;
        }
        List<GiftTabV2> shown = new ArrayList<>();
        for (GiftTabV2 tab : areaTabs) {
            shown.add(tab == null ? null : tab.copy());
        }
        // The bag page's tab, drawn by the strip as the bag icon.
        GiftTabV2 bagTab = new GiftTabV2();
        bagTab.tabType = BAG_TAB;
        shown.add(bagTab);
        return shown;
    }

    /** Shows the tab asked for (pendingTab, by type), else the default tab, else the first. */
    final void fillGiftTabs() {
        GiftTabV2 chosen = null;
        for (GiftTabV2 tab : tabs) {
            if (tab == null) {
                continue;
            }
            if (pendingTab != 0 && tab.tabType == pendingTab) {
                chosen = tab;
                break;
            }
            if (chosen == null && tab.isDefault) {
                chosen = tab;
            }
        }
        if (chosen == null && !tabs.isEmpty()) {
            chosen = tabs.get(0);
        }
        currentTab = chosen;
        pendingTab = 0;
        if (tabLine != null) {
            tabLine.populateTabs(tabs, tabs.indexOf(chosen));
        }
        showBagPage();
        giftAdapter.notifyDataSetChanged();
    }

    /** The bag tab shows the bag page, loaded again, in place of the gifts' grid. */
    final void showBagPage() {
        boolean bag = currentTab != null && currentTab.tabType == BAG_TAB;
        if (rootView != null) {
            giftGrid.setVisibility(bag ? View.GONE : View.VISIBLE);
            rootView.findViewById(R.id.gift_bag_container).setVisibility(bag ? View.VISIBLE : View.GONE);
        }
        if (bag) {
            refreshBag();
        }
    }

    /** A cell for each gift of the shown tab: its picture, name and price, marked while picked. */
    final class GiftGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /** A tab's two leading placeholders hold its activity's banner, one cell two gifts wide. */
        final List<GiftV2> gifts() {
            List<GiftV2> all = currentTab == null || currentTab.gifts == null ? Collections.<GiftV2>emptyList() : currentTab.gifts;
            return all.size() > 1 && all.get(1).placeholder ? all.subList(1, all.size()) : all;
        }

        @Override
        public int getItemViewType(int position) {
            return gifts().get(position).placeholder ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return gifts().size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                GiftActivityBanner banner = new GiftActivityBanner(parent.getContext());
                banner.setOnBannerClickListener(new GiftActivityBanner.OnBannerClickListener() {
                    @Override
                    public void onBannerClicked(GiftActivityInfo info) {
                        GuideGiftInterface guide = guideListener != null ? guideListener
                                : guideGiftListener != null ? guideGiftListener : guideGiftInterface;
                        if (guide != null && info != null) {
                            guide.openH5(info.placeUrl);
                        }
                    }
                });
                return new RecyclerView.ViewHolder(banner) {
                };
            }
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_gift_item_v2, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final GiftV2 gift = gifts().get(position);
            View cell = holder.itemView;
            if (cell instanceof GiftActivityBanner) {
                ((GiftActivityBanner) cell).setGiftActivityInfo(currentTab.activityInfo);
                ((GiftActivityBanner) cell).bannerImage.displayImage(currentTab.activityInfo.placePic, 0);
                return;
            }
            ((FrescoImageWarpper) cell.findViewById(R.id.gift_item)).displayImage(gift.imageUrl, 0);
            ((TextView) cell.findViewById(R.id.gift_item_text)).setText(gift.name);
            ((TextView) cell.findViewById(R.id.gift_item_gold)).setText(gift.getGoldText());
            cell.setBackgroundColor(gift == selectedGift ? 0x66FFC107 : 0);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedGift = gift;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /** Picks a gift (from a guide, a first recharge offer...) and opens the panel on it. */
    public final void selectGift(GiftV2 gift, int source) {
        if (gift == null) {
            return;
        }
        selectedGift = gift;
        selectSource = source;
        showPanel();
    }

    @Override
    public void onClick(View v) {
        if (v != null && v == selectGradeLayout) {
            showGradePopup();
        } else if (v != null && v.getId() == R.id.gift_send) {
            onGiftClick(selectedGift);
        }
    }

    /** The picked gift's send quantities, under the quantity button. */
    private void showGradePopup() {
        if (selectedGift == null || selectedGift.sendGrades == null || selectedGift.sendGrades.isEmpty() || getContext() == null) {
            return;
        }
        Pair<PopupWindow, int[]> popup = GiftUtils.showGradePopup(selectGradeLayout, selectedGift.sendGrades, getContext(),
                new ChatGiftFragmentV2GradeClickListener(this));
        if (popup != null && popup.first != null) {
            // No second popup while this one is open.
            selectGradeLayout.setOnClickListener(null);
            popup.first.setOnDismissListener(new ChatGiftFragmentV2GradePopupDismissListener(this));
        }
    }

    /** A send quantity was picked for the gift. */
    final void onGradeSelected(SendGrade grade) {
        if (selectedGift != null && grade != null) {
            selectedGift.setGrade(grade);
        }
    }

    /** A grade was picked or the grade popup closed: the panel's operation is logged. */
    final void giftOperationStat() {
        LogHelper.d(TAG, "giftOperation gift=" + (selectedGift == null ? "" : selectedGift.getGiftId())
                + " grade=" + (selectedGift == null || selectedGift.grade == null ? 1 : selectedGift.grade.count));
    }

    /** A gift flown into the bag button has landed: the button pulses. */
    final void onAnimatedViewRemoved() {
        if (bagPulseSet != null) {
            bagPulseSet.start();
        }
    }

    // ---- sending ----

    /** The room a gift is sent in: the receiver's live or call, else the panel's video. */
    private String sendRoomId(SendGiftTargetInfo target) {
        if (target != null && !TextUtils.isEmpty(target.liveId)) {
            return target.liveId;
        }
        return TextUtils.isEmpty(videoId) ? liveId : videoId;
    }

    /** The send's custom data: the receiver's gift type (a common gift, a call's, a PK side's). */
    private static String customData(SendGiftTargetInfo target) {
        CommonsSDK.GiftType type = target == null || target.giftType == null ? CommonsSDK.GiftType.COMMON : target.giftType;
        return type.getPayload();
    }

    private void notifyGiftSent(GiftV2 gift) {
        IGiftFragmentOperation op = operation != null ? operation : giftOperation;
        if (op != null) {
            op.onGiftCombo(gift);
        }
    }

    /**
     * Sends the picked quantity of the gift (one when none is picked) to the receiver; false when it
     * may not go now. With too few coins for it the room opens its recharge, for the panel's entry.
     */
    public final boolean onGiftClick(final GiftV2 gift) {
        if (gift == null || !canSend()) {
            return false;
        }
        final SendGiftTargetInfo target = getSendTarget();
        int count = gift.grade != null && gift.grade.count > 0 ? gift.grade.count : 1;
        if (AccountManager.getInstance().getCurrentInfo().goldCount < gift.gold * count) {
            if (getActivity() != null) {
                CustomToast.show(getActivity(), getString(R.string.chat_gift_send_no_money), 1000);
            }
            if (buyGoldListener != null) {
                buyGoldListener.onBuyGoldRequest((short) entrySource, 101, null);
            }
            return false;
        }
        HttpManager.send(new SendGiftMessageV2(count, gift.id, sendRoomId(target), String.valueOf(gift.sceneType),
                String.valueOf(gift.sourceType), String.valueOf(gift.finanType), null, null, new AsyncActionCallback() {
                    @Override
                    public void onResult(final int code, final Object data) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onGiftSent(gift, target, code, data);
                            }
                        });
                    }
                }, customData(target)));
        notifyGiftSent(gift);
        return true;
    }

    private void onGiftSent(GiftV2 gift, SendGiftTargetInfo target, int code, Object data) {
        reportSendResult("sendGiftReal", gift.getName(), code, resultToString(data), -1);
        if (code == 1 && data instanceof SendGiftMessageV2.Result && ((SendGiftMessageV2.Result) data).status == 1) {
            SendGiftMessageV2.Result result = (SendGiftMessageV2.Result) data;
            if (gift.isSpecialFinan()) {
                handleSpecialFinanResult(gift, result, target);
            } else {
                handleGiftResult(gift, result, target);
            }
            if (isTransValid(result.trans)) {
                handleTransResult(gift, result);
            }
            // The reply leaves the coins the send left: the panel and the room show them.
            AccountManager.getInstance().setStatus(result.remainValue);
            showBalance();
            if (buyGoldListener != null) {
                buyGoldListener.onGoldBalanceChanged((short) entrySource, result.remainValue, null);
            }
            if (isVcallTarget()) {
                handleVcallGift(gift, true);
            }
            if (pkMode && pkSupportListener != null) {
                pkSupportListener.onPkSendGiftTarget(target);
            }
            return;
        }
        if (getActivity() != null) {
            CustomToast.show(getActivity(), getString(R.string.chat_gift_send_failure), 1000);
        }
        refreshComboManager();
    }

    /** Sends one of a bag entry's gifts to the receiver; false when the entry is empty or it may not go now. */
    public final boolean consumeGiftBag(GiftBagV2 bag) {
        if (bag == null || bag.gift == null || bag.count <= 0 || !canSend()) {
            return false;
        }
        SendGiftTargetInfo target = getSendTarget();
        int index = bagFragment != null ? bagFragment.bagList.indexOf(bag) : -1;
        String customData = customData(target);
        GiftV2 gift = bag.gift;
        HttpManager.send(new SendGiftMessageV2(1, gift.id, sendRoomId(target), String.valueOf(gift.sceneType),
                String.valueOf(gift.sourceType), String.valueOf(gift.finanType), bag.fallbackName, null,
                new ChatGiftFragmentV2BagSendCallback(this, bag, index, gift, target, customData), customData));
        notifyGiftSent(gift);
        return true;
    }

    /** A send's outcome, in the panel's log. */
    final void reportSendResult(String action, String name, int code, String result, int index) {
        LogHelper.d(TAG, action + " name=" + name + " code=" + code + " index=" + index + " result=" + result);
    }

    static String resultToString(Object data) {
        return data == null ? "" : data.toString();
    }

    /** A sent gift's combo count: the server's, else one more for each gift sent. */
    static void handleGiftResult(GiftV2 gift, SendGiftMessageV2.Result result, SendGiftTargetInfo target) {
        gift.setCount(result.comboCount > 0 ? result.comboCount : gift.getCount() + Math.max(1, result.sendCount));
    }

    /** A special finance gift (finanType 102) counts the value each send gives. */
    static void handleSpecialFinanResult(GiftV2 gift, SendGiftMessageV2.Result result, SendGiftTargetInfo target) {
        gift.setCount(gift.getCount() + result.msgValue);
    }

    static boolean isTransValid(String trans) {
        return !TextUtils.isEmpty(trans);
    }

    /** A send that a guide started (it carries the guide's trans) ends the guide. */
    final void handleTransResult(GiftV2 gift, SendGiftMessageV2.Result result) {
        GuideGiftInterface guide = guideListener != null ? guideListener
                : guideGiftListener != null ? guideGiftListener : guideGiftInterface;
        if (guide != null) {
            guide.onGuideFinish();
        }
    }

    /** A gift to a call's guest: the call's gift list is refreshed to show it. */
    final void handleVcallGift(GiftV2 gift, boolean paid) {
        if (vcallCallback != null) {
            vcallCallback.refreshGiftList();
        }
    }

    /** The first bag gift was sent: the bag's dot goes. */
    final void handleFirstSendBag() {
        firstSendBag = false;
        showBagDot = false;
    }

    /** A recharge went through: the panel shows the coins held, and its reward lands in the bag, so the bag loads again. */
    public final void refreshBalance() {
        showBalance();
        refreshBag();
    }

    /** The coins the account holds, under the gifts. */
    final void showBalance() {
        if (rootView != null) {
            ((TextView) rootView.findViewById(R.id.gift_balance)).setText(String.valueOf(AccountManager.getInstance().getCurrentInfo().goldCount));
        }
    }

    /** A union guest's seat shows: the gifts for the current receiver load again. */
    public final void resumeUnionTop() {
        if (panelShown) {
            refreshGifts();
        }
    }

    /** The level-up dialog's gift: the panel opens picked on it, or on its own while the gift is not loaded. */
    public final void openGiftInLevel(String giftId) {
        GiftV2 gift = findGift(giftId);
        if (gift != null) {
            selectGift(gift, levelUpAction);
        } else {
            showPanel();
        }
    }

    /** Loads the bag again (an entry ran out). */
    public final void refreshBag() {
        if (bagFragment != null) {
            bagFragment.loadBag(TextUtils.isEmpty(videoId) ? liveId : videoId);
        }
    }

    /** A send failed or its entry ran out: the combo ends. */
    final void refreshComboManager() {
        if (comboManager != null) {
            comboManager.dismiss();
        }
    }

    /** The panel's gifts have loaded, so a pick can be made or undone. */
    public final boolean isPanelReady() {
        return tabs != null;
    }

    /** Undoes the pick: no gift is selected and none shows picked. */
    public final void resetSelection() {
        selectedGift = null;
        clearDisplay();
    }

    /** Nothing shows picked any more. */
    final void clearDisplay() {
        displayObservable.hideDisplay();
    }

    public final void refreshTabs() {
        refreshGifts();
    }

    public final void refreshState() {
        if (rootView != null) {
            rootView.setVisibility(panelShown && !hidden ? View.VISIBLE : View.GONE);
        }
    }

    /** Gets the panel ready before it first opens: its gifts load. */
    public final void prepare() {
        if (tabs == null) {
            refreshGifts();
        }
    }

    /** The gift with the given id in the loaded tabs, or null. */
    public final GiftV2 findGift(String giftId) {
        if (tabs == null || giftId == null) {
            return null;
        }
        for (GiftTabV2 tab : tabs) {
            if (tab == null || tab.gifts == null) {
                continue;
            }
            for (GiftV2 gift : tab.gifts) {
                if (gift != null && giftId.equals(gift.getGiftId())) {
                    return gift;
                }
            }
        }
        return null;
    }

    public final void destroy() {
        uiHandler.removeCallbacksAndMessages(null);
        hideListener = null;
        giftHideListener = null;
        tabs = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
    }
}
