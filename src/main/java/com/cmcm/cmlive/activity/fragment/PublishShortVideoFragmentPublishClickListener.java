/*
 * Publish button handler. It hides the keyboard, prunes stale mentions and blocks text with bad
 * words. It then leaves the screen and hands the generate task, text, topic tags, mentions and cut
 * time to the generate manager, and reports a share event. The click reaches the analytics aspect
 * in every case, including the early return.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.View;

import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.utils.Commons;
import com.cmcm.shortvideo.ShortVideoGenerateManager;
import com.cmcm.user.VideoShortActivity;
import com.cmcm.util.TagMatcher;
import com.cm.common.util.ToastUtils;
import com.torrovex.cmvideo.chat.wordcheck.WordChecker;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PublishShortVideoFragmentPublishClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart clickPoint;
    final PublishShortVideoFragment owner;

    static {
        Factory factory = new Factory("PublishShortVideoFragment.java", PublishShortVideoFragmentPublishClickListener.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm" +
                ".cmlive.activity.fragment.PublishShortVideoFragmentPublishClickListener", "android.view.View", "v", "", "void"), 294);
    }

    PublishShortVideoFragmentPublishClickListener(final PublishShortVideoFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        try {
            this.owner.hideKeyboard();
            // Mentions removed from the text are pruned before publishing, so only ones still
            // present go on to be matched.
            this.owner.removeUnusedFollowTags();
            // The text is read after pruning, so the word check and tag matching both see the
            // pruned description.
            String desc = this.owner.describeEdit.getText().toString();
            // A bad word shows a toast and returns before any navigation or upload, leaving the
            // user on this screen to edit.
            if (WordChecker.getInstance().hasBadWord(desc, "")) {
                ToastUtils.show(this.owner.hostActivity, this.owner.getString(com.cmcm.chat.R.string.contain_bad_words), 0);
                return;
            }
            // Publishing leaves this screen at once. The generate task uploads in the background
            // with the final text, topic tags and mentions.
            HomePageDataMgr.getInstance().deleteFirstShortVideo();
            new StringBuilder("subShortVideo ").append(HomePageDataMgr.getInstance().restoreFlag).append(" mFrom ").append(this.owner.fromSource).append(" shortVideo ").append(!Commons.isNetworkAvailable());
            // A new short-video screen is launched and ShortVidFra is told to finish through
            // EventBus. The fragment still holds its task for the publish call below.
            VideoShortActivity.launchWithType(this.owner.hostActivity, (byte) 2);
            EventBus.getDefault().post(new ShortVidFra.FinishSelfEvent());
            // Mentions and topic tags are matched on the same text; a name missing from the follow
            // list yields no mention.
            List<TagMatcher.Tag> nicknameTags = TagMatcher.matchNames(desc, PublishShortVideoFragment.FollowNameTagManager.getInstance().tags);
            ArrayList<TagMatcher.Tag> topictags = this.owner.tagMatcher.match(desc);
            // Mentions are matched against the global follow list. The cut time comes from the
            // host VideoEditActivity.
            ShortVideoGenerateManager.getInstance().publish(this.owner.generateTask, desc, topictags, nicknameTags, ((VideoEditActivity) this.owner.getActivity()).mediaEditHelper.getCutTime());
            // The share event is reported only after publish returns.
            this.owner.reportShareEvent("5");
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }
}
