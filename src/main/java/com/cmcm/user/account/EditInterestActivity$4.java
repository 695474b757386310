package com.cmcm.user.account;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EditInterestActivity$4 implements View.OnClickListener {


    private static final JoinPoint.StaticPart staticPart;

    static {
        Factory factory = new Factory("EditInterestActivity.java", EditInterestActivity$4.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.account.EditInterestActivity$4", "android.view.View", "v", "", "void"), 100);
    }

    final EditInterestActivity activity;

    EditInterestActivity$4(EditInterestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The join point is built before the body so the analytics aspect can report the click.
        JoinPoint point = Factory.makeJP(staticPart, this, this, view);
        try {
            Intent intent = new Intent();
            // Result OK (-1) carries the edited tag list back under the same "list" key the editor
            // was started with.
            intent.putStringArrayListExtra("list", this.activity.selectedTags);
            this.activity.setResult(-1, intent);
            this.activity.finish();
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }
}
