package com.cmcm.user.BO;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.user.dialog.AnchorBaseDialog;
import com.cmcm.user.dialog.AnchorDialogQueryManager;

/**
 * Settings shared by every entry in one anchor dialog; defaults produce a dialog that cannot be
 * cancelled and shows no avatar or follow button.
 */
public class AnchorDialogCommonData {
    public String title = "";
    public String subtitle = "";
    public boolean cancelable = false;
    public boolean dismissOnTouchOutside = false;
    public AnchorDialogQueryManager queryManager;
    public AnchorBaseDialog.OnLiveRoomCallBack liveRoomCallBack;
    public AnchorBaseDialog.OnAnchorDialogListener dialogListener;
    /**
     * -1 is the value left when no source type has been set.
     */
    public int sourceType = -1;
    public VideoDataInfo roomInfo;
    public boolean showAvatar = false;
    public boolean showFollowButton = false;
    /** The room the dialog opens in: its host's uid and its id. */
    public String ownerUid;
    public String roomId;
    /** The viewer's rights in that room, which decide the card's manage entries. */
    public boolean isAdmin = false;
    public boolean isSuperAdmin = false;
    public int adminLevel;
    public boolean canManage = false;
    /** The card's chat button goes to the dialog listener instead of opening the letter page. */
    public boolean useListener = false;

}
