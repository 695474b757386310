/*
 * Decides, for a message type and an id, whether a notification filter applies. Types 1 and 9
 * check the comma-separated "notifi_no_disturb" config string, type 2 asks NotifiSettingManager,
 * and type 4 looks up a status stored earlier through setStatus. Every other type gives false.
 */
package com.cmcm.letter.Presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.letter.util.NotifiSettingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息免打扰状态 presenter
 */
public class LetterHelpPresenter {

    /**
     * Replaced by a freshly parsed list on every isNoDisturb call; null when the stored string is
     * empty or its first entry is empty.
     */
    public List<String> noDisturbList;

    /**
     * Holds only type-4 statuses, 0 or 1, keyed by user id, in memory only.
     */
    private HashMap<String, Integer> statusMap = new HashMap<>();

    public Context context = ApplicationDelegate.getContext();

    /**
     * 单例get方法
     *
     * @return 返回LetterHelpPresenter
     */
    public static LetterHelpPresenter getInstance() {
        return LetterHelpPresenter.SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final LetterHelpPresenter INSTANCE = new LetterHelpPresenter();
    }

    private LetterHelpPresenter() {
    }

    /**
     * Rereads and reparses the config on every call, so a changed setting counts at the next
     * check.
     */
    private boolean isNoDisturb(String userId) {
        noDisturbList = loadNoDisturbList();
        if (noDisturbList != null && noDisturbList.size() > 0) {
            return noDisturbList.contains(userId);
        } else {
            return false;
        }
    }

    public final List<String> loadNoDisturbList() {
        String noDisturb = ServiceConfigManager.getInstance(context)
                .getString("notifi_no_disturb", "");
        boolean isSave = TextUtils.isEmpty(noDisturb);
        if (isSave) {
            return null;
        } else {
            // 防止记录有问题
            try {
                // For example, "a,b" gives [a, b], while ",b" has an empty first entry and gives
                // null. String.split drops trailing empty entries, so "a,," gives [a].
                String[] temp = noDisturb.split(",");
                if (temp != null && temp.length > 0 && !TextUtils.isEmpty(temp[0])) {
                    List<String> noDisturbList = new ArrayList<>();
                    noDisturbList.clear();
                    for (int i = 0; i < temp.length; i++) {
                        noDisturbList.add(temp[i]);
                    }
                    return noDisturbList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Only type 4 with status 0 or 1 is stored, and a later call for the same id replaces it.
     * Anything else is ignored and leaves any earlier status in place.
     */
    public final void setStatus(int type, String userId, int status) {
        if (type == 4) {
            if (status >= 0 && status <= 1) {
                statusMap.put(userId, status);
            }
        }
    }

    public synchronized final Integer getStatus(String userId) {
        return statusMap.get(userId);
    }

    public final boolean isAllowed(int type, String id) {
        if (type == 1) {
            return isNoDisturb(id);
        } else if (type == 2) {
            return NotifiSettingManager.getInstance(context).getDisturbSetting(id);
        } else if (type == 9) {
            return isNoDisturb(id);
        } else if (type == 4) {
            Integer rel = getStatus(id);
            // Unboxed only after the null check. An id never set, or set to 1, gives false.
            if (rel != null && rel == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
