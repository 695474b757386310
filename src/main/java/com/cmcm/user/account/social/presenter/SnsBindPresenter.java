/*
 * Keeps the local table of SNS bindings in step with the server and reports binding changes. A
 * singleton wraps each server request (fetch, report or edit of a binding) in a SnsBindModel
 * message sent through HttpManager. Each request method tells its callback 3 once send returns,
 * then 1 with a list or 2 when the reply arrives. The fetchBindInfo, reportBind and editBind
 * replies are handled the same way: parse the bindInfo array, keep one phone row, write rows with
 * known SNS names to the database, update userLevel and return every stored row. syncBindings
 * wipes and reseeds six default rows before fetching, and the static helpers read the same table
 * for display and for the bind-guide decision.
 */
package com.cmcm.user.account.social.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.social.model.db.DBSnsAcManager;
import com.cmcm.user.account.social.model.db.DBSnsAcPo;
import com.cmcm.user.account.social.model.network.SnsBindModel;
import com.cmcm.user.account.social.presenter.util.BeanUtil;
import com.cmcm.user.account.social.presenter.util.SocialConst;
import com.cmcm.user.account.social.presenter.util.TransferUtil;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;
import com.cmcm.user.recommend.model.ContactsManager;
import com.torrovex.db.DBInstanceController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnsBindPresenter {
    /**
     * Level taken from the data object of the latest fetchBindInfo, reportBind or editBind success
     * reply; 0 until one arrives, and reset to 0 by a reply without a level field, since optInt
     * defaults to 0.
     */
    public int userLevel = 0;

    private SnsBindPresenter() {
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialisation makes that happen once.
     */
    private static class InstanceHolder {
        private static final SnsBindPresenter INSTANCE = new SnsBindPresenter();
    }

    public static SnsBindPresenter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Rebuilds the local binding table from scratch, then asks the server for the current bindings
     * and, for phone or e-mail logins, reports the login account as a binding.
     */
    public final void syncBindings() {
        final DBSnsAcManager m = DBInstanceController.getSnsAcManager();
        // A null list from loadAccounts means there is nothing to remove.
        ArrayList<DBSnsAcPo> acList = m.loadAccounts();
        // clear old database
        if (acList != null) {
            // Every stored row is removed, so the reload below is expected to be empty and the
            // reseed runs.
            for (int i = 0; i < acList.size(); i++) {
                m.removeAccount(acList.get(i));
            }
        }

        // Reloaded rather than assumed empty, so a table that still holds rows after the removals
        // is not reseeded.
        acList = m.loadAccounts();
        if (acList == null || acList.size() == 0) {
            String uid = AccountManager.getInstance().getCurrentInfo().uid;
            // One empty row for each of the names SocialConst.getSnsName returns for indexes 0 to
            // 5, all tagged with the current uid; ensureDefaultRows writes the same set.
            for (int i = 0; i < 6; i++) {
                m.saveAccount(new DBSnsAcPo(
                        SocialConst.getSnsName(i),
                        uid,
                        "",
                        "",
                        "",
                        "",
                        "",
                        ""
                ));
            }
        }

        // The same snapshot is used for the request and, in the callback, for its login type and
        // phone fields.
        final AccountInfo info = AccountManager.getInstance().getCurrentInfo().copy();
        fetchBindInfo(info, new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object extra) {
                // Acts only on a success that carries a list; codes 2 and 3 do nothing here.
                if (result == 1 && extra != null && extra instanceof List<?>) {
                    List<SnsAccountBO> snsList = (List<SnsAccountBO>) extra;

                    // The login type code is turned into a string and mapped to an SNS name, so
                    // only the server row for the account used to sign in triggers any work.
                    String targetSnsName = TransferUtil.typeToSnsName(""
                            + info.loginType.code);
                    for (SnsAccountBO sb : snsList) {
                        if (sb.snsName.equals(targetSnsName)) {
                            if (targetSnsName
                                    .equals(SocialConst.SnsName.Phone.value)) {
                                // For a phone login, a phone account is built from the formatted
                                // number and the current login access token and stored in
                                // AbstractLoginRunner.snsAccount; for an e-mail login that shared
                                // field is cleared, and other login types leave whatever the login
                                // flow put there.
                                SnsAccountBO phoneSns = new SnsAccountBO();
                                phoneSns.snsName = SocialConst.SnsName.Phone.value;
                                phoneSns.snsUid = ContactsManager.formatPhone(info.countryCode, info.phone);
                                phoneSns.userName = ContactsManager.formatPhone(info.countryCode, info.phone);
                                phoneSns.snsAccessToken = LoginDataHelper.getInstance().getLoginInfo().accessToken;
                                AbstractLoginRunner.snsAccount = phoneSns;
                            } else if (targetSnsName
                                    .equals(SocialConst.SnsName.Email.value)) {
                                AbstractLoginRunner.snsAccount = null;
                            }
                            // A non-null pending account is reported to the server, and the empty
                            // callback discards every result code.
                            final SnsAccountBO sacc = AbstractLoginRunner.snsAccount;
                            if (sacc != null) {
                                try {
                                    reportBind(AccountManager.getInstance().getCurrentInfo().copy(), sacc, new AsyncActionCallback() {
                                        @Override
                                        public final void onResult(int result, Object extra) {
                                        }
                                    });
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Writes the same six empty rows as syncBindings, but only when the table is empty or
     * unreadable, so existing bindings survive.
     */
    public static void ensureDefaultRows() {
        final DBSnsAcManager m = DBInstanceController.getSnsAcManager();
        ArrayList<DBSnsAcPo> acList = m.loadAccounts();
        if (acList == null || acList.size() == 0) {
            String uid = AccountManager.getInstance().getCurrentInfo().uid;
            for (int i = 0; i < 6; i++) {
                m.saveAccount(new DBSnsAcPo(
                        SocialConst.getSnsName(i),
                        uid,
                        "",
                        "",
                        "",
                        "",
                        "",
                        ""
                ));
            }
        }
    }

    /**
     * Returns the server's bindings as parsed, without the database writes or phone-row rules of
     * fetchBindInfo; a reply whose array is empty gives 2, not an empty list.
     */
    public final void fetchBindList(@NonNull AccountInfo info, @NonNull final AsyncActionCallback callback) {
        SnsBindModel.SnsGetMsg msg = new SnsBindModel.SnsGetMsg(info, new AsyncActionCallback() {
                    @Override
                    public final void onResult(int result, Object extra) {
                        if (result == 1) {
                            // The success payload is taken as the raw JSON reply text.
                            final String bindInfo = (String) extra;
                            try {
                                final List<SnsAccountBO> retAccountList = new ArrayList<SnsAccountBO>();
                                JSONObject json = new JSONObject(bindInfo);
                                // A missing data object or bindInfo array makes these getters
                                // throw JSONException, which the catch below reports as 2.
                                JSONObject infoJo = json.getJSONObject("data");
                                JSONArray bindInfoArray = infoJo.getJSONArray("bindInfo");
                                if (bindInfoArray != null) {
                                    for (int i = 0; i < bindInfoArray.length(); i++) {
                                        JSONObject bindItem = bindInfoArray.getJSONObject(i);
                                        // optString gives "" for a missing key, so absent fields
                                        // become empty strings, not null.
                                        String uid = bindItem.optString("uid");
                                        String openId = bindItem.optString("bind_uid");
                                        String bindName = bindItem.optString("bind_uname");
                                        String link = bindItem.optString("bind_url");
                                        String bindType = bindItem.optString("bind_type");
                                        String bindStatus = bindItem.optString("bind_status");
                                        String token = bindItem.optString("bind_token");
                                        String isshow = bindItem.optString("isshow");
                                        SnsAccountBO bo = new SnsAccountBO();
                                        bo.uid = uid;
                                        bo.snsUid = openId;
                                        bo.userName = bindName;
                                        bo.snsLink = link;
                                        bo.snsName = TransferUtil.typeToSnsName(bindType);
                                        bo.bindStatus = bindStatus;
                                        bo.snsAccessToken = token;
                                        bo.isPublic = isshow;
                                        retAccountList.add(bo);
                                    }
                                    if (retAccountList.size() != 0) {
                                        callback.onResult(1, retAccountList);
                                    } else {
                                        callback.onResult(2, null);
                                    }
                                } else {
                                    callback.onResult(2, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onResult(2, null);
                            }
                        } else {
                            callback.onResult(2, null);
                        }
                    }
                }
        );
        HttpManager.send(msg);
        // Code 3 is reported once send returns; the 1 or 2 comes later from the message callback.
        callback.onResult(3, null);
    }

    /**
     * Fetches bindings from the server, merges them into the local table and returns the whole
     * table, not the server list.
     */
    public final void fetchBindInfo(@NonNull AccountInfo info, @NonNull final AsyncActionCallback callback) {
        if (info == null) {
            new NullPointerException("null pointer");
        }
        SnsBindModel.SnsGetMsg msg = new SnsBindModel.SnsGetMsg(info, new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object data) {
                if (result == 1) {
                    String bindInfo = (String) data;
                    try {
                        List<SnsAccountBO> retAccountList = new ArrayList<SnsAccountBO>();
                        List<SnsAccountBO> snsFromServer = new ArrayList<SnsAccountBO>();
                        JSONObject json = new JSONObject(bindInfo);
                        JSONObject infoJo = json.getJSONObject("data");
                        JSONArray bindInfoArray = infoJo.getJSONArray("bindInfo");

                        for (int i = 0; i < bindInfoArray.length(); i++) {
                            JSONObject bindItem = bindInfoArray.getJSONObject(i);
                            String uid = bindItem.optString("uid");
                            String openId = bindItem.optString("bind_uid");
                            String bindName = bindItem.optString("bind_uname");
                            String link = bindItem.optString("bind_url");
                            String bindType = bindItem.optString("bind_type");
                            String bindStatus = bindItem.optString("bind_status");
                            String token = bindItem.optString("bind_token");
                            String isPublic = bindItem.optString("isshow");
                            // optInt gives 0 when is_real_mobile is absent, which the phone rule
                            // below treats as not a real mobile.
                            int isRealPhone = bindItem.optInt("is_real_mobile");
                            SnsAccountBO accountBO = new SnsAccountBO();
                            accountBO.uid = uid;
                            accountBO.snsUid = openId;
                            accountBO.userName = bindName;
                            accountBO.snsLink = link;
                            accountBO.snsName = TransferUtil.typeToSnsName(bindType);
                            accountBO.bindStatus = bindStatus;
                            accountBO.snsAccessToken = token;
                            accountBO.isPublic = isPublic;
                            accountBO.isRealMobile = isRealPhone;
                            snsFromServer.add(accountBO);
                        }
                        SnsAccountBO localPhone = null;
                        SnsAccountBO anotherPhone = null;

                        // Rereads the same data object; level defaults to 0 when the key is
                        // missing.
                        JSONObject dataJo = json.optJSONObject("data");
                        if (dataJo != null) {
                            userLevel = dataJo.optInt("level");
                        }

                        // Scans the phone rows: the last one with isRealMobile 1 becomes
                        // localPhone, the last other one anotherPhone.
                        for (int i = 0; i < snsFromServer.size(); i++) {
                            SnsAccountBO element = snsFromServer.get(i);
                            if (TextUtils.equals(SocialConst.SnsName.Phone.value, element.snsName)) {
                                if (element.isRealMobile == 1) {
                                    localPhone = element;
                                } else {
                                    anotherPhone = element;
                                }
                            }
                        }

                        // With a real phone row the other phone row is dropped; without one, the
                        // other row is kept with bindStatus "3". Example: rows [Phone real=1,
                        // Phone real=0] store only the first; [Phone real=0] stores that row with
                        // status "3".
                        if (localPhone != null) {
                            if (anotherPhone != null) {
                                snsFromServer.remove(anotherPhone);
                            }
                        } else {
                            if (anotherPhone != null) {
                                anotherPhone.bindStatus = "3";
                            }
                        }

                        // Allowed names are the six from SocialConst.getSnsName(0..5), the same
                        // set the seed rows use; server rows whose mapped name is outside it are
                        // not written.
                        List<String> targetList = new ArrayList<String>();
                        for (int i = 0; i < 6; i++) {
                            String socialName = SocialConst.getSnsName(i);
                            targetList.add(socialName);
                        }
                        for (int i = 0; i < snsFromServer.size(); i++) {
                            SnsAccountBO element = snsFromServer.get(i);
                            if (targetList.contains(element.snsName)) {
                                // Each allowed server row is converted with BeanUtil.toPo and
                                // written through updateAccount.
                                DBInstanceController.getSnsAcManager().updateAccount(
                                        BeanUtil.toPo(element));
                            }
                        }

                        // The result is read back from the database, so it includes seeded rows
                        // the server did not mention and leaves out server rows with names outside
                        // the six.
                        ArrayList<DBSnsAcPo> localSnsList = DBInstanceController.getSnsAcManager().loadAccounts();
                        if (localSnsList != null) {
                            for (int i = 0; i < localSnsList.size(); i++) {
                                retAccountList.add(BeanUtil.toSnsAccountBO(localSnsList.get(i)));
                            }
                        }
                        // Success is reported with the stored list even when it is empty.
                        callback.onResult(1, retAccountList);


                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onResult(2, null);
                    }
                } else {
                    // Any non-success code from the request, including a result code other than 1,
                    // is passed on as 2.
                    callback.onResult(2, null);
                }
            }
        });
        HttpManager.send(msg);
        // Sent once send returns, before the reply is handled.
        callback.onResult(3, null);
    }

    /**
     * Posts one binding to the server for the given account; the reply has the same shape as
     * fetchBindInfo's and is merged into the local table the same way before the list is returned.
     */
    public final void reportBind(@NonNull final AccountInfo info, @NonNull final SnsAccountBO bo,
                          @NonNull final AsyncActionCallback callback) {
        if (info == null || bo == null || callback == null) {
            new NullPointerException("null pointer");
        }
        SnsBindModel.SnsReportMsg msg = new SnsBindModel.SnsReportMsg(info, bo, new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object extra) {
                if (result == 1) {
                    // On success a tracer event goes out with kid chosen by the account's login
                    // type: 103 gives 1, 102 gives 2, 105 gives 3, 101 gives 4, 104 gives 5; other
                    // types send none.
                    switch (info.loginType.code) {
                        case 102:
                            IBindPresenter.reportConnected(2, 1);
                            break;
                        case 105:
                            IBindPresenter.reportConnected(3, 1);
                            break;
                        case 103:
                            IBindPresenter.reportConnected(1, 1);
                            break;
                        case 101:
                            IBindPresenter.reportConnected(4, 1);
                            break;
                        case 104:
                            IBindPresenter.reportConnected(5, 1);
                            break;
                    }


                    // From here the handling matches fetchBindInfo step for step: parse the array,
                    // apply the phone-row rule, write the allowed rows and read the table back.
                    String bindInfo = (String) extra;
                    try {
                        List<SnsAccountBO> retAccountList = new ArrayList<SnsAccountBO>();
                        List<SnsAccountBO> snsFromServer = new ArrayList<SnsAccountBO>();
                        JSONObject json = new JSONObject(bindInfo);
                        JSONObject infoJo = json.getJSONObject("data");
                        JSONArray bindInfoArray = infoJo.getJSONArray("bindInfo");
                        for (int i = 0; i < bindInfoArray.length(); i++) {
                            JSONObject bindItem = bindInfoArray.getJSONObject(i);
                            String uid = bindItem.optString("uid");
                            String openId = bindItem.optString("bind_uid");
                            String bindName = bindItem.optString("bind_uname");
                            String link = bindItem.optString("bind_url");
                            String bindType = bindItem.optString("bind_type");
                            String bindStatus = bindItem.optString("bind_status");
                            String token = bindItem.optString("bind_token");
                            String isPublic = bindItem.optString("isshow");
                            int isRealPhone = bindItem.optInt("is_real_mobile");
                            SnsAccountBO accountBO = new SnsAccountBO();
                            accountBO.uid = uid;
                            accountBO.snsUid = openId;
                            accountBO.userName = bindName;
                            accountBO.snsLink = link;
                            accountBO.snsName = TransferUtil.typeToSnsName(bindType);
                            accountBO.bindStatus = bindStatus;
                            accountBO.snsAccessToken = token;
                            accountBO.isPublic = isPublic;
                            accountBO.isRealMobile = isRealPhone;
                            snsFromServer.add(accountBO);
                        }
                        SnsAccountBO localPhone = null;
                        SnsAccountBO anotherPhone = null;

                        JSONObject dataJo = json.optJSONObject("data");
                        if (dataJo != null) {
                            userLevel = dataJo.optInt("level");
                        }

                        for (int i = 0; i < snsFromServer.size(); i++) {
                            SnsAccountBO element = snsFromServer.get(i);
                            if (TextUtils.equals(SocialConst.SnsName.Phone.value, element.snsName)) {
                                if (element.isRealMobile == 1) {
                                    localPhone = element;
                                } else {
                                    anotherPhone = element;
                                }
                            }
                        }

                        // Same phone rule as fetchBindInfo: a real phone row wins, and a lone
                        // other phone row is stored with bindStatus "3".
                        if (localPhone != null) {
                            if (anotherPhone != null) {
                                snsFromServer.remove(anotherPhone);
                            }
                        } else {
                            if (anotherPhone != null) {
                                anotherPhone.bindStatus = "3";
                            }
                        }

                        List<String> targetList = new ArrayList<String>();
                        for (int i = 0; i < 6; i++) {
                            String socialName = SocialConst.getSnsName(i);
                            targetList.add(socialName);
                        }
                        for (int i = 0; i < snsFromServer.size(); i++) {
                            SnsAccountBO element = snsFromServer.get(i);
                            if (targetList.contains(element.snsName)) {
                                DBInstanceController.getSnsAcManager().updateAccount(
                                        BeanUtil.toPo(element));
                            }
                        }

                        // Read back from the database, so the returned list reflects the merged
                        // table rather than only the reported binding.
                        ArrayList<DBSnsAcPo> localSnsList = DBInstanceController.getSnsAcManager().loadAccounts();
                        if (localSnsList != null) {
                            for (int i = 0; i < localSnsList.size(); i++) {
                                retAccountList.add(BeanUtil.toSnsAccountBO(localSnsList.get(i)));
                            }
                        }

                        callback.onResult(1, retAccountList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onResult(2, null);
                    }
                } else {
                    // A failed report sends 2, and no tracer event is sent.
                    callback.onResult(2, null);
                }
            }
        });
        HttpManager.send(msg);
        // Sent once send returns, before the reply is handled.
        callback.onResult(3, null);
    }

    /**
     * Sends a change to the field named by key, with the given value, for the account in bo;
     * IBindPresenter.bind calls it with bo.isPublic as key and "2" as value. The reply is merged
     * into the local table as in reportBind, with no tracer event.
     */
    public final void editBind(@NonNull final String key, @NonNull String value,
                        @NonNull SnsAccountBO bo, @NonNull final AsyncActionCallback callback) {
        if (bo == null || callback == null) {
            new NullPointerException("null pointer");
        }
        SnsBindModel.SnsEditMsg msg = new SnsBindModel.SnsEditMsg(key, value, bo,
                new AsyncActionCallback() {
                    @Override
                    public final void onResult(int result, Object extra) {
                        if (result == 1) {
                            String bindInfo = (String) extra;
                            try {
                                List<SnsAccountBO> retAccountList = new ArrayList<SnsAccountBO>();
                                List<SnsAccountBO> snsFromServer = new ArrayList<SnsAccountBO>();
                                JSONObject json = new JSONObject(bindInfo);
                                JSONObject infoJo = json.getJSONObject("data");
                                JSONArray bindInfoArray = infoJo.getJSONArray("bindInfo");
                                for (int i = 0; i < bindInfoArray.length(); i++) {
                                    JSONObject bindItem = bindInfoArray.getJSONObject(i);
                                    String uid = bindItem.optString("uid");
                                    String openId = bindItem.optString("bind_uid");
                                    String bindName = bindItem.optString("bind_uname");
                                    String link = bindItem.optString("bind_url");
                                    String bindType = bindItem.optString("bind_type");
                                    String bindStatus = bindItem.optString("bind_status");
                                    String token = bindItem.optString("bind_token");
                                    String isPublic = bindItem.optString("isshow");
                                    int isRealPhone = bindItem.optInt("is_real_mobile");
                                    SnsAccountBO accountBO = new SnsAccountBO();
                                    accountBO.uid = uid;
                                    accountBO.snsUid = openId;
                                    accountBO.userName = bindName;
                                    accountBO.snsLink = link;
                                    accountBO.snsName = TransferUtil.typeToSnsName(bindType);
                                    accountBO.bindStatus = bindStatus;
                                    accountBO.snsAccessToken = token;
                                    // 私密/公开的标记
                                    accountBO.isPublic = isPublic;
                                    accountBO.isRealMobile = isRealPhone;
                                    snsFromServer.add(accountBO);
                                }
                                SnsAccountBO localPhone = null;
                                SnsAccountBO anotherPhone = null;

                                // As in the other handlers, userLevel is replaced on every success
                                // reply, and becomes 0 if the level key is absent.
                                JSONObject dataJo = json.optJSONObject("data");
                                if (dataJo != null) {
                                    userLevel = dataJo.optInt("level");
                                }

                                for (int i = 0; i < snsFromServer.size(); i++) {
                                    SnsAccountBO element = snsFromServer.get(i);
                                    if (TextUtils.equals(SocialConst.SnsName.Phone.value, element.snsName)) {
                                        if (element.isRealMobile == 1) {
                                            localPhone = element;
                                        } else {
                                            anotherPhone = element;
                                        }
                                    }
                                }

                                // Same phone rule as fetchBindInfo, so an edit reply cannot store
                                // two phone rows.
                                if (localPhone != null) {
                                    if (anotherPhone != null) {
                                        snsFromServer.remove(anotherPhone);
                                    }
                                } else {
                                    if (anotherPhone != null) {
                                        anotherPhone.bindStatus = "3";
                                    }
                                }

                                List<String> targetList = new ArrayList<String>();
                                for (int i = 0; i < 6; i++) {
                                    String socialName = SocialConst.getSnsName(i);
                                    targetList.add(socialName);
                                }
                                for (int i = 0; i < snsFromServer.size(); i++) {
                                    SnsAccountBO element = snsFromServer.get(i);
                                    if (targetList.contains(element.snsName)) {
                                        DBInstanceController.getSnsAcManager().updateAccount(
                                                BeanUtil.toPo(element));
                                    }
                                }

                                // The edited row, like the others, is returned as it was written
                                // to the database.
                                ArrayList<DBSnsAcPo> localSnsList = DBInstanceController.getSnsAcManager().loadAccounts();
                                if (localSnsList != null) {
                                    for (int i = 0; i < localSnsList.size(); i++) {
                                        retAccountList.add(BeanUtil.toSnsAccountBO(localSnsList.get(i)));
                                    }
                                }

                                callback.onResult(1, retAccountList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onResult(2, null);
                            }
                        } else {
                            callback.onResult(2, null);
                        }
                    }

                });
        HttpManager.send(msg);
        // Sent once send returns, before the edit reply is handled.
        callback.onResult(3, null);
    }

    public static class RefreshDataEvent {
    }

    /**
     * Converts each stored row into a display object with an empty last argument; this reads only
     * the local table and sends no request.
     */
    public static ArrayList<SnsAccountBO> getLocalBindList() {
        ArrayList<DBSnsAcPo> acList = DBInstanceController.getSnsAcManager().loadAccounts();

        ArrayList<SnsAccountBO> localList = new ArrayList<SnsAccountBO>();
        if (acList != null) {
            for (int i = 0; i < acList.size(); i++) {
                // The row named SocialConst.SnsName.Facebook.value is dropped unless CommonsSDK's
                // product check returns true; every other row is kept.
                if (CommonsSDK.isFrillProduct() || !TextUtils.equals(acList.get(i).getSnsName(), SocialConst.SnsName.Facebook.value)) {
                    localList.add(new SnsAccountBO(
                            acList.get(i).getSnsName(),
                            acList.get(i).getUid(),
                            acList.get(i).getSnsUid(),
                            acList.get(i).getUserName(),
                            acList.get(i).getSnsLink(),
                            acList.get(i).getSnsAccessToken(),
                            acList.get(i).getBindStatus(),
                            acList.get(i).getIsPublic(),
                            ""
                    ));
                }
            }
        }
        // Never null: an unreadable table gives an empty list.
        return localList;
    }

    /**
     * Decides from local rows only, with no server call, whether the bind guide should be shown.
     */
    public static boolean shouldShowBindGuide() {
        boolean loginFromB5 = false;
        boolean phoneBinded = false;
        boolean mailBinded = false;
        ArrayList<SnsAccountBO> localBindList = getLocalBindList();
        // Login type 108 sets loginFromB5; such a login needs only a bound phone to hide the
        // guide, while other logins need both phone and e-mail bound.
        if (AccountManager.getInstance().getCurrentInfo().loginType.code == 108) {
            loginFromB5 = true;
        }

        for (int i = 0; i < localBindList.size(); i++) {
            SnsAccountBO sb = localBindList.get(i);
            // A row counts as bound only with bindStatus "1", so a phone row stored with "3" by
            // the merge does not count.
            if (sb.snsName.equals(SocialConst.SnsName.Phone.value) && sb.bindStatus.equals("1")) {
                phoneBinded = true;
            }
            if (sb.snsName.equals(SocialConst.SnsName.Email.value) && sb.bindStatus.equals("1")) {
                mailBinded = true;
            }
        }

        // Example: login type 108 with a Phone row of status "1" returns false whatever the e-mail
        // row says.
        if (loginFromB5 && phoneBinded) {
            return false;
        }

        // Example: login type 103 with Phone "1" and Email "0" falls through to true; with both at
        // "1" it returns false.
        if (!loginFromB5 && phoneBinded && mailBinded) {
            return false;
        }
        // Every case the two checks above do not cover, including an empty local list, shows the
        // guide.
        return true;
    }
}
