package com.cmcm.letter.view.chat;

import android.app.Activity;
import android.view.View;

import com.cmcm.letter.view.activity.GroupInfoEditActivity;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LetterChatAdapterEditTipClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart clickStaticPart;
    final LetterChatAdapter this$0;
    final int val_chatInfo_index;
    final LetterChatViewHolder val_viewHolder;
    final int val_index;

    // Join point used by the click tracking aspect
    static {
        Factory factory = new Factory("LetterChatAdapter.java", LetterChatAdapterEditTipClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.chat.LetterChatAdapterEditTipClickListener", "android.view.View", "v", "",
                "void"), 603);
    }

    /**
     * i is the position in chatList and i2 is the adapter position sent to notifyItemRemoved; they
     * are stored separately and may differ.
     */
    LetterChatAdapterEditTipClickListener(LetterChatAdapter adapter, int i, LetterChatViewHolder letterChatViewHolder, int i2) {
        this.this$0 = adapter;
        this.val_chatInfo_index = i;
        this.val_viewHolder = letterChatViewHolder;
        this.val_index = i2;
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
        try {
            // The context is cast to Activity, so this listener must only be attached when the
            // adapter holds an Activity context.
            GroupInfoEditActivity.start((Activity) this.this$0.context, this.this$0.chatUser.groupId, 203);
            // The list entry is removed before notifyItemRemoved so the adapter's count already
            // matches when the removal is announced.
            this.this$0.chatInfos.remove(this.val_chatInfo_index);
            // 8 is View.GONE, so the edit tip is hidden at once on the captured holder.
            this.val_viewHolder.z.setVisibility(8);
            this.this$0.notifyItemRemoved(this.val_index);
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }
}
