package com.cmcm.letter.view.activity;

import android.view.View;

/**
 * Run after a search is cancelled: the keyboard goes away once the box has lost its focus.
 */
class MsgContactActivity$3 implements Runnable {

    final MsgContactActivity this$0;

    final View view;

    MsgContactActivity$3(MsgContactActivity this$0, View view) {
        this.this$0 = this$0;
        this.view = view;
    }

    @Override
    public void run() {
        this.this$0.hideSoftInput();
    }
}
