/*
 * Shows up to three top-fan avatars from a contribution-list result, in one of two display styles
 * chosen by mode. A TopFansCallback turns an asynchronous result into a handler message: 202 when
 * mode is 2 and 201 otherwise, so the views are updated on the handler's thread. Message 201 goes
 * through showIcons, which toggles the rank views and the avatars' parent containers and tags each
 * shown avatar with a uid. Message 202 toggles the avatars themselves and shifts their end
 * margins. The caller must assign the rank views before a 201 message is handled.
 */
package com.cmcm.contribution;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.common.DimenUtils;
import com.cmcm.live.R;
import com.cmcm.user.view.RoundImageView;
import com.torrovex.cmvideo.chat.request.param.RequestTopContributeList;
import com.torrovex.cmvideo.chat.request.result.IconListResult;

import java.util.ArrayList;
import java.util.List;

public class TopFansUtils {

    /**
     * Picks the message id in TopFansCallback. In showIcons' empty case it also decides whether
     * rankMore shows: 1 hides it and any other value shows it.
     */
    public int mode = 1;

    /**
     * These are set by the caller, not the constructor; showIcons uses all three, so they must be
     * non-null before it runs.
     */
    public View rankLayout;
    public View rankTitle;
    public View rankMore;
    RoundImageView firstAvatar;
    RoundImageView secondAvatar;
    RoundImageView thirdAvatar;

    public TopFansUtils(RoundImageView firstAvatar, RoundImageView secondAvatar,
            RoundImageView thirdAvatar) {
        this.firstAvatar = firstAvatar;
        this.secondAvatar = secondAvatar;
        this.thirdAvatar = thirdAvatar;
    }


    public interface CallBack {

    }

    /**
     * Built with the no-argument Handler constructor, it binds to the looper of the thread
     * constructing this object, so that thread needs one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // arg1 carries the callback's result code; only 1 counts as success, and any other
                // value, a null result or null data all reach showIcons' empty branch.
                case 201:
                    // 获取排行数据
                    if (message.arg1 == 1) {
                        // 成功获取
                        RequestTopContributeList.Result t = (RequestTopContributeList.Result) message.obj;
                        List<IconListResult.Data> output = null;
                        if (t != null) {
                            output = t.data;
                        }
                        showIcons(output);
                    } else {
                        showIcons(null);
                    }
                    break;
                case 202:
                    // The same success rule applies here, but failure and empty data hide the
                    // three avatars directly instead of calling showIcons.
                    if (message.arg1 == 1) {
                        // 成功获取
                        RequestTopContributeList.Result t = (RequestTopContributeList.Result) message.obj;
                        if (t != null && t.data != null && t.data.size() > 0) {
                            ArrayList<IconListResult.Data> data = t.data;
                            if (data != null && !data.isEmpty()) {
                                // With three or more entries only the first three are shown.
                                // Margins are set so the last shown avatar sits nearest the end
                                // edge: with two entries the first gets index 2 (54dp) and the
                                // second index 1 (36dp).
                                if (data.size() == 1) {
                                    firstAvatar.setVisibility(View.VISIBLE);
                                    firstAvatar
                                            .displayImage(data.get(0).face, R.drawable.default_icon);
                                    setAvatarMargin(firstAvatar, 1);
                                    secondAvatar.setVisibility(View.GONE);
                                    thirdAvatar.setVisibility(View.GONE);
                                } else if (data.size() == 2) {
                                    firstAvatar.setVisibility(View.VISIBLE);
                                    firstAvatar
                                            .displayImage(data.get(0).face, R.drawable.default_icon);
                                    setAvatarMargin(firstAvatar, 2);
                                    secondAvatar.setVisibility(View.VISIBLE);
                                    secondAvatar
                                            .displayImage(data.get(1).face, R.drawable.default_icon);
                                    setAvatarMargin(secondAvatar, 1);
                                    thirdAvatar.setVisibility(View.GONE);
                                } else {
                                    firstAvatar.setVisibility(View.VISIBLE);
                                    firstAvatar
                                            .displayImage(data.get(0).face, R.drawable.default_icon);
                                    setAvatarMargin(firstAvatar, 3);
                                    secondAvatar.setVisibility(View.VISIBLE);
                                    secondAvatar
                                            .displayImage(data.get(1).face, R.drawable.default_icon);
                                    setAvatarMargin(secondAvatar, 2);
                                    thirdAvatar.setVisibility(View.VISIBLE);
                                    thirdAvatar.displayImage(data.get(2).face, R.drawable.default_icon);
                                    setAvatarMargin(thirdAvatar, 1);
                                }
                            } else {
                                // fail
                                firstAvatar.setVisibility(View.GONE);
                                secondAvatar.setVisibility(View.GONE);
                                thirdAvatar.setVisibility(View.GONE);
                            }
                        } else {
                            firstAvatar.setVisibility(View.GONE);
                            secondAvatar.setVisibility(View.GONE);
                            thirdAvatar.setVisibility(View.GONE);
                        }
                    } else {
                        firstAvatar.setVisibility(View.GONE);
                        secondAvatar.setVisibility(View.GONE);
                        thirdAvatar.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps an avatar's position counted from the end to an end margin. Index 1 gives 36dp, 2 gives
     * 54dp and any other value 71dp, each converted to pixels.
     */
    private static void setAvatarMargin(RoundImageView avatar, int index) {
        int marginDp = 0;
        if (index == 1) {
            marginDp = DimenUtils.dp2px(36.0f);
        } else if (index == 2) {
            marginDp = DimenUtils.dp2px(54.0f);
        } else {
            marginDp = DimenUtils.dp2px(71.0f);
        }
        // Only FrameLayout and ConstraintLayout params are changed; any other parent type leaves
        // the margin as it was.
        if (avatar.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams avatarParams = (FrameLayout.LayoutParams) avatar
                    .getLayoutParams();
                avatarParams.setMarginEnd(marginDp);
                // Setting the params back requests a new layout so the new margin takes effect.
                avatar.setLayoutParams(avatarParams);
        } else if (avatar.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams avatarParams = (ConstraintLayout.LayoutParams) avatar
                    .getLayoutParams();
            avatarParams.setMarginEnd(marginDp);
            avatar.setLayoutParams(avatarParams);
        }
    }

    public void showIcons(List<IconListResult.Data> list) {
        // A null or empty list takes the else branch.
        if (list != null && list.size() > 0) {
            // 真正展示数据
            rankLayout.setVisibility(View.VISIBLE);
            rankTitle.setVisibility(View.VISIBLE);
            rankMore.setVisibility(View.VISIBLE);
            int size = list.size();
            // Containers beyond the list size are hidden. A list longer than three shows its first
            // three entries, and each shown avatar is tagged with its entry's uid.
            if (size == 1) {
                setParentVisible(firstAvatar, true);
                setParentVisible(secondAvatar, false);
                setParentVisible(thirdAvatar, false);
                firstAvatar.displayImage(list.get(0).face, R.drawable.default_icon);
                firstAvatar.setTag(list.get(0).uid);
            } else if (size == 2) {
                setParentVisible(firstAvatar, true);
                setParentVisible(secondAvatar, true);
                setParentVisible(thirdAvatar, false);
                firstAvatar.setTag(list.get(0).uid);
                firstAvatar.displayImage(list.get(0).face, R.drawable.default_icon);
                secondAvatar.setTag(list.get(1).uid);
                secondAvatar.displayImage(list.get(1).face, R.drawable.default_icon);
            } else {
                setParentVisible(firstAvatar, true);
                setParentVisible(secondAvatar, true);
                setParentVisible(thirdAvatar, true);
                firstAvatar.setTag(list.get(0).uid);
                firstAvatar.displayImage(list.get(0).face, R.drawable.default_icon);
                secondAvatar.setTag(list.get(1).uid);
                secondAvatar.displayImage(list.get(1).face, R.drawable.default_icon);
                thirdAvatar.setTag(list.get(2).uid);
                thirdAvatar.displayImage(list.get(2).face, R.drawable.default_icon);
            }
        } else {
            // 没有数据
            rankTitle.setVisibility(View.GONE);
            if (mode == 1) {
                rankMore.setVisibility(View.GONE);
            } else {
                rankMore.setVisibility(View.VISIBLE);
            }
            rankLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the avatar's direct parent rather than the avatar, so anything else in that
     * container toggles with it. A null view, or one with no parent, is ignored; the parent is
     * cast to ViewGroup.
     */
    private static void setParentVisible(View view, boolean isVisible) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Holds a strong reference to its TopFansUtils and can be called on any thread, since it only
     * forwards the result code and object to the handler.
     */
    public static final class TopFansCallback implements AsyncActionCallback {
        final TopFansUtils topFansUtils;

        public TopFansCallback(TopFansUtils topFansUtils) {
            this.topFansUtils = topFansUtils;
        }

        @Override
        public final void onResult(int result, Object obj) {
            Message message = topFansUtils.handler.obtainMessage();
            // Only mode 2 selects 202; every other mode value goes to 201.
            message.what = topFansUtils.mode == 2 ? 202 : 201;
            message.arg1 = result;
            message.obj = obj;
            topFansUtils.handler.sendMessage(message);
        }
    }
}
