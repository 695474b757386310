/*
 * Ties the tag and mention bar to the soft keyboard. The bar is shown while the keyboard is up.
 * When the keyboard goes down, the bar is hidden as INVISIBLE, keeping its space, and the tag
 * picker closes. The height is unused.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.View;

import com.cmcm.view.SoftKeyBoardListener;

final class PublishShortVideoFragmentKeyboardListener implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    final PublishShortVideoFragment owner;

    PublishShortVideoFragmentKeyboardListener(final PublishShortVideoFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void keyBoardShow(int height) {
        this.owner.tagInputLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void keyBoardHide(int height) {
        // Closing the keyboard also closes the tag picker.
        this.owner.tagInputLayout.setVisibility(View.INVISIBLE);
        this.owner.hideTagFragment();
    }
}
