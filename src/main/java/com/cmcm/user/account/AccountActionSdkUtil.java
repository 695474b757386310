/*
 * Static helpers that send account-related HTTP requests through HttpManager and keep the
 * signed-in record in AccountManager current. refreshAccountInfo and updateAnchorLevel both fetch
 * the user's own record through queryUserInfo, which goes through queryAnchorInfoTagged. When the
 * fetch succeeds, they copy the login type and last-login data over from the current record and
 * pass the reply to AccountManager.updateAccount. The rest builds a game list URL and picks one
 * email address from the device's system accounts, favouring certain mail domains.
 */
package com.cmcm.user.account;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.BackgroundThread;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.util.CloudConfigDefine;

import java.util.regex.Matcher;

public class AccountActionSdkUtil {

    /**
     * The callback is handed to the FollowCommonRequest, which is then queued with HttpManager.
     */
    public static void followCommon(FollowCommonManager.FollowCommon follow, AsyncActionCallback callback) {
        FollowCommonRequest msg = new FollowCommonRequest(follow, callback);
        HttpManager.getInstance().sendRequest(msg);
    }

    /**
     * Does nothing, and never calls callback, when no one is signed in. The callback gets the
     * request's result code but always a null object, so callers read the refreshed data from
     * AccountManager.
     */
    public static void refreshAccountInfo(final AsyncActionCallback callback, String tag) {
        if (AccountManager.getInstance().isLoggedIn()) {
            queryUserInfo(AccountManager.getInstance().getAccountId(), new AsyncActionCallback() {
                @Override
                public void onResult(int result, Object obj) {
                    if (result == 1) {
                        AccountInfo accountInfo = (AccountInfo) obj;
                        // Only a reply whose uid still matches the signed-in id is stored.
                        if (AccountManager.getInstance().getAccountId().equals(accountInfo.uid)) {
                            // The fetched record takes these three values from the current record
                            // instead of keeping the reply's own, so the login type and last-login
                            // info survive the refresh.
                            accountInfo.loginType.code = AccountManager.getInstance().getCurrentInfo().loginType.code;
                            accountInfo.loginType.extra = AccountManager.getInstance().getCurrentInfo().loginType.extra;
                            accountInfo.lastLoginInfo = AccountManager.getInstance().getCurrentInfo().lastLoginInfo;
                            AccountManager.getInstance().updateAccount(accountInfo);
                        }
                    }
                    if (callback != null)
                        callback.onResult(result, null);
                }
            }, tag);
        }
    }

    /**
     * Sends the anchor query with an empty live id and the given tag.
     */
    public static void queryUserInfo(String userId, AsyncActionCallback callback, String tag) {
        queryAnchorInfoTagged(userId, "", callback, tag);
    }

    public static void queryAnchorInfo(String targetId, String liveId, AsyncActionCallback callback, String model) {
        queryAnchorInfoTagged(targetId, liveId, callback, null);
    }

    /**
     * Reporting is switched off and the tag set before sendRequest, so the queued request carries
     * both.
     */
    public static void queryAnchorInfoTagged(String targetId, String liveId, AsyncActionCallback callback, String tag) {
        QueryAnchorInfoMessage msg = new QueryAnchorInfoMessage(targetId, liveId, callback);
        msg.setReport(false);
        msg.setTag(tag);
        HttpManager.getInstance().sendRequest(msg);
    }

    public static void queryAccountAction(String mode,String type,AsyncActionCallback callback){
        AccountActionUtil.AccountActionRequest msg=new AccountActionUtil.AccountActionRequest(mode,type,callback);
        HttpManager.getInstance().sendRequest(msg);
    }

    /**
     * Unlike queryAnchorInfoTagged, the model goes to the request constructor, and the tag is
     * explicitly null.
     */
    public static void queryAnchorInfoByTarget(String targetId, String liveId, String model, AsyncActionCallback callback) {
        QueryAnchorInfoMessage msg = new QueryAnchorInfoMessage(targetId, liveId, model, callback);
        msg.setReport(false);
        msg.setTag(null);
        HttpManager.getInstance().sendRequest(msg);
    }

    /**
     * Uses the cloud-configured address when set, else the web host's built-in page. For example,
     * member "us" with account id "42" gives keyUrl + "?area=us&userId=42".
     */
    public static String buildGameListUrl(String member) {
        String keyUrl = CloudConfigDefine.getGameRankListKey();
        if (TextUtils.isEmpty(keyUrl)) {
            keyUrl = ServerAddressUtils.getWebHost() + "/activity/2017/gamelist/index.html";
        }
        String member2 = "?area=" + member;
        String appTag = "&userId=" + AccountManager.getInstance().getAccountId();
        return keyUrl + member2 + appTag;
    }

    /**
     * Acts only when the new level is higher than the stored one; an equal or lower level, or no
     * current record, changes nothing. The current record is edited in place so the new level
     * shows at once. The level properties are then reported on a background thread, and the full
     * record is fetched again under the tag kind.
     */
    public static void updateAnchorLevel(int level, long curExp, long levelStartExp, long levelEndExp, String accountModel, String kind) {
        final AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo();
        if (accountInfo != null && accountInfo.level < level) {
            accountInfo.level = level;
            accountInfo.curExp = curExp;
            accountInfo.levelStartExp = levelStartExp;
            accountInfo.nextExp = levelEndExp;
            accountInfo.levelRight = accountModel;
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    AccountReportUtil.reportAccountLevel(accountInfo);
                }
            });
            queryUserInfo(AccountManager.getInstance().getAccountId(), new AsyncActionCallback() {
                @Override
                public void onResult(int result, Object obj) {
                    if (result == 1) {
                        AccountInfo info = (AccountInfo) obj;
                        // As in refreshAccountInfo, a reply that arrives after logout or an
                        // account switch is dropped.
                        AccountInfo current = AccountManager.getInstance().getCurrentInfo();
                        if (current != null && TextUtils.equals(current.uid, info.uid)) {
                            info.loginType.code = current.loginType.code;
                            info.loginType.extra = current.loginType.extra;
                            info.lastLoginInfo = current.lastLoginInfo;
                            AccountManager.getInstance().updateAccount(info);
                        }
                    }
                }
            }, kind);
        }
    }

    /**
     * The '@' check runs before the Android email pattern. The address is trimmed before matching,
     * and any exception counts as invalid.
     */
    private static boolean isEmailValid(String email) {
        if (null == email || !email.contains("@")) {
            return false;
        }

        try {
            Matcher m = Patterns.EMAIL_ADDRESS.matcher(email.trim());
            return m.matches();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null if the lookup throws; getUserEmail treats that the same as having no accounts.
     */
    private static Account[] getSystemAccounts(Context context) {
        Account[] accounts = null;
        android.accounts.AccountManager accountManager = android.accounts.AccountManager.get(context);

        try {
            accounts = accountManager.getAccounts();
        } catch (Exception e) {
        }

        return accounts;
    }
    /**
     * pick email likes gmail > hotmail > yahoo > other
     */
    public static String getUserEmail(Context context) {
        // Each domain bucket keeps the first address that fits it. other ends up holding the last
        // valid address that filled no bucket.
        String gmail = "", hotmail = "", yahoo = "", other = "";
        String curGmail = null;
        Account[] systemAccounts = getSystemAccounts(context);
        String[] patterns = null;
        if (systemAccounts != null) {
            patterns = new String[systemAccounts.length];
            for (int index = 0; index < systemAccounts.length; index++) {
                patterns[index] = systemAccounts[index].name;
            }
        }

        if (patterns != null && patterns.length > 0) {
            for (String email : patterns) {
                if (TextUtils.isEmpty(email)) {
                    continue;
                }

                if (!isEmailValid(email)) {
                    continue;
                }

                // Addresses are lower-cased before matching and returned lower-cased. lastIndexOf
                // only tests whether the domain text appears anywhere in the name. A second gmail
                // address finds the gmail bucket full and so lands in other.
                curGmail = email.toLowerCase();
                if (TextUtils.isEmpty(gmail) && -1 != curGmail.lastIndexOf("@gmail.com")) {
                    gmail = curGmail;
                } else if (TextUtils.isEmpty(hotmail) && -1 != curGmail.lastIndexOf("@hotmail.com")) {
                    hotmail = curGmail;
                } else if (TextUtils.isEmpty(yahoo) && -1 != curGmail.lastIndexOf("@yahoo.com")) {
                    yahoo = curGmail;
                } else {
                    other = curGmail;
                }
            }
        }

        if (!TextUtils.isEmpty(gmail)) {
            return gmail;
        } else if (!TextUtils.isEmpty(hotmail)) {
            return hotmail;
        } else if (!TextUtils.isEmpty(yahoo)) {
            return yahoo;
        } else if (!TextUtils.isEmpty(other)) {
            return other;
        } else {
            return "";
        }
    }
}
