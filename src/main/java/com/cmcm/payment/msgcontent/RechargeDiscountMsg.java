/*
 * Chat message payload stored under the tag below, holding area, type, text and diamond fields. It
 * is filled either from a Parcel or from a JSON string, and each path reads the base-class common
 * data after its own fields.
 */
package com.cmcm.payment.msgcontent;

import android.os.Parcel;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@CMMessageTag("calvatra:rechargediscountmsg")
public class RechargeDiscountMsg extends CMBaseMsgContent{

    public String hostArea;
    public String actArea;
    public int type;
    public String msgShowContent;
    public String msgButtonContent;
    public String cStartA1;
    public String cStartA2;
    public String cStartB;
    public String cSuccessA;
    public String cSuccessB;
    public String jumpH5Url;
    public int diamond;
    public String uid;



    /**
     * Reads values in a fixed order, so the writing side must write hostArea, actArea, type, the
     * five c* strings, diamond and uid in exactly this sequence, followed by the common data.
     */
    public RechargeDiscountMsg(Parcel in){
        this.hostArea = in.readString();
        this.actArea = in.readString();
        this.type = in.readInt();
        this.cStartA1 = in.readString();
        this.cStartA2 = in.readString();
        this.cStartB = in.readString();
        this.cSuccessA = in.readString();
        this.cSuccessB = in.readString();
        this.diamond = in.readInt();
        this.uid = in.readString();
        readCommonDataFromParcel(in);
    }

    public RechargeDiscountMsg(){

    }

    /**
     * The opt getters turn a missing key into an empty string or 0 instead of an error, and
     * actArea comes from the key act_area_alais. If the text is not valid JSON, the JSONObject
     * constructor throws, every field keeps its default and the common data is not read.
     */
    public RechargeDiscountMsg(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            this.hostArea = jsonObject.optString("host_area");
            this.actArea = jsonObject.optString("act_area_alais");
            this.type = jsonObject.optInt("type");
            this.cStartA1 = jsonObject.optString("cStartA1");
            this.cStartA2 = jsonObject.optString("cStartA2");
            this.cStartB = jsonObject.optString("cStartB");
            this.cSuccessA = jsonObject.optString("cSuccessA");
            this.cSuccessB = jsonObject.optString("cSuccessB");
            this.diamond = jsonObject.optInt("diamond");
            this.uid = jsonObject.optString("uid");
            readCommonDataFromJson(jsonObject);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

}
