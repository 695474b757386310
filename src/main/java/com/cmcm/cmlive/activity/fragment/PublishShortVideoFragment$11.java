package com.cmcm.cmlive.activity.fragment;

final class PublishShortVideoFragment$11 implements Runnable {
    final PublishShortVideoFragment owner;

    PublishShortVideoFragment$11(final PublishShortVideoFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        // Attaching the watcher here, after setup, keeps the prefill setText calls from being
        // handled as typing.
        this.owner.describeEdit.addTextChangedListener(this.owner.textWatcher);
    }
}
