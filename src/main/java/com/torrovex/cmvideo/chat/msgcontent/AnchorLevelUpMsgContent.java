/*
 * Wraps an anchor level-up record as a chat message body registered under the tag
 * "app:anchorlevelupcontent". The record travels two ways: as UTF-8 JSON through encode and the
 * byte-array constructor, and through the Parcel constructor and writeToParcel. Both parcel
 * methods hand the work to the record's own parcel format, so the two directions must stay in
 * step. Both probability methods return 1 for every form.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.cmcm.user.anchor.level.AnchorLevelUpData;
import com.calvatra.immsgmodel.BaseContent;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

@MessageTag(value = "app:anchorlevelupcontent", flag = 3)
public class AnchorLevelUpMsgContent extends BaseContent {
	private AnchorLevelUpData anchorLevelUpData;

	public AnchorLevelUpMsgContent() {
	}

	public AnchorLevelUpMsgContent(AnchorLevelUpData anchorLevelUpData) {

        this.anchorLevelUpData = anchorLevelUpData;
	}

	public AnchorLevelUpData getAnchorLevelUpData(){
		return anchorLevelUpData;
 	}
	public void setAnchorLevelUpData(AnchorLevelUpData data){
		this.anchorLevelUpData = data;
	}

	/**
	 * Builds the message from received bytes by decoding them as UTF-8 and passing the text to the
	 * record's JSON parser.
	 */
	public AnchorLevelUpMsgContent(byte[] data) {
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		anchorLevelUpData = AnchorLevelUpData.fromJson(jsonStr);
	}



	/**
	 * Serializes through the record's own JSON, then UTF-8. Returns null only when the charset is
	 * refused.
	 */
	@Override
	public byte[] encode() {
		try {
			String json = anchorLevelUpData.toJson();
			return json.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes only the record's fields. The Parcel constructor reads them back through
	 * AnchorLevelUpData(Parcel), so both sides must use the same field order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

        anchorLevelUpData.writeToParcel(dest, flags);
	}

	public static final Parcelable.Creator<AnchorLevelUpMsgContent> CREATOR = new Parcelable.Creator<AnchorLevelUpMsgContent>() {
		@Override
		public AnchorLevelUpMsgContent createFromParcel(Parcel source) {
			return new AnchorLevelUpMsgContent(source);
		}

		@Override
		public AnchorLevelUpMsgContent[] newArray(int size) {
			return new AnchorLevelUpMsgContent[size];
		}
	};

	public AnchorLevelUpMsgContent(Parcel in) {
        anchorLevelUpData = new AnchorLevelUpData(in);
	}

	/**
	 * Falls back to the base description when no record is set.
	 */
	@NonNull
	@Override
	public String toString() {
		if(anchorLevelUpData != null){
            return anchorLevelUpData.toString();
		}else{
			return super.toString();
		}

	}

	@Override
	public double probabilityOfSend(int form) {
		return 1;
	}

	@Override
	public double probabilityOfShow(int form) {
		return 1;
	}

}
