/*
 * Wraps a greeting text, a timestamp and a list of RecommendAnchorsBean parsed from JSON, and
 * parcels all three for passing between Android components.
 */
package com.cmcm.letter.view.BO;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public  class RecommendAnchorsData implements Parcelable {


    /**
     * Raw ArrayList holding RecommendAnchorsBean items; it stays null when the JSON array is
     * missing or empty.
     */
    public ArrayList recommendAnchors;
    public String sayHi;
    public long timestamp;

    public static RecommendAnchorsData fromJson(JSONObject jsonObject) {
        RecommendAnchorsData bean = new RecommendAnchorsData();
        if (jsonObject != null) {
            bean.sayHi = jsonObject.optString("sayHi");
            bean.timestamp = jsonObject.optLong("timestamp");
            JSONArray jsonArray = jsonObject.optJSONArray("recommend_anchors");
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<RecommendAnchorsBean> arrayList = new ArrayList<>();
                // optJSONObject gives null for an element that is not an object, and
                // RecommendAnchorsBean.fromJson turns that into an all-default bean, so the list
                // has one item per array element.
                for (int index = 0; index < jsonArray.length(); index++) {
                    RecommendAnchorsBean itemBean = RecommendAnchorsBean.fromJson(jsonArray.optJSONObject(index));
                    arrayList.add(itemBean);
                }
                bean.recommendAnchors = arrayList;
            }
        }
        return bean;
    }


    public RecommendAnchorsData() {
    }

    @Override
    public String toString() {
        return "RecommendAnchorsData{" +
                "recommend_anchors=" + recommendAnchors +
                ", sayHi='" + sayHi + '\'' +
                '}';
    }

    /**
     * Order here is sayHi, list, timestamp, mirroring writeToParcel rather than the field
     * declarations.
     */
    protected RecommendAnchorsData(Parcel in) {
        sayHi = in.readString();
        recommendAnchors = in.createTypedArrayList(RecommendAnchorsBean.CREATOR);
        timestamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sayHi);
        // writeTypedList with a null list writes a marker that createTypedArrayList reads back as
        // null.
        dest.writeTypedList(recommendAnchors);
        dest.writeLong(timestamp);
    }

    public static final Creator<RecommendAnchorsData> CREATOR = new Creator<RecommendAnchorsData>() {
        @Override
        public RecommendAnchorsData createFromParcel(Parcel in) {
            return new RecommendAnchorsData(in);
        }

        @Override
        public RecommendAnchorsData[] newArray(int size) {
            return new RecommendAnchorsData[size];
        }
    };
}
