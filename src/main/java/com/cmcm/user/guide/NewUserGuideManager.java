package com.cmcm.user.guide;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.guide.message.NewUserGuideDialogManager;
import com.cmcm.user.guide.message.NewUserLevelUpMessage;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.PressAlphaImageView;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;

import java.util.List;

public class NewUserGuideManager
{
    /**
     * Seconds before the invite (follow) guide shows to a user who is not new. Read once when the
     * class loads; later config changes are not picked up until the process restarts.
     */
    public static final int inviteGuideDelay = CloudConfigDefine.getNewUserFollowViewGuideDelayTime();
    /**
     * Bound to the main looper, so runnables posted here may touch views and start animators.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public VideoDataInfo videoInfo;
    /** The room's follow (invite) button, which the guide turns into the followed one. */
    public PressAlphaImageView inviteButton;
    public View rootView;
    /** Holds the guide's picture until it first flies. */
    public ViewStub animStub;
    public LowMemImageView avatarImage;
    /** The follow button's shrink, its regrowth and the picture's flight; the room cancels them. */
    public AnimatorSet firstAnimator;
    public AnimatorSet secondAnimator;
    public AnimatorSet thirdAnimator;
    public CallBack callBack;
    Context context;
    ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock;

    /**
     * Ensures sendLevelUpMessage sends at most one request per manager. It is set before sending
     * and never reset, even if the request fails.
     */
    private boolean requested = false;

    public NewUserGuideManager(Context context, VideoDataInfo videoInfo, ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock, CallBack callBack)
    {
        this.callBack = callBack;
        this.context = context;
        this.videoInfo = videoInfo;
        this.dialogLock = dialogLock;
    }


    public interface CallBack
    {
        /** While the room's player is ready the follow guide does not show. */
        boolean isPlayerReady();

        /** The follow guide starts: the room's own follow guide goes. */
        void onFollowGuide();

        /** The follow guide ended with the button followed: the gifts open. */
        void onShowGift();

        /** The flown picture landed: the room's entries of these ids shake. */
        void shakeEntries(List<Integer> list);

        boolean isRoomActive();
    }

    /** The invite guide: the follow guide dialog, whose button follows the host. */
    public final void showInviteGuide() {
        new ShowGuideRunnable(this).run();
    }

    /** The new user's first minute: the level-up text, and the level-up request. */
    public final void showNewUserAnim() {
        if (callBack == null || !callBack.isRoomActive()) {
            return;
        }
        NewUserGuideDialogManager dialogManager = new NewUserGuideDialogManager(context, videoInfo, dialogLock);
        dialogManager.mode = 1;
        dialogManager.show();
        handler.post(new LevelUpRunnable(this));
    }

    /**
     * Shows the picture of url bottomMargin pixels above the room's bottom, then flies it to rect
     * (the room's action entry).
     */
    public final void showGuideAnime(String url, Rect rect, int bottomMargin) {
        if (avatarImage == null) {
            if (animStub == null) {
                return;
            }
            animStub.setLayoutResource(R.layout.layout_newuser_anim_img);
            avatarImage = (LowMemImageView) animStub.inflate().findViewById(R.id.newuser_anim_img);
        }
        ViewGroup.LayoutParams params = avatarImage.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = bottomMargin;
            avatarImage.setLayoutParams(params);
        }
        avatarImage.setScaleX(1.0f);
        avatarImage.setScaleY(1.0f);
        avatarImage.setVisibility(View.VISIBLE);
        avatarImage.displayImage(url, 0);
        handler.post(new FlyGuideRunnable(this, rect));
    }

    public static boolean isNewUser()
    {
        return AccountManager.getInstance().getCurrentInfo().isNewUser();
    }

    public  final void sendLevelUpMessage() {
        // Only new accounts at level 1 or below trigger the level-up request. The result is
        // ignored.
        if(isNewUser() && AccountManager.getInstance().getCurrentInfo().level <= 1 && !requested) {
            requested = true;
            NewUserLevelUpMessage levelUpMessage = new NewUserLevelUpMessage(new AsyncActionCallback() {
                @Override
                public final void onResult(int result, Object data) {

                }
            });
            HttpManager.getInstance().send(levelUpMessage);
        }
    }
}
