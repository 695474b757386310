/*
 * Converts a sitting-reward message between UTF-8 JSON and objects: two int fields plus a list of
 * RewardBean entries. The list is decoded from and encoded to a JSON array of objects. The byte
 * constructor fills the fields and builds the list through RewardBean.fromJson. encode rebuilds
 * the same keys through RewardBean.toJson. Parcels carry the encoded text and are decoded by the
 * same byte constructor.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room message "app:sittingrewardmsgcontent": JSON keys type, coin, rewards, with the sender's common data.
 */
@MessageTag(value = "app:sittingrewardmsgcontent", flag = 3)
public class SittingRewardMsgContent extends BaseContent {

    /**
     * Read from the key "type". It defaults to 0 when that key is missing or not numeric.
     */
    private int rewardType;
    /**
     * Read from the key "coin" and coerced like rewardType, so "30" gives 30.
     */
    private int rewardCoin;
    /**
     * Stays null unless the payload has a "rewards" array or the setter is used, so callers of the
     * getter must handle null.
     */
    private ArrayList<RewardBean> rewardBeanList;

    public SittingRewardMsgContent(byte[] data) {
        try {
            // A payload that is not a JSON object throws here, leaving both ints at 0 and the list
            // null.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            rewardType = json.optInt("type", rewardType);
            rewardCoin = json.optInt("coin", rewardCoin);
            // optJSONArray returns null when the key is missing or holds a non-array, and in that
            // case no list is created.
            JSONArray array = json.optJSONArray("rewards");
            if (array != null) {
                // An empty array still creates an empty list, so "rewards": [] and a missing key
                // stay distinguishable after decoding.
                rewardBeanList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Entries that are not objects are skipped, so [{"id":3}, 7] produces a
                    // one-element list.
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        rewardBeanList.add(RewardBean.fromJson(item));
                    }
                }
            }
            // Common data is read after the rewards from the same object.
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public SittingRewardMsgContent(Parcel in) {
        // Reverses writeToParcel. A null string becomes empty bytes and leaves the defaults and a
        // null list.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", rewardType);
            json.put("coin", rewardCoin);
            // A null list writes no "rewards" key, so decoding the output gives a null list again.
            if (rewardBeanList != null) {
                JSONArray array = new JSONArray();
                for (RewardBean bean : rewardBeanList) {
                    // Each bean becomes one object with the keys type, id, count, coin, icon and
                    // duration.
                    array.put(bean.toJson());
                }
                json.put("rewards", array);
            }
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        // Bytes are returned even after a JSONException, holding the keys added before it.
        return toBytes(json.toString());
    }

    public int getRewardType() {
        return rewardType;
    }

    public int getRewardCoin() {
        return rewardCoin;
    }

    public ArrayList<RewardBean> getRewardBeanList() {
        return rewardBeanList;
    }

    /**
     * The list is stored by reference, not copied, so later changes to it appear in the next
     * encode.
     */
    public void setRewardBeanList(ArrayList<RewardBean> rewardBeanList) {
        this.rewardBeanList = rewardBeanList;
    }

    /** One reward of a sitting: a gift, a prop for some seconds, or (type -100) coins. */
    public static class RewardBean {
        public int type;
        public int rewardId;
        public int count;
        public int coin;
        public String iconUrl = "";
        /**
         * Read with optLong, so values beyond the int range are kept.
         */
        public long duration;

        /**
         * Each missing key falls back to 0, or "" for icon. For example, {"type":2,"count":"3"}
         * gives type 2, count 3 and rewardId 0.
         */
        static RewardBean fromJson(JSONObject o) {
            RewardBean bean = new RewardBean();
            bean.type = o.optInt("type");
            bean.rewardId = o.optInt("id");
            bean.count = o.optInt("count");
            bean.coin = o.optInt("coin");
            // optString without a fallback returns "" for a missing key, so iconUrl is never null
            // after decoding.
            bean.iconUrl = o.optString("icon");
            bean.duration = o.optLong("duration");
            return bean;
        }

        /**
         * Writes rewardId under "id" and iconUrl under "icon", which mirrors fromJson so a bean
         * survives a round trip.
         */
        JSONObject toJson() throws JSONException {
            JSONObject o = new JSONObject();
            o.put("type", type);
            o.put("id", rewardId);
            o.put("count", count);
            o.put("coin", coin);
            o.put("icon", iconUrl);
            o.put("duration", duration);
            return o;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels the encoded JSON, including the rewards array, as one string.
        ParcelUtils.writeToParcel(dest, new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        // Returns 1 for every roomState.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    /**
     * Maps null to "", and the catch handles the checked charset-name exception.
     */
    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<SittingRewardMsgContent> CREATOR = new Parcelable.Creator<SittingRewardMsgContent>() {
        @Override
        public SittingRewardMsgContent createFromParcel(Parcel source) {
            return new SittingRewardMsgContent(source);
        }

        @Override
        public SittingRewardMsgContent[] newArray(int size) {
            return new SittingRewardMsgContent[size];
        }
    };
}
