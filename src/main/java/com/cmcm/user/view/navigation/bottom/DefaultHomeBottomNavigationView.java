package com.cmcm.user.view.navigation.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.homepage.R;
import com.cmcm.skinengine.view.SkinImageView;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.navigation.base.IBaseBottomNavigation;
import com.cmcm.user.view.navigation.base.OnBaseBottomNavigationClickListener;
import com.cmcm.view.ServerFrescoImage;

/**
 * Bottom bar with home, follow, uplive, message and me icons; the no-argument constructor passes a
 * null context and never assigns the view fields, the layout's constructors inflate the bar.
 */
public class DefaultHomeBottomNavigationView extends ConstraintLayout implements View.OnClickListener, IBaseBottomNavigation {

    private SkinImageView homeIcon;
    private SkinImageView followIcon;
    private SkinImageView upliveIcon;
    private ServerFrescoImage upliveImage;
    private SkinImageView meIcon;
    private SkinImageView messageIcon;
    private View newTagView;
    private TextView messageCountText;
    private ImageView messageBadge;
    private OnBaseBottomNavigationClickListener listener;

    protected DefaultHomeBottomNavigationView() {
        super(null);
    }

    public DefaultHomeBottomNavigationView(Context context) {
        super(context);
        init(context);
    }

    public DefaultHomeBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultHomeBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /** Inflates the bar, binds its views and hands each button's tap to onClick. */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.default_home_bottom_btn_layout, this);
        homeIcon = findViewById(R.id.home_page);
        followIcon = findViewById(R.id.home_tab_social_or_follow);
        upliveIcon = findViewById(R.id.uplive);
        upliveImage = findViewById(R.id.uplive_anim_img);
        messageIcon = findViewById(R.id.home_tab_message);
        messageCountText = findViewById(R.id.home_tab_message_count);
        messageBadge = findViewById(R.id.home_tab_message_badge);
        meIcon = findViewById(R.id.me_page);
        newTagView = findViewById(R.id.my_new_tag);
        for (View button : new View[]{homeIcon, followIcon, upliveIcon, messageIcon, meIcon}) {
            button.setOnClickListener(this);
        }
    }

    /**
     * 用于手动触发 NavigationBar 中某个元素被选中的事件
     *
     * @param position 被选中的元素下标
     */
    @Override
    public final void selectTab(int position) {
        // The home's numbers: 1 home, 2 me, 3 follow or 5 social (one button here), 4 message; any
        // other value changes nothing. Exactly one icon ends up selected.
        if (position == 1) {
            homeIcon.setSelected(true);
            followIcon.setSelected(false);
            messageIcon.setSelected(false);
            meIcon.setSelected(false);
        } else if (position == 3 || position == 5) {
            followIcon.setSelected(true);
            homeIcon.setSelected(false);
            messageIcon.setSelected(false);
            meIcon.setSelected(false);
        } else if (position == 4) {
            // The message page is shown, so its badge goes.
            messageBadge.setVisibility(GONE);
            messageIcon.setSelected(true);
            meIcon.setSelected(false);
            followIcon.setSelected(false);
            homeIcon.setSelected(false);
        } else if (position == 2) {
            meIcon.setSelected(true);
            messageIcon.setSelected(false);
            followIcon.setSelected(false);
            homeIcon.setSelected(false);
        }
    }

    /**
     * 设置底部 「我的」 按钮红点提示
     *
     * @param visible 是否可见
     */
    @Override
    public final void setNewTagVisible(boolean visible) {
        // Null check keeps this a no-op when the view was never bound.
        if (newTagView != null) {
            // INVISIBLE rather than GONE keeps the dot's space in the layout, so neighbours do not
            // shift.
            newTagView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * 隐藏底部 「消息」 按钮红点数量提示
     */
    @Override
    public final void hideBadge() {
        // Both hides the count and clears its text, so a later show does not display a stale
        // number.
        if (messageCountText != null) {
            messageCountText.setVisibility(INVISIBLE);
            messageCountText.setText("");
        }
    }

    /**
     * 获取 NavigationBar 中某个 tab View
     *
     * @param position 某个 View 对应的下标
     * @return 对应的View
     */
    @Override
    public final View getTabView(int position) {
        // Position 5 returns null here even though selectTab accepts it.
        if (position == 1) {
            return homeIcon;
        } else if (position == 2) {
            return meIcon;
        } else if (position == 3) {
            return followIcon;
        } else if (position == 4) {
            return messageIcon;
        } else {
            return null;
        }
    }

    /**
     * 首页底部 「我要上播了」 动画
     */
    @Override
    public final void showUpliveAnimation() {
        // All three conditions must hold: a new liver (or the matched product), an account that
        // has not broadcast yet, and the stored watch-live flag for the current account equal to 1.
        boolean canSwitchPic = AccountManager.getInstance().getCurrentInfo().isNewLiverOrCs()
                && AccountManager.getInstance().getCurrentInfo().isNewAnchor()
                && ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getHasWatchLive(AccountManager.getInstance().getAccountId()) == 1;
        if (canSwitchPic) {
            // Only starts when the image is GONE, so repeated calls do not restart a running
            // animation.
            if (upliveImage != null && upliveImage.getVisibility() == GONE) {
                upliveImage.setVisibility(VISIBLE);
                upliveImage.displayImageByTag("anim_home_uplive.webp");
            }
        }
    }


    /**
     * 设置 NavigationBar 中某个元素被点击的回调
     *
     * @param listener 点击回调
     */
    @Override
    public void setOnNavigationClickListener(OnBaseBottomNavigationClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each branch posts a fixed action code; only the uplive branch also changes persisted state.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_page) {
            PostALGDataUtil.postAction(111);
            if (listener != null) listener.onHomeClicked();
        } else if (id == R.id.uplive) {
            PostALGDataUtil.postAction(113);
            if (listener != null) listener.onUpliveClicked();
            // Sets the watch-live flag to 2, so showUpliveAnimation's "== 1" check fails from now
            // on for this account.
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setHasWatchLive(AccountManager.getInstance().getAccountId(), 2);
            if (upliveImage != null) {
                upliveImage.setVisibility(GONE);
            }
        } else if (id == R.id.me_page) {
            PostALGDataUtil.postAction(115);
            if (listener != null) listener.onMeClicked();
        } else if (id == R.id.home_tab_social_or_follow) {
            // This branch calls the listener before posting its action code, unlike the others.
            if (listener != null) listener.onSocialClicked();
            PostALGDataUtil.postAction(112);
        } else if (id == R.id.home_tab_message) {
            PostALGDataUtil.postAction(114);
            if (listener != null) listener.onMessageClicked();
        }
    }
}
