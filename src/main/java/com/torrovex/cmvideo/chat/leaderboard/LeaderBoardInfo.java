/*
 * Holds the fields of one leaderboard state, including a contributor list, a box list and PK info.
 * It can be passed through a Parcel, written to JSON by toJson and filled from JSON by
 * parseContributions. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so the two must change together. toJson and parseContributions both use the
 * host_ranks key for the contributor array. toString renders both lists through helpers that catch
 * their own errors.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardInfo implements Parcelable {
    /**
     * Starts empty; parseContributions appends to it, and the Parcel constructor replaces it with
     * the list read back.
     */
    public ArrayList<ContributionUserInfo> contributionList = new ArrayList<>();
    public ArrayList<BoxInfo> boxList = new ArrayList<>();
    public PKInfo pkInfo;
    public String rank;
    public int rankType;
    public int lastRankType;
    public int rankLeftTime;
    public int boxLeftTime;
    public int homePosition;
    public int anchorLevel;
    public String tip;
    public String uid;
    public String linkUrl;

    public String actId;
    public int actType;
    public FansgroupRankInfo fansGroupRankInfo;
    public LeaderBoardInfo() {

    }

    /**
     * Reads in the same order writeToParcel writes; a field added to one must be added at the same
     * position in the other, or every later read shifts onto the wrong value.
     */
    protected LeaderBoardInfo(Parcel in) {
        contributionList = in.createTypedArrayList(ContributionUserInfo.CREATOR);
        boxList = in.createTypedArrayList(BoxInfo.CREATOR);
        // Paired with writeParcelable(pkInfo, 0) and resolved with this class's loader.
        pkInfo = in.readParcelable(getClass().getClassLoader());
        rank = in.readString();
        rankType = in.readInt();
        lastRankType = in.readInt();
        rankLeftTime = in.readInt();
        boxLeftTime = in.readInt();
        homePosition = in.readInt();
        anchorLevel = in.readInt();
        tip = in.readString();
        uid = in.readString();
        linkUrl = in.readString();
        actId = in.readString();
        actType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(contributionList);
        dest.writeTypedList(boxList);
        dest.writeParcelable(pkInfo, 0);
        dest.writeString(rank);
        dest.writeInt(rankType);
        dest.writeInt(lastRankType);
        dest.writeInt(rankLeftTime);
        dest.writeInt(boxLeftTime);
        dest.writeInt(homePosition);
        dest.writeInt(anchorLevel);
        dest.writeString(tip);
        dest.writeString(uid);
        dest.writeString(linkUrl);
        dest.writeString(actId);
        dest.writeInt(actType);
    }

    public static final Creator<LeaderBoardInfo> CREATOR = new Creator<LeaderBoardInfo>() {
        @Override
        public LeaderBoardInfo createFromParcel(Parcel in) {
            return new LeaderBoardInfo(in);
        }

        @Override
        public LeaderBoardInfo[] newArray(int size) {
            return new LeaderBoardInfo[size];
        }
    };

    /**
     * Builds pos_type, position, anchor_id and a host_ranks array made by re-parsing each
     * contributor's toJsonString; on a JSONException the build stops and the object is returned
     * with whatever keys were already put.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pos_type", rankType);
            json.put("position", homePosition);
            json.put("anchor_id", uid);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < this.contributionList.size(); i++) {
                JSONObject contributionJson = new JSONObject(contributionList.get(i).toJsonString());
                jsonArray.put(contributionJson);
            }
            json.put("host_ranks", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Appends rather than replaces, so calling it twice with the same input lists every
     * contributor twice; empty input, invalid JSON or a missing host_ranks array adds nothing.
     */
    public final void parseContributions(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray topUserArray = jsonObject.optJSONArray("host_ranks");
            if (topUserArray != null) {
                for (int i = 0; i < topUserArray.length(); i++) {
                    JSONObject userInfoObj = topUserArray.optJSONObject(i);
                    // Each array element yields one entry; for example, [{"rank":1,"uid":"a"},5]
                    // adds two entries: the first with rank 1 and uid a, the second with no fields
                    // set.
                    ContributionUserInfo info = new ContributionUserInfo();

                    // optJSONObject returns null for an element that is not an object, so such an
                    // element adds an empty info.
                    String s = userInfoObj != null ? userInfoObj.toString() : null;
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(s);
                            // Missing keys fall back to 0 for optInt and an empty string for
                            // optString, so a partial object still yields an entry with every
                            // field assigned.
                            info.rank = jsonObject1.optInt("rank");
                            info.uid = jsonObject1.optString("uid");
                            info.nickname = jsonObject1.optString("nickname");
                            info.face = jsonObject1.optString("face");
                            info.level = jsonObject1.optInt("level");
                            info.anchorLevel = jsonObject1.optInt("anchor_level");
                            info.diamondNum = jsonObject1.optInt("diamond_num");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    contributionList.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        // Only uid, linkUrl, actId and actType are quoted; the two lists are rendered by helpers
        // that return "[-]" instead of throwing.
        return "LeaderBoardInfo{" +
                "rank=" + rank +
                ", rankType=" + rankType +
                ", lastRankType=" + lastRankType +
                ", rankLeftTime=" + rankLeftTime +
                ", boxLeftTime=" + boxLeftTime +
                ", homePosition=" + homePosition +
                ", anchorLevel=" + anchorLevel +
                ", tip=" + tip +
                ", contributionList=" + contributionsToString() +
                ", boxList=" + boxesToString() +
                ", uid='" + uid + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", actId='" + actId + '\'' +
                ", actType='" + actType + '\'' +
                '}';
    }

    /**
     * Joins the non-null items with commas inside brackets; any exception while rendering yields
     * "[-]", so toString itself does not fail on a bad item.
     */
    private String contributionsToString() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            if (contributionList != null && !contributionList.isEmpty()) {
                for (int i = 0; i < contributionList.size(); i++) {
                    ContributionUserInfo item = contributionList.get(i);
                    if (item != null) {
                        sb.append(item.toString());
                        if (i != contributionList.size() - 1) {
                            sb.append(",");
                        }
                    }
                }
            }
            sb.append("]");
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "[-]";
        }
    }

    /**
     * Same rendering as contributionsToString, applied to boxList.
     */
    private String boxesToString() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            if (boxList != null && !boxList.isEmpty()) {
                for (int i = 0; i < boxList.size(); i++) {
                    BoxInfo item = boxList.get(i);
                    if (item != null) {
                        sb.append(item.toString());
                        if (i != boxList.size() - 1) {
                            sb.append(",");
                        }
                    }
                }
            }
            sb.append("]");
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "[-]";
        }
    }
    /**
     * True only for rankType 3; the contribution view styles only types 1 and 2 and leaves other
     * values on its default look.
     */
    public final boolean isSpecialRankType() {
        return rankType == 3;
    }
}
