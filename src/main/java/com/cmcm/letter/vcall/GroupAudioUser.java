package com.cmcm.letter.vcall;

import android.text.TextUtils;

import com.torrovex.cmvideo.chat.vcall.host.VCallUser;

/**
 * Seat occupant for group audio; position, showPosition and seatIndex are separate fields and are
 * not kept in sync here.
 */
public class GroupAudioUser extends VCallUser {
    /**
     * -1 until a display slot is assigned.
     */
    public int showPosition = -1;

    public int position;//显示位置

    public int rank;
    public String giftIcon;
    private int role;
    public int gameScore;

    public boolean enabled = false;

    public boolean speaking;//是否在讲话

    public int seatIndex;
    public int speakState;

    /** The seat's microphone is open (not muted by the owner). */
    public boolean isVoiceOpen;
    /** The user sits on a seat. */
    public boolean isOnBeam;
    public int iheartIndex;
    /** How the user speaks now (the server's voice type). */
    public int voiceType;
    /** The seat's state as the server sends it; a seat whose state changed is shown again. */
    public int state;
    /** The seat's state on this device only: the server does not send it, a seat update keeps it. */
    public int localState;
    /** The seat's user may be sent gifts (offered as a gift target). */
    public boolean giftEnabled;
    /** The user's identity in the group (owner, admin, member). */
    private int identity;


    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }


    /**
     * Clears identity fields so the seat reads as empty; role falls back to 2. rank, giftIcon,
     * seat and score fields are left as they are.
     */
    public final void reset() {
        this.uid = "";
        setRole(2);
        this.face = "";
        this.nickname = "";
        this.anchorLevel = 0;
        this.level = "";
        this.speaking = false;
        this.isHidden = false;
        this.isVcallIng = false;
    }

    public final boolean isSameUser(GroupAudioUser otherUser) {
        if (null == otherUser) {
            return false;
        }

        // Equal uids are not enough: a hidden and a visible entry for the same uid count as
        // different users.
        return TextUtils.equals(otherUser.uid, uid) && otherUser.isHidden == this.isHidden;
    }


    @Override
    public final String getOtherInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("gameScore=").append(gameScore);
        return sb.toString();
    }

    @Override
    public String toString() {
        return "GroupAudioUser{" +
                "getNickname=" + nickname + '\'' +
                ", uid=" + uid + '\'' +
                ", role=" + role + '\'' +
                ", position=" + position + '\'' +
                ", giftIcon='" + giftIcon + '\'' +
                ", mRoleInMusic=" + getListIndex() + '\'' +
                ", showPosition=" + showPosition +
                '}';
    }
}
