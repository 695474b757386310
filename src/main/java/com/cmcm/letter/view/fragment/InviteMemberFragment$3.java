package com.cmcm.letter.view.fragment;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class InviteMemberFragment$3 implements View.OnClickListener {

    private static final JoinPoint.StaticPart clickPointPart;

    final InviteMemberFragment fragment;

    static {
        // The Factory and the values passed to makeSJP describe this onClick method for the
        // click-tracking aspect.
        Factory factory = new Factory("InviteMemberFragment.java", InviteMemberFragment$3.class);
        clickPointPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.fragment.InviteMemberFragment$3",
                        "android.view.View", "v", "", "void"), 118);
    }

    InviteMemberFragment$3(InviteMemberFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View view) {
        try {
            // The join point is made before the click work so the finally block can report the
            // click even if that work throws.
            JoinPoint joinPoint = Factory.makeJP(clickPointPart, this, this, view);
            try {
                fragment.activity.searchLayout.setVisibility(View.VISIBLE);

                fragment.activity.searchAdapter.clearUsers();

                fragment.activity.contentLayout.setVisibility(View.GONE);
                fragment.activity.cancelButton.setVisibility(View.VISIBLE);

                // Focus moves to the search input before the keyboard is toggled so the keyboard
                // types into it.
                fragment.activity.inviteContent.requestFocus();

                InputMethodManager imm = (InputMethodManager) fragment.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不经包装地重新抛出切面中的异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
