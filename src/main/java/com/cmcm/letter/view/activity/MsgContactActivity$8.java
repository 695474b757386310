package com.cmcm.letter.view.activity;

import android.graphics.Color;
import android.view.View;

import com.cmcm.live.R;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The search cancel handler. It leaves search mode and restores the idle look of the search bar.
 */
class MsgContactActivity$8 implements View.OnClickListener {

    private static final JoinPoint.StaticPart staticPart;

    final MsgContactActivity this$0;

    static {
        Factory factory = new Factory("MsgContactActivity.java", MsgContactActivity$8.class);
        // This static join point describes onClick for the click-tracking aspect and is built only
        // once.
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.activity.MsgContactActivity$8", "android.view.View", "v", "", "void"), 182);
    }

    MsgContactActivity$8(MsgContactActivity msgActivity) {
        this.this$0 = msgActivity;
    }


    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        try {
            // Focus is cleared first, so the focus listener sees the box lose focus. Clearing the
            // text then restores the full list through the text watcher.
            this.this$0.searchEdit.clearFocus();
            this.this$0.searchEdit.getText().clear();
            this.this$0.searchCancel.setVisibility(View.GONE);
            // This background is replaced by the #D3D3D1 color set further down in this handler,
            // so the later value is the one that stays.
            this.this$0.searchBack.setBackgroundColor(
                    this.this$0.getResources().getColor(R.color.search_title_back_1));
            v.post(new MsgContactActivity$3(this.this$0, v));
            // The index bar returns, and the list scrolls back to its first item.
            this.this$0.indexBar.setVisibility(View.VISIBLE);
            this.this$0.recyclerView.scrollToPosition(0);
            this.this$0.searchBack.setBackgroundColor(Color.parseColor("#D3D3D1"));
            this.this$0.searchEdit.setBackgroundResource(R.drawable.friend_search_bg);
            this.this$0.searchEdit.setHintTextColor(Color.parseColor("#C7C7CC"));
            this.this$0.searchIcon.setImageResource(R.drawable.icon_friend_search);
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }

    }
}
