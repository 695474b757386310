/*
 * Allocates megabytes times 1,048,576 bytes into TestSwitchAct.leakedBuffer, then toasts the size;
 * for example, 64 gives a 67,108,864-byte array, and int arithmetic holds sizes up to 2047 MB.
 */
package com.cmcm.user;

final class TestSwitchActAllocateRunnable implements Runnable {
    final TestSwitchAct activity;
    final int megabytes;

    TestSwitchActAllocateRunnable(TestSwitchAct activity, int megabytes) {
        this.activity = activity;
        this.megabytes = megabytes;
    }

    @Override
    public final void run() {
        TestSwitchAct.leakedBuffer = new byte[megabytes * 1024 * 1024];
        TestSwitchAct.showToast(megabytes + "MB allocated");
    }
}
