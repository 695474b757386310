/*
 * Opens the profile of the user that a tagged name points to. Each click is wrapped in an AspectJ
 * join point so that the click-tracking aspect records it.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;

import com.cmcm.user.AnchorAct;
import com.cmcm.util.TagMatcher;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click handler for a follow-name span: it opens the tagged user's page using the tag's targetUid.
 */
class ChatFraShortVideoFollowNameClickListener implements View.OnClickListener {
    /**
     * Built once per class and shared by every click. It names the onClick execution for the
     * aspect, and each click adds only this listener and the tapped view.
     */
    private static final JoinPoint.StaticPart onClickJoinPoint;
    final ChatFraShortVideo video;

    final TagMatcher.Tag tag;

    static {
        Factory factory = new Factory("ChatFraShortVideo.java", ChatFraShortVideoFollowNameClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.torrovex.cmvideo.chat.activity.ChatFraShortVideoFollowNameClickListener", "android.view.View", "v", "", "void"), 935);
    }

    ChatFraShortVideoFollowNameClickListener(ChatFraShortVideo video, TagMatcher.Tag tag) {
        this.video = video;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);

        // The finally block reports the click to the aspect even if opening the page throws.
        try {
            AnchorAct.startWithVideo(this.video.getActivity(), tag.targetUid, null, 20, true);
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }
}
