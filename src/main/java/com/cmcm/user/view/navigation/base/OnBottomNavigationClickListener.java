package com.cmcm.user.view.navigation.base;

/**
 * The home screen's bottom bar listener by tab number: 1 home, 2 me, 4 message, 5 social, 6
 * search; the uplive button records.
 */
public abstract class OnBottomNavigationClickListener implements OnBaseBottomNavigationClickListener {

    public abstract void onRecordClicked();

    public abstract void onTabSelected(int tabType);

    @Override
    public void onHomeClicked() {
        onTabSelected(1);
    }

    @Override
    public void onUpliveClicked() {
        onRecordClicked();
    }

    @Override
    public void onMeClicked() {
        onTabSelected(2);
    }

    @Override
    public void onMessageClicked() {
        onTabSelected(4);
    }

    @Override
    public void onSocialClicked() {
        onTabSelected(5);
    }

    @Override
    public void onSearchClicked() {
        onTabSelected(6);
    }
}
