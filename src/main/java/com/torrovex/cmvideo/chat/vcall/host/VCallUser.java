/*
 * Represents one call participant, filled either from an entry message or from a JSON record, and
 * defines how participants are ordered and matched. compareTo puts users whose verify type is 3 or
 * 6 ahead of the rest. Within that, higher contribution comes first, then higher currentExp.
 * equals matches on uid, ignoring case. copyFrom overwrites a subset of fields from another
 * instance, and listIndex holds a position that other code sets.
 */
package com.torrovex.cmvideo.chat.vcall.host;

import android.text.SpannableStringBuilder;

import com.torrovex.cmvideo.chat.msgcontent.InteractEntryMsgContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VCallUser implements Comparable {

	public String uid;
	public String nickname;
	public String face;
	private String regType;
	/**
	 * verifyType and contribution are kept as decimal strings because compareTo parses them with
	 * Integer.parseInt and Long.parseLong; a non-numeric value makes sorting throw
	 * NumberFormatException.
	 */
	public String verifyType = "0";
	public String contribution = "0";
	public String level;
	private String sort;
	private boolean forceStop = false;
	public boolean isHidden = false;
	public boolean isVcallIng = false;
	SpannableStringBuilder searchName;
	boolean isSpecial = false;
	public int anchorLevel;
	public long currentExp;
	/**
	 * -1 means no position has been assigned yet through setListIndex or copyFrom.
	 */
	protected int listIndex = -1;
	int type = 2;

	public static enum UserStatus {
		IS_CLOSED, IS_ACCEPT, IS_CONNECTED;
	}

	UserStatus userStatus = UserStatus.IS_CLOSED;

	public static boolean defaultEnabled = true;
	public long groupDivideDiamond = 0;
	public List<String> contributionTop3 = new ArrayList<String>();
	public long voiceRemainingTime = 0;
	/** Whether the user's microphone is on, as the seats' audio states give it. */
	public boolean audioOn = true;
	public String verifyInfo;
	public String userType = "0";
	/** Whether the broadcaster's live is in a multi-seat call mode. */
	public static boolean beamModeOn = false;

	public VCallUser() {

	}

	/**
	 * Numeric message values are turned into strings with "" + value; the current experience goes
	 * into sort, while the currentExp field keeps its default of 0. This constructor is the only
	 * place that sets isSpecial.
	 */
	public VCallUser(InteractEntryMsgContent content) {
		uid = content.getUid();
		nickname = content.getNickName();
		face = content.getFaceUrl();
		regType = "0";
		verifyType = "" + content.getVerifyType();
		contribution = "" + content.getContribution();
		level = "" + content.getCommonData().mUserLevel;
		sort = "" + content.getCurrentExp();

		isSpecial = true;
	}

	@Override
	public int compareTo(Object another) {
		VCallUser mAnother = (VCallUser) another;
		if (this == mAnother) {
			return 1;
		} else if (compareVerifyType(mAnother) == 0) {
			if (compareContribution(mAnother) == 0) {
				// Reached only when both earlier keys tie; the larger currentExp sorts first.
				Long d = this.currentExp - mAnother.currentExp;
				if (d > 0) {
					return -1;
				}
				if (d < 0) {
					return 1;
				}
				return 0;
			} else {
				return compareContribution(mAnother);
			}
		} else {
			return compareVerifyType(mAnother);
		}
	}

	/**
	 * Returns null when inVisible is nonzero. It also returns null when any key read with
	 * getString is absent, because the JSONException is caught. anchorlevel and voiceremainingtime
	 * are optional and default to 0.
	 */
	public static VCallUser fromJson(JSONObject obj) {
		try {
			if (obj.optInt("inVisible", 0) == 0) {

				VCallUser room = new VCallUser();
				room.uid = obj.getString("uid");
				room.nickname = obj.getString("nickname");
				room.face = obj.getString("face");
				room.regType = obj.getString("reg_type");
				room.verifyType = obj.getString("verify_type");
				room.contribution = obj.getString("contribution");
				room.level = obj.getString("level");
				room.sort = obj.getString("sort");
				room.anchorLevel = obj.optInt("anchorlevel");
				room.voiceRemainingTime = obj
						.optInt("voiceremainingtime");

				return room;
			} else {
				return null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean equals(Object o) {
		if(this == o) { return true; }
		if(o instanceof VCallUser) {
			VCallUser compare = (VCallUser) o;
			// The uid of this instance must be non-null, and ids that differ only in letter case
			// count as the same user.
			if(this.uid.equalsIgnoreCase(compare.uid)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Only whether each side is in the special group matters, so 3 against 6, or 0 against 1, both
	 * compare as 0 here.
	 */
	private int compareVerifyType(VCallUser another) {
		Integer me = Integer.parseInt(this.verifyType);
		Integer another_int = Integer.parseInt(another.verifyType);

		if (isSpecialVerifyType(me) && isSpecialVerifyType(another_int)) {
			return 0;
		} else if (!isSpecialVerifyType(me)
				&& isSpecialVerifyType(another_int)) {
			return 1; // 自己排在后面
		} else if (isSpecialVerifyType(me)
				&& !isSpecialVerifyType(another_int)) {
			return -1;// 自己排在前面
		} else {
			return 0;
		}
	}

	private static boolean isSpecialVerifyType(Integer verifyType) {
		return (verifyType == 3) || (verifyType == 6);
	}

	/**
	 * Descending order: 500 against 10 gives d = 490 and returns -1, so the larger contributor
	 * sorts first.
	 */
	private int compareContribution(VCallUser another) {
		Long me = Long.parseLong(this.contribution);
		Long another_int = Long.parseLong(another.contribution);
		Long d = me - another_int;
		if (d > 0) {
			return -1;
		}
		if (d < 0) {
			return 1;
		}
		return 0;
	}

	public String toString() {
		return "VCallUser{" + "uid='" + uid + '\'' + ", nickname='" + nickname + '\''
				+ ", face='" + face + '\''
				+ ", reg_type='" + regType + '\'' + ", verify_type='"
				+ verifyType + '\'' + ", contribution='" + contribution + '\''
				+ ", level='" + level + '\'' + ", sort='" + sort + '\''
				+ ", forcestop=" + forceStop
				+ ", isVcallIng="
				+ isVcallIng
				+ ", searchName=" + searchName + ", IsSpecial=" + isSpecial
				+ ", type=" + type + ", currentExp=" + currentExp
				+ ", userStatus=" + userStatus
				+ ", group_divide_diamond=" + groupDivideDiamond
				+ ", contribution_top3=" + contributionTop3
				+ ", anchorlevel=" + anchorLevel
				+ ", otherInfo = {" + getOtherInfo() + "}"
				+ '}';
	}

	/**
	 * Subclasses can override this to add their own details to the otherInfo section of toString.
	 */
	protected String getOtherInfo() {
		return "-";
	}

	/**
	 * References are copied, so both instances share the same contributionTop3 list and searchName
	 * afterwards. verifyType, userType, sort, isSpecial, type, userStatus, audioOn, verifyInfo and
	 * voiceRemainingTime keep their current values.
	 */
	public final void copyFrom(VCallUser other) {
		this.anchorLevel = other.anchorLevel;
		this.currentExp = other.currentExp;
		this.contribution = other.contribution;
		this.contributionTop3 = other.contributionTop3;
		this.face = other.face;
		this.forceStop = other.forceStop;
		this.groupDivideDiamond = other.groupDivideDiamond;
		this.isHidden = other.isHidden;
		this.isVcallIng = other.isVcallIng;
		this.level = other.level;
		this.regType = other.regType;
		this.searchName = other.searchName;
		this.uid = other.uid;
		this.nickname = other.nickname;
		this.listIndex = other.listIndex;
	}

	public final int getListIndex() {
		return this.listIndex;
	}

	public final void setListIndex(int index) {
		this.listIndex = index;
	}
}
