/*
 * Carries the notice that a user has entered a chatroom, with that user's name, avatar, id,
 * verification state, experience values and entrance and avatar effects. It has three
 * representations that hold the same fields. The field constructors build it locally. encode() and
 * the byte[] constructor turn it into UTF-8 JSON and back. writeToParcel() and the Parcel
 * constructor, reached through CREATOR, do the same for Android parcels. The is_new_user and
 * adminType values are mirrored into the inherited commonData wherever they are set.
 * probabilityOfSend() lowers the send rate for users below ENTER_LEVEL as the audience grows.
 */
package com.calvatra.immsgmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.Env;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag string is the name under which this content type is registered with the messaging
 * library and recognised when a message arrives.
 */
@MessageTag(value = "app:joinchatroommsgcontent", flag = 3)
public class JoinChatroomMsgContent extends BaseContent {
    /**
     * Matches the literal 1 that isNewUser() compares is_new_user against.
     */
    public static final int TYPE_NEW_USER = 1;
    /**
     * none entrance
     */
    public static final int JOIN_ANIM_TYPE_NULL = 0;
    private int is_new_user;
    private int adminType;
    /**
     * probabilityOfSend() compares commonData.mUserLevel against this level; users at level 30 or
     * above always get probability 1.0.
     */
    public static final int ENTER_LEVEL = 30;

    /**
     * isGuest() compares sType, the "utype" value, against this string.
     */
    public static final String UTYPE_GUEST = "2";

    /**
     * Android calls this to rebuild instances from a parcel; it delegates to the Parcel
     * constructor, so both depend on the field order used in writeToParcel().
     */
    public static final Parcelable.Creator<JoinChatroomMsgContent> CREATOR = new Parcelable.Creator<JoinChatroomMsgContent>() {
        @Override
        public JoinChatroomMsgContent createFromParcel(Parcel source) {
            return new JoinChatroomMsgContent(source);
        }

        @Override
        public JoinChatroomMsgContent[] newArray(int size) {
            return new JoinChatroomMsgContent[size];
        }
    };

    private String sLogo = "";
    private String sMyName = "";
    private String sUid = "";
    private String sType = "";
    /**
     * Defaults to 2, the same fallback the JSON constructor uses when "verify_type" is absent.
     */
    private int verify_type = 2;
    public String splatform = "";
    public String sVersion = "";
    public int contribute = 0; // 经验值
    public int contributeV2 = 0; // 经验值V2
    public String star_is_verified = "0"; //达人用户
    public int mblock_state = 0;
    public int is_nearby;

    /**
     * Not written to JSON or to the parcel, so every decoded or unparcelled copy starts with false
     * whatever the sender had.
     */
    public boolean IsServerMsg = false;

    private int joinEffect = 0;     //老版座驾id
    private int joinEffectNew = 0;  //新版座驾id
    private String joinEffectSrc;   //新版座驾资源连接
    /**
     * Stays null until set. encode() drops the "joinEffectSrcs" key when this is null or empty, so
     * an empty list comes back from JSON as null.
     */
    private ArrayList<String> joinEffectSrcList;
    private int headEffect = 0;     //头像特效id
    private String headEffectSrc;   //头像特效资源连接
    private int inVisible = 0;      //隐身标记

    /**
     * The integer message type behind getMessageType(). It is separate from sType, the string user
     * type behind getType().
     */
    private int type = 0;

    /**
     * Set only by the field constructor and never serialised, so decoded or unparcelled instances
     * hold 0.
     */
    private int random_id;

    public boolean isServerMsg() {
        return IsServerMsg;
    }

    public void setServerMsg(boolean serverMsg) {
        this.IsServerMsg = serverMsg;
    }

    /**
     * Fills the longer constructors with star_is_verified "0", IsServerMsg false, is_nearby 0 and
     * joinEffect 0.
     */
    public JoinChatroomMsgContent(String me, String logo, String uid, String type, int vt, int contribute, int block_state) {
        this(me, logo, uid, type, vt, contribute, block_state, "0");
    }

    private JoinChatroomMsgContent(String me, String logo, String uid, String type, int VerifyType, int contribute, int block_state, String star_is_verified) {
        this(me, logo, uid, type, VerifyType, contribute, block_state, false, star_is_verified);
    }

    private JoinChatroomMsgContent(String me, String logo, String uid, String type, int VerifyType, int contribute,
                                   int block_state, boolean IsServerMsg, String star_is_verified) {
        this(me, logo, uid, type, VerifyType, contribute, block_state, IsServerMsg, star_is_verified, 0, 0);
    }

    /**
     * Platform is fixed to "Android" and version comes from the running app. joinEffectNew, the
     * effect sources, is_new_user and adminType keep their defaults. The effectId argument goes to
     * the old joinEffect field, not to joinEffectNew.
     */
    public JoinChatroomMsgContent(String me, String logo, String uid, String type, int VerifyType, int contribute, int block_state,
                                  boolean IsServerMsg, String star_is_verified, int near_by, int effectId) {
        sMyName = me;
        sLogo = logo;
        sUid = uid;
        sType = type;
        verify_type = VerifyType;
        splatform = "Android";
        ApplicationDelegate.getContext();
        sVersion = "" + Env.getVersionCode();
        this.contribute = contribute;
        this.mblock_state = block_state;
        this.IsServerMsg = IsServerMsg;
        this.star_is_verified = star_is_verified;
        this.is_nearby = near_by;
        this.joinEffect = effectId;
        this.headEffect = 0;
        this.inVisible = 0;
        // Math.random() lies in [0,1), so the product lies in [0,2.99) and the cast truncates it
        // to 0, 1 or 2. For example, 0.7 * 2.99 = 2.093 gives 2.
        this.random_id = (int) (Math.random() * 2.99);
    }

    /**
     * Decodes the JSON produced by encode(). A JSONException is swallowed, so fields read before
     * the failure keep their new values and later ones keep their defaults.
     */
    public JoinChatroomMsgContent(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // getString throws when "logo", "name" or "uid" is missing, which abandons the rest of
            // the decode. Every key after these three is optional.
            setLogo(jsonObj.getString("logo"));
            setName(jsonObj.getString("name"));
            setUid(jsonObj.getString("uid"));
            setType(jsonObj.optString("utype", "0"));
            setVerifyType(jsonObj.optInt("verify_type", 2));
            splatform = jsonObj.optString("platform", "");
            sVersion = jsonObj.optString("version", "");
            star_is_verified = jsonObj.optString("star_is_verified", "");
            if (jsonObj.has("contribute")) {
                setContribute(jsonObj.optInt("contribute", 0));
            }
            setContributeV2(jsonObj.optInt("contributev2", 0));
            // optInt without a fallback yields 0 for a missing or non-numeric key. This applies to
            // all such reads below.
            mblock_state = jsonObj.optInt("block_state");
            is_nearby = jsonObj.optInt("is_nearby");
            joinEffect = jsonObj.optInt("joinEffect");
            joinEffectNew = jsonObj.optInt("joinEffectNew");
            // optString without a fallback yields "" for a missing key, so joinEffectSrc becomes
            // "" rather than null.
            joinEffectSrc = jsonObj.optString("joinEffectSrc");
            // The list is replaced only when the array is present. Entries that are not strings
            // are converted by optString.
            JSONArray joinEffectArray = jsonObj.optJSONArray("joinEffectSrcs");
            if (joinEffectArray != null) {
                ArrayList<String> joinEffectSrcs = new ArrayList<>();
                for (int it = 0; it < joinEffectArray.length(); it++) {
                    String info = joinEffectArray.optString(it);
                    joinEffectSrcs.add(info);
                }
                setJoinEffectSrcList(joinEffectSrcs);
            }
            headEffect = jsonObj.optInt("headEffect");
            headEffectSrc = jsonObj.optString("headEffectSrc");
            inVisible = jsonObj.optInt("inVisible");
            type = jsonObj.optInt("type", 0);

            // Copied into commonData as well, as setIsNewUser() does, so both places agree after
            // decoding.
            is_new_user = jsonObj.optInt("is_new_user");
            commonData.is_new_user = is_new_user;

            adminType = jsonObj.optInt("adminType");
            commonData.adminType = adminType;
            readCommonDataFromJson(jsonObj);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Writes platform and version from the current runtime, not from splatform and sVersion. A
     * decoded peer message therefore re-encodes with this device's values.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("logo", sLogo);
            jsonObj.put("name", sMyName);
            jsonObj.put("uid", sUid);
            jsonObj.put("utype", sType);
            jsonObj.put("verify_type", verify_type);
            jsonObj.put("platform", "Android");
            ApplicationDelegate.getContext();
            jsonObj.put("version", "" + Env.getVersionCode());
            jsonObj.put("contribute", contribute);
            jsonObj.put("contributev2", contributeV2);
            jsonObj.put("block_state", mblock_state);
            jsonObj.put("star_is_verified", star_is_verified);
            jsonObj.put("is_nearby", is_nearby);
            jsonObj.put("joinEffect", joinEffect);
            jsonObj.put("joinEffectNew", joinEffectNew);
            jsonObj.put("joinEffectSrc", joinEffectSrc);
            if (joinEffectSrcList != null && !joinEffectSrcList.isEmpty()) {
                JSONArray joinEffectArray = new JSONArray();
                for (String info : joinEffectSrcList) {
                    joinEffectArray.put(info);
                }
                jsonObj.put("joinEffectSrcs", joinEffectArray);
            }
            jsonObj.put("headEffect", headEffect);
            jsonObj.put("headEffectSrc", headEffectSrc);
            jsonObj.put("inVisible", inVisible);
            jsonObj.put("type", type);
            jsonObj.put("is_new_user", is_new_user);
            jsonObj.put("adminType", adminType);
            writeCommonDataToJson(jsonObj);
        } catch (JSONException e) {
            e.getMessage();
        }
        try {
            // Returns null only when UTF-8 is unsupported.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly. A field
     * added or moved on one side must be changed on the other, or every later value is read into
     * the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, sLogo);
        ParcelUtils.writeToParcel(dest, sMyName);
        ParcelUtils.writeToParcel(dest, sUid);
        ParcelUtils.writeToParcel(dest, sType);
        ParcelUtils.writeToParcel(dest, verify_type);
        ParcelUtils.writeToParcel(dest, splatform);
        ParcelUtils.writeToParcel(dest, sVersion);
        ParcelUtils.writeToParcel(dest, contribute);
        ParcelUtils.writeToParcel(dest, contributeV2);
        ParcelUtils.writeToParcel(dest, mblock_state);
        ParcelUtils.writeToParcel(dest, star_is_verified);
        ParcelUtils.writeToParcel(dest, is_nearby);
        ParcelUtils.writeToParcel(dest, joinEffect);
        ParcelUtils.writeToParcel(dest, joinEffectNew);
        ParcelUtils.writeToParcel(dest, joinEffectSrc);
        // Written even when null or empty, unlike encode(), so the parcel path keeps the
        // null-versus-empty distinction as far as ParcelUtils does.
        ParcelUtils.writeListToParcel(dest, joinEffectSrcList);
        ParcelUtils.writeToParcel(dest, headEffect);
        ParcelUtils.writeToParcel(dest, headEffectSrc);
        ParcelUtils.writeToParcel(dest, inVisible);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, is_new_user);
        ParcelUtils.writeToParcel(dest, adminType);
        // Common data goes last, matching readCommonDataFromParcel() at the end of the Parcel
        // constructor.
        writeCommonDataToParcel(dest);

    }

    /**
     * Reads fields in the order writeToParcel() writes them. IsServerMsg and random_id are not
     * carried and stay at their defaults.
     */
    public JoinChatroomMsgContent(Parcel in) {
        setLogo(ParcelUtils.readFromParcel(in));
        setName(ParcelUtils.readFromParcel(in));
        setUid(ParcelUtils.readFromParcel(in));
        setType(ParcelUtils.readFromParcel(in));
        setVerifyType(ParcelUtils.readIntFromParcel(in));
        splatform = ParcelUtils.readFromParcel(in);
        sVersion = ParcelUtils.readFromParcel(in);
        setContribute(ParcelUtils.readIntFromParcel(in));
        setContributeV2(ParcelUtils.readIntFromParcel(in));
        mblock_state = ParcelUtils.readIntFromParcel(in);
        star_is_verified = ParcelUtils.readFromParcel(in);
        is_nearby = ParcelUtils.readIntFromParcel(in);
        joinEffect = ParcelUtils.readIntFromParcel(in);
        joinEffectNew = ParcelUtils.readIntFromParcel(in);
        joinEffectSrc = ParcelUtils.readFromParcel(in);
        joinEffectSrcList = ParcelUtils.readListFromParcel(in, String.class);
        headEffect = ParcelUtils.readIntFromParcel(in);
        headEffectSrc = ParcelUtils.readFromParcel(in);
        inVisible = ParcelUtils.readIntFromParcel(in);
        type = ParcelUtils.readIntFromParcel(in);
        is_new_user = ParcelUtils.readIntFromParcel(in);
        adminType = ParcelUtils.readIntFromParcel(in);
        readCommonDataFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public int getMessageType() {
        // Returns the integer type, not the string user type returned by getType().
        return type;
    }

    public void setMessageType(int type) {
        this.type = type;
    }

    @Override
    public boolean isNewUser() {
        // Only the value 1 counts as new. Any other value, including 0 from a missing JSON key,
        // returns false.
        return is_new_user == 1;
    }

    @Override
    public void setIsNewUser(int is_new_user) {
        // Mirrored into commonData so the base class's copy stays in step with this field.
        this.is_new_user = is_new_user;
        commonData.is_new_user = is_new_user;
    }

    @Override
    public int getAdmin() {
        return adminType;
    }

    @Override
    public void setAdmin(int adminType) {
        // Mirrored into commonData for the same reason as setIsNewUser().
        this.adminType = adminType;
        commonData.adminType = adminType;
    }

    public String getName() {
        return sMyName;
    }

    public void setName(String name) {
        sMyName = name;
    }

    public String getLogo() {
        return sLogo;
    }

    public void setLogo(String logo) {
        sLogo = logo;
    }

    public void setUid(String sUid) {
        this.sUid = sUid;
    }

    public String getUid() {
        return this.sUid;
    }

    public String getType() {
        return this.sType;
    }

    public void setType(String sType) {
        this.sType = sType;
    }

    public boolean isGuest() {
        // TextUtils.equals accepts null, so a null sType returns false instead of throwing.
        return TextUtils.equals(sType, UTYPE_GUEST);
    }

    public void setVerifyType(int vt) {
        this.verify_type = vt;
    }

    public int getVerifyType() {
        return this.verify_type;
    }

    public int getContribute() {
        return contribute;
    }

    public void setContribute(int contribute) {
        this.contribute = contribute;
    }

    public int getContributeV2() {
        return contributeV2;
    }

    public void setContributeV2(int contributeV2) {
        this.contributeV2 = contributeV2;
    }


    public int getIs_nearby() {
        return is_nearby;
    }

    public void setIs_nearby(int is_nearby) {
        this.is_nearby = is_nearby;
    }

    //新版接口
    public int getJoinEffect() {
        // Returns joinEffectNew. The field named joinEffect is reached only through
        // getJoinEffectOld().
        return joinEffectNew;
    }

    //新版接口
    public void setJoinEffect(int effect_service) {
        // Sets joinEffectNew. The old joinEffect field is set by setJoinEffectOld() or by the
        // field constructor's effectId.
        this.joinEffectNew = effect_service;
    }

    //新版接口
    public String getJoinEffectSrc() {
        return joinEffectSrc;
    }

    //新版接口
    public void setJoinEffectSrc(String joinEffectSrcs) {
        this.joinEffectSrc = joinEffectSrcs;
    }

    //老版接口
    public void setJoinEffectOld(int joinEffectOld) {
        this.joinEffect = joinEffectOld;
    }

    //老版接口
    public int getJoinEffectOld() {
        return joinEffect;
    }

    public int getInVisible() {
        return inVisible;
    }

    public void setInVisible(int inVisible) {
        this.inVisible = inVisible;
    }

    public int getHeadEffect() {
        return headEffect;
    }

    public void setHeadEffect(int headEffect) {
        this.headEffect = headEffect;
    }

    public ArrayList<String> getJoinEffectSrcList() {
        // Returns the stored list itself, so changes made by the caller change what encode() and
        // writeToParcel() send.
        return joinEffectSrcList;
    }

    public void setJoinEffectSrcList(ArrayList<String> joinEffectSrcList) {
        this.joinEffectSrcList = joinEffectSrcList;
    }

    public int getRandom_id() {
        // Holds 0, 1 or 2 for instances built with the field constructor and 0 otherwise.
        return random_id;
    }

    public String getHeadEffectSrc() {
        return headEffectSrc;
    }

    public void setHeadEffectSrc(String headEffectSrc) {
        this.headEffectSrc = headEffectSrc;
    }

    @Override
    public double probabilityOfShow(int roomType) {
        // Returns 1.0 for every room type.
        return 1.0f;
    }

    /**
     * 低等级用户的进场消息按观看人数计算发送概率
     *
     * @return 发送概率
     */
    @Override
    public double probabilityOfSend(int viewCount) {
        double probability = 1.0f;
        int formalOldFanCount = 10000;
        // Thinning applies only when viewCount is positive and the level is below ENTER_LEVEL. For
        // example, 2000 viewers give 0.0001 * 2000 = 0.2, and since 2000 is under 10000 this
        // becomes 0.05. At exactly 10000 viewers no division happens, giving 1.0. Above that the
        // value exceeds 1.0 and is returned as is.
        if (viewCount > 0 && getCommonData().mUserLevel < ENTER_LEVEL) {
            probability = 0.0001 * viewCount;
            if (viewCount < formalOldFanCount) {
                probability /= 4;
            }
        }
        return probability;
    }

    @Override
    public String toString() {
        // Shows the list as "null" when unset. Platform, version, is_new_user, adminType and
        // random_id are left out of the text.
        String joinEffectSrcsInfo = "err";
        try {

            if (joinEffectSrcList == null) {
                joinEffectSrcsInfo = "null";
            } else {
                joinEffectSrcsInfo = joinEffectSrcList.toString();
            }
        } catch (Exception e) {
        }

        return "logo: " + sLogo + " name: " + sMyName + " uid: " + sUid + " utype: " + sType + " verify_type: " +
                verify_type + " contribute: " + contribute + " contributev2: " + contributeV2 + " block_state: " + mblock_state +
                " star_is_verified: " + star_is_verified + " is_nearby: " + is_nearby + " joinEffect: " + joinEffect +
                " joinEffectNew: " + joinEffectNew + " joinEffectSrc: " + joinEffectSrc + " joinEffectSrcs: " + joinEffectSrcsInfo +
                " headEffect: " + headEffect + " headEffectSrc: " + headEffectSrc + " inVisible: " + inVisible + " type: " + type;
    }
}
