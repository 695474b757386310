/*
 * Handles a debug screen's allocate button. The typed megabyte count must be non-empty, digits
 * only, parse as an int, and be at most 512 before TestSwitchAct.allocateMemory receives it. Each
 * rejected input shows its own toast and returns. The body sits inside a try/finally, so the
 * analytics aspect gets the click's join point even after an early return or an exception.
 */
package com.cmcm.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Debug-only listener that validates the typed megabyte count and starts the allocation.
 */
class TestSwitchActAllocateClickListener implements View.OnClickListener {
    /**
     * Built once in the static block, then reused to create a join point on every click.
     */
    private static final JoinPoint.StaticPart onClickPoint;
    final TestSwitchAct activity;
    final EditText numberInput;

    static {
        Factory factory = new Factory("TestSwitchAct.java", TestSwitchActAllocateClickListener.class);
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.TestSwitchActAllocateClickListener", "android.view.View", "v", "", "void"), 455);
    }

    TestSwitchActAllocateClickListener(TestSwitchAct activity, EditText numberInput) {
        this.activity = activity;
        this.numberInput = numberInput;
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(onClickPoint, this, this, v);
            try {
                String memStr = numberInput.getText().toString();
                if (TextUtils.isEmpty(memStr)) {
                    TestSwitchAct.showToast("Please input number");
                    return;
                }
                // Rejects signs and other non-digits. Zero passes, and allocates an empty array.
                if (!TestSwitchAct.isDigits(memStr)) {
                    TestSwitchAct.showToast("Please input position number");
                    return;
                }
                int mbMem;
                try {
                    // Can still fail on digit strings too long for an int.
                    mbMem = Integer.parseInt(memStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    TestSwitchAct.showToast("illegal number");
                    return;
                }
                // The cap keeps megabytes * 1024 * 1024 within int range inside TestSwitchActAllocateRunnable.
                if (mbMem > 512) {
                    TestSwitchAct.showToast("< 512MB");
                    return;
                }
                // For example, "512" passes every check and is allocated, "513" stops at the cap,
                // and "-5" fails the digit check.
                TestSwitchAct.allocateMemory(activity, mbMem);
            } finally {
                // This runs after each of the early returns as well, so rejected clicks are
                // reported too.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The unchecked cast lets a checked throwable leave onClick without a throws clause. The
     * method never returns normally, and its RuntimeException return type lets callers write
     * throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
