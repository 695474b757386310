/*
 * Sends the create-video request for a broadcast and turns the server's reply into a
 * CreateVideoInfo. The constructor gathers device facts (CPU cores, CPU frequency, memory, model,
 * Android ID), stores the caller's choices and then calls build(). The overrides getBaseUrl and
 * getPostTextParam supply the address and a signed POST body, and onRawResultContent parses the
 * reply text through parseVideoInfo. That parser reads the JSON status and fills either the forbid
 * details, the stream and layout fields of a created video, or only a failure type.
 */
package com.cmcm.cmlive.activity;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.device.DeviceUtils;
import com.cm.common.util.LiveConfig;
import com.cm.network.dns.LiveDnsCache;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.account.UserForbidBO;
import com.ralviria.recordlib.service.model.processor.CpuInfo;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are set in the constructor before build() is called, and are afterwards only read
 * when the URL and request body are produced.
 */
final class CreateVideoInfoDeviceRequest extends SessionManager.BaseSessionHttpMsg2 {
    private String cpuCores;
    private String cpuFreq;
    private String deviceId;
    private String deviceModel;
    private int formType = 0;
    private String memory;
    private String supportSolution;
    private String userId;
    private boolean useCreateVideoUrl = false;
    private int videoType;

    public CreateVideoInfoDeviceRequest(Context context, boolean usingCfgCreateVideoUrl, String userId, int vtype, int form, AsyncActionCallback callback) {
        // The second argument is true when the cloud config value createvideo/encrypt equals 1,
        // which is also the default when the key is absent.
        super(true, CloudConfigExtra.getInt("createvideo", "encrypt", 1) == 1);
        this.userId = userId;
        this.videoType = vtype;
        // Numeric device readings become strings through + "" because every request parameter in
        // the map is a string.
        this.cpuCores = DeviceUtils.getCpuCores() + "";
        this.cpuFreq = DeviceUtils.getCpuMaxFreq() + "";
        this.memory = DeviceUtils.getTotalMemory(context) + "";
        this.deviceModel = DeviceUtils.model + "";
        // Spaces in the model name become hyphens, so "Model X 2" is sent as "Model-X-2".
        this.deviceModel = this.deviceModel.replaceAll(" ", "-");
        this.supportSolution = "0,1,2";
        this.deviceId = CommonsSDK.getAndroidId(context.getApplicationContext());
        this.useCreateVideoUrl = usingCfgCreateVideoUrl;
        this.formType = form;
        // mEncrypt is set to false here, before build(), so the address from getCreateVideoUrl in
        // getBaseUrl is requested with false.
        this.mEncrypt = false;
        setCallback(callback);
        setSenorsReport(true);
        // build() comes last so the request is assembled only after every field above has been
        // set.
        build();
    }

    @Override
    public final String getBaseUrl() {
        // When the caller asks for the configured create-video path, the API host is joined with
        // /live/createVideoInfo; otherwise ServerAddressUtils supplies the whole address.
        return this.useCreateVideoUrl ? ServerAddressUtils.getApiHost() + "/live/createVideoInfo" : ServerAddressUtils.getCreateVideoUrl(this.mEncrypt);
    }

    @Override
    public final Map<String, String> getGetTextParam() {
        // No query parameters are sent; every value goes into the signed POST body.
        return null;
    }

    @Override
    public final String getPostTextParam() {
        Map<String, String> map = new HashMap();
        map.put("userid", this.userId);
        map.put("cores", this.cpuCores);
        map.put("freq", this.cpuFreq);
        map.put("memory", this.memory);
        map.put("modle", this.deviceModel);
        map.put("supportSolution", this.supportSolution);
        map.put("vtype", this.videoType + "");
        map.put("deviceid", this.deviceId + "");
        // Only form type 6 is named, as "gamepk"; any other form sends an empty string.
        map.put("form", this.formType == 6 ? "gamepk" : "");
        map.put("cpuname", CpuInfo.getInstance().getHardware());
        // For video type 1 the role from the beam-type-0 live config is added, and only when that
        // config exists and its role is non-empty.
        if (this.videoType == 1) {
            LiveConfig.LivePushConfigData livePushConfigData = LiveConfig.getInstance().getLiveConfigForBeamType(0, true, false);
            if (!(livePushConfigData == null || TextUtils.isEmpty(livePushConfigData.role))) {
                map.put("role", livePushConfigData.role);
            }
        }
        // The whole map is passed to SignatureGen.sign, and the string it returns becomes the POST
        // body.
        return SignatureGen.sign(map);
    }

    @Override
    public final int onRawResultContent(String s) {
        // Returns 1 whenever the reply parses as JSON, even when the parsed info has type 2 or a
        // forbidden status; 2 only on a JSONException, and then no result object is set.
        int status = 2;
        try {
            setResultObject(parseVideoInfo(new JSONObject(s)));
            status = 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return status;
        }
        return status;
    }

    private CreateVideoInfo parseVideoInfo(JSONObject jsonObject) {
        int i;
        CreateVideoInfo createVideoInfo = new CreateVideoInfo();
        // optLong gives 0 when lasttime is absent, so createTime is 0 in that case.
        long lasttime = jsonObject.optLong("lasttime");
        createVideoInfo.createTime = lasttime;
        int statusType = jsonObject.optInt("status");
        if (statusType == 1005 || statusType == 1008) {
            createVideoInfo.type = statusType;
            // The warning message, or an empty string when absent, is written to both
            // forbidMessage and ownerAvatar.
            createVideoInfo.ownerAvatar = createVideoInfo.forbidMessage = jsonObject.optString("warningmsg", "");
            UserForbidBO forbidInfo = createVideoInfo.getForbidInfo();
            JSONObject forbidObj = jsonObject.optJSONObject("forbid_info");
            // Without a forbid_info object the info from getForbidInfo is kept as it is and is
            // still stored into forbidInfo below.
            if (forbidObj != null) {
                forbidInfo.type = forbidObj.optInt("type");
                forbidInfo.subType = forbidObj.optInt("sub_type");
                forbidInfo.warningMsg = forbidObj.optString("warningmsg");
                JSONArray imageUrlArr = forbidObj.optJSONArray("images");
                // A missing or empty images array leaves an empty list, so images is never null
                // once forbid_info is present.
                List<String> imgs = new ArrayList();
                if (imageUrlArr != null && imageUrlArr.length() > 0) {
                    for (i = 0; i < imageUrlArr.length(); i++) {
                        imgs.add(imageUrlArr.optString(i));
                    }
                }
                forbidInfo.images = imgs;
            }
            createVideoInfo.forbidInfo = forbidInfo;
        } else if (statusType == 200) {
            boolean hasVid;
            createVideoInfo.type = 1;
            JSONObject dataJson = jsonObject.optJSONObject("data");
            // A 200 response without a "data" object is treated as having no video ID.
            String vid = dataJson == null ? "" : dataJson.optString("vid");
            KewlLiveLogger.log("Get VideoID: " + vid + " vtype: " + this.videoType);
            if (TextUtils.isEmpty(vid)) {
                createVideoInfo.type = 2;
                hasVid = false;
            } else {
                hasVid = true;
            }
            if (hasVid) {
                String isTCLine = dataJson.optString("isTCLine");
                String tcRoomid = dataJson.optString("TCRoomId");
                String playUrl = dataJson.optString("pushurlmore");
                String shareurl = dataJson.optString("shareurl");
                String description = dataJson.optString("center");
                String location = dataJson.optString("edge");
                // chatSystem defaults to 1 and supportLine to 0 when the keys are absent.
                int chatSystem = dataJson.optInt("chatSystem", 1);
                int bitrate = dataJson.optInt("supportLine", 0);
                int privacy = dataJson.optInt("gameStage");
                int ownerLevel = dataJson.optInt("isprivate");
                String platform = dataJson.optString("role");
                String resolution = dataJson.optString("resolution");
                int previewWidth = dataJson.optInt("rec_vbr");
                int previewHeight = dataJson.optInt("rec_vbr_slow");
                dataJson.optString("cameratype");
                createVideoInfo.vid = vid;
                createVideoInfo.tcRoomId = tcRoomid;
                createVideoInfo.streamUrl = playUrl;
                createVideoInfo.shareText = dataJson.optString("sharetext");
                createVideoInfo.cameraMode = dataJson.optInt("cameratype");
                createVideoInfo.gameNameId = dataJson.optInt("gamenameid");
                createVideoInfo.liveSubType = dataJson.optInt("live_sub_type");
                createVideoInfo.roomMode = dataJson.optInt("room_mode");
                createVideoInfo.sdkType = dataJson.optInt("sdktype");
                createVideoInfo.vcallType = dataJson.optInt("vcalltype");
                createVideoInfo.vcallEnabled = dataJson.optInt("vcall") == 1;
                createVideoInfo.showOtherApp = dataJson.optInt("show_other_app") == 1;
                KewlLiveLogger.log("url: " + playUrl);
                KewlLiveLogger.log("shareurl: " + shareurl);
                KewlLiveLogger.log("Get isTCLine: " + isTCLine);
                // Each value read above is also copied into a second field exactly as paired here,
                // e.g. vid into category and isTCLine into streamId.
                createVideoInfo.category = vid;
                createVideoInfo.streamId = isTCLine;
                createVideoInfo.ownerName = tcRoomid;
                createVideoInfo.title = playUrl;
                createVideoInfo.cover = shareurl;
                createVideoInfo.description = description;
                createVideoInfo.location = location;
                createVideoInfo.orientation = chatSystem;
                createVideoInfo.bitrate = bitrate;
                createVideoInfo.privacy = privacy;
                createVideoInfo.ownerLevel = ownerLevel;
                // Server values outside 200 to 2000 inclusive are ignored, so a rec_vbr of 150 or
                // 2500 leaves previewWidth at its existing value.
                if (previewWidth >= 200 && previewWidth <= 2000) {
                    createVideoInfo.previewWidth = previewWidth;
                }
                if (previewHeight >= 200 && previewHeight <= 2000) {
                    createVideoInfo.previewHeight = previewHeight;
                }
                // the push bitrates are these two, kept at 680 and 550 unless the server gives others
                createVideoInfo.goodBitrate = createVideoInfo.previewWidth;
                createVideoInfo.normalBitrate = createVideoInfo.previewHeight;
                if (resolution != null) {
                    int symbolIndex = resolution.indexOf("*");
                    // Needs a '*' after at least one character and seven or more characters in
                    // all: "720*1280" has '*' at index 3 and length 8, giving outputHeight 720 and
                    // outputWidth 1280, while "*1280" or "720" is skipped.
                    if (symbolIndex > 0 && resolution.length() >= 7) {
                        createVideoInfo.outputHeight = Integer.parseInt(resolution.substring(0, symbolIndex));
                        createVideoInfo.outputWidth = Integer.parseInt(resolution.substring(resolution.indexOf("*") + 1));
                    }
                }
                // An empty or missing role keeps the platform value CreateVideoInfo already holds.
                if (!(platform == null || platform.isEmpty())) {
                    createVideoInfo.platform = platform;
                }
                createVideoInfo.position = dataJson.optInt("jointype");
                LiveConfig instance = LiveConfig.getInstance();
                new StringBuilder("dbgdbg getPreviewWidth: ").append(instance.previewWidth);
                // From here previewWidth and previewHeight hold the local LiveConfig preview size,
                // no longer the server's rec_vbr values.
                previewWidth = instance.previewWidth;
                instance = LiveConfig.getInstance();
                new StringBuilder("dbgdbg getPreviewHeight: ").append(instance.previewHeight);
                previewHeight = instance.previewHeight;
                // startX gets the smaller preview side and startY the larger: width 720 with
                // height 1280 gives startX 720 and startY 1280, and width 1280 with height 720
                // gives the same pair.
                boolean portraitPush = previewHeight < previewWidth;
                int startX = portraitPush ? previewHeight : previewWidth;
                createVideoInfo.startX = startX;
                if (!portraitPush) {
                    previewWidth = previewHeight;
                }
                createVideoInfo.startY = previewWidth;
                createVideoInfo.audioEnabled = dataJson.optInt("live_birthday") == 1;
                createVideoInfo.mirrored = dataJson.optInt("is_show_iheart") == 1;
                // The portraitPush variable is reused here only to carry the openShareAnchorTab
                // flag into recording.
                portraitPush = dataJson.optInt("openShareAnchorTab") == 1;
                createVideoInfo.recording = portraitPush;
                // Only a non-empty push URL is parsed and handed to LiveDnsCache.resolve.
                if (!TextUtils.isEmpty(playUrl)) {
                    LiveDnsCache.getInstance().resolve(Uri.parse(playUrl), true);
                }
            } else {
                createVideoInfo.type = 2;
            }
        } else {
            // Any other server status, such as 500, ends as type 2.
            createVideoInfo.type = 2;
        }
        // the broadcast reads the result's type as its status: 1 created, 2 failed, 1005/1008 forbidden
        createVideoInfo.status = createVideoInfo.type;
        return createVideoInfo;
    }
}
