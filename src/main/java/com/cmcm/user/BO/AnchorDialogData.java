/*
 * Holds one user shown in an anchor dialog: uid, nickname and avatar, plus a checked flag and tag
 * text, and an enabled flag that starts true. The static factories return null for an empty uid or
 * a null head icon, so callers must check the result before use. commonData is not set by any
 * constructor; the caller attaches it.
 */
package com.cmcm.user.BO;

import android.text.TextUtils;

import com.torrovex.cmvideo.chat.recycler.HeadIcon;

public class AnchorDialogData {
    public AnchorDialogCommonData commonData;

    public String uid = "";
    public String nickName = "";
    public String avatarUrl = "";
    public boolean checked = false;
    public String tag = "";
    public boolean enabled = true;

    public static AnchorDialogData fromUid(String uid) {
        if(TextUtils.isEmpty(uid)) {
            return null;
        }

        return new AnchorDialogData(uid, "", "");
    }

    public static AnchorDialogData fromFields(String uid, String nickName, String avatarUrl) {
        if(TextUtils.isEmpty(uid)) {
            return null;
        }

        return new AnchorDialogData(uid, nickName, avatarUrl);
    }

    public static AnchorDialogData fromHeadIcon(HeadIcon headIcon) {
        if(headIcon == null) {
            return null;
        } else {
            return new AnchorDialogData(headIcon);
        }
    }

    private AnchorDialogData(HeadIcon headIcon) {
        this.uid = headIcon.uid;
        this.nickName = headIcon.userName;
        this.avatarUrl = headIcon.avatarUrl;
    }

    private AnchorDialogData(String uid, String nickName, String avatarUrl) {
        this.uid = uid;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    /**
     * Stores the follow state in checked and the button text in tag. Both are overwritten together
     * on every call.
     */
    public final void setState(boolean mFollowed, String mFollowButtonText) {
        this.checked = mFollowed;
        this.tag = mFollowButtonText;
    }

}
