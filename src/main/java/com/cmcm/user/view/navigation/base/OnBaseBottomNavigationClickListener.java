package com.cmcm.user.view.navigation.base;

/**
 * Callbacks from the bottom bar; a layout fires only the ones its buttons have, so a listener
 * overrides the ones it cares about.
 */
public interface OnBaseBottomNavigationClickListener {

    /** 「首页」 */
    default void onHomeClicked() {
    }

    /** 「上播」 */
    default void onUpliveClicked() {
    }

    /** 「我的」 */
    default void onMeClicked() {
    }

    /** 「社交/关注」 */
    default void onSocialClicked() {
    }

    /** 「消息」 */
    default void onMessageClicked() {
    }

    /** 「搜索」 */
    default void onSearchClicked() {
    }
}
