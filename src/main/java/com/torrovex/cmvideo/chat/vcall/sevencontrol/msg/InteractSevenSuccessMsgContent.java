/*
 * Carries a user's profile and grid cell as IM message content that travels both as UTF-8 JSON and
 * as an Android Parcel. It can be built in four ways: from a SevenVcallData plus seat index, from
 * explicit values, from received JSON bytes, or from a Parcel through CREATOR. encode and the byte
 * constructor must use the same key names, and writeToParcel and the Parcel constructor must keep
 * the same field order; both paths end with the base class's common data. mute and isBroadcaster
 * are written and read on both paths, but the two field constructors always set them to 0.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallData;
import com.calvatra.immsgmodel.BaseContent;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag name identifies this content type on the wire, and the flags mark it as both counted and
 * persisted.
 */
@MessageTag(value = "app:interactninesuccesscontent", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class InteractSevenSuccessMsgContent extends BaseContent {

    /**
     * uid, String, user ID
     * nickName, String, user nickname
     * faceUrl, String, Head Portrait
     * level, Int, user level
     * contribution, Int contribution 
     * verify_type，Int，authentication
     * currentExp，int, experience value 
     * interviewx, Double
     * interviewy, Double
     * interviewwidth, Double
     * interviewheight, Double
     * streamwidth, Double
     * streamheight, Double
     * index，Int，index
     * cameraopen，Int，switch0 Close 1 Open
     */
    public InteractSevenSuccessMsgContent() {
        // The no-argument form leaves the three strings empty instead of null and every number at
        // zero, so encode writes empty strings for them.
        this.uid = "";
        this.nickName = "";
        this.faceUrl = "";
    }

    private String uid;
    private String nickName;
    private String faceUrl;
    private int level;
    private int contribution;
    private int verify_type;
    private int currentExp;
    private double interviewx;
    private double interviewy;
    private double interviewwidth;
    private double interviewheight;
    private double streamwidth;
    private double streamheight;
    /**
     * Seat position in the fixed grid. When the object is built from SevenVcallData, it also
     * selects the rectangle used for the interview fields.
     */
    private int index ;
    /**
     * 1 when the camera is on and 0 when it is off, as derived from isCameraClosed.
     */
    private int cameraopen;

    private int mute;
    private int isBroadcaster;

    /**
     * Fills the profile from data.vCallUser and derives placement from the seat index. level,
     * contribution and verifyType must hold decimal integer text, since Integer.parseInt throws
     * NumberFormatException otherwise, for example on "" or "12a".
     */
    public InteractSevenSuccessMsgContent(SevenVcallData data, int index){
        this.uid = data.vCallUser.uid;
        this.nickName = data.vCallUser.nickname;
        this.faceUrl = data.vCallUser.face;
        this.level = Integer.parseInt(data.vCallUser.level);
        this.contribution = Integer.parseInt(data.vCallUser.contribution);
        this.verify_type = Integer.parseInt(data.vCallUser.verifyType);
        // The explicit cast narrows the source value to int.
        this.currentExp = (int)data.vCallUser.currentExp;
        // The stream size is fixed at 368 by 640 here rather than taken from data.
        this.streamwidth = 368;
        this.streamheight = 640;
        this.index = index;
        // Each of the four interview values calls getFixedGridRect(index) again with the same
        // index and takes the left, top, width and height of the returned rectangle.
        this.interviewx = Beam9DimensUtils.getFixedGridRect(index).left;
        this.interviewy = Beam9DimensUtils.getFixedGridRect(index).top;
        this.interviewwidth = Beam9DimensUtils.getFixedGridRect(index).width();
        this.interviewheight = Beam9DimensUtils.getFixedGridRect(index).height();
        // Inverts the closed flag: isCameraClosed true gives 0, and false gives 1.
        this.cameraopen = data.isCameraClosed ? 0 : 1;
        this.mute = 0;
        this.isBroadcaster = 0;
    }

    /**
     * Copies every argument as given with no checks, so null strings are kept, unlike in the
     * no-argument constructor.
     */
    public InteractSevenSuccessMsgContent(String uid, String nickName, String faceUrl, int level, int contribution, int verify_type,
                                          int currentExp, double interviewx, double interviewy, double interviewwidth, double interviewheight,
                                          double streamwidth, double streamheight, int index, int cameraopen) {
        this.uid = uid;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.level = level;
        this.contribution = contribution;
        this.verify_type = verify_type;
        this.currentExp = currentExp;
        this.interviewx = interviewx;
        this.interviewy = interviewy;
        this.interviewwidth = interviewwidth;
        this.interviewheight = interviewheight;
        this.streamwidth = streamwidth;
        this.streamheight = streamheight;
        this.index = index;
        this.cameraopen = cameraopen;
        this.mute = 0;
        this.isBroadcaster = 0;
    }

    /**
     * Serialises all seventeen fields plus the common data into one JSON object and returns its
     * UTF-8 bytes.
     */
    @Override
    public byte[] encode() {

        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("nickName", nickName);
            json.put("faceUrl", faceUrl);
            json.put("level", level);
            json.put("contribution", contribution);
            json.put("verify_type", verify_type);
            json.put("currentExp", currentExp);
            json.put("interviewx", interviewx);
            json.put("interviewy", interviewy);
            json.put("interviewwidth", interviewwidth);
            json.put("interviewheight", interviewheight);
            json.put("streamwidth", streamwidth);
            json.put("streamheight", streamheight);
            json.put("index", index);
            json.put("cameraopen", cameraopen);
            json.put("mute", mute);
            json.put("isBroadcaster", isBroadcaster);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            // The exception is dropped and encoding continues, so the bytes hold whatever keys
            // were put before the failure.
            e.getMessage();
        }

        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Returns null only when the platform lacks UTF-8.
            return null;
        }

    }

    /**
     * Decodes the JSON produced by encode. Missing keys fall back to empty strings and 0 for
     * numbers, except level. If the JSON object cannot be built, the JSONException is dropped and
     * every field keeps its Java default, null or 0.
     */
    public InteractSevenSuccessMsgContent(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject json = new JSONObject(jsonStr);
            uid = json.optString("uid", "");
            nickName = json.optString("nickName", "");
            faceUrl = json.optString("faceUrl", "");
            // level defaults to 1 when absent, so {"uid":"a"} decodes with level 1 but
            // contribution 0.
            level = json.optInt("level", 1);
            contribution = json.optInt("contribution", 0);
            verify_type = json.optInt("verify_type", 0);
            currentExp=json.optInt("currentExp", 0);
            interviewx = json.optDouble("interviewx", 0);
            interviewy = json.optDouble("interviewy", 0);
            interviewwidth = json.optDouble("interviewwidth", 0);
            interviewheight = json.optDouble("interviewheight", 0);
            streamwidth = json.optDouble("streamwidth", 0);
            streamheight = json.optDouble("streamheight", 0);
            index = json.optInt("index", 0);
            cameraopen = json.optInt("cameraopen", 0);
            mute = json.optInt("mute", 0);
            isBroadcaster = json.optInt("isBroadcaster", 0);
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Lets Android rebuild instances from a Parcel by calling the Parcel constructor.
     */
    public static final Parcelable.Creator<InteractSevenSuccessMsgContent> CREATOR = new Parcelable.Creator<InteractSevenSuccessMsgContent>() {
        @Override
        public InteractSevenSuccessMsgContent createFromParcel(Parcel source) {
            return new InteractSevenSuccessMsgContent(source);
        }

        @Override
        public InteractSevenSuccessMsgContent[] newArray(int size) {
            return new InteractSevenSuccessMsgContent[size];
        }
    };

    /**
     * Returns 1.0 for every priority, and so does probabilityOfShow.
     */
    @Override
    public double probabilityOfSend(int priority) {
        return 1.0;
    }

    @Override
    public double probabilityOfShow(int priority) {
        return 1.0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seventeen fields in the order the Parcel constructor reads them, with strings,
     * ints and doubles using matching ParcelUtils calls. Changing a field's type or position here
     * needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, uid);
        ParcelUtils.writeToParcel(dest, nickName);
        ParcelUtils.writeToParcel(dest, faceUrl);
        ParcelUtils.writeToParcel(dest, level);
        ParcelUtils.writeToParcel(dest, contribution);
        ParcelUtils.writeToParcel(dest, verify_type);
        ParcelUtils.writeToParcel(dest, currentExp);
        ParcelUtils.writeToParcel(dest, interviewx);
        ParcelUtils.writeToParcel(dest, interviewy);
        ParcelUtils.writeToParcel(dest, interviewwidth);
        ParcelUtils.writeToParcel(dest, interviewheight);
        ParcelUtils.writeToParcel(dest, streamwidth);
        ParcelUtils.writeToParcel(dest, streamheight);
        ParcelUtils.writeToParcel(dest, index);
        ParcelUtils.writeToParcel(dest, cameraopen);
        ParcelUtils.writeToParcel(dest, mute);
        ParcelUtils.writeToParcel(dest, isBroadcaster);
        // Common data goes last, matching readCommonDataFromParcel at the end of the reader.
        writeCommonDataToParcel(dest);
    }

    /**
     * Reads fields back in writeToParcel's exact order; a mismatch would shift every later value
     * into the wrong field.
     */
    public InteractSevenSuccessMsgContent(Parcel src) {
        uid = ParcelUtils.readFromParcel(src);
        nickName = ParcelUtils.readFromParcel(src);
        faceUrl = ParcelUtils.readFromParcel(src);
        level = ParcelUtils.readIntFromParcel(src);
        contribution = ParcelUtils.readIntFromParcel(src);
        verify_type = ParcelUtils.readIntFromParcel(src);
        currentExp = ParcelUtils.readIntFromParcel(src);
        interviewx = ParcelUtils.readDoubleFromParcel(src);
        interviewy = ParcelUtils.readDoubleFromParcel(src);
        interviewwidth = ParcelUtils.readDoubleFromParcel(src);
        interviewheight = ParcelUtils.readDoubleFromParcel(src);
        streamwidth = ParcelUtils.readDoubleFromParcel(src);
        streamheight = ParcelUtils.readDoubleFromParcel(src);
        index=ParcelUtils.readIntFromParcel(src);
        cameraopen = ParcelUtils.readIntFromParcel(src);
        mute = ParcelUtils.readIntFromParcel(src);
        isBroadcaster = ParcelUtils.readIntFromParcel(src);
        readCommonDataFromParcel(src);
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getLevel() {
        return level;
    }

    public int getContribution() {
        return contribution;
    }

    public int getVerifyType() {
        return verify_type;
    }

    public int getCurrentExp(){
        return currentExp;
    }

    public double getInterviewX(){
        return interviewx;
    }
    public double getInterviewY(){
        return interviewy;
    }
    public double getInterviewWidth(){
        return interviewwidth;
    }
    public double getInterviewHeight(){
        return interviewheight;
    }
    public double getStreamWidth(){
        return streamwidth;
    }
    public double getStreamHeight(){
        return streamheight;
    }
    public int getIndex(){
        return index;
    }
    /**
     * Only index and cameraopen have setters, so placement and camera state can change after
     * construction while the profile fields cannot.
     */
    public void setIndex(int index){
        this.index = index;
    }

    public int getCameraopen(){return cameraopen;}
    public void setCameraopen(int cameraopen){this.cameraopen=cameraopen;}

}
