/*
 * Posts a signed form to /sns/checkList that describes the device and parses the reply into a
 * Result of login channels, grouped by how they are shown. The request reports whether the
 * Facebook app is installed, whether this is a new install, the channel id encrypted with a key
 * derived from the timestamp, the login state, a flag from GlobalEnv, and SIM, location and
 * language codes. The reply is turned into the Result handed to setResultObject, and it also
 * writes the navigation tab orders, the country list for phone checks, the country code, zpcc and
 * feedback settings into global and config stores. onRawResultContent returns 1 for a parsed data
 * object and 2 otherwise.
 */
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

    /**
     * Holds the parsed reply: channel groups, type, mobile, ext, agreement flag and link. fbStarts
     * defaults to 1 when the reply omits it.
     */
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
        // isfb is 1 when the Facebook app package is installed and 2 otherwise; isnewin uses the
        // same 1/2 scheme.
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
            JSONObject channelJson = new JSONObject();
            channelJson.put("xd", Commons.getChannelId());
            // The length check guards the five-character substring. For example, a timestamp
            // ending in 12345 gives the suffix 12345 for both the key and the IV.
            if (!TextUtils.isEmpty(currentTimeStamp) && currentTimeStamp.length() >= 5) {
                // Key and IV are a fixed prefix plus the last five digits of the timestamp
                String timeSuffix = currentTimeStamp.substring(currentTimeStamp.length() - 5, currentTimeStamp.length());
                String encrypted = CipherUtil.encrypt(channelJson.toString(), "AES", "AES/CBC/PKCS5Padding ", "KEY_PREFIX_" + timeSuffix, "IV__PREFIX_" + timeSuffix);
                // d and t are added together and only when encryption returned text. Any exception
                // here is swallowed, so the request still goes out without them.
                if (!TextUtils.isEmpty(encrypted)) {
                    map.put("d", currentTimeStamp);
                    map.put("t", encrypted);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // lg is "0" only when the current account's login type code is 100, and "1" for every
        // other type.
        map.put("lg", AccountManager.getInstance().getCurrentInfo().loginType.code != 100 ? "1" : "0");
        // zp is sent empty when the flag is set and as "1" when it is not.
        map.put("zp", GlobalEnv.hasZpFlag() ? "" : "1");
        String simCode = GlobalEnv.getSimCode();
        String sim2Code = GlobalEnv.getSim2Code();
        String langCode = GlobalEnv.getLangCode();
        // 404.0 marks an unknown coordinate
        double latitude = 404.0d;
        double longitude = 404.0d;
        // A live location fix is preferred. Otherwise the stored "lat,lng" string is used, but
        // only when it splits into exactly two parts.
        Location location = LocationUtil.getInstance().lastLocation;
        if (location == null) {
            String locationInfo = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getString("location_info", "");
            if (!TextUtils.isEmpty(locationInfo)) {
                String[] parts = locationInfo.split(",");
                if (parts.length == 2) {
                    try {
                        latitude = Double.parseDouble(parts[0]);
                        longitude = Double.parseDouble(parts[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // Only longitude is reset here. For example, "12.5,abc" leaves latitude
                        // 12.5 and longitude 404.0, so the geocoder is skipped and locale is sent
                        // as "12.5,404.0".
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
            // Geocoder.getFromLocation runs synchronously. Any exception is caught, and
            // countryCode then stays empty.
            Geocoder geocoder = new Geocoder(ApplicationDelegate.getContext(), Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    countryCode = address.getCountryCode();
                    LogHelper.d("CheckLoginStatusMessage", "getFromLocation size = " + addresses.size() + ", address = " + address);
                } else {
                    LogHelper.d("CheckLoginStatusMessage", "getFromLocation addressList = " + (addresses == null ? "null" : Integer.valueOf(addresses.size())));
                    countryCode = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.d("CheckLoginStatusMessage", "getFromLocation Exception = " + e);
            }
        }
        JSONObject codeMap = new JSONObject();
        try {
            codeMap.put("sim_code", TextUtils.isEmpty(simCode) ? "" : simCode);
            codeMap.put("sim2_code", TextUtils.isEmpty(sim2Code) ? "" : sim2Code);
            // locale is always sent, as "404.0,404.0" when no coordinate is known.
            codeMap.put("locale", latitude + "," + longitude);
            // A null or empty country code from the address is sent as an empty string.
            codeMap.put("locale_code", TextUtils.isEmpty(countryCode) ? "" : countryCode);
            codeMap.put("lang_code", !TextUtils.isEmpty(langCode) ? langCode : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("code_map", codeMap.toString());
        // The finished map is passed to SignatureGen.sign, and its return value becomes the post
        // body.
        return SignatureGen.sign(map);
    }

    @Override // com.cmcm.user.account.SessionManager.BaseSessionHttpMsg2
    public int onRawResultContent(String content) {
        new StringBuilder("CheckLoginStatusMessage :: onRawResultContent() params: content = [").append(content).append("]");
        LogHelper.d("CheckLoginStatusMessage", content);
        // An empty reply fails with 2 before any parsing.
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            // A missing or non-object "data" makes getJSONObject throw, and that path ends in 2.
            JSONObject data = new JSONObject(content).getJSONObject("data");
            if (data != null) {
                Result result = new Result();
                result.fbStarts = data.optInt("fbstarts", 1);
                LoginChannel loginChannel = new LoginChannel();
                // Each group is an array of integer type codes. Codes the factory does not know
                // are dropped, and a non-number entry reads as 0, which the factory also rejects.
                JSONArray bigArray = data.optJSONArray("showbig");
                if (bigArray != null) {
                    for (int i = 0; i < bigArray.length(); i++) {
                        LoginConfig config = LoginConfigFactory.createLoginConfig(bigArray.optInt(i));
                        if (config != null) {
                            loginChannel.bigConfigs.add(config);
                        }
                    }
                }
                JSONArray smallArray = data.optJSONArray("showsmall");
                if (smallArray != null) {
                    for (int i = 0; i < smallArray.length(); i++) {
                        LoginConfig config = LoginConfigFactory.createLoginConfig(smallArray.optInt(i));
                        if (config != null) {
                            loginChannel.smallConfigs.add(config);
                        }
                    }
                }
                JSONArray hiddenArray = data.optJSONArray("morehide");
                if (hiddenArray != null) {
                    for (int i = 0; i < hiddenArray.length(); i++) {
                        LoginConfig config = LoginConfigFactory.createLoginConfig(hiddenArray.optInt(i));
                        if (config != null) {
                            loginChannel.hiddenConfigs.add(config);
                        }
                    }
                }
                JSONArray selectModeArray = data.optJSONArray("selectmode");
                if (selectModeArray != null) {
                    for (int i = 0; i < selectModeArray.length(); i++) {
                        LoginConfig config = LoginConfigFactory.createLoginConfig(selectModeArray.optInt(i));
                        if (config != null) {
                            loginChannel.selectModeConfigs.add(config);
                        }
                    }
                }
                // The tab order is stored only when every entry is a valid tab and no entry
                // repeats. A single bad or repeated entry, as in [a, b, a], clears the list, so
                // the previously stored order stays.
                JSONArray navigationArray = data.optJSONArray("navigation");
                if (navigationArray != null) {
                    List<Integer> tabs = new ArrayList<>();
                    for (int i = 0; i < navigationArray.length(); i++) {
                        int tab = navigationArray.optInt(i);
                        if (AbstractHomePage.isValidTabNumber(tab) && !tabs.contains(tab)) {
                            tabs.add(tab);
                        } else {
                            LogHelper.d("CheckLoginStatusMessage", "navigation not valid, position = " + tab);
                            tabs.clear();
                            break;
                        }
                    }
                    if (!tabs.isEmpty()) {
                        // The kept tabs are joined in server order, for example "1,3,2".
                        String order = TextUtils.join(",", tabs);
                        ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).setOrderOfNavigation(order);
                    }
                }
                // Uses the same all-or-nothing rule as navigation, checked against social tab ids.
                JSONArray socialNavigationArray = data.optJSONArray("social_navigation");
                if (socialNavigationArray != null) {
                    List<Integer> socialTabs = new ArrayList<>();
                    for (int i = 0; i < socialNavigationArray.length(); i++) {
                        int tab = socialNavigationArray.optInt(i);
                        if (AbstractSocialPage.isSocialTabId(tab) && !socialTabs.contains(tab)) {
                            socialTabs.add(tab);
                        } else {
                            LogHelper.d("CheckLoginStatusMessage", "navigation not valid, position = " + tab);
                            socialTabs.clear();
                            break;
                        }
                    }
                    if (!socialTabs.isEmpty()) {
                        String order = TextUtils.join(",", socialTabs);
                        ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).setOrderOfSocial(order);
                    }
                }
                JSONArray legitimacyCountryArray = data.optJSONArray("legitimacy_country");
                if (legitimacyCountryArray != null) {
                    // The array is stored as its raw JSON text.
                    ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).setJsonArrayStringCheckPhoneNumber(legitimacyCountryArray.toString());
                }
                result.channel = loginChannel;
                // Missing keys read as 0 for ints and as an empty string for strings.
                result.type = data.optInt("type");
                result.mobile = data.optString("mobile");
                result.extra = data.optString("ext");
                String zpcc = data.optString("zpcc");
                // Only a non-empty value replaces the global one, so leaving the key out keeps the
                // previous value.
                if (!TextUtils.isEmpty(zpcc)) {
                    GlobalEnv.setZpcc(zpcc);
                }
                result.agreement = data.optInt("agreement");
                result.agreementLink = data.optString("agreement_link");
                String serverCountryCode = data.optString("countryCode");
                // A non-empty server country code updates both the global value and the stored
                // config.
                if (!TextUtils.isEmpty(serverCountryCode)) {
                    GlobalEnv.setCountryCode(serverCountryCode);
                    ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setServerCountryCode(serverCountryCode);
                }
                // area and service_group default to empty strings and are passed to the feedback
                // manager even when empty.
                String area = data.optString("area", "");
                String serviceGroup = data.optString("service_group");
                FeedbackManager feedbackManager = FeedbackManager.INSTANCE;
                feedbackManager.loadFromJson(area, serviceGroup);
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
