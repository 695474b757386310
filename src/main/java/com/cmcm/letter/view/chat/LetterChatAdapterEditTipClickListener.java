package com.cmcm.letter.view.chat;

import android.app.Activity;
import android.view.View;

import com.cmcm.letter.view.activity.GroupInfoEditActivity;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LetterChatAdapterEditTipClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart clickStaticPart;
    final LetterChatAdapter adapter;
    final int chatInfoIndex;
    final LetterChatViewHolder viewHolder;
    final int index;

    // Join point used by the click tracking aspect
    static {
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterEditTipClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterEditTipClickListener", "android.view.View", "v", "",
                "void"), 603);
    }

    /**
     * chatInfoIndex is the position in chatList and index is the adapter position sent to
     * notifyItemRemoved; they are stored separately and may differ.
     */
    LetterChatAdapterEditTipClickListener(LetterChatAdapter adapter, int chatInfoIndex, LetterChatViewHolder letterChatViewHolder, int index) {
        this.adapter = adapter;
        this.chatInfoIndex = chatInfoIndex;
        this.viewHolder = letterChatViewHolder;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
        try {
            // The context is cast to Activity, so this listener must only be attached when the
            // adapter holds an Activity context.
            GroupInfoEditActivity.start((Activity) this.adapter.context, this.adapter.chatUser.groupId, 203);
            // The list entry is removed before notifyItemRemoved so the adapter's count already
            // matches when the removal is announced.
            this.adapter.chatInfos.remove(this.chatInfoIndex);
            // The edit tip is hidden at once on the captured holder.
            this.viewHolder.editTip.setVisibility(View.GONE);
            this.adapter.notifyItemRemoved(this.index);
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }
}
