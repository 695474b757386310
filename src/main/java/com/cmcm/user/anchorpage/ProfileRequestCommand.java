/*
 * Starts one profile data request for the viewed user and hands the handler and outcome listener
 * to it.
 */
package com.cmcm.user.anchorpage;

import android.os.Handler;

public interface ProfileRequestCommand<T> {
	public void request(String viewUserID, Handler handler, ProfileRequestListenr<T> listener);
}
