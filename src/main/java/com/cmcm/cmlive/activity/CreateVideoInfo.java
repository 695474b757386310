/*
 * Carries the settings for creating a live video together with the values of the live once it has
 * been created; the package-private fields can be set only from within this package.
 */
package com.cmcm.cmlive.activity;

import com.cmcm.user.account.UserForbidBO;

public class CreateVideoInfo {
    boolean audioEnabled;
    String category;
    String cover;
    long createTime;
    String description;
    UserForbidBO forbidInfo;
    int bitrate;
    String location;
    public boolean mirrored;
    int orientation;
    int outputHeight;
    int outputWidth;
    int ownerLevel;
    String ownerName;
    String ownerAvatar;
    int position;
    String platform;
    int previewHeight;
    int previewWidth;
    int privacy;
    boolean recording;
    public String streamId;
    int startX;
    int startY;
    String title;
    int type;
    // the live as the server created it, under the names the broadcast reads
    public int status;
    public String vid;
    public String tcRoomId;
    public String streamUrl;
    public String shareText;
    public String forbidMessage;
    public long forbidSeconds;
    public int goodBitrate;
    public int normalBitrate;
    public int cameraMode;
    public int gameNameId;
    public int liveSubType;
    public int roomMode;
    public int sdkType;
    public int vcallType;
    public boolean vcallEnabled;
    public boolean showOtherApp;

    /**
     * Defaults are a 680 by 550 preview, a 640 by 368 output, a start point of 0,0, audio on, no
     * mirroring or recording, and position -1; the platform tag is also fixed here.
     */
    public CreateVideoInfo() {
        this.platform = "androidzhubo";
        this.previewWidth = 680;
        this.previewHeight = 550;
        this.outputHeight = 368;
        this.outputWidth = 640;
        this.startX = 0;
        this.startY = 0;
        this.audioEnabled = true;
        this.mirrored = false;
        this.recording = false;
        this.position = -1;
    }

    /**
     * The forbid info is created on first access and reused after that, so this getter never
     * returns null.
     */
    public final UserForbidBO getForbidInfo() {
        if (this.forbidInfo == null) {
            this.forbidInfo = new UserForbidBO();
        }
        return this.forbidInfo;
    }
}
