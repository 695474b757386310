package com.cmcm.user.login.model;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.GlobalEnv;
import com.cmcm.homepage.AbstractHomePage;
import com.cmcm.live.utils.AppInstallUtils;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.social.AbstractSocialPage;
import com.cmcm.user.support.FeedbackManager;
import com.cmcm.util.CipherUtil;
import com.cmcm.util.LocationUtil;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckLoginStatusMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static class Result {
        public LoginChannel channel;
        public String agreementLink;
        public String extra;
        public int type;
        public String mobile;
        public int fbStarts = 1;
        public int agreement;
    }

    public CheckLoginStatusMessage(AsyncActionCallback asyncActionCallback) {
        super(true);
        setCallback(asyncActionCallback);
        setCanBatch(true);
    }

    @Override // com.cmcm.user.account.SessionManager.BaseSessionHttpMsg2
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/sns/checkList";
    }

    @Override // com.cmcm.user.account.SessionManager.BaseSessionHttpMsg2
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override // com.cmcm.user.account.SessionManager.BaseSessionHttpMsg2
    public String getPostTextParam() {
        Map<String ,String> map = new HashMap<>();
        if (AppInstallUtils.isAppInstalled("com.facebook.katana")) {
            map.put("isfb", "1");
        } else {
            map.put("isfb", "2");
        }
        if (BloodEyeApplication.getInstance().isNewInstall()) {
            map.put("isnewin", "1");
        } else {
            map.put("isnewin", "2");
        }
        try {
            String currentTimeStamp = "" + System.currentTimeMillis();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("xd", Commons.getChannelId());
            if (!TextUtils.isEmpty(currentTimeStamp) && currentTimeStamp.length() >= 5) {
                // Key and IV are a fixed prefix plus the last five digits of the timestamp
                String substring = currentTimeStamp.substring(currentTimeStamp.length() - 5, currentTimeStamp.length());
                String encrypted = CipherUtil.encrypt(jSONObject.toString(), "AES", "AES/CBC/PKCS5Padding ", "KEY_PREFIX_" + substring, "IV__PREFIX_" + substring);
                if (!TextUtils.isEmpty(encrypted)) {
                    map.put("d", currentTimeStamp);
                    map.put("t", encrypted);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("lg", AccountManager.getInstance().getCurrentInfo().loginType.code != 100 ? "1" : "0");
        map.put("zp", GlobalEnv.hasZpFlag() ? "" : "1");
        String simCode = GlobalEnv.getSimCode();
        String sim2Code = GlobalEnv.getSim2Code();
        String langCode = GlobalEnv.getLangCode();
        // 404.0 marks an unknown coordinate
        double latitude = 404.0d;
        double longitude = 404.0d;
        Location location = LocationUtil.getInstance().lastLocation;
        if (location == null) {
            String string = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getString("location_info", "");
            if (!TextUtils.isEmpty(string)) {
                String[] split = string.split(",");
                if (split.length == 2) {
                    try {
                        latitude = Double.parseDouble(split[0]);
                        longitude = Double.parseDouble(split[1]);
                    } catch (NumberFormatException e2) {
                        e2.printStackTrace();
                        longitude = 404.0d;
                    }
                }
            }
        } else {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        String countryCode = "";
        if (latitude != 404.0d && longitude != 404.0d) {
            Geocoder geocoder = new Geocoder(ApplicationDelegate.getContext(), Locale.getDefault());
            try {
                List<Address> fromLocation = geocoder.getFromLocation(latitude, longitude, 1);
                if (fromLocation != null && fromLocation.size() > 0) {
                    Address address = fromLocation.get(0);
                    countryCode = address.getCountryCode();
                    LogHelper.d("CheckLoginStatusMessage", "getFromLocation size = " + fromLocation.size() + ", address = " + address);
                } else {
                    LogHelper.d("CheckLoginStatusMessage", "getFromLocation addressList = " + (fromLocation == null ? "null" : Integer.valueOf(fromLocation.size())));
                    countryCode = "";
                }
            } catch (Exception e3) {
                e3.printStackTrace();
                LogHelper.d("CheckLoginStatusMessage", "getFromLocation Exception = " + e3);
            }
        }
        JSONObject jSONObject2 = new JSONObject();
        try {
            jSONObject2.put("sim_code", TextUtils.isEmpty(simCode) ? "" : simCode);
            jSONObject2.put("sim2_code", TextUtils.isEmpty(sim2Code) ? "" : sim2Code);
            jSONObject2.put("locale", latitude + "," + longitude);
            jSONObject2.put("locale_code", TextUtils.isEmpty(countryCode) ? "" : countryCode);
            jSONObject2.put("lang_code", !TextUtils.isEmpty(langCode) ? langCode : "");
        } catch (JSONException e5) {
            e5.printStackTrace();
        }
        map.put("code_map", jSONObject2.toString());
        return SignatureGen.sign(map);
    }

    @Override // com.cmcm.user.account.SessionManager.BaseSessionHttpMsg2
    public int onRawResultContent(String str) {
        new StringBuilder("CheckLoginStatusMessage :: onRawResultContent() params: content = [").append(str).append("]");
        LogHelper.d("CheckLoginStatusMessage", str);
        if (TextUtils.isEmpty(str)) {
            return 2;
        }
        try {
            JSONObject optJSONObject = new JSONObject(str).getJSONObject("data");
            if (optJSONObject != null) {
                Result result = new Result();
                result.fbStarts = optJSONObject.optInt("fbstarts", 1);
                LoginChannel loginChannel = new LoginChannel();
                JSONArray optJSONArray = optJSONObject.optJSONArray("showbig");
                if (optJSONArray != null) {
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        LoginConfig createLoginConfig = LoginConfigFactory.createLoginConfig(optJSONArray.optInt(i));
                        if (createLoginConfig != null) {
                            loginChannel.bigConfigs.add(createLoginConfig);
                        }
                    }
                }
                JSONArray optJSONArray2 = optJSONObject.optJSONArray("showsmall");
                if (optJSONArray2 != null) {
                    for (int i2 = 0; i2 < optJSONArray2.length(); i2++) {
                        LoginConfig createLoginConfig2 = LoginConfigFactory.createLoginConfig(optJSONArray2.optInt(i2));
                        if (createLoginConfig2 != null) {
                            loginChannel.smallConfigs.add(createLoginConfig2);
                        }
                    }
                }
                JSONArray optJSONArray3 = optJSONObject.optJSONArray("morehide");
                if (optJSONArray3 != null) {
                    for (int i3 = 0; i3 < optJSONArray3.length(); i3++) {
                        LoginConfig createLoginConfig3 = LoginConfigFactory.createLoginConfig(optJSONArray3.optInt(i3));
                        if (createLoginConfig3 != null) {
                            loginChannel.hiddenConfigs.add(createLoginConfig3);
                        }
                    }
                }
                JSONArray optJSONArray4 = optJSONObject.optJSONArray("selectmode");
                if (optJSONArray4 != null) {
                    for (int i4 = 0; i4 < optJSONArray4.length(); i4++) {
                        LoginConfig createLoginConfig4 = LoginConfigFactory.createLoginConfig(optJSONArray4.optInt(i4));
                        if (createLoginConfig4 != null) {
                            loginChannel.selectModeConfigs.add(createLoginConfig4);
                        }
                    }
                }
                JSONArray optJSONArray5 = optJSONObject.optJSONArray("navigation");
                if (optJSONArray5 != null) {
                    List<Integer> arrayList = new ArrayList<>();
                    for (int i5 = 0; i5 < optJSONArray5.length(); i5++) {
                        int optInt = optJSONArray5.optInt(i5);
                        if (AbstractHomePage.isValidTabNumber(optInt) && !arrayList.contains(optInt)) {
                            arrayList.add(optInt);
                        } else {
                            LogHelper.d("CheckLoginStatusMessage", "navigation not valid, position = " + optInt);
                            arrayList.clear();
                            break;
                        }
                    }
                    if (!arrayList.isEmpty()) {
                        String join = TextUtils.join(",", arrayList);
                        ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).setOrderOfNavigation(join);
                    }
                }
                JSONArray optJSONArray6 = optJSONObject.optJSONArray("social_navigation");
                if (optJSONArray6 != null) {
                    List<Integer> arrayList2 = new ArrayList<>();
                    for (int i6 = 0; i6 < optJSONArray6.length(); i6++) {
                        int optInt2 = optJSONArray6.optInt(i6);
                        if (AbstractSocialPage.isSocialTabId(optInt2) && !arrayList2.contains(optInt2)) {
                            arrayList2.add(optInt2);
                        } else {
                            LogHelper.d("CheckLoginStatusMessage", "navigation not valid, position = " + optInt2);
                            arrayList2.clear();
                            break;
                        }
                    }
                    if (!arrayList2.isEmpty()) {
                        String join2 = TextUtils.join(",", arrayList2);
                        ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).setOrderOfSocial(join2);
                    }
                }
                JSONArray optJSONArray7 = optJSONObject.optJSONArray("legitimacy_country");
                if (optJSONArray7 != null) {
                    ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).setJsonArrayStringCheckPhoneNumber(optJSONArray7.toString());
                }
                result.channel = loginChannel;
                result.type = optJSONObject.optInt("type");
                result.mobile = optJSONObject.optString("mobile");
                result.extra = optJSONObject.optString("ext");
                String optString = optJSONObject.optString("zpcc");
                if (!TextUtils.isEmpty(optString)) {
                    GlobalEnv.setZpcc(optString);
                }
                result.agreement = optJSONObject.optInt("agreement");
                result.agreementLink = optJSONObject.optString("agreement_link");
                String optString2 = optJSONObject.optString("countryCode");
                if (!TextUtils.isEmpty(optString2)) {
                    GlobalEnv.setCountryCode(optString2);
                    ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setServerCountryCode(optString2);
                }
                String optString3 = optJSONObject.optString("area", "");
                String optString4 = optJSONObject.optString("service_group");
                FeedbackManager feedbackManager = FeedbackManager.INSTANCE;
                feedbackManager.loadFromJson(optString3, optString4);
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
