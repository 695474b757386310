/*
 * Holds the shared base for chat message content: each message keeps a CommonData block of sender
 * attributes (level, watch sources, reward flags, badge, tag and VIP data) alongside whatever its
 * subclass stores. The per-field setters write straight into that block. The protected helpers
 * move it into and out of Parcels and JSONObjects as a single JSON string built by
 * CommonData.toJsonString and parsed by CommonData.fromJsonString. TagBean and VipLevelInfo travel
 * as nested objects inside that string. Subclasses must supply the send and show probabilities for
 * a room state.
 */
package com.calvatra.immsgmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.user.account.AccountManager;

import io.rong.common.ParcelUtils;
import io.rong.imlib.model.MessageContent;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseContent extends MessageContent implements IRoomStateCallback {
    /**
     * Starts as a default CommonData; setCommonData ignores null, and the read helpers assign the
     * result of fromJsonString, which always returns a new object, so the shown assignments keep
     * this non-null.
     */
    protected CommonData commonData = new CommonData();
    /**
     * Only settable through setIsMine, which also copies the account level into commonData when
     * true.
     */
    private boolean isMine = false;
    public int userNameColor = 0;
    /**
     * Stays null until getCUUIDFromJson runs with a non-null object; after that it is the
     * "_cuuid_" value, or the empty string when the key is absent, since optString defaults to "".
     */
    public String _cuuid_ = null;

    protected BaseContent() {
    }

    public BaseContent(byte[] bytes) {

    }

    /**
     * A null argument leaves any earlier value untouched rather than clearing it.
     */
    public void getCUUIDFromJson(JSONObject jsonObject){
        if(jsonObject != null) {
            this._cuuid_ = jsonObject.optString("_cuuid_");
        }
    }

    public CommonData getCommonData() {
        return commonData;
    }

    /**
     * Passing null is a no-op, so callers cannot reset the block to null here.
     */
    public void setCommonData(CommonData commonData) {
        if (commonData != null) {
            this.commonData = commonData;
        }
    }

    /**
     * just for test
     */
    public void setRandomCommonDataForTest() {
        setCommonData(CommonData.randomDataForTest());
    }

    /**
     * Passing true overwrites mUserLevel with the current account's level; passing false leaves
     * whatever level was there before.
     */
    public void setIsMine(boolean isMine){
        this.isMine = isMine;
        if (this.isMine){
            this.commonData.mUserLevel = AccountManager.getInstance().getCurrentInfo().level;
        }
    }
    public boolean getIsMine(){
        return isMine;
    }
    public void setWatchSource(int watchIndex) {
        this.commonData.mWatchSource = watchIndex;
    }

    public void setWatchSource2(int watchSource2) {
        commonData.mWatchSource2 = watchSource2;
    }

    public void setIdScore(String idScore) {
        this.commonData.mIdScore = idScore;
    }

    public void setPrerogative(String prerogative) {
        this.commonData.mPrerogative = prerogative;
    }

    public void setRewardRight(String rewardRight) {
        this.commonData.rewardRight = rewardRight;
    }

    public void setFanLevel(int fanLevel) {
        this.commonData.fanLevel = fanLevel;
    }

    public void setTagBean(TagBean tagBean) {
        this.commonData.mTagBean = tagBean;
    }
    public void setVipLevelInfo(VipLevelInfo vipLevelInfo) {
        this.commonData.mVipLevelInfo = vipLevelInfo;
    }

    public void setGuardType(int guard_type) {
        this.commonData.guardType = guard_type;
    }

    public void setFamilyBadgeUrl(String family_badge_url) {
        this.commonData.familyBadgeUrl = family_badge_url;
    }

    public void setIsNewUser(int is_new_user) {
        this.commonData.is_new_user = is_new_user;
    }

    /**
     * Only the exact value 1 counts as new; 0, 2 or any other stored int reads as false.
     */
    public boolean isNewUser(){
        return this.commonData.is_new_user == 1;
    }

    public void setAdmin(int adminType) {
        this.commonData.adminType = adminType;
    }

    public int getAdmin(){
        return this.commonData.adminType;
    }

    public void setUserId(String userId) {
        this.commonData.mUserId = userId;
    }

    // Sets the '0'/'1' flag at the given index of rewardRight, padding with '0' as needed.
    public void setRewardRightByIndex(int index, boolean isEnable) {
        // With no existing flags, builds a string of index + 1 characters that is all '0' except
        // at index; for index 2 and isEnable true this gives "001". A negative index makes the
        // loop run zero times and stores "".
        if (TextUtils.isEmpty(commonData.rewardRight)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < index + 1; i++) {
                if (index == i) {
                    builder.append(isEnable ? "1" : "0");
                } else {
                    builder.append("0");
                }
            }
            this.commonData.rewardRight = builder.toString();
            return;
        }
        // A negative index reaching this point fails at the array write below, so callers must
        // pass index >= 0.
        char[] temp = commonData.rewardRight.toCharArray();
        // In-range case overwrites one character and keeps the length; "101" with index 1 and true
        // becomes "111".
        if (temp != null && index < temp.length) {
            temp[index] = isEnable ? '1' : '0';
            commonData.rewardRight = new String(temp);
        } else {
            // Out-of-range case grows the string to index + 1, copying old flags and filling the
            // gap with '0'; "1" with index 3 and true becomes "1001".
            int length = index + 1;
            char[] data = new char[length];
            for (int i = 0; i < length; i++) {
                if (index == i) {
                    data[i] = isEnable ? '1' : '0';
                } else {
                    if (i < temp.length) {
                        data[i] = temp[i];
                    } else {
                        data[i] = '0';
                    }
                }
            }
            commonData.rewardRight = new String(data);
        }
    }

    /**
     * Returns an empty byte array, so this base implementation produces no encoded payload.
     */
    @Override
    public byte[] encode() {
        return new byte[0];
    }

    /**
     * Both probabilities come from IRoomStateCallback and are left to each subclass to compute for
     * the given room state.
     */
    @Override
    public abstract double probabilityOfSend(int roomState);

    @Override
    public abstract double probabilityOfShow(int roomState);

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing; writeCommonDataToParcel and readCommonDataFromParcel are the paired helpers
     * for the common block, and they must be called at the same position in the write and read
     * sequences for the parcel to line up.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * The whole block goes in as one JSON string, so any field missing from toJsonString does not
     * survive a parcel round trip.
     */
    protected void writeCommonDataToParcel(Parcel dest) {
        ParcelUtils.writeToParcel(dest, this.commonData.toJsonString());
    }

    /**
     * An empty or absent string parses to defaults, such as a user level of 1, instead of failing.
     */
    protected void readCommonDataFromParcel(Parcel in) {
        this.commonData = CommonData.fromJsonString(ParcelUtils.readFromParcel(in));
    }

    /**
     * Stores the block as a JSON string value, not a nested object, so readers must parse it
     * again; a JSONException leaves the key out silently.
     */
    protected void writeCommonDataToJson(JSONObject json) {
        try {
            json.put("commonData", this.commonData.toJsonString());
        } catch (JSONException e) {
        }
    }

    /**
     * A missing "commonData" key reads as "", which fromJsonString turns into a default
     * CommonData.
     */
    protected void readCommonDataFromJson(JSONObject json) {
        this.commonData = CommonData.fromJsonString(json.optString("commonData", ""));
    }


    /**
     * Plain mutable holder of sender attributes shared by every message; its JSON form is the only
     * one used to move it through parcels and JSON.
     */
    public static class CommonData {
        public long mUserLevel;
        public int mWatchSource;
        public int mWatchSource2;
        public String mIdScore;
        public String mPrerogative;
        public String rewardRight;
        public int fanLevel;
        public TagBean mTagBean;
        private VipLevelInfo mVipLevelInfo;
        public int guardType;
        public String familyBadgeUrl;
        public int is_new_user;
        public int adminType;
        public String mUserId;

        /**
         * Fields not set here start as Java defaults, so mIdScore, mPrerogative, rewardRight,
         * mUserId, mTagBean and mVipLevelInfo begin null while familyBadgeUrl begins as "".
         */
        public CommonData() {
            this.mUserLevel = 1;
            this.mWatchSource = 0;
            this.mWatchSource2 = 0;
            this.fanLevel = 0;
            this.guardType = 0;
            this.familyBadgeUrl = "";
            this.is_new_user = 0;
            this.adminType = 0;
        }

        public VipLevelInfo getVipLevelInfo() {
            return mVipLevelInfo;
        }

        public void setVipLevelInfo(VipLevelInfo mVipLevelInfo) {
            this.mVipLevelInfo = mVipLevelInfo;
        }

        /**
         * A null String passed to JSONObject.put removes that key, so null prerogative,
         * rewardRight, familyBadgeUrl or uid simply disappear from the output and read back as "".
         */
        public String toJsonString() {
            try {
                JSONObject json = new JSONObject();
                json.put("userLevel", this.mUserLevel);
                json.put("watchSource", this.mWatchSource);
                json.put("watchSource2", this.mWatchSource2);
                // idscore is skipped when empty or null, and fromJsonString maps its absence to
                // "", so both cases read back as "".
                if (!TextUtils.isEmpty(this.mIdScore)) {
                    json.put("idscore", this.mIdScore);
                }

                json.put("prerogative", this.mPrerogative);
                json.put("rewardRight", this.rewardRight);
                json.put("fanLevel", this.fanLevel);
                json.put("guardType", this.guardType);
                json.put("is_new_user", this.is_new_user);
                json.put("adminType", this.adminType);
                json.put("familyBadgeUrl", this.familyBadgeUrl);
                json.put("uid", this.mUserId);
                // TagBean fields are read directly even though they are private, which Java allows
                // because both classes are nested in the same top-level class; the object goes
                // under the key "TagBean".
                if (this.mTagBean != null) {
                    JSONObject o = new JSONObject();
                    o.put("tagUid", this.mTagBean.tagUid);
                    o.put("tagUrl", this.mTagBean.tagUrl);
                    o.put("tagColorStart", this.mTagBean.tagColorStart);
                    o.put("tagColorEnd", this.mTagBean.tagColorEnd);
                    o.put("tagBoderColor", this.mTagBean.tagBoderColor);
                    o.put("tagTxt", this.mTagBean.tagTxt);
                    o.put("tagLevel", this.mTagBean.tagLevel);
                    json.put("TagBean", o);
                }
                // VIP data goes under the key "vipBean", which is the key fromJsonString looks
                // for, not the field name.
                if (this.mVipLevelInfo != null) {
                    JSONObject o = new JSONObject();
                    o.put("vipUrl", this.mVipLevelInfo.getVipUrl());
                    o.put("vipColorStart", this.mVipLevelInfo.getVipColorStart());
                    o.put("vipColorEnd", this.mVipLevelInfo.getVipColorEnd());
                    o.put("vipBoderColor", this.mVipLevelInfo.getVipBoderColor());
                    o.put("vipLevel", this.mVipLevelInfo.getVipLevel());
                    o.put("vipType", this.mVipLevelInfo.getVipType());
                    o.put("vipPageUrl", this.mVipLevelInfo.getVipPageUrl());
                    json.put("vipBean", o);
                }

                return json.toString();
            } catch (JSONException e) {
                // Any put failure discards everything gathered so far and returns an empty object,
                // which parses back to all defaults.
                return "{}";
            }
        }

        /**
         * Always returns a non-null object; only the JSONObject constructor can throw here, so
         * malformed text yields a fully default CommonData.
         */
        public static CommonData fromJsonString(String jsonString) {
            CommonData data = new CommonData();
            // Treats null and "" alike, so both produce the defaults instead of a parse error.
            String js = TextUtils.isEmpty(jsonString) ? "{}" : jsonString;
            try {
                JSONObject json = new JSONObject(js);
                // Defaults mirror the constructor: level 1 and zeros for the int fields.
                data.mUserLevel = json.optLong("userLevel", 1L);
                data.mWatchSource = json.optInt("watchSource", 0);
                data.mWatchSource2 = json.optInt("watchSource2", 0);
                data.mIdScore = json.optString("idscore", "");
                data.mPrerogative = json.optString("prerogative", "");
                data.rewardRight = json.optString("rewardRight", "");
                data.fanLevel = json.optInt("fanLevel", 0);
                data.guardType = json.optInt("guardType", 0);
                data.is_new_user = json.optInt("is_new_user", 0);
                data.adminType = json.optInt("adminType", 0);
                // Without an explicit default, optString returns "" for a missing key, so these
                // two fields come back as "" rather than null.
                data.familyBadgeUrl = json.optString("familyBadgeUrl");
                data.mUserId = json.optString("uid");
                // optJSONObject returns null both when the key is missing and when its value is
                // not an object, leaving mTagBean null in either case.
                JSONObject tagBeanJson = json.optJSONObject("TagBean");
                if (tagBeanJson != null) {
                    TagBean tagBean = new TagBean();
                    tagBean.setTagUid(tagBeanJson.optString("tagUid"));
                    tagBean.setTagUrl(tagBeanJson.optString("tagUrl"));
                    tagBean.setTagColorStart(tagBeanJson.optString("tagColorStart"));
                    tagBean.setTagColorEnd(tagBeanJson.optString("tagColorEnd"));
                    tagBean.setTagBoderColor(tagBeanJson.optString("tagBoderColor"));
                    tagBean.setTagTxt(tagBeanJson.optString("tagTxt"));
                    // optInt falls back to 0 for a missing or non-numeric tag level; vipLevel and
                    // vipType below behave the same way.
                    tagBean.setTagLevel(tagBeanJson.optInt("tagLevel"));
                    data.mTagBean = tagBean;
                }
                JSONObject vipBeanJson = json.optJSONObject("vipBean");
                if (vipBeanJson != null) {
                    VipLevelInfo vipBean = new VipLevelInfo();
                    vipBean.setVipUrl(vipBeanJson.optString("vipUrl"));
                    vipBean.setVipColorStart(vipBeanJson.optString("vipColorStart"));
                    vipBean.setVipColorEnd(vipBeanJson.optString("vipColorEnd"));
                    vipBean.setVipBoderColor(vipBeanJson.optString("vipBoderColor"));
                    vipBean.setVipLevel(vipBeanJson.optInt("vipLevel"));
                    vipBean.setVipType(vipBeanJson.optInt("vipType"));
                    vipBean.setVipPageUrl(vipBeanJson.optString("vipPageUrl"));
                    data.setVipLevelInfo(vipBean);
                }
            } catch (JSONException e) {
            }

            return data;
        }

        /**
         * Each watch source is drawn from 0 to 10 inclusive; the string fields are set to "" so
         * toJsonString emits them instead of dropping null keys.
         */
        public static CommonData randomDataForTest() {
            CommonData data = new CommonData();
            data.mWatchSource = (new Random()).nextInt(11);
            data.mWatchSource2 = (new Random()).nextInt(11);
            data.mIdScore = "";
            data.mPrerogative = "";
            data.rewardRight = "";
            return data;
        }
    }

    /**
     * Plain value holder whose fields are copied one by one into and out of the "TagBean" JSON
     * object by CommonData.
     */
    public static class TagBean {
        private String tagTxt;
        private String tagUid;
        private String tagUrl;
        private String tagColorStart;
        private String tagColorEnd;
        private String tagBoderColor;
        private int tagLevel;

        public String getTagUid() {
            return tagUid;
        }

        public void setTagUid(String tagUid) {
            this.tagUid = tagUid;
        }

        public String getTagUrl() {
            return tagUrl;
        }

        public void setTagUrl(String tagUrl) {
            this.tagUrl = tagUrl;
        }

        public String getTagColorStart() {
            return tagColorStart;
        }

        public void setTagColorStart(String tagColorStart) {
            this.tagColorStart = tagColorStart;
        }

        public String getTagColorEnd() {
            return tagColorEnd;
        }

        public void setTagColorEnd(String tagColorEnd) {
            this.tagColorEnd = tagColorEnd;
        }

        public String getTagBoderColor() {
            return tagBoderColor;
        }

        public void setTagBoderColor(String tagBoderColor) {
            this.tagBoderColor = tagBoderColor;
        }

        public String getTagTxt() {
            return tagTxt;
        }

        public void setTagTxt(String tagTxt) {
            this.tagTxt = tagTxt;
        }

        public int getTagLevel() {
            return tagLevel;
        }

        public void setTagLevel(int tagLevel) {
            this.tagLevel = tagLevel;
        }
    }

    /**
     * Carries VIP display data; it travels inside the CommonData JSON and can also be parceled on
     * its own through CREATOR.
     */
    public static class VipLevelInfo implements Parcelable {
        private String vipUrl;
        private String vipColorStart;
        private String vipColorEnd;
        private String vipBoderColor;
        private int vipLevel;
        private int vipType;
        private String vipPageUrl;

        public VipLevelInfo() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them (four strings, two ints, one
         * string); changing one side without the other misaligns every later field.
         */
        protected VipLevelInfo(Parcel in) {
            vipUrl = in.readString();
            vipColorStart = in.readString();
            vipColorEnd = in.readString();
            vipBoderColor = in.readString();
            vipLevel = in.readInt();
            vipType = in.readInt();
            vipPageUrl = in.readString();
        }

        public static final Creator<VipLevelInfo> CREATOR = new Creator<VipLevelInfo>() {
            @Override
            public VipLevelInfo createFromParcel(Parcel in) {
                return new VipLevelInfo(in);
            }

            @Override
            public VipLevelInfo[] newArray(int size) {
                return new VipLevelInfo[size];
            }
        };

        public String getVipUrl() {
            return vipUrl;
        }

        public void setVipUrl(String vipUrl) {
            this.vipUrl = vipUrl;
        }

        public String getVipColorStart() {
            return vipColorStart;
        }

        public void setVipColorStart(String vipColorStart) {
            this.vipColorStart = vipColorStart;
        }

        public String getVipColorEnd() {
            return vipColorEnd;
        }

        public void setVipColorEnd(String vipColorEnd) {
            this.vipColorEnd = vipColorEnd;
        }

        public String getVipBoderColor() {
            return vipBoderColor;
        }

        public void setVipBoderColor(String vipBoderColor) {
            this.vipBoderColor = vipBoderColor;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }

        public int getVipType() {
            return vipType;
        }

        public void setVipType(int vipType) {
            this.vipType = vipType;
        }

        public String getVipPageUrl() {
            return vipPageUrl;
        }

        public void setVipPageUrl(String vipPageUrl) {
            this.vipPageUrl = vipPageUrl;
        }

        /**
         * Builds the label from type and level: type 1 with level 3 gives "VIP.3", type 2 with
         * level 3 gives "SVIP.3", and any other type gives "".
         */
        public String getShowDesc() {
            if (this.vipType == 1) {
                return "VIP." + vipLevel;
            } else if (this.vipType == 2) {
                return "SVIP." + vipLevel;
            } else {
                return "";
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here is the contract the Parcel constructor depends on; any new field
         * must be added at the same position in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(vipUrl);
            dest.writeString(vipColorStart);
            dest.writeString(vipColorEnd);
            dest.writeString(vipBoderColor);
            dest.writeInt(vipLevel);
            dest.writeInt(vipType);
            dest.writeString(vipPageUrl);
        }
    }

}
