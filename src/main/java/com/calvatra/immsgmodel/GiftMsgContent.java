package com.calvatra.immsgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gift sent in a live room: who sent it (uid, name, logo), the gift (id, icon in param1, name in
 * param2, image, price in gold, animation type), how many (count, grade count), to whom (rUid,
 * rName) and what it did to the room's totals. The payload is UTF-8 JSON; a Parcel carries the same
 * JSON.
 */
@MessageTag(value = "app:giftmsgcontent", flag = 3)
public class GiftMsgContent extends BaseContent {

    public static final Parcelable.Creator<GiftMsgContent> CREATOR = new Parcelable.Creator<GiftMsgContent>() {
        @Override
        public GiftMsgContent createFromParcel(Parcel source) {
            return new GiftMsgContent(source);
        }

        @Override
        public GiftMsgContent[] newArray(int size) {
            return new GiftMsgContent[size];
        }
    };

    private String uid = "";
    private String name = "";
    private String logo = "";
    private String giftId = "";
    private String param1 = "";
    private String param2 = "";
    private String giftImage = "";
    private String gold = "0";
    private String totalDiamond = "0";
    private int animationType;
    private int giftCount = 1;
    private int gradeCount = 1;
    private int voteCnt;
    private String receiverName = "";
    private String rUid = "";
    private String rName = "";
    private String trans = "";
    private int pkOther;
    /** the gift's kind in the room's record: 2 a gift that a replay sends on again */
    private int type;
    private int lastContribute;
    public List<String> contribution_top3 = new ArrayList<>();
    public long group_divide_diamond;

    /** set by the room when it is shown: 257 a sender's first gifts, 258 the next, 259 later ones */
    public int mCountType;
    /** the points of one gift in the room's rate */
    public int mGiftKValue;

    public GiftMsgContent(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (jsonStr == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            uid = json.optString("uid");
            name = json.optString("name");
            logo = json.optString("logo");
            giftId = json.optString("giftid");
            param1 = json.optString("param1");
            param2 = json.optString("param2");
            giftImage = json.optString("gift_image");
            gold = json.optString("gold", "0");
            totalDiamond = json.optString("total_diamond", "0");
            animationType = json.optInt("animation_type");
            giftCount = json.optInt("count", 1);
            gradeCount = json.optInt("grade_count", 1);
            voteCnt = json.optInt("vote_cnt");
            receiverName = json.optString("receiver_name");
            rUid = json.optString("ruid");
            rName = json.optString("rname");
            trans = json.optString("trans");
            pkOther = json.optInt("pk_other");
            type = json.optInt("type");
            lastContribute = json.optInt("last_contribute");
            group_divide_diamond = json.optLong("group_divide_diamond");
            JSONArray top3 = json.optJSONArray("contribution_top3");
            if (top3 != null) {
                for (int i = 0; i < top3.length(); i++) {
                    contribution_top3.add(top3.optString(i));
                }
            }
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public GiftMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    private static byte[] toBytes(String json) {
        try {
            return json == null ? new byte[0] : json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("name", name);
            json.put("logo", logo);
            json.put("giftid", giftId);
            json.put("param1", param1);
            json.put("param2", param2);
            json.put("gift_image", giftImage);
            json.put("gold", gold);
            json.put("total_diamond", totalDiamond);
            json.put("animation_type", animationType);
            json.put("count", giftCount);
            json.put("grade_count", gradeCount);
            json.put("vote_cnt", voteCnt);
            json.put("receiver_name", receiverName);
            json.put("ruid", rUid);
            json.put("rname", rName);
            json.put("trans", trans);
            json.put("pk_other", pkOther);
            json.put("type", type);
            json.put("last_contribute", lastContribute);
            json.put("group_divide_diamond", group_divide_diamond);
            json.put("contribution_top3", new JSONArray(contribution_top3));
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        return toBytes(json.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, new String(encode()));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getGiftId() {
        return giftId;
    }

    /** the gift's icon */
    public String getParam1() {
        return param1;
    }

    /** the gift's name */
    public String getParam2() {
        return param2;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public String getGold() {
        return gold;
    }

    public String getTotalDiamond() {
        return totalDiamond;
    }

    public int getAnimationType() {
        return animationType;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public int getGradeCount() {
        return gradeCount;
    }

    /** a gift of several grades counts grade count times in the room */
    public boolean isGradeGift() {
        return gradeCount > 1;
    }

    /** sent in the other room of a PK, to support this room's host */
    public boolean isPkOtherGift() {
        return pkOther == 1;
    }

    public int getVoteCnt() {
        return voteCnt;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getrUid() {
        return rUid;
    }

    public String getrName() {
        return rName;
    }

    /** the gift's payload kind, such as the video call gift */
    public String getTrans() {
        return trans;
    }

    public int getType() {
        return type;
    }

    public void setLastContribute(int lastContribute) {
        this.lastContribute = lastContribute;
    }
}
