/*
 * Renders the bottom action bar of an anchor card, with chat, follow, group and fans-group
 * buttons, and runs a follow toggle from tap to server reply. Callers first set the flags (me,
 * myHost, host, follow, showOff) and the room and target ids, then call updateLayout. updateLayout
 * picks one of three forms: a short bar with its buttons left as they are, a group-only bar, or
 * the full set of buttons. Tapping follow flips the shared follow flag at once, animates a
 * ConstraintSet relayout and sends the request through FollowCommonManager. Its callbacks post to
 * the main thread to clear followBusy and report the outcome through CallBack.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.user.login.view.activity.LoginMainAct;
import com.keniu.security.util.DimenUtils;

public class AnchorDialogBottomView extends FrameLayout implements View.OnClickListener {
    public CallBack callBack;
    public ConstraintLayout contentLayout;

    private View chatLayout;
    private ConstraintLayout followLayout;
    private ImageView followImage;
    private TextView followText;
    private View groupView;
    private View groupImage;
    private View groupText;
    private View fansGroupView;

    private ConstraintSet constraintSet;

    /**
     * Defaults to true. When false, chat, group and fans group are hidden and follow spreads to
     * full weight.
     */
    private boolean showOff = true;
    public boolean me = false;
    public boolean myHost = false;
    /**
     * Current follow state. A tap flips it before the server answers, and the reply then
     * overwrites it. The three shouldShow helpers all read it.
     */
    boolean follow = false;
    private boolean followable = true;
    private boolean host = false;
    public String sourceFrom;
    public String targetId;
    /**
     * Raised while a follow request started from this bar is pending, so further follow taps
     * return early. It is only raised when a CallBack is set.
     */
    boolean followBusy = false;
    /**
     * Moves FollowCommonManager results onto the main thread before the views or the callback are
     * touched.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Passed through unchanged to FollowCommonManager.follow.
     */
    private int overRoomType;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setOverRoomType(int type) {
        overRoomType = type;
    }

    public AnchorDialogBottomView(@NonNull Context context) {
        super(context);
        this.context = context;
        this.sourceFrom = "";
        this.targetId = "";
        initViews();
    }

    public AnchorDialogBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.sourceFrom = "";
        this.targetId = "";
        initViews();
    }


    public AnchorDialogBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.sourceFrom = "";
        this.targetId = "";
        initViews();
    }


    /**
     * Inflates the layout into this FrameLayout and registers this view as click listener for the
     * four tappable children. groupImage and groupText are used only by showGroupOnly.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_view_anchor_bottom, this);
        contentLayout = findViewById(R.id.layout_content);

        chatLayout = findViewById(R.id.layout_chat);
        chatLayout.setOnClickListener(this);

        followLayout = findViewById(R.id.layout_follow);
        followLayout.setOnClickListener(this);

        followImage = findViewById(R.id.img_follow);
        followText = findViewById(R.id.txt_follow);

        groupView = this.findViewById(R.id.view_group);
        groupView.setOnClickListener(this);

        groupImage = findViewById(R.id.img_group);

        groupText = findViewById(R.id.txt_group);

        fansGroupView = findViewById(R.id.view_fans_group);
        fansGroupView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == chatLayout) {
            if (callBack != null) {
                callBack.onChatClicked();
            }
        } else if (v == followLayout) {
            if (followBusy) {
                return;
            }
            // A logged-out user is sent to the login screen, and the follow state is left
            // unchanged.
            if (!AccountManager.getInstance().isLoggedIn()) {
                LoginMainAct.start(BloodEyeApplication.getAppContext(), 2, 4);
                return;
            }
            PostALGDataUtil.post(2016);

            // The flip is made before the server answers, so the UI and the callback see the new
            // state right away.
            follow = !follow;
            if (callBack != null) {
                followBusy = true;
                callBack.onFollowLoading(true);
                callBack.onFollowChanged(follow);
            }
            // Clones the current constraints so that only the changes set below differ when
            // applyTo runs inside the animated transition.
            constraintSet = new ConstraintSet();
            constraintSet.clone(contentLayout);
            updateFollowView();
            constraintSet.setVisibility(R.id.view_group, shouldShowGroup() ? VISIBLE : GONE);
            constraintSet.setVisibility(R.id.view_fans_group, shouldShowFansGroup() ? VISIBLE : GONE);
            constraintSet.setVisibility(R.id.layout_chat, shouldShowChat() ? VISIBLE : GONE);
            // Same branch order as updateFollowLayout, expressed as constraints so the change
            // animates. For example, with follow and followable true, host and myHost false and
            // showOff true, follow shrinks to a 48dp icon-only button with weight 0.
            if ((follow && myHost) || !showOff) {
                constraintSet.setVisibility(R.id.layout_follow, VISIBLE);
                constraintSet.setHorizontalWeight(R.id.layout_follow, 1);
                followText.setVisibility(VISIBLE);
            } else if (follow && host) {
                constraintSet.setVisibility(R.id.layout_follow, GONE);
            } else if (follow && followable) {
                followText.setVisibility(GONE);
                constraintSet.constrainWidth(R.id.layout_follow, DimenUtils.dp2px(48));
                constraintSet.setVisibility(R.id.layout_follow, VISIBLE);
                constraintSet.setHorizontalWeight(R.id.layout_follow, 0);
            } else if (myHost) {
                followText.setVisibility(VISIBLE);
                followLayout.setPadding(0, 0, 0, 0);
                constraintSet.constrainWidth(R.id.layout_follow, 0);
                constraintSet.setVisibility(R.id.layout_follow, VISIBLE);
                constraintSet.setHorizontalWeight(R.id.layout_follow, 1);
            } else {
                followText.setVisibility(VISIBLE);
                followLayout.setPadding(0, 0, 0, 0);
                constraintSet.constrainWidth(R.id.layout_follow, 0);
                constraintSet.constrainWidth(R.id.layout_chat, 0);
                constraintSet.setVisibility(R.id.layout_follow, VISIBLE);
                constraintSet.setVisibility(R.id.layout_chat, VISIBLE);
                constraintSet.setHorizontalWeight(R.id.layout_follow, 1);
                constraintSet.setHorizontalWeight(R.id.layout_chat, 1);
            }
            AutoTransition transition = new AutoTransition();
            transition.setDuration(200);
            // beginDelayedTransition must run before applyTo, so the 200 ms transition captures
            // both the old and the new constraint states.
            TransitionManager.beginDelayedTransition(contentLayout, transition);

            constraintSet.applyTo(contentLayout);


            // The request carries the new follow value together with targetId and sourceFrom from
            // setRoomAndAnchor.
            FollowCommonManager.follow(targetId, follow, overRoomType, 3 , sourceFrom, new FollowCommonManager.FollowCommonCallBack() {
                @Override
                public void onResult(Object result, boolean followed) {
                    // The server's answer replaces the optimistic value before the main-thread
                    // post clears followBusy and reports onFollowFinished.
                    follow = followed;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                followBusy = false;
                                callBack.onFollowLoading(false);
                                callBack.onFollowFinished(follow);
                            }
                        }
                    });
                }

                @Override
                public void onFollowChanged(boolean isLeague) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            follow = !follow;
                            updateLayout();
                            if (callBack != null) {
                                followBusy = false;
                                callBack.onFollowLoading(false);
                                callBack.onFollowChanged(follow);
                            }
                        }
                    }, 200);
                }
            });


        } else if (v == groupView) {
            if (callBack != null) {
                callBack.onGroupClicked();
            }
        } else if( v == fansGroupView){
            if(callBack!=null) {
                callBack.onFansGroupClicked();
            }
        }
    }

    /** The room the card opens in and the user it shows: a follow from the bar is sent for them. */
    public void setRoomAndAnchor(String roomId, String anchorId) {
        // Null ids are stored as empty strings, the same default the constructors set.
        this.sourceFrom = roomId == null ? "" : roomId;
        this.targetId = anchorId == null ? "" : anchorId;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public void setMyHost(boolean myHost) {
        this.myHost = myHost;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public void setShowOff(boolean showOff) {
        this.showOff = showOff;
    }

    /**
     * Casts this view's layout params to ConstraintLayout.LayoutParams, so it needs a
     * ConstraintLayout parent when me and myHost are both true. In that case the bar is only
     * shrunk to 18dp tall. If only me is true, it shows the group button alone. Otherwise every
     * button's visibility is recomputed from the flags.
     */
    public final void updateLayout() {
        if (me && myHost) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
            layoutParams.height = DimenUtils.dp2px(18);
            setLayoutParams(layoutParams);
            return;
        } else if (me) {
            showGroupOnly();
            return;
        }
        updateFollowLayout();
        groupView.setBackgroundResource(R.drawable.bg_bottom_family_small);
        groupView.setVisibility(shouldShowGroup() ? VISIBLE : GONE);
        fansGroupView.setVisibility(shouldShowFansGroup()? VISIBLE : View.GONE);
        chatLayout.setVisibility(shouldShowChat() ? VISIBLE : GONE);
        contentLayout.setVisibility(VISIBLE);
        setVisibility(VISIBLE);


    }

    /**
     * Hides chat, fans group and follow and sets the group button to width 0 with weight 1, so it
     * fills the row. Its image gets 12dp padding on every side.
     */
    public final void showGroupOnly() {
        setVisibility(VISIBLE);
        contentLayout.setVisibility(VISIBLE);
        groupView.setVisibility(View.VISIBLE);
        groupText.setVisibility(VISIBLE);
        groupImage.setPadding(DimenUtils.dp2px(12), DimenUtils.dp2px(12), DimenUtils.dp2px(12), DimenUtils.dp2px(12));
        chatLayout.setVisibility(View.GONE);
        fansGroupView.setVisibility(View.GONE);
        followLayout.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) groupView.getLayoutParams();
        layoutParams.horizontalWeight = 1;
        layoutParams.width = 0;
        groupView.setLayoutParams(layoutParams);
    }

    /**
     * Example: with follow, host and showOff all true this returns true, while updateFollowLayout
     * hides follow in that same state.
     */
    private boolean shouldShowFansGroup(){
        return follow && host && showOff;
    }

    /**
     * The group button appears only for a viewer who already follows, is not myHost, and has
     * showOff on.
     */
    private boolean shouldShowGroup() {
        return !myHost && follow && showOff;
    }

    private boolean shouldShowChat() {
        return !myHost && showOff;
    }

    /**
     * The non-animated counterpart of the follow branch in onClick, editing LayoutParams directly.
     * It ends with updateFollowView, so the icon, text colour and background match follow.
     */
    private void updateFollowLayout() {
        if((follow && myHost) || !showOff) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) followLayout.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.horizontalWeight = 1;
            followLayout.setVisibility(VISIBLE);
            followText.setVisibility(VISIBLE);
        }        else if (follow && host) {
            followLayout.setVisibility(GONE);
        } else if(follow) {
            followLayout.setVisibility(VISIBLE);
            followLayout.setPadding(0, 0, 0, 0);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) followLayout.getLayoutParams();
            layoutParams.width = DimenUtils.dp2px(48);
            layoutParams.horizontalWeight = 0;
            followLayout.setLayoutParams(layoutParams);
            followText.setVisibility(GONE);
        } else {

            followLayout.setVisibility(VISIBLE);
            followLayout.setPadding(0, 0, 0, 0);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) followLayout.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.horizontalWeight = 1;
            followLayout.setLayoutParams(layoutParams);
            followText.setVisibility(VISIBLE);
        }
        updateFollowView();
    }

    /**
     * Sets the icon, image padding (5dp when not followed, 0 when followed), text colour and
     * background from follow alone. It never changes visibility.
     */
    private void updateFollowView() {
        followImage.setImageResource(follow ? R.drawable.profile_follow_yes_ico_big : R.drawable.profile_follow_ico);
        if (follow) {
            followImage.setPadding(0, 0, 0, 0);
        } else {
            followImage.setPadding(DimenUtils.dp2px(5), DimenUtils.dp2px(5), DimenUtils.dp2px(5), DimenUtils.dp2px(5));
        }
        followText.setTextColor(follow ? 0xffb5b5b5 : 0xffffffff);
        followLayout.setBackgroundResource(follow ? R.drawable.bg_bottom_follow : R.drawable.bg_bottom_unfollow);
    }

    /**
     * When a follow tap starts a request, onFollowLoading(true) and onFollowChanged arrive
     * together. Later, onFollowLoading(false) is followed by either onFollowFinished or
     * onFollowChanged, depending on which FollowCommonManager callback fired.
     */
    public interface CallBack {
        void onChatClicked();

        void onFollowLoading(boolean isFollowing);
        void onFollowChanged(boolean afterChanged);
        void onFollowFinished(boolean finalFollow);
        void onGroupClicked();
        void onFansGroupClicked();
    }
}
