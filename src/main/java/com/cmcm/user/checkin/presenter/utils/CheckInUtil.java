package com.cmcm.user.checkin.presenter.utils;

import com.cmcm.user.checkin.presenter.CheckInPresenter;

/**
 * Check-in steps shared by the screens: the state is fetched when the home screen starts
 * listening, and opening the activity center counts as having clicked it today.
 */
public class CheckInUtil {

    /** Posted on the event bus: SUCCESS once today is checked in, UPDATE when the state changed. */
    public enum CheckInStatus {
        SUCCESS,
        UPDATE
    }

    public static void init() {
        CheckInPresenter.refreshCheckInInfo();
    }

    /** Called before the activity center opens. */
    public static void prepare() {
        CheckInPresenter.markActivityClicked();
    }
}
