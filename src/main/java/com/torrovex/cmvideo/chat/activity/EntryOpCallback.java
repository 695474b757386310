/*
 * Maps the bottom entry manager's integer entry ids to fragment actions. onEntryShown opens a
 * panel, mode or layout and usually posts an analytics event. onEntryHidden closes the matching
 * UI. canShow decides from the fragment's current live state whether an entry is offered, and
 * canDisplay applies product and per-live filtering. The same id means the same entry in all four
 * methods, so a new entry needs matching cases in each one. Ids without a case do nothing when
 * shown or hidden and are allowed by canShow.
 */
package com.torrovex.cmvideo.chat.activity;

import android.app.Activity;

import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.util.FlavorUtils;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.torrovex.cmvideo.chat.manager.entry.IEntryManager;
import com.torrovex.cmvideo.chat.manager.entry.LiveBottomEntryReporter;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.invite.InviteVcallReport;

final class EntryOpCallback implements IEntryManager.OpCallback {
    final ChatFraUplive fragment;

    EntryOpCallback(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    /**
     * Called with the id of the entry the user activated. Unknown ids return without any action or
     * event.
     */
    @Override
    public void onEntryShown(int id) {
        switch (id) {
            case 1:
                if (this.fragment.bottomEntryPresenter != null) {
                    // Entry 1 attaches the bottom-entry presenter to the fragment's root view, and
                    // only does so if the presenter exists.
                    this.fragment.bottomEntryPresenter.attachView(this.fragment.rootView);
                }
                PostALGDataUtil.postEvent(1610);
                return;
            case 2:
                ChatFraUplive.openStickerPanel(this.fragment);
                PostALGDataUtil.postEvent(161001);
                return;
            case 4:
                this.fragment.switchCamera();
                this.fragment.reportEntryClick("camera", "1");
                PostALGDataUtil.postEvent(161004);
                return;
            case 5:
                this.fragment.showOptionPanel();
                PostALGDataUtil.postEvent(161005);
                return;
            case 6:
                ChatFraUplive.openBeautyPanel(this.fragment);
                PostALGDataUtil.postEvent(161002);
                return;
            case 7:
                PostALGDataUtil.postEvent(1614);
                this.fragment.showFeaturePanel();
                return;
            case 8:
                PostALGDataUtil.postEvent(1612);
                ChatFraUplive.togglePanel(this.fragment, false);
                return;
            case 9:
                this.fragment.showToolPanel();
                PostALGDataUtil.postEvent(1613);
                return;
            case 10:
                // Toggles the mode only when it is off, so showing this entry twice does not
                // switch it back. onEntryHidden toggles only when the mode is on.
                if (!this.fragment.modeOn) {
                    this.fragment.toggleMode();
                    PostALGDataUtil.postEvent(1615);
                    return;
                }
                return;
            case 12:
                this.fragment.setWhisperVisible(true);
                PostALGDataUtil.postEvent(1629);
                return;
            case 13:
                ChatFraUplive.openFilterPanel(this.fragment);
                PostALGDataUtil.postEvent(161007);
                return;
            case 14:
                PostALGDataUtil.postEvent(1616);
                this.fragment.openEatGame();
                return;
            case 16:
                ChatFraUplive.openGiftPanel(this.fragment);
                return;
            case 17:
                this.fragment.setVcallInvitePanelVisible(true);
                return;
            case 18:
                // This entry reports through LiveBottomEntryReporter rather than PostALGDataUtil,
                // and does so before the panel opens.
                LiveBottomEntryReporter.report("", 8, 2, "");
                this.fragment.setExtraPanelVisible(true);
                return;
            case 19:
                ChatFraUplive.openMicPanel(this.fragment);
                return;
            case 20:
                ChatFraUplive.openSettings(this.fragment);
                return;
            case 21:
                ChatFraUplive.openShare(this.fragment);
                return;
            case 22:
                ChatFraUplive.openMusicPanel(this.fragment);
                return;
            case 23:
                // Entries 23 to 25 set the multi-beam layout to four, six or nine. canShow offers
                // each of them only while the current layout is smaller.
                if (this.fragment.beamController != null) {
                    this.fragment.beamController.setNineBeamMode(Beam9DimensUtils.NineBeamMode.FOUR_MODE);
                    return;
                }
                return;
            case 24:
                if (this.fragment.beamController != null) {
                    this.fragment.beamController.setNineBeamMode(Beam9DimensUtils.NineBeamMode.SIX_MODE);
                    return;
                }
                return;
            case 25:
                if (this.fragment.beamController != null) {
                    this.fragment.beamController.setNineBeamMode(Beam9DimensUtils.NineBeamMode.NINE_MODE);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Reverses what onEntryShown opened for the same id. Ids 4, 6, 13, 14, 16 and 19 to 25 have no
     * close step here.
     */
    @Override
    public void onEntryHidden(int id) {
        boolean handled = false;
        switch (id) {
            case 1:
                if (this.fragment.bottomEntryPresenter != null) {
                    this.fragment.bottomEntryPresenter.hide();
                }
                return;
            case 2:
                ChatFraUplive.hideEntryPanel(this.fragment);
                return;
            case 5:
                // The option panel takes priority: if it was open, only it is closed. The option
                // dialog is closed only when the panel was not shown.
                if (this.fragment.isOptionPanelShown()) {
                    this.fragment.hideOptionPanel();
                    handled = true;
                }
                if (!handled && this.fragment.isOptionDialogShown()) {
                    this.fragment.hideOptionDialog();
                    return;
                }
                return;
            case 7:
                this.fragment.hideFeaturePanel();
                return;
            case 8:
                ChatFraUplive.onPanelEntryHidden(this.fragment);
                return;
            case 9:
                ChatFraUplive.onBonusEntryHidden(this.fragment);
                return;
            case 10:
                if (this.fragment.modeOn) {
                    this.fragment.toggleMode();
                    return;
                }
                return;
            case 11:
                ChatFraUplive.onCallEntryHidden(this.fragment);
                return;
            case 12:
                this.fragment.setWhisperVisible(false);
                return;
            case 17:
                this.fragment.setVcallInvitePanelVisible(false);
                return;
            case 18:
                this.fragment.setExtraPanelVisible(false);
                return;
            default:
                return;
        }
    }

    /**
     * Gating rules keyed by entry id. Any id not listed, such as 5, 9 or 18, is always allowed.
     */
    @Override
    public boolean canShow(int id) {
        boolean allowed = true;
        switch (id) {
            case 1:
                return !this.fragment.isPanelShowing();
            case 2:
                // A missing sticker manager and an empty sticker list both hide the sticker entry.
                if (this.fragment.stickerManager == null || this.fragment.stickerManager.getStickers().size() == 0) {
                    return false;
                }
                return true;
            case 4:
                if (this.fragment.isCameraDisabled()) {
                    return false;
                }
                return true;
            case 6:
                return ChatFraUplive.canShowBeautyEntry(this.fragment);
            case 7:
                // Allowed whenever liveMode is 0, whatever the flavor check returns.
                if (this.fragment.liveMode == 0) {
                    Activity activity = this.fragment.hostActivity;
                    FlavorUtils.isFlavorEnabled();
                    return true;
                }
                return false;
            case 8:
                if (this.fragment.isInVcall() || !this.fragment.panelToggleEnabled) {
                    return false;
                }
                return true;
            case 10:
                if (this.fragment.isMultiBeamMode()) {
                    return false;
                }
                return true;
            case 11:
                // Entry 11 is never offered, even though onEntryHidden still handles it.
                return false;
            case 12:
                return true;
            case 13:
                if (this.fragment.isMultiBeamMode()) {
                    return false;
                }
                return true;
            case 14:
                // The eat game needs all of the following: availability set by
                // GameStateCheckCallback, a record client, no linked users, no multi-beam mode and
                // no video call.
                return this.fragment.eatGameAvailable.get() && this.fragment.recordClient != null && this.fragment.getLinkCount() == 0 && !this.fragment.isMultiBeamMode() && !this.fragment.isInVcall();
            case 16:
                if (this.fragment.recordClient != null) {
                    return this.fragment.canShowGiftEntry();
                }
                return false;
            case 17:
                // Querying this entry has a side effect: each call that finds a multi-live room
                // with an invite controller also sends an invite report.
                if (this.fragment.isMultiLive() && this.fragment.vcallInviteController != null) {
                    InviteVcallReport.report(this.fragment.videoInfo, 1, 0);
                }
                return (!this.fragment.isMultiLive() || this.fragment.vcallInviteController == null) ? false : true;
            case 19:
                if (this.fragment.isInVcall() || this.fragment.getLinkCount() > 0) {
                    return false;
                }
                return this.fragment.micEntryEnabled;
            case 20:
                // Settings require all of the following: no call, camera enabled, liveMode 0,
                // entry not blocked, an active recording, and a host UpLiveActivity using the
                // front camera. Failing any one of them returns false.
                if (this.fragment.isInVcall() || this.fragment.isCameraDisabled() || this.fragment.liveMode != 0) {
                    return false;
                }
                if (this.fragment.isEntryBlocked()) {
                    return false;
                }
                if (this.fragment.recordClient == null || !this.fragment.recordClient.isRecording() || this.fragment.hostActivity == null || !(this.fragment.hostActivity instanceof UpLiveActivity) || !((UpLiveActivity) this.fragment.hostActivity).isFrontCamera()) {
                    allowed = false;
                }
                return allowed;
            case 21:
                if (!this.fragment.shareEntryEnabled || !this.fragment.isMultiLive()) {
                    return false;
                }
                return true;
            case 22:
                // Controlled by a remote config flag that defaults to hidden.
                return ConfigManager.getInstance().getBoolean("config_live_details_test_ab", false);
            case 23:
                // Layout entries only offer a larger layout. In TOW_MODE all three are offered; in
                // FOUR_MODE only 24 and 25; in SIX_MODE only 25; in NINE_MODE none.
                if (!this.fragment.isMultiBeamMode() || this.fragment.beamController == null || this.fragment.beamController.getBeamMode() != Beam9DimensUtils.NineBeamMode.TOW_MODE) {
                    return false;
                }
                return true;
            case 24:
                if (!this.fragment.isMultiBeamMode() || this.fragment.beamController == null || (this.fragment.beamController.getBeamMode() != Beam9DimensUtils.NineBeamMode.TOW_MODE && this.fragment.beamController.getBeamMode() != Beam9DimensUtils.NineBeamMode.FOUR_MODE)) {
                    return false;
                }
                return true;
            case 25:
                if (!this.fragment.isMultiBeamMode() || this.fragment.beamController == null || this.fragment.beamController.getBeamMode() == Beam9DimensUtils.NineBeamMode.NINE_MODE) {
                    return false;
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean canDisplay(int id) {
        // Match builds hide entries 8 and 12 before the live's data is consulted; an entry the
        // data does not name is displayed.
        if (CommonsSDK.isMatchProduct()) {
            if (id == 8 || id == 12) {
                return false;
            }
        }
        return this.fragment.isEntryAllowed(id);
    }

    /**
     * Only the build of entry 1 triggers setup. The fragment initialises its bottom entries before
     * the post-build step runs.
     */
    @Override
    public void onEntryBuilt(int id) {
        if (id == 1) {
            this.fragment.initBottomEntries();
            ChatFraUplive.afterEntryBuilt(this.fragment);
        }
    }
}
