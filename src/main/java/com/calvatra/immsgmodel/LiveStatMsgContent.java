/*
 * Carries a live-stream statistics snapshot as a chat message payload and converts it between
 * three forms: values passed to the wide constructor, UTF-8 JSON bytes (encode and the byte[]
 * constructor) and an Android Parcel (writeToParcel and the Parcel constructor, reached through
 * CREATOR). The JSON side matches fields by key, but the parcel side is positional, so writer and
 * reader must keep the same order, including where the base class's common data sits. The interact
 * value is stored twice, and getInteractSolution prefers the second copy. toDescString builds a
 * readable summary and caches the first display time and network time on the instance.
 */
package com.calvatra.immsgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.cm.common.util.NetTimeHelper;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the object name the messaging library uses to match this content type when
 * sending and receiving.
 */
@MessageTag(value = "app:livestatmsgcontent", flag = 16)
public class LiveStatMsgContent extends BaseContent {
	private String sUid = "";
	private long mPingGoogle;
	private long mPingKSY;
	private long mPingWS;
	private long bitrate;
	private String verCode;
	/**
	 * From the wide constructor this is five times the frame rate (24 fps gives 120); from JSON or
	 * a parcel it is whatever the sender stored.
	 */
	private long vsp;
	private long vdp;

	private long utcTick;	//发送端时间戳
	private boolean mIsPoorStreaming;	//是否弱网环境
	private long mChatroomPraiseCount;	//点赞数量
	private long mChatroomUserCount;	//在看数量
	private long mChatroomAnchorMoney;	//当前房间的主播的钻石
	private int mChatroomHotLevel;	//房间火爆等级
	private int mMinGiftGold;	//当前房间内最小礼物钻石
	/**
	 * Both default to -1, and the JSON reader falls back to -1 when the key is absent.
	 */
	private int mHotValue = -1;  //热度
	private int suv = -1; //uv
	private int mInteractSolution;
	/**
	 * Starts at -1 so that a negative value means no second interact value; every constructor
	 * overwrites it.
	 */
	private int mInteractSolution2 = -1;
	private long lossRate;
	private int heat;
	private int video_bitrate;
	private String beamInfo;
	private int vtype;
	private int video_fps;
	private int video_width;
	private int video_height;
	private int appStatus = 0;
	private int netWork;
	private String nineBeanModeKsy;   //9豆模式

	/**
	 * Rebuilds instances through the Parcel constructor, which reads fields in the order
	 * writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<LiveStatMsgContent> CREATOR = new Parcelable.Creator<LiveStatMsgContent>() {
		@Override
		public LiveStatMsgContent createFromParcel(Parcel p) {
			return new LiveStatMsgContent(p);
		}
		@Override
		public LiveStatMsgContent[] newArray(int size) {
			return new LiveStatMsgContent[size];
		}
	};

	/**
	 * mFrameRate is not stored as given: it feeds vsp (times five) and video_fps (narrowed to
	 * int), and bitrate is also copied into video_bitrate. The base class's common data is not set
	 * here.
	 */
	public LiveStatMsgContent(String sUid, long mPingGoogle, long mPingKSY, long mPingWS, long bitrate, long mFrameRate,
			long vdp, String verCode, long utcTick, boolean mIsPoorStreaming, long mChatroomUserCount, long mChatroomPraiseCount, long mChatroomAnchorMoney, int mChatroomHotLevel, int mInteractSolution, int mMinGiftGold, int hotValue, int suv, long lossRate, int heat, String beamInfo, int vtype, int appStatus, int netWork, String nineBeanModeKsy, int vWidth, int vHeight) {

		this.sUid = sUid;
		this.mPingGoogle = mPingGoogle;
		this.mPingKSY = mPingKSY;
		this.mPingWS = mPingWS;
		this.bitrate = bitrate;
		this.verCode = verCode;
		this.vsp = mFrameRate * 5;
		this.vdp = vdp;
		this.utcTick = utcTick;

		this.mIsPoorStreaming = mIsPoorStreaming;
		this.mChatroomPraiseCount = mChatroomPraiseCount;
		this.mChatroomUserCount = mChatroomUserCount;
		this.mChatroomAnchorMoney = mChatroomAnchorMoney;
		this.mChatroomHotLevel = mChatroomHotLevel;

		this.appStatus = appStatus;
		this.netWork = netWork;
		this.nineBeanModeKsy = nineBeanModeKsy;

		this.mInteractSolution = mInteractSolution;
		// interact2 always keeps the caller's value, so the reader and getInteractSolution can
		// recover it after interact is rewritten below. For example, 1024 gives interact 0 and
		// interact2 1024, while 8 leaves both at 8.
		this.mInteractSolution2 = mInteractSolution;

		// these solutions are reported as the default one in "interact"; the original stays in "interact2"
		if (mInteractSolution == 16 || mInteractSolution == 64
				|| mInteractSolution == 128 || mInteractSolution == 1024
				|| mInteractSolution == 2048 || mInteractSolution == 524288) {
			this.mInteractSolution = 0;
		}

		this.mMinGiftGold = mMinGiftGold;
		this.mHotValue = hotValue;
		this.suv = suv;
		this.lossRate = lossRate;
		this.heat = heat;
		this.beamInfo = beamInfo;
		this.vtype = vtype;
		this.video_height = vHeight;
		this.video_width = vWidth;
		// Narrowing casts keep the low 32 bits, so a long outside the int range wraps.
		this.video_fps = (int)mFrameRate;
		this.video_bitrate = (int)bitrate;
	}

	/**
	 * The bytes are parsed as UTF-8 JSON. uid is read with getString, so a missing uid throws on
	 * the first read and leaves every field at its initializer. All other keys are optional and
	 * fall back to the defaults given here.
	 */
	public LiveStatMsgContent(byte[] data) {

		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			JSONObject jsonObj = new JSONObject(jsonStr);

			sUid = jsonObj.getString("uid");
			mPingGoogle = jsonObj.optLong("pinggoogle");
			mPingKSY = jsonObj.optLong("pingksy");
			mPingWS = jsonObj.optLong("pingws");
			bitrate = jsonObj.optLong("bitrate");
			vsp = jsonObj.optLong("vsp");
			vdp = jsonObj.optLong("vdp");
			verCode = jsonObj.optString("vercode");
			utcTick = jsonObj.optLong("utctick");
			// The flag travels as an int, and any nonzero value counts as true, matching the 1/0
			// that encode writes.
			mIsPoorStreaming = jsonObj.optInt("poorstreaming") != 0;
			mChatroomPraiseCount = jsonObj.optLong("prais");
			mChatroomUserCount = jsonObj.optLong("users");
			mChatroomAnchorMoney = jsonObj.optLong("money");
			mChatroomHotLevel = jsonObj.optInt("roomstate");
			// The base class reads its shared keys from the same object, between the room fields
			// and the gift field.
			readCommonDataFromJson(jsonObj);

			mMinGiftGold = jsonObj.optInt("minGiftGold", 0);
			mHotValue = jsonObj.optInt("hotValue", -1);
			suv = jsonObj.optInt("suv", -1);
			mInteractSolution = jsonObj.optInt("interact", 0);
			mInteractSolution2 = jsonObj.optInt("interact2", -1);
			// A present, non-negative interact2 overrides interact. Otherwise interact2 copies
			// interact. For example, {"interact":0,"interact2":1024} decodes to 1024 in both, and
			// {"interact":8} decodes to 8 in both.
			if (mInteractSolution2 >= 0) {
				mInteractSolution = mInteractSolution2;
			} else {
				mInteractSolution2 = mInteractSolution;
			}

			lossRate = jsonObj.optLong("lossrate");
			heat = jsonObj.optInt("heat", 0);
			beamInfo = jsonObj.optString("beaminfo");
			// vtype and netWork default to 1 when absent, unlike the other integer fields, which
			// default to 0.
			vtype = jsonObj.optInt("vtype", 1);
			appStatus = jsonObj.optInt("appStatus", 0);
			netWork = jsonObj.optInt("netWork", 1);
			nineBeanModeKsy = jsonObj.optString("tqavtype");
			video_bitrate = jsonObj.optInt("vBitrate", 0);
			video_width = jsonObj.optInt("vWidth", 0);
			video_height = jsonObj.optInt("vHeight", 0);
			video_fps = jsonObj.optInt("vFps", 0);
		} catch (JSONException e) {
			e.getMessage();
		}
	}

	/**
	 * Writes every key that the byte[] constructor reads, under the same names, so a decoded
	 * instance round-trips its fields.
	 */
	@Override
	public byte[] encode() {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("pinggoogle", mPingGoogle);
			jsonObj.put("pingksy", mPingKSY);
			jsonObj.put("pingws", mPingWS);
			jsonObj.put("bitrate", bitrate);
			jsonObj.put("uid", sUid);
			jsonObj.put("vsp", vsp);
			jsonObj.put("vdp", vdp);
			jsonObj.put("vercode", verCode);
			jsonObj.put("utctick", utcTick);
			// The boolean is written as 1 or 0 because the reader checks optInt against zero.
			jsonObj.put("poorstreaming", mIsPoorStreaming ? 1 : 0);
			jsonObj.put("prais", mChatroomPraiseCount);
			jsonObj.put("users", mChatroomUserCount);
			jsonObj.put("money", mChatroomAnchorMoney);
			jsonObj.put("roomstate", mChatroomHotLevel);
			writeCommonDataToJson(jsonObj);

			jsonObj.put("minGiftGold", mMinGiftGold);
			
			jsonObj.put("hotValue", mHotValue);
			jsonObj.put("suv", suv);
			jsonObj.put("interact", mInteractSolution);
			jsonObj.put("interact2", mInteractSolution2);
			jsonObj.put("lossrate", lossRate);
			jsonObj.put("heat", heat);
			jsonObj.put("beaminfo", beamInfo);
			jsonObj.put("vtype", vtype);
			jsonObj.put("appStatus", appStatus);
			jsonObj.put("netWork", netWork);
			jsonObj.put("tqavtype", nineBeanModeKsy);
			jsonObj.put("vBitrate", video_bitrate);
			jsonObj.put("vFps", video_fps);
			jsonObj.put("vWidth", video_width);
			jsonObj.put("vHeight", video_height);
		} catch (JSONException e) {
			e.getMessage();
		}

		try {
			// Returns null only if the UTF-8 encoding is unavailable.
			return jsonObj.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The order here is the wire format for parcels. Each write must line up with the matching
	 * read in the Parcel constructor, or later fields shift into the wrong variables.
	 */
	@Override
	public void writeToParcel(Parcel p, int i) {

		ParcelUtils.writeToParcel(p, sUid);
		ParcelUtils.writeToParcel(p, Long.valueOf(mPingGoogle));
		ParcelUtils.writeToParcel(p, Long.valueOf(mPingKSY));
		ParcelUtils.writeToParcel(p, Long.valueOf(mPingWS));
		ParcelUtils.writeToParcel(p, Long.valueOf(bitrate));
		ParcelUtils.writeToParcel(p, Long.valueOf(vsp));
		ParcelUtils.writeToParcel(p, Long.valueOf(vdp));
		ParcelUtils.writeToParcel(p, verCode);
		ParcelUtils.writeToParcel(p, Long.valueOf(utcTick));
		ParcelUtils.writeToParcel(p, Integer.valueOf(mIsPoorStreaming ? 1 : 0));
		ParcelUtils.writeToParcel(p, Long.valueOf(mChatroomPraiseCount));
		ParcelUtils.writeToParcel(p, Long.valueOf(mChatroomUserCount));
		ParcelUtils.writeToParcel(p, Long.valueOf(mChatroomAnchorMoney));
		ParcelUtils.writeToParcel(p, Integer.valueOf(mChatroomHotLevel));
		// The base class's data must stay at this position, because readCommonDataFromParcel is
		// called at the same point on the read side.
		writeCommonDataToParcel(p);

		ParcelUtils.writeToParcel(p, Integer.valueOf(mMinGiftGold));
		ParcelUtils.writeToParcel(p, Integer.valueOf(mHotValue));
		ParcelUtils.writeToParcel(p, Integer.valueOf(suv));
		ParcelUtils.writeToParcel(p, Integer.valueOf(mInteractSolution));
		ParcelUtils.writeToParcel(p, Integer.valueOf(mInteractSolution2));
		ParcelUtils.writeToParcel(p, Long.valueOf(lossRate));
		ParcelUtils.writeToParcel(p, Integer.valueOf(heat));
		ParcelUtils.writeToParcel(p, beamInfo);
		ParcelUtils.writeToParcel(p, Integer.valueOf(vtype));
		ParcelUtils.writeToParcel(p, Integer.valueOf(appStatus));
		ParcelUtils.writeToParcel(p, Integer.valueOf(netWork));
		ParcelUtils.writeToParcel(p, nineBeanModeKsy);
		ParcelUtils.writeToParcel(p, Integer.valueOf(video_bitrate));
		ParcelUtils.writeToParcel(p, Integer.valueOf(video_fps));
		ParcelUtils.writeToParcel(p, Integer.valueOf(video_width));
		ParcelUtils.writeToParcel(p, Integer.valueOf(video_height));
	}

	/**
	 * Reads in exactly the order writeToParcel wrote. The two interact values are copied as
	 * stored, with none of the reconciliation the JSON reader performs.
	 */
	public LiveStatMsgContent(Parcel p) {

		sUid = ParcelUtils.readFromParcel(p);
		mPingGoogle = ParcelUtils.readLongFromParcel(p);
		mPingKSY = ParcelUtils.readLongFromParcel(p);
		mPingWS = ParcelUtils.readLongFromParcel(p);
		bitrate = ParcelUtils.readLongFromParcel(p);
		vsp = ParcelUtils.readLongFromParcel(p);
		vdp = ParcelUtils.readLongFromParcel(p);
		verCode = ParcelUtils.readFromParcel(p);
		utcTick = ParcelUtils.readLongFromParcel(p);
		mIsPoorStreaming = ParcelUtils.readIntFromParcel(p).intValue() != 0;
		mChatroomPraiseCount = ParcelUtils.readLongFromParcel(p);
		mChatroomUserCount = ParcelUtils.readLongFromParcel(p);
		mChatroomAnchorMoney = ParcelUtils.readLongFromParcel(p);
		mChatroomHotLevel = ParcelUtils.readIntFromParcel(p);
		readCommonDataFromParcel(p);

		mMinGiftGold = ParcelUtils.readIntFromParcel(p);
		mHotValue = ParcelUtils.readIntFromParcel(p);
		suv = ParcelUtils.readIntFromParcel(p);
		mInteractSolution = ParcelUtils.readIntFromParcel(p);
		mInteractSolution2 = ParcelUtils.readIntFromParcel(p);
		lossRate = ParcelUtils.readLongFromParcel(p);
		heat = ParcelUtils.readIntFromParcel(p);
		beamInfo = ParcelUtils.readFromParcel(p);
		vtype = ParcelUtils.readIntFromParcel(p);
		appStatus = ParcelUtils.readIntFromParcel(p);
		netWork = ParcelUtils.readIntFromParcel(p);
		nineBeanModeKsy = ParcelUtils.readFromParcel(p);
		video_bitrate = ParcelUtils.readIntFromParcel(p);
		video_fps = ParcelUtils.readIntFromParcel(p);
		video_width = ParcelUtils.readIntFromParcel(p);
		video_height = ParcelUtils.readIntFromParcel(p);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns 1 for every strategy value, so this content is never sampled out on send or show.
	 */
	@Override
	public double probabilityOfSend(int sendStrategy) {
		return 1;
	}

	@Override
	public double probabilityOfShow(int showStrategy) {
		return 1;
	}

	/**
	 * Returns the sender-side timestamp carried in utcTick.
	 */
	public long getNtpTick() {
		return utcTick;
	}

	public boolean isPoorStreaming() {
		return mIsPoorStreaming;
	}

	public long getChatroomPraiseCount() {
		return mChatroomPraiseCount;
	}

	public long getChatroomUserCount() {
		return mChatroomUserCount;
	}

	public long getChatroomAnchorMoney() {
		return mChatroomAnchorMoney;
	}

	public int getChatroomHotLevel() {
		return mChatroomHotLevel;
	}

	/**
	 * Uses the second interact value whenever it is non-negative. A constructor call with 1024
	 * therefore reports 1024 here, not the 0 stored in interact.
	 */
	public int getInteractSolution() {
		return (mInteractSolution2 >= 0 ? mInteractSolution2 : mInteractSolution);

	}

	public int getMinGiftGold() {
		return mMinGiftGold;
	}

	public String getUid() {
		return sUid;
	}

	public int getHotValue() {
		return mHotValue;
	}

	public void setHotValue(int hotValue) {
		this.mHotValue = hotValue;
	}

	public int getSuv() {
		return suv;
	}

	public void setSuv(int suv) {
		this.suv = suv;
	}

	public long getLossRate() {
		return lossRate;
	}

	public void setLossRate(long lossRate) {
		this.lossRate = lossRate;
	}

	public int getHeat() {
		return heat;
	}

	public void setHeat(int heat) {
		this.heat = heat;
	}

	public String getBeamInfo() {
		return beamInfo;
	}

	public int getVtype() {		return vtype;
	}

	/**
	 * Zero means not yet captured. toDescString fills both fields on its first successful call and
	 * reuses them afterwards, so the shown time and delay stay fixed for this instance.
	 */
	private long showTime = 0;
	private long firstUtcTick = 0;

	public String toDescString() {

		if(showTime == 0){
			showTime = System.currentTimeMillis();
		}
		if(firstUtcTick == 0){
			// Only a positive network time is cached. Otherwise firstUtcTick stays 0 and the next
			// call tries again.
			long now = NetTimeHelper.now();
			if(now>0){
				firstUtcTick = now;
			}
		}

		// Delay stays empty unless utcTick is positive, and is otherwise firstUtcTick minus
		// utcTick. For example, 1000500 and 1000000 give "500", and an uncached firstUtcTick of 0
		// gives the negative of utcTick.
		String delay = "";
		if (firstUtcTick == 0 ){
			if(utcTick > 0){
				delay += (firstUtcTick - utcTick);
			}
		}else{
			if(utcTick > 0){
				delay += (firstUtcTick - utcTick);
			}
		}


		// Only minutes and seconds of the cached show time are shown, in the default time zone.
		SimpleDateFormat dft = new SimpleDateFormat("mm:ss");
		String time = dft.format(new Date(showTime)).toString();

		// The first line holds version, ping, and frame size. The rest holds the stream and room
		// figures, with interact taken from getInteractSolution rather than the raw field.
		return verCode + "-pg:" + mPingGoogle + "-w:" + video_width + "-h:" + video_height + "\n" +
				"vBitrate:" + video_bitrate + "kbps-fps:" + video_fps +
				"-vsp:" + vsp + "-vdp:" + vdp +
				"-time:" + time +
				"-delay:" + delay +
				"-poor:" + mIsPoorStreaming + "-prais:" + mChatroomPraiseCount + "-users:"
				+ mChatroomUserCount + "-money:" + mChatroomAnchorMoney + "-hot:" + mChatroomHotLevel + "-interact:" + getInteractSolution() + "-gift:" + mMinGiftGold + "-heat:" + heat
				+"-appStatus:"+appStatus+"-hotValue:"+mHotValue+"-suv:"+suv+"-lossRate:"+lossRate+"-vtype:"+vtype
				+"-beamInfo:"+beamInfo+"-netWork:"+netWork+"-nineBeanModeKsy:"+nineBeanModeKsy;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public int getNetWork() {
		return netWork;
	}

	public String getNineBeanModeKsy() {
		return nineBeanModeKsy;
	}
}
