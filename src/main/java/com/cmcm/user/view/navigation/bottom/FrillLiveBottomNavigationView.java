/*
 * Builds a four-button bottom bar (home, search, social, me) from its own layout and turns each
 * tap into an analytics action plus a call on an optional listener. init inflates the layout and
 * binds the icons, then setupIcons gives them their drawables. selectTab and getTabView use one
 * numbering (1 home, 2 me, 5 social, 6 search) to pick icons. The message badge and uplive
 * animation calls do nothing here, so code that holds the shared interface can still call them.
 */
package com.cmcm.user.view.navigation.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cm.util.PostALGDataUtil;
import com.cmcm.homepage.R;
import com.cmcm.skinengine.view.SkinImageView;
import com.cmcm.user.view.navigation.base.IBaseBottomNavigation;
import com.cmcm.user.view.navigation.base.OnBaseBottomNavigationClickListener;

public class FrillLiveBottomNavigationView extends ConstraintLayout implements View.OnClickListener, IBaseBottomNavigation {

    private SkinImageView homeIcon;
    private SkinImageView searchIcon;
    private SkinImageView socialIcon;
    private SkinImageView meIcon;
    /**
     * Red dot on the me button; it is hidden with INVISIBLE rather than GONE, so the bar's layout
     * does not shift when it toggles.
     */
    private View newTagView;
    private Context context;
    /**
     * May stay null: every click branch checks it, and the analytics action is posted whether or
     * not a listener is set.
     */
    private OnBaseBottomNavigationClickListener listener;

    public FrillLiveBottomNavigationView(Context context) {
        super(context);
        init(context);
    }

    public FrillLiveBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrillLiveBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come first, because the findViewById calls search the inflated children; an
     * icon left null would throw at its setOnClickListener call.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.frill_live_home_bottom_btn_layout, this);
        homeIcon = findViewById(R.id.home_page);
        meIcon = findViewById(R.id.me_page);
        newTagView = findViewById(R.id.my_new_tag);
        searchIcon = findViewById(R.id.home_tab_search);
        socialIcon = findViewById(R.id.home_tab_social);

        homeIcon.setOnClickListener(this);
        meIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        socialIcon.setOnClickListener(this);

        // Runs last because it dereferences all four icons bound above.
        setupIcons();
    }

    private void setupIcons() {
        homeIcon.updateImageState(true, R.drawable.ic_new_home_select_1555924441, true);
        homeIcon.updateImageState(false, R.drawable.ic_new_home_normal_1555923777, false);

        searchIcon.updateImageSize(R.drawable.lm_skin_home_bottom_search_select, R.drawable.lm_skin_home_bottom_search_normal);
        socialIcon.updateImageSize(R.drawable.lm_skin_home_bottom_follow_select, R.drawable.lm_skin_home_bottom_follow_normal);

        meIcon.updateImageState(true, R.drawable.ic_new_me_select_1555933769, false);
        meIcon.updateImageState(false, R.drawable.ic_new_me_normal_1555933722, true);
    }


    /**
     * 用于手动触发 NavigationBar 中某个元素被选中的事件
     *
     * @param position 被选中的元素下标
     */
    @Override
    public final void selectTab(int position) {
        // Numbering is 1 home, 6 search, 3 or 5 social (the home selects 5 for its social page), 2
        // me; other values change nothing.
        if (position == 1) {
            homeIcon.setSelected(true);
            meIcon.setSelected(false);
            searchIcon.setSelected(false);
            socialIcon.setSelected(false);
        } else if (position == 6) {
            searchIcon.setSelected(true);
            socialIcon.setSelected(false);
            meIcon.setSelected(false);
            homeIcon.setSelected(false);
        } else if (position == 3 || position == 5) {
            // Both 3 and 5 land here, so selectTab(3) and selectTab(5) give the same result; a
            // value such as 4 matches no branch and leaves the previous selection in place.
            socialIcon.setSelected(true);
            searchIcon.setSelected(false);
            meIcon.setSelected(false);
            homeIcon.setSelected(false);
        } else if (position == 2) {
            meIcon.setSelected(true);
            homeIcon.setSelected(false);
            searchIcon.setSelected(false);
            socialIcon.setSelected(false);
        }
    }

    /**
     * 设置底部 「我的」 按钮红点提示
     *
     * @param visible 是否可见
     */
    @Override
    public final void setNewTagVisible(boolean visible) {
        if (newTagView != null) {
            newTagView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * 此布局没有 「消息」 按钮，所以这个方法空着
     */
    @Override
    public final void hideBadge() {
        return;
    }

    /**
     * 获取 NavigationBar 中某个 tab View
     *
     * @param position 某个 View 对应的下标
     * @return 对应的View
     */
    @Override
    public final View getTabView(int position) {
        // Only 5 returns the social icon. 3, which selectTab accepts for social, falls to the
        // final branch and yields null, as does any other unmatched value, so callers must handle
        // null.
        if (position == 1) {
            return homeIcon;
        } else if (position == 6) {
            return searchIcon;
        } else if (position == 5) {
            return socialIcon;
        } else if (position == 2) {
            return meIcon;
        } else {
            return null;
        }
    }

    /**
     * 此布局不展示上播动画，所以空着
     */
    @Override
    public final void showUpliveAnimation() {
        return;
    }

    /**
     * 设置 NavigationBar 中某个元素被点击的回调
     *
     * @param listener 点击回调
     */
    @Override
    public void setOnNavigationClickListener(OnBaseBottomNavigationClickListener listener) {
        // Replaces any earlier listener; passing null stops the callbacks but not the analytics
        // posts in onClick.
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on the tapped view's id. Each branch posts its action code before it notifies
        // the listener, and an id outside the four matched ones does nothing.
        if (id == R.id.home_page) {
            PostALGDataUtil.postAction(111);
            if (listener != null) listener.onHomeClicked();
        } else if (id == R.id.me_page) {
            PostALGDataUtil.postAction(115);
            if (listener != null) listener.onMeClicked();
        } else if (id == R.id.home_tab_search) {
            PostALGDataUtil.postAction(104);
            if (listener != null) listener.onSearchClicked();
        } else if (id == R.id.home_tab_social) {
            PostALGDataUtil.postAction(114);
            if (listener != null) listener.onSocialClicked();
        }
    }
}
