/*
 * Receives the end page outcome: a bean to show or an error.
 */
package com.cmcm.cmlive.activity.uplivend.presenter;

import com.cmcm.cmlive.activity.uplivend.bean.NewUpLiveEndBean;

public interface NewUpLiveEndView {

    void showLiveEnd(NewUpLiveEndBean liveEndBean);

    void showError();
}
