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
class ChatFraShortVideo$11 implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickJoinPoint;
    final ChatFraShortVideo video;

    final TagMatcher.Tag tag;

    static {
        Factory factory = new Factory("ChatFraShortVideo.java", ChatFraShortVideo$11.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.torrovex.cmvideo.chat.activity.ChatFraShortVideo$11", "android.view.View", "v", "", "void"), 935);
    }

    ChatFraShortVideo$11(ChatFraShortVideo video, TagMatcher.Tag tag) {
        this.video = video;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);

        try {
            AnchorAct.startWithVideo(this.video.getActivity(), tag.targetUid, null, 20, true);
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }
}
