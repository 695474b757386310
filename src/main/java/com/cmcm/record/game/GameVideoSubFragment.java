package com.cmcm.record.game;

/**
 * A game type's page inside the home game tab: the game video page, shown to the user only while
 * the tab holding it is shown too.
 */
public class GameVideoSubFragment extends GameVideoFra {
    boolean parentVisible = true;
    private boolean pagerVisible = true;

    public static GameVideoSubFragment newInstance(int type, String name) {
        GameVideoSubFragment fra = new GameVideoSubFragment();
        fra.setArguments(buildArgs(type, name));
        return fra;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        pagerVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser && parentVisible);
    }

    /** The home tab was shown or hidden; a page shown for the first time loads then. */
    public final void onParentVisibilityChanged(boolean visible) {
        parentVisible = visible;
        if (visible && pagerVisible && !getUserVisibleHint()) {
            super.setUserVisibleHint(true);
        }
        if (visible && adapter != null && getUserVisibleHint()) {
            firstLoad();
        }
    }
}
