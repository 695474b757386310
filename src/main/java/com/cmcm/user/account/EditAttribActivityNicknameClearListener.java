/*
 * Clears the nickname field when its clear button is clicked, and does nothing if the field is
 * already empty. The click is reported to the Sensors Data aspect from a finally block, as in the
 * other click listeners.
 */
package com.cmcm.user.account;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EditAttribActivityNicknameClearListener implements View.OnClickListener {
    /**
     * Created once per class in the static initializer for the onClick(View) signature.
     */
    private static final JoinPoint.StaticPart viewClickJoinPoint;
    final EditAttribActivity activity;

    EditAttribActivityNicknameClearListener(EditAttribActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(viewClickJoinPoint, this, this, v);
        try {
            // getText() is read from the activity's nicknameEdit, not from the clicked view v.
            if (!TextUtils.isEmpty(this.activity.nicknameEdit.getText().toString())) {
                this.activity.nicknameEdit.setText("");
                // Hides the button directly as well; the watcher would do the same.
                this.activity.nicknameClearButton.setVisibility(View.GONE);
            }
        } finally {
            // Runs on every click, including clicks on an already empty field.
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(linkClosureAndJoinPoint);
        }
    }

    static {
        Factory factory = new Factory("EditAttribActivity.java", EditAttribActivityNicknameClearListener.class);
        viewClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.account.EditAttribActivityNicknameClearListener", "android.view.View", "v", "", "void"), 393);
    }
}
