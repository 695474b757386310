/*
 * Declares an empty Callback interface and two private fields, both initially null.
 */
package com.cmcm.user.login.presenter;

import com.cmcm.user.account.AccountInfo;

public class UserInfoPresenter {
    public interface Callback {
    }

    private Callback callback = null;
    private AccountInfo accountInfo = null;
}
