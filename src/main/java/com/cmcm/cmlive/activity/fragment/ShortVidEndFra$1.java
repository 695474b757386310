package com.cmcm.cmlive.activity.fragment;

final class ShortVidEndFra$1 implements Runnable {
    final ShortVidEndFra this$0;
    
    ShortVidEndFra$1(final ShortVidEndFra this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public final void run() {
        // Posted after titleEdit is assigned in onCreateView, so it is not null here.
        this.this$0.titleEdit.requestFocus();
    }
}
