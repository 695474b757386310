/*
 * Holds the state of one seat in the seven-seat call: the remote user, the seat's information view
 * (or the host view when one is attached), occupancy, camera, voice-mode and gift flags, and the
 * seat's screen rectangle. bindUser pushes the user's name, id, face and rank data into the
 * information view and marks the seat occupied. unbindUser resets that view to an empty seat and
 * clears the user. Gift selection and rank info go to hostGroupView when it is set and to
 * informationGroupView otherwise. updateTalking turns per-frame audio energy into a talking state
 * that is pushed at most once every ten frames.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.content.Context;
import android.graphics.Rect;

import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;

import java.util.List;

public class SevenVcallData
{
    public VCallUser vCallUser;       // 对面的人员信息
    public SevenInformationGroupView informationGroupView;
    public SevenInformationHostGroupView hostGroupView; // 主播的信息区域

    public boolean isVcalling = false;   // 该麦位是否已经被占用

    public int position = -1;// 麦位的ID

    // 麦位的区域
    Rect rect;

    private int interviewX;
    private int interviewY;
    private int interviewWidth;
    private int interviewHeight;

    // 镜头是否关闭
    public boolean isCameraClosed;
    //播放音量动画值的计数器
    private int frameCount = 0;
    //音量动画的标志
    private boolean talkingFlag = false;

    // 麦位是否关闭
    public boolean closeUser = false;

    /**
     * While true, unbindUser keeps the head state and isCameraClosed as they are instead of
     * resetting them.
     */
    public boolean headLocked;

    public int seatIndex= 0;
    // 主播是否在预览该麦位的人
    public boolean inPreview;
    // 语音模式
    public boolean voiceMode;
    // 上麦时的连麦状态
    public int vcallState;
    // 麦位的轮麦状态
    public boolean seatState;
    // 是否可以作为送礼对象
    public boolean giftEnabled;

    public SevenVcallData()
    {
        vCallUser = new VCallUser();
    }

    /**
     * position is still -1 here, so the new view is first given position -1 until setPosition is
     * called.
     */
    public SevenVcallData(Context context)
    {
        vCallUser = new VCallUser();
        informationGroupView = new SevenInformationGroupView(context);
        if (informationGroupView != null) {
            informationGroupView.setPostion(position);
        }
    }

    public final void setPosition(int pos) {
        position = pos;
        if (informationGroupView != null) {
            informationGroupView.setPostion(position);
        }
    }

    /**
     * 给麦位区域添加人员信息 并显示
     */
    public final void bindUser() {
        // Needs both informationGroupView and vCallUser to be non-null; after unbindUser,
        // vCallUser must be assigned again before this is called.
        informationGroupView.setImageNoUserVis(false);
        informationGroupView.setSeatShown(true);
        informationGroupView.setUserName(vCallUser.nickname);
        informationGroupView.setUid(vCallUser.uid);
        informationGroupView.setNumShow(true);
        setRankInfo(vCallUser.groupDivideDiamond, vCallUser.contributionTop3);
        informationGroupView.setHeadIcon(vCallUser.face);
        informationGroupView.setGiftSelected(false);
        isVcalling = true;
    }

    /**
     *清空数据 空麦
     */
    public final void unbindUser() {
        informationGroupView.setImageNoUserVis(true);
        informationGroupView.setSeatShown(false);
        informationGroupView.setUserName("");
        informationGroupView.setControlShow(false);
        informationGroupView.setUid("");
        informationGroupView.setNumShow(false);
        informationGroupView.setAudioShow(false);
        informationGroupView.updateCountdown(false, 0L);
        informationGroupView.setTalkControlTag(false);
        informationGroupView.setTalking(false);
        informationGroupView.setShowHeadView(false);
        informationGroupView.setGiftSelected(false);
        // The camera flag is reset only together with the head state, so a locked head keeps its
        // camera state across an unbind.
        if (!headLocked) {
            informationGroupView.updateHeadState(true);
            isCameraClosed = false;
        }
        informationGroupView.hideHead();
        // The user is dropped here, so any later use of vCallUser needs a new instance.
        vCallUser = null;
        seatIndex = 0;
        // Passing null leaves the interview fields at their last values; only rect itself is
        // cleared.
        setRect(null);
        isVcalling = false;
        informationGroupView.hideHead();
    }

    public final void setIndex(int index) {
        seatIndex = index;
    }

    public final void setSeatState(boolean state) {
        seatState = state;
    }

    public final void setCloseUser(boolean close) {
        closeUser = close;

        if (informationGroupView != null) {
            // The empty-seat image reflects whether the seat is closed or just free.
            informationGroupView.setImageNoUserRes(closeUser ? R.drawable.nine_free_closeuser : R.drawable.nine_free_nouser);
        }
    }

    /**
     * 麦位区域
     */
    public final void setRect(Rect rect_par) {
        // interview fields keep the rect's geometry; for example, a rect from (10,20) to (110,220)
        // stores 10, 20, 100 and 200.
        rect = rect_par;
        if (rect != null) {
            interviewX = rect.left;
            interviewY = rect.top;
            interviewWidth = rect.width();
            interviewHeight = rect.height();
        }
    }

    @Override
    public String toString()
    {
        return "SevenVcallData{sevenInformationGroupView=" + this.informationGroupView + ", vCallUser=" + this.vCallUser + ", mVcallIng=" + this.isVcalling + ", postion=" + this.position + ", rect=" + this.rect + ", interviewx=" + this.interviewX + ", interviewy=" + this.interviewY + ", interviewwidth=" + this.interviewWidth + ", interviewheight=" + this.interviewHeight + ", isCameraClose=" + this.isCameraClosed + ", mContributionlist2=" + this.contributionList + "}";
    }


    private List<String> contributionList;


    public final void updateTalking(int enegry) {
        if (informationGroupView != null) {
            frameCount++;
            // Every tenth call pushes the pending flag and clears it; the energy of that call is
            // ignored.
            if (frameCount % 10 == 0) {
                informationGroupView.setTalking(talkingFlag);
                talkingFlag = false;
                return;
            }
            // 音量足够大时标记说话，并让下一帧立即刷新
            if (enegry >= 5) {
                // Jumping to 9 makes the very next call reach 10 and push true. For example,
                // energy 7 at frame 3 sets frameCount to 9, and the next call sets talking.
                frameCount = 9;
                talkingFlag = true;
            }
        }
    }



    public final void setGiftSelected(boolean isSelected) {

        // The host view takes precedence, so when both views exist only the host view is updated.
        if(hostGroupView != null){
            hostGroupView.setGiftSelected(isSelected);
        }else if(informationGroupView != null){
            informationGroupView.setGiftSelected(isSelected);
        }
    }


    public final void setRankInfo(long num, List<String> top3list){
        if(hostGroupView != null){
            // The host view takes only the avatar list; num is used only by the information view.
            hostGroupView.setDiamondAndList(top3list);
        }else if(informationGroupView != null){
            informationGroupView.setRankInfo(num, top3list);
        }
    }
}
