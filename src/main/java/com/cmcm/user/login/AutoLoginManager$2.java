package com.cmcm.user.login;

import com.cmcm.user.config.ConfigManager;

public final class AutoLoginManager$2 implements Runnable {
    final AutoLoginManager manager;

    public AutoLoginManager$2(AutoLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        ConfigManager.getInstance().setStringValue("visitor_login_info_raw", "");
        this.manager.loginResult = null;
    }
}
