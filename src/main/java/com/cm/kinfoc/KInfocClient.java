package com.cm.kinfoc;

import com.cm.kinfoc.base.InfocCommonBase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The report client's copy of the user fields that go with the rows (from the app's
 * InfocCommonBase); refreshUser reads them again after the account changed.
 */
public class KInfocClient {
    private static final KInfocClient sInstance = new KInfocClient();

    private Map<String, String> userData = Collections.emptyMap();

    public static KInfocClient getInstance() {
        return sInstance;
    }

    public synchronized void refreshUser() {
        InfocCommonBase common = InfocCommonBase.getInstance();
        Map<String, String> data = common == null ? null : common.getExtraData();
        userData = data == null ? Collections.<String, String>emptyMap() : new HashMap<>(data);
    }

    public synchronized Map<String, String> getUserData() {
        return userData;
    }
}
