package com.cmcm.user.guide;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.guide.message.NewUserLevelUpMessage;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.PressAlphaImageView;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;

import java.util.List;

public class NewUserGuideManager
{
    /**
     * Read once when the class loads; later config changes are not picked up until the process
     * restarts.
     */
    public static final int cloudConfigFlag = CloudConfigDefine.getNewUserFollowViewGuideDelayTime();
    /**
     * Bound to the main looper, so runnables posted here may touch views and start animators.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public VideoDataInfo videoInfo;
    public PressAlphaImageView followButton;
    public ViewGroup container;
    public ViewStub viewStub;
    public LowMemImageView avatarImage;
    public AnimatorSet showAnimator;
    public AnimatorSet hideAnimator;
    public AnimatorSet flyAnimator;
    public View placeView;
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
        boolean canShowGuide();

        void onGuideStart();

        void onGuideEnd();

        void onGuideRewarded(List<Integer> types);

        boolean isGuideAllowed();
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
