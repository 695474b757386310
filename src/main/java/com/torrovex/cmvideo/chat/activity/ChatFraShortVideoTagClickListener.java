/*
 * Opens VideoTagActivity for a tapped hashtag and reports the click. It wraps each click in an
 * AspectJ join point the same way as the follow-name listener, so the tracking aspect sees every
 * click.
 */
package com.torrovex.cmvideo.chat.activity;

import android.content.Intent;
import android.view.View;

import com.cmcm.user.VideoTagActivity;
import com.cmcm.util.TagMatcher;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click handler for a hashtag span: it opens the tag page for this tag's name and reports action
 * 23.
 */
class ChatFraShortVideoTagClickListener implements View.OnClickListener {
    /**
     * Created once in the static block and reused. Each click builds its own join point from it,
     * using this listener and the tapped view.
     */
    private static final JoinPoint.StaticPart onClickJoinPoint;
    final ChatFraShortVideo video;

    final TagMatcher.Tag tag;

    static {
        Factory factory = new Factory("ChatFraShortVideo.java", ChatFraShortVideoTagClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.torrovex.cmvideo.chat.activity.ChatFraShortVideoTagClickListener", "android.view.View", "v", "", "void"), 918);
    }

    ChatFraShortVideoTagClickListener(ChatFraShortVideo video, TagMatcher.Tag tag) {
        this.video = video;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);

        try {
            // The intent is built from the fragment's activity but launched through the fragment
            // itself, and the tag name is its only extra.
            Intent intent = new Intent(this.video.getActivity(), VideoTagActivity.class);
            intent.putExtra(VideoTagActivity.EXTRA_TAG_TITLE, tag.name);
            this.video.startActivity(intent);
            // A throw from startActivity skips this report but not the aspect call.
            this.video.reportClick(23);
        } finally {
            // Runs in finally so the click tracking aspect always sees the click.
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }
}
