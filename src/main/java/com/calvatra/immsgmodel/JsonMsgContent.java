package com.calvatra.immsgmodel;

import android.os.Parcel;

import io.rong.common.ParcelUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A room message content that the app only passes on: it keeps its JSON payload as it came, with
 * the sender's common data, and shows it as its text.
 */
abstract class JsonMsgContent extends BaseContent {

    protected JSONObject json = new JSONObject();

    protected JsonMsgContent() {
    }

    protected JsonMsgContent(byte[] data) {
        try {
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            json = new JSONObject();
        }
    }

    protected JsonMsgContent(Parcel in) {
        this(ParcelUtils.readFromParcel(in).getBytes());
    }

    @Override
    public byte[] encode() {
        writeCommonDataToJson(json);
        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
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

    @Override
    public String toString() {
        return json.toString();
    }
}
