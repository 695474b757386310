package com.cmcm.dynamic.view.fragment;

import com.cmcm.dynamic.view.widget.DynamicBottomLayout;
import com.cmcm.user.fra.BaseFra;

/**
 * The base of a post's comment (and like) page that a short video's room shows over the video:
 * it is attached to the room's comment bar, which it fills and answers, and it is told when the
 * room hides it.
 */
public abstract class BaseCommentLikeFragment extends BaseFra {

    /** The comment bar of the room that shows this page; null until attached. */
    public DynamicBottomLayout bottomLayout;

    public void attachTo(DynamicBottomLayout layout) {
        this.bottomLayout = layout;
    }

    /** The room hides the page: the bar's input closes and goes back to a new comment. */
    public void onHide() {
        if (bottomLayout != null) {
            bottomLayout.hideInput(0);
        }
        onInputHide();
    }

    /** The bar's input was closed; a page resets what it shows for an answer. */
    public void onInputHide() {
        if (bottomLayout != null) {
            bottomLayout.setInputState(0);
        }
    }

    /** The page's more button; a page that has more choices answers it. */
    public void onMoreClick() {
    }
}
