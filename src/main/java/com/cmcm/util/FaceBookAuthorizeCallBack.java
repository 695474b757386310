/*
 * Receives authorization outcomes: an SnsAccountBO with a token on success, or a raw result
 * object.
 */
package com.cmcm.util;

import com.cmcm.user.account.social.view.BO.SnsAccountBO;

public interface FaceBookAuthorizeCallBack {
    void onAuthorizeSuccess(SnsAccountBO snsAccountBO, String token);
    void onAuthorizeResult(Object result);
}
