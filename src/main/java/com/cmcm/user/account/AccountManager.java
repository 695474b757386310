/*
 * Single shared holder of the signed-in account, created when the class loads. Its constructor
 * restores the last saved non-guest account from ConfigManager, or falls back to a copy of a
 * generated guest record. updateAccount merges an incoming record, writes it back to ConfigManager
 * and tells StatusChangeListeners about the first difference it finds. The setters edit the
 * current record in place and then pass it to updateAccount, so the change is saved and announced.
 * A login type code of 100 marks the guest, and both isLoggedIn and the saving step key off it.
 */
package com.cmcm.user.account;

import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.login.presenter.ILoginRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 此类为通用账户管理类
 */
public class AccountManager {
    /**
     * Set by the constructor only when a saved account is restored.
     */
    public static volatile long loginTime = 0;
    public static volatile long lastUpdateTime = 0;
    private static final String TAG = "AccountManager";
    private static AccountManager INSTANCE = new AccountManager();
    public AccountInfo currentInfo;
    /**
     * Template for the signed-out state. Only copies of it become currentInfo, so edits to the
     * current record never reach it.
     */
    private AccountInfo guestInfo;
    private AccountInfoOptional optionalInfo;
    public boolean sessionFlag;

    /**
     * Copy-on-write; notifyListeners iterates over a snapshot, so listeners may be added or
     * removed at any time.
     */
    private List<StatusChangeListener> listeners = null;

    /**
     * 增加状态改变监听，无论登陆退出都会被通知
     */
    public final void addStatusChangeListener(StatusChangeListener listener) {
        if (listener == null)
            return;
        if (null == listeners) {
            listeners = new CopyOnWriteArrayList<StatusChangeListener>();
        }
        listeners.add(listener);
    }

    /**
     * 移除状态改变监听
     */
    public final void removeStatusChangeListener(StatusChangeListener listener) {
        if (null == listener || null == listeners)
            return;
        listeners.remove(listener);
    }

    /**
     * 判断帐号改变
     *
     * @param old 旧帐号
     * @param n   新帐号
     */
    private void checkChanged(AccountInfo old, AccountInfo n) {
        if (old == null || n == null) {
            notifyListeners(StatusChangeListener.TYPE_LOGIN);
            return;
        }
        if (!old.uid.equals(n.uid)) {
            notifyListeners(StatusChangeListener.TYPE_LOGIN);
            return;
        }

        if (!old.bigFaceUrl.equals(n.bigFaceUrl)) {
            notifyListeners(StatusChangeListener.TYPE_USER_INFO);
            return;
        }

        if (!TextUtils.equals(old.bigCover, n.bigCover)) {
            notifyListeners(StatusChangeListener.TYPE_LIVE_INFO);
            return;
        }
    }

    /**
     * 通知listener
     *
     * @param status
     */
    private void notifyListeners(int status) {
        if (null == listeners)
            return;
        for (StatusChangeListener listener : listeners) {
            listener.onStatusChanged(status);
        }
    }

    /**
     * The guest uid joins "ab__", the current time in milliseconds and the client id, so each
     * class load creates a fresh guest id.
     */
    private AccountManager() {
        guestInfo = new AccountInfo();
        guestInfo.loginType.code = 100;
        guestInfo.face = "";
        guestInfo.uid = "ab__" + System.currentTimeMillis() + "_" + ApplicationDelegate.getInstance().getClientId();
        guestInfo.bigFaceUrl = "";

        // A saved account is used only if both its login type string and its raw JSON parse. If
        // either fails, currentInfo stays null and the guest copy is used.
        ILoginRunner.LOGIN_TYPE type = ILoginRunner.LOGIN_TYPE.fromString(ConfigManager.getInstance().getStringValue("acc_login_type", ""));
        if (null != type) {
            currentInfo = AccountInfo.parseFromJson(ConfigManager.getInstance().getStringValue("acc_login_info_raw", ""),
                    1);
            if (null != currentInfo) {
                //逻辑补充
                currentInfo.loginType = type;
            }
        }

        if (currentInfo == null) {
            currentInfo = guestInfo.copy();
        } else {
            loginTime = System.currentTimeMillis();
        }

        optionalInfo = new AccountInfoOptional();
    }

    //设置扩展字段默认数据
    private static void copyExtraFields(AccountInfo ret, AccountInfo cur) {
        if (cur == null) {
            return;
        }

        if (ret == null) {
            return;
        }

        ret.posterItems = cur.posterItems;
        ret.interests = cur.interests;
        ret.workList = cur.workList;
        ret.schoolList = cur.schoolList;
        ret.showDistance = cur.showDistance;
        ret.showInterest = cur.showInterest;
        ret.showBirthday = cur.showBirthday;
        ret.showSchool = cur.showSchool;
        ret.showWork = cur.showWork;
        ret.isShowStar = cur.isShowStar;
        ret.work = cur.work;
        ret.school = cur.school;
        ret.shortId = cur.shortId;
        ret.age = cur.age;
        ret.isAgeHidden = cur.isAgeHidden;
        ret.province = cur.province;
        ret.city = cur.city;
        ret.latitude = cur.latitude;
        ret.longitude = cur.longitude;
        ret.oldBri = cur.oldBri;
        ret.impressionTags = cur.impressionTags;
        ret.isShow = cur.isShow;
        ret.deeplinkInvite = cur.deeplinkInvite;
        ret.diamond = cur.diamond;
    }
    public static AccountManager getInstance() {
        return INSTANCE;

    }

    // 实例在类加载时创建
    public static void init() {
    }

    public final synchronized void updateAccount(AccountInfo info) {
        // The snapshot is a copy, so the in-place edits to currentInfo below can still be compared
        // with the old values.
        AccountInfo old = null;
        if (null != currentInfo) {
            old = currentInfo.copy();
        }

        //隐藏年龄相关逻辑
        if (info != null && info.isAgeHidden && info.ageValue != 0) {
            if (info != null && currentInfo != null) {
                AccountInfo accountInfo = currentInfo;
                accountInfo.uid = info.uid;
                accountInfo.face = info.face;
                accountInfo.sex = info.sex;
                accountInfo.followerCount = info.followerCount;
                accountInfo.followingCount = info.followingCount;
                accountInfo.replayCount = info.replayCount;
                accountInfo.bigFaceUrl = info.bigFaceUrl;
                accountInfo.bigFaceUrl = info.bigFaceUrl;
                accountInfo.verifiedStatus = info.verifiedStatus;
                accountInfo.verifiedInfo = info.verifiedInfo;
                accountInfo.followNum = info.followNum;
                accountInfo.signature = info.signature;
                accountInfo.level = info.level;
                accountInfo.isBindThird = info.isBindThird;
                accountInfo.isVip = info.isVip;
                accountInfo.anchorLevel = info.anchorLevel;
                accountInfo.anchorLevelName = info.anchorLevelName;
                accountInfo.exclusiveCs = info.exclusiveCs;
                copyExtraFields(accountInfo, info);
            }
        } else if (info != null && !info.isAgeHidden && currentInfo != null && currentInfo.isAgeHidden && info.ageValue != 0) {
            currentInfo = info;
            copyExtraFields(currentInfo, old);
        } else {
            currentInfo = info;
        }

        // A null info, as sent by logout, clears the saved account below.
        if (currentInfo != null) currentInfo.ageValue = 0;//置空 传1值可以隐藏年龄 传别的值不隐藏展示原来的值

        //存一份到本地
        if (currentInfo != null && currentInfo.loginType.code != 100) {
            String tempType = "" + currentInfo.loginType.code;
            ConfigManager.getInstance().setStringValue("acc_login_type", tempType);
            ConfigManager.getInstance().setStringValue("acc_login_head", currentInfo.face);
            ConfigManager.getInstance().setStringValue("acc_login_head_url", currentInfo.bigFaceUrl);
            String type = currentInfo.toJsonString();
            ConfigManager.getInstance().setStringValue("acc_login_info_raw", type);
        } else {
            ConfigManager.getInstance().setStringValue("acc_login_type", "");
            ConfigManager.getInstance().setStringValue("acc_login_head", "");
            ConfigManager.getInstance().setStringValue("acc_login_head_url", "");
            ConfigManager.getInstance().setStringValue("acc_login_info_raw", "");
        }

        checkChanged(old, currentInfo);

    }

    /**
     * updateAccount(null) clears the saved account and tells the listeners of the login change;
     * the guest copy is then put in place.
     */
    public final void logout() {
        // Monitors are reentrant, so the synchronized updateAccount runs under this same lock.
        // Clearing currentInfo first means updateAccount takes no old snapshot. The exception is
        // caught so the guest copy below is still put in place if the update throws.
        synchronized (this) {
            currentInfo = null;
            try {
                updateAccount(null);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            currentInfo = guestInfo.copy();
        }
    }

    public final boolean isLoggedIn() {
        if (currentInfo == null)
            return false;
        return currentInfo.loginType.code != 100;
    }

    public final boolean hasPrivilege() {
        if (currentInfo == null)
            return false;
        return currentInfo.isLoginTypeSpecial();
    }

    public final AccountInfo getCurrentInfo() {
        synchronized (this) {
            return currentInfo;
        }
    }

    /**
     * Falls back to the guest uid, then to an empty string, so the result is never null.
     */
    public final String getAccountId() {
        String ret = currentInfo == null ? null : currentInfo.uid;
        if (TextUtils.isEmpty(ret) && guestInfo != null)
            ret = guestInfo.uid;
        return TextUtils.isEmpty(ret) ? "" : ret;
    }

    public final void setStatus(int val) {
        // Like setAiValue, setExpValue and setBLevel, this edits the shared record in place, then
        // calls updateAccount to save it and notify listeners.
        final AccountInfo info = getCurrentInfo();
        info.goldCount = val;
        updateAccount(info);
    }

    public final void setAiValue(int aiValue) {
        final AccountInfo info = getCurrentInfo();
        info.star = aiValue;
        updateAccount(info);
    }

    public final AccountInfoOptional getOptionalInfo() {
        synchronized (this) {
            return optionalInfo;
        }
    }

    /**
     * Clears only the first-recharge flag; the rest of the optional info is kept.
     */
    public final void clearOptionalInfo() {
        synchronized (this) {
            optionalInfo.resetFirstRecharge();
        }
    }

    public final void setBalance(double value) {
        AccountInfo info = getCurrentInfo();
        // The cast truncates toward zero, so 12.9 becomes 12.
        info.goldCount = (int) value;
        AccountManager.getInstance().updateAccount(info);
    }

    public final void setExpValue(int val) {
        final AccountInfo info = getCurrentInfo();
        info.curExp = val;
        updateAccount(info);
    }

    public final void setBLevel(int level) {
        AccountInfo info = AccountManager.getInstance().getCurrentInfo();
        info.anchorLevel = level;
        AccountManager.getInstance().updateAccount(info);
    }

    /**
     * 用户状态变化监听
     */
    public static interface StatusChangeListener {
        public static final int TYPE_LOGIN = 1; // 登录退出
        public static final int TYPE_USER_INFO = 2; //用户信息
        public static final int TYPE_LIVE_INFO = 3; //直播间信息

        void onStatusChanged(int type);
    }

    public class GENDER_DEFINE {
    }
}
