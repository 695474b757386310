/*
 * Keeps per-seat state for a multi-seat video call, plus the timing around it. seatDataList holds
 * one SevenVcallData per seat. The seat at Beam9DimensUtils.defaultBeamCount is the host and is
 * skipped by the seat-image, hide-flag and active-count loops. Lookups by uid find a seat's rect
 * or mark it gift-selected. vcallState, set through setVcallState, drives the talk-control tags
 * and isVcallJoined. Session timing runs through lastStartTime: resetStartTime and reportAndReset
 * send the elapsed time to VCallReporter and restart the clock. Several public hooks here have
 * empty bodies.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.StringUtil;
import com.cmcm.livesdk.R;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.vcall.VCallReporter;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;

import java.util.ArrayList;
import java.util.List;

public class NineVcallBaseControl extends BaseVcallControl {

    /**
     * Eight placeholder images, handed out in order to non-host seats by updateSeatImages when the
     * role is not 1.
     */
    public static int[] backgroundResIds = new int[]{
            R.drawable.bg_bitmap_sevenvcall_one,
            R.drawable.bg_bitmap_sevenvcall_two,
            R.drawable.bg_bitmap_sevenvcall_three,
            R.drawable.bg_bitmap_sevenvcall_four,
            R.drawable.bg_bitmap_sevenvcall_five,
            R.drawable.bg_bitmap_sevenvcall_six,
            R.drawable.bg_bitmap_sevenvcall_seven,
            R.drawable.bg_bitmap_sevenvcall_eight

    };
    protected List<SevenVcallData> seatDataList = new ArrayList<>();
    protected Context context;
    protected boolean isStarted = false;

    /**
     * 0 at first; 1 makes isVcallJoined true, and either 1 or 2 turns off every seat's
     * talk-control tag.
     */
    protected int vcallState = 0;
    /**
     * Passed to the reporter; 2 is the only mode whose pendingDuration is reported.
     */
    protected int modeType = 1;
    /**
     * Starts at -1 and is reported only when modeType is 2; any other mode reports 0.
     */
    protected long pendingDuration = -1;
    protected MyCountDownTimer countDownTimer;
    private long lastActionTime;
    private final int clickIntervalMs = 1500;
    private long lastStartTime = 0;

    protected int currentIndex = 0;
    protected boolean isLocked = false;
    protected int maxUsers = 0;
    protected Beam9DimensUtils.NineBeamMode beamMode = Beam9DimensUtils.NineBeamMode.NINE_MODE;


    /**
     * True when at least 1500 ms have passed since the previous call; the first call is always
     * true because lastActionTime starts at 0. lastActionTime is updated on refused calls too, so
     * calls 1000 ms, 2000 ms and 3600 ms after an accepted one return false, false, true: each gap
     * is measured from the call just before it.
     */
    protected final boolean isIntervalElapsed() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean elapsed = currentTimeMillis - this.lastActionTime >= (long) this.clickIntervalMs;
        this.lastActionTime = currentTimeMillis;
        return elapsed;
    }

    public void setVcallFlag() {
        VCallUser.defaultEnabled = true;
    }


    public void setVcallState(int vcallState, SwitchJoinResult switchResult, boolean flag) {
        this.vcallState = vcallState;
    }

    public void onGroupAttached(ViewGroup group) {
    }

    public void stopVcall() {
    }


    public final int getVcallState() {
        return vcallState;
    }

    public final boolean isVcallJoined() {
        return this.vcallState == 1;
    }

    /**
     * Stamps a start time, then reportAndReset cancels any countdown and stamps the clock again.
     */
    protected void resetStartTime() {
        this.lastStartTime = System.currentTimeMillis();
        this.reportAndReset();
    }

    /**
     * Cancels any countdown, then reports the time since lastStartTime. For example, a
     * lastStartTime of 10,000 and a current time of 70,000 report a 60,000 ms span. No report is
     * sent while lastStartTime is 0 or the span is not positive, but the clock is restamped either
     * way.
     */
    protected void reportAndReset() {
        if (this.countDownTimer != null) {
            // The listener is detached before cancelling and the field is nulled, so a later call
            // finds no timer to cancel.
            this.countDownTimer.listener = null;
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }

        long currentTimeMillis = System.currentTimeMillis();
        long lastStartTime = this.lastStartTime;
        currentTimeMillis -= lastStartTime;
        if (lastStartTime > 0L && currentTimeMillis > 0L) {
            long pendingDuration = 0;
            if (this.modeType == 2) {
                pendingDuration = this.pendingDuration;
            }

            // Interface 1 is the NORMAL nine type and 2 is any other; vcallId and nineType are
            // inherited from BaseVcallControl.
            int vcallInterface = this.nineType == BaseVcallControl.VCALL_NINE_TYPE.NORMAL ? 1 : 2;
            VCallReporter.report(vcallId, vcallState, vcallInterface, 0, pendingDuration, 0L, currentTimeMillis, 0, 0, modeType);
        }

        this.lastStartTime = System.currentTimeMillis();
    }

    public void onStateChanged(boolean state) {
    }

    /**
     * Clears isVcalling on every seat, host included, then gives each non-host seat a no-user
     * image: the shared free image when role is 1, otherwise the next backgroundResIds entry.
     * drawIndex advances only on non-host seats, so the seat after the host takes the image the
     * host would have used.
     */
    protected void updateSeatImages(int role, boolean refreshUI) {
        int drawIndex = 0;

        for (int i = 0; i < this.seatDataList.size(); ++i) {
            seatDataList.get(i).isVcalling = false;
            // the host seat keeps its own placeholder
            if (i != Beam9DimensUtils.defaultBeamCount) {
                if (role == 1) {
                    this.seatDataList.get(i).informationGroupView.setImageNoUserRes(R.drawable.nine_free_nouser);
                } else {
                    this.seatDataList.get(i).informationGroupView.setImageNoUserRes(backgroundResIds[drawIndex]);
                    ++drawIndex;
                }
            }
        }

    }

    /**
     * A seat's talk-control tag is on only when the state is neither 1 nor 2, the seat is calling,
     * and its user is not hidden; every other seat has the tag off.
     */
    protected final void updateTalkControl(int vcallState) {
        for (int i = 0; i < this.seatDataList.size(); ++i) {
            SevenVcallData data = this.seatDataList.get(i);
            if (vcallState != 1 && vcallState != 2) {
                if (data.isVcalling && data.vCallUser != null && !data.vCallUser.isHidden) {
                    data.informationGroupView.setTalkControlTag(true);
                } else {
                    data.informationGroupView.setTalkControlTag(false);
                }
            } else {
                data.informationGroupView.setTalkControlTag(false);
            }
        }

    }

    /**
     * Copies isHidden onto the user of each calling, occupied non-host seat; updateTalkControl
     * later reads that flag.
     */
    protected final void setSeatTalkFlag(boolean isHidden) {
        for (int i = 0; i < this.seatDataList.size(); ++i) {
            if (i != Beam9DimensUtils.defaultBeamCount && this.seatDataList.get(i).isVcalling && this.seatDataList.get(i).vCallUser != null) {
                this.seatDataList.get(i).vCallUser.isHidden = isHidden;
            }
        }

    }

    public void onGroupReady(ViewGroup group) {
    }

    public void onReset() {
    }

    /** The host's diamond count to show on the host seat; the host and audience seats show it. */
    public void onHintText(String text) {
    }


    /**
     * The host seat is the one at position defaultBeamCount in seatDataList.
     */
    public static int getHostIndex() {
        return Beam9DimensUtils.defaultBeamCount;
    }

    /**
     * Returns the rect of the first seat, host included, whose user's uid matches ignoring case,
     * or null when none matches. userId must be non-null whenever any seat has a user.
     */
    public final Rect getRectByUserId(String userId) {
        Rect rect = null;
        for (int i = 0; i < this.seatDataList.size(); ++i) {
            if (this.seatDataList.get(i) != null) {
                if (this.seatDataList.get(i).vCallUser != null && userId.equalsIgnoreCase(this.seatDataList.get(i).vCallUser.uid)) {
                    rect = this.seatDataList.get(i).rect;
                    break;
                }
            }
        }

        return rect;
    }

    /**
     * Counts the non-host seats that are calling and have a user; a null list counts as 0.
     */
    protected final int countActiveSeats() {
        int count = 0;
        if (this.seatDataList == null) {
            return 0;
        } else {
            for (int i = 0; i < this.seatDataList.size(); ++i) {
                if (i != Beam9DimensUtils.defaultBeamCount) {
                    SevenVcallData data = this.seatDataList.get(i);
                    if (data != null && data.isVcalling && data.vCallUser != null) {
                        ++count;
                    }
                }
            }

            return count;
        }
    }

    /**
     * The bottom edge of grid cell 8 (top plus height).
     */
    public int getTopBarOffset() {
        Rect grect = Beam9DimensUtils.getGridRect(8, ApplicationDelegate.getContext());
        return grect.top + grect.height();
    }

    /**
     * TOW_MODE uses the half-screen rects, FOUR_MODE the quad rects, SIX_MODE the side rects, and
     * any other mode, including the default NINE_MODE, the grid rects.
     */
    protected final Rect getSeatRectForMode(Beam9DimensUtils.NineBeamMode beamMode, int index) {
        Beam9DimensUtils.getHalfRect(0, this.context);
        return beamMode == Beam9DimensUtils.NineBeamMode.TOW_MODE ? Beam9DimensUtils.getHalfRect(index, this.context) : (beamMode == Beam9DimensUtils.NineBeamMode.FOUR_MODE ? Beam9DimensUtils.getQuadRect(index, this.context) : (beamMode == Beam9DimensUtils.NineBeamMode.SIX_MODE ? Beam9DimensUtils.getSideRect(index, this.context) : Beam9DimensUtils.getGridRect(index, this.context)));
    }

    public Beam9DimensUtils.NineBeamMode getBeamMode() {
        return beamMode;
    }

    private SevenVcallData selectedData = null;

    /**
     * Always clears the previous gift selection first. An empty userId stops there. Otherwise the
     * first calling seat whose uid matches ignoring case is marked and remembered for the next
     * call.
     */
    public final void selectSeatByUserId(String userId) {
        if (this.selectedData != null) {
            this.selectedData.setGiftSelected(false);
        }

        if (!StringUtil.isEmpty(userId)) {
            for (int i = 0; i < this.seatDataList.size(); ++i) {
                if (this.seatDataList.get(i) != null
                        && this.seatDataList.get(i).vCallUser != null
                        && this.seatDataList.get(i).isVcalling
                        && this.seatDataList.get(i).vCallUser.uid.equalsIgnoreCase(userId)) {
                    this.seatDataList.get(i).setGiftSelected(true);
                    this.selectedData = this.seatDataList.get(i);
                    break;
                }
            }
        }

    }

    public interface SwitchJoinResult {
        void onJoinResult(int actionType, int mode);
    }


}
