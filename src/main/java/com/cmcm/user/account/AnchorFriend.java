/*
 * Parcelable record that pairs an AccountInfo with relation and ranking fields for a list entry.
 * It is built either from a JSON object, through AccountInfo.parseUser plus a few extra keys, or
 * from a Parcel written by writeToParcel. The two parcel methods must keep the same field order.
 * Equality and hashing follow the wrapped account, so two entries for the same account count as
 * one in sets and maps.
 */
package com.cmcm.user.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorFriend implements Parcelable {

    public AccountInfo account;

    /**
     * Holds 0 or 1 as sent by the server; any other value, or a missing key, becomes -1 in
     * fromJson.
     */
    public int ship;

    public int score;

    public int rankValue;

    public int pendingCount;//通知条数

    public int newFans;//2 老粉丝  1新粉丝

    public long lastActiveTime;

    public List<String> tags;

    public int visitCount;

    public int sortIndex;

    public int extraFlag;

    /** The kind of recommendation ("type"): 1, 3 and 6 are counted apart in the follow reports. */
    public int type;

    /** 1 once the user follows this account (from "ship" 1, or a follow made in the list), else 0. */
    public int followState;

    /**
     * Parcelable 创建器
     */
    public static final Parcelable.Creator<AnchorFriend> CREATOR = new Parcelable.Creator<AnchorFriend>() {
        public AnchorFriend createFromParcel(Parcel source) {
            return new AnchorFriend(source);
        }

        public AnchorFriend[] newArray(int size) {
            return new AnchorFriend[size];
        }
    };

    public AnchorFriend() {

    }

    /**
     * 生成对象
     */
    protected AnchorFriend(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them. A new field must go in the
        // same position in both methods, or every later field reads wrong.
        account = in.readParcelable(AccountInfo.class.getClassLoader());
        ship = in.readInt();
        score = in.readInt();
        rankValue = in.readInt();
        visitCount = in.readInt();
        lastActiveTime = in.readLong();
        pendingCount = in.readInt();
        newFans = in.readInt();
        tags = in.createStringArrayList();
        extraFlag = in.readInt();
        type = in.readInt();
        followState = in.readInt();
    }

    /**
     *  从Json对象解析生成AnchorFriend
     */
    public static AnchorFriend fromJson(JSONObject json) {
        AnchorFriend ret = new AnchorFriend();
        // Returns null when the account part cannot be parsed. type is read with optInt before the
        // required ship, so it survives a missing ship; followState and newFans then stay at 0.
        AccountInfo accountInfo = AccountInfo.parseUser(json, -1);
        if (accountInfo == null) {
            return null;
        } else {
            ret.account = accountInfo;
        }

        try {
            ret.type = json.optInt("type");
            ret.ship = json.getInt("ship");
            // followState is set before ship is normalized, so ship 5 gives followState 0 and then
            // ship -1.
            ret.followState = ret.ship == 1 ? 1 : 0;
            ret.newFans= (json.optInt("is_newfans")==1)?1:2;
            if (ret.ship != 0 && ret.ship != 1) {
                ret.ship = -1;
            }
        } catch (JSONException e) {
            ret.ship = -1;
            e.printStackTrace();
        }

        return ret;
    }

    /**
     *  写入Parcel
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(account, flags);
        dest.writeInt(ship);
        dest.writeInt(score);
        dest.writeInt(rankValue);
        dest.writeInt(visitCount);
        dest.writeLong(lastActiveTime);
        dest.writeInt(pendingCount);
        dest.writeInt(newFans);
        dest.writeStringList(tags);
        dest.writeInt(extraFlag);
        dest.writeInt(type);
        dest.writeInt(followState);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 按账号判断是否相等
     */
    @Override
    public boolean equals(Object o) {
        // An entry without an account never compares equal. hashCode falls back to the identity
        // hash in that case.
        if (o instanceof AnchorFriend) {
            return (((AnchorFriend) o).account != null && account != null)
                    ? (((AnchorFriend) o).account.equals(account)) : false;
        }

        return false;
    }

    /**
     * 为用户对象生成hashcode  传入hash表存储
     */
    @Override
    public int hashCode() {
        return null == account ? super.hashCode() : account.hashCode();
    }
}
