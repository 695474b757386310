/*
 * Attaches the owner's description text watcher when run; onCreateView posts it 100 ms after the
 * view is built.
 */
package com.cmcm.cmlive.activity.fragment;

final class PublishShortVideoFragmentAttachWatcherTask implements Runnable {
    final PublishShortVideoFragment owner;

    PublishShortVideoFragmentAttachWatcherTask(final PublishShortVideoFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        this.owner.describeEdit.addTextChangedListener(this.owner.textWatcher);
    }
}
