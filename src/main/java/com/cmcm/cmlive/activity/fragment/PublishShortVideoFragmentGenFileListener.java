/*
 * Listens to the short-video generator for this screen's task. A finished generation changes
 * nothing here. An error from the owner's own task hides the loading view and shows a generation
 * error tip.
 */
package com.cmcm.cmlive.activity.fragment;

import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.live.R;
import com.cmcm.shortvideo.ShortVideoGenerateManager;

final class PublishShortVideoFragmentGenFileListener implements ShortVideoGenerateManager.OnGenFileListener {
    final PublishShortVideoFragment owner;

    PublishShortVideoFragmentGenFileListener(final PublishShortVideoFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onGenerateFinished(ShortVideoGenerateManager.GenerateTask task) { }

    @Override
    public void onGenerateError(ShortVideoGenerateManager.GenerateTask task, int errCode, String errMsg) {
        // Errors from other tasks are ignored. The tip is shown only while the activity is alive.
        if (task == this.owner.generateTask) {
            this.owner.hideLoading();
            // getActivity is null once the fragment is detached. The isDestroyed and isFinishing
            // checks keep the tip off a closing screen.
            if (this.owner.getActivity() != null && !this.owner.getActivity().isDestroyed() && !this.owner.getActivity().isFinishing()) {
                VideoEditActivity.showTip(this.owner.getString(R.string.gen_file_error));
            }
        }
    }
}
