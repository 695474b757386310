package com.cmcm.user.task;

/** Told when the check-in dialog's countdown to the next check-in ends. */
public interface DailyCheckInCountDownCallBack {
    void onCountDown();
}
