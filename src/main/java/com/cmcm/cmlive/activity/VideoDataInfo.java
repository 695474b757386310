/*
 * Keeps a video's server data in a string-keyed map and copies it into many plain public fields
 * for the screens that read them. A dynamic proxy over that map stores and reads values by the
 * part of each accessor's name after "access_": mode 2 stores, any other mode reads and converts
 * to the accessor's return type. Writes through the proxy change only the map, so callers must run
 * syncFields (or one of its many aliases) before reading the public fields, which it overwrites
 * and derives flags, labels and watchers from. The copy constructor and the parcel carry the map
 * plus a few fields that live outside it, and parceling writes and reads them in one fixed order.
 */
package com.cmcm.cmlive.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.cmlive.activity.fragment.VideoDataInfoProxy;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.hostTag.model.TagModel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A video: a live room, a replay or a short video. The server's fields are kept as properties
 * (keyed by the server's JSON names) behind a {@link VideoDataInfoProxy}; callers write them with
 * access_xxx(value, 2), read them with access_xxx(default, 1), and then call one of the sync
 * methods, which copy the properties into the public fields.
 * <p>
 * status: 0 live, 1 replay, 2 offline, 3 short video. vtype: 10 audio live, 8 a live of seven (nine) call seats, 4 a union live.
 */
public class VideoDataInfo implements Parcelable {

    /**
     * Passed as the second argument of every access_ call; the proxy treats only 2 as a write, so
     * any other number, not just 1, reads.
     */
    public static final int MODE_GET = 1;
    public static final int MODE_SET = 2;

    /**
     * Compared against the "status" property, which syncFields reads with STATUS_LIVE as default,
     * so a video with no status counts as live unless a short-video flag is set.
     */
    public static final int STATUS_LIVE = 0;
    public static final int STATUS_REPLAY = 1;
    public static final int STATUS_OFFLINE = 2;
    public static final int STATUS_SHORT_VIDEO = 3;

    /**
     * Compared with videoType, which syncFields takes from the "vtype" property.
     */
    public static final int VTYPE_AUDIO_LIVE = 10;

    /** The nine-beam room's default video mode. */
    public static int defaultVideoMode = 0;

    /** The server's fields, by their JSON names. */
    private final Map<String, Object> properties = new HashMap<String, Object>();

    /** One accessor over {@link #properties}; the other names are the same object. */
    public final VideoDataInfoProxy props = createProxy(properties);
    /**
     * Every one of these names holds the same proxy instance, so a value written through any of
     * them is visible through all of them and in properties; the proxy's equals and hashCode go by
     * identity.
     */
    public final VideoDataInfoProxy reporter = props;
    public final VideoDataInfoProxy aE = props;
    public final VideoDataInfoProxy accessControl = props;
    public final VideoDataInfoProxy accessInfo = props;
    public final VideoDataInfoProxy accessor = props;
    public final VideoDataInfoProxy captureInfo = props;
    public final VideoDataInfoProxy extInfo = props;
    public final VideoDataInfoProxy extraInfo = props;
    public final VideoDataInfoProxy fieldAccessor = props;
    public final VideoDataInfoProxy hostInfo = props;
    public final VideoDataInfoProxy liveInfo = props;
    public final VideoDataInfoProxy loadParams = props;
    public final VideoDataInfoProxy payInfo = props;
    public final VideoDataInfoProxy playInfo = props;
    public final VideoDataInfoProxy privacyInfo = props;
    public final VideoDataInfoProxy proxy = props;
    public final VideoDataInfoProxy roomData = props;
    public final VideoDataInfoProxy shareData = props;
    public final VideoDataInfoProxy shareInfo = props;
    public final VideoDataInfoProxy shareUrls = props;
    public final VideoDataInfoProxy statusInfo = props;
    public final VideoDataInfoProxy vidHolder = props;
    public final VideoDataInfoProxy vidInfo = props;
    public final VideoDataInfoProxy videoStat = props;
    public final VideoDataInfoProxy vtypeInfo = props;

    // the video id ("vid")
    public String videoId;
    /**
     * All id fields below get the same "vid" value on each sync; assigning one of them changes
     * neither the others nor the map, and the next sync overwrites it.
     */
    public String vid;
    public String liveId;
    public String vcallId;
    public String extraId;
    public String g;
    // the owner ("userid")
    public String userId;
    /**
     * Every owner id alias is overwritten from "userid" on each sync, with "" when the key is
     * absent.
     */
    public String uid;
    public String vuid;
    public String ownerId;
    public String ownerUid;
    public String hostId;
    public String hostUid;
    public String h;
    // the owner's name ("uname") and face ("uface")
    public String userName;
    public String nickName;
    public String nickname;
    public String hostName;
    public String videoName;
    public String displayName;
    public String avatarUrl;
    public String face;
    public String faceUrl;
    public String hostFace;
    public String userFace;
    // the cover ("videocapture")
    public String coverUrl;
    public String imageUrl;
    public String captureUrl;
    public String backupCoverUrl;
    // the stream or file ("videosource")
    public String videoUrl;
    public String playUrl;
    public String replayUrl;
    public String streamUrl;
    public String k;
    // the title ("title")
    public String title;
    public String videoTitle;
    public String videoDesc;
    public String description;
    // the share link ("shareurl"); a short video being published keeps its local file there
    public String shareUrl;
    public String shareLink;
    /**
     * Overwritten with the "shareurl" value on every sync, while mediaPath keeps whatever it
     * already holds once it is non-empty.
     */
    public String localPath;
    public String coverPath;
    public String mediaPath;

    /**
     * Read from "status" with 0 as default; isLive, isReplay and isOffline compare against it, so
     * it reflects proxy writes only after a sync.
     */
    public int status;
    public int liveType;
    public int videoType;
    public int videoSource;
    public int ap;
    public int privateFlag;
    public int paidType;
    public int watchNum;
    public int watchCount;
    public int heatNum;
    public int heatCount;
    public int hotNum;
    public int likeCount;
    public int reviewCount;
    public int duration;
    public long publishTime;
    public long level;
    public long userLevel;
    /**
     * Stays -1 when the map has no "host_position"; syncFields resets it to -1 whenever that key
     * is missing.
     */
    public int hostPosition = -1;
    public int rank;
    public int newIsSeller;

    public String countryCode;
    public String location;
    public String label;
    public String verifyIconUrl;
    public String verifiedIconUrl;
    public String verifyImgUrl;
    public String starBorderUrl;
    public String officialBgUrl;
    public String officialName;
    /**
     * Null when the map has no "flash_name" key; otherwise enabled only when that key reads as the
     * integer 1.
     */
    public FlashName flashName;
    public String productId;
    public String propId;
    public String recoId;
    public String rid;
    public String requestId;
    public String algSource;
    public int algType;
    public String algExtra;
    public String ext;
    public String extendInfo;
    public String reportInfo;
    public String reportId;
    public String reportData;
    public String feedId;
    public Object extra;
    public Object feedExtra;
    public Object playExtra;

    // the room
    public int vtype;
    public int sdkType;
    public int sdkTypeForReport;
    public int roomType;
    public int roomMode;
    public int liveMode;
    public int liveSource;
    public int anchorStatus;
    public int programmeId;
    public int officialChannelId;
    /**
     * Reset to -1 on every sync that finds no "vcall_position" key.
     */
    public int vcallPosition = -1;
    public long broadcastCount;
    public String region;
    public String hostCountry;
    public String publisherId;
    public String verifiedImage;
    public String backgroundColor;
    public String hostLabel;
    public String hostLabelIcon;
    public String algData;
    public String algInfo;

    // the room as the watching screens read it
    public String anchorId;
    public String area;
    public String hostArea;
    public String hostNickname;
    public String ownerName;
    public String hostAvatar;
    public String ownerAvatar;
    public int hostLevel;
    public long hostNumericId;
    public String topic;
    public String programmeName;
    public String groupId;
    public String shareKey;
    public String sessionId;
    public String sourceTag;
    public int sourceType;
    public int type;
    public int seatConfig;
    public int giftRank;
    /** The room's gift settings and its part (shared) gift, as the gift panel takes them. */
    public String giftConfig;
    public String partGift;
    public int impType;
    public int linkMode;
    public int liveStatus;
    public int orientationType;
    public int videoOrientation;
    public int plateStatus;
    public int roomIdType;
    /** The room's call kind: 0 none, 8 nine seats, 11 a music match (the beam SDK's room types). */
    public int vcallType;
    public int vcallPlayMode;
    public boolean vcallClosed;
    public boolean isSimpleMode;
    /** Set by a short video's room when it opens the video's live. */
    public boolean fromShortVideo;
    /** The video's place in the list it was opened from. */
    public int index;

    public List<AccountInfo> watchers = new ArrayList<AccountInfo>();
    /**
     * Same list object as watchers; parseWatchers clears and refills that object in place, so both
     * names keep seeing the same contents.
     */
    public List<AccountInfo> watcherList = watchers;

    public boolean isShortVideo;
    public boolean shortVideo;
    public boolean isLiving;
    public boolean isAlgFeed;
    public boolean isFeedVideo;
    public boolean isOwner;
    public boolean isRecommend;
    public boolean isTagShare;
    public boolean customShare;
    public boolean clicked;
    public boolean flagged;
    public boolean fromFeedCard;
    public boolean shareFromCard;
    public boolean shareFromFeed;
    public boolean shareFromList;
    public boolean shareable;

    /**
     * Re-parsed from the "label", "left_label" and "million_tips" properties on every sync; null
     * when a key is absent or its value is neither a JSON object nor text starting with "{".
     */
    private LabelInfo labelInfo;
    private LabelInfo leftLabelInfo;
    private LabelInfo millionTipsInfo;

    /** A label drawn on a video's card. */
    public static class LabelInfo {
        public int type;
        public int labelType;
        public String text;
        public String bgColor;
        public String iconUrl;
        public String secondIconUrl;
        public String imageUrl;
        public String gradientColors;
        public String colors;

        /**
         * Missing keys become "" through optString and a missing type becomes 0; labelType and
         * colors are copies of type and gradientColors.
         */
        public static LabelInfo parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            LabelInfo info = new LabelInfo();
            info.type = json.optInt("type");
            info.labelType = info.type;
            info.text = json.optString("text");
            info.bgColor = json.optString("bg_color");
            info.iconUrl = json.optString("icon");
            info.secondIconUrl = json.optString("second_icon");
            info.imageUrl = json.optString("image");
            info.gradientColors = json.optString("colors");
            info.colors = info.gradientColors;
            return info;
        }

        /**
         * Type must be positive and at least one of text, icon or image non-empty; a label of type
         * 1 that carries only bg_color is invalid.
         */
        public boolean isValid() {
            return type > 0 && (!TextUtils.isEmpty(text) || !TextUtils.isEmpty(iconUrl) || !TextUtils.isEmpty(imageUrl));
        }
    }

    /** The animated name of a star host. */
    public static class FlashName {
        private final boolean enabled;

        public FlashName(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /** @param json the server's JSON of the video, or an empty string for a new one */
    public VideoDataInfo(String json) {
        // A null or empty string leaves the map empty and the fields at their sync defaults;
        // malformed JSON throws inside the JSONObject constructor before putAll runs, so the map
        // stays empty and the error is only printed.
        if (!TextUtils.isEmpty(json)) {
            try {
                putAll(new JSONObject(json));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        syncFields();
    }

    public VideoDataInfo(VideoDataInfo other) {
        // Map entries are copied by reference, so JSONObject or JSONArray values are shared with
        // the source; the fields kept outside the map are copied after the sync so that the
        // source's values win over what the sync derived.
        properties.putAll(other.properties);
        syncFields();
        isShortVideo = other.isShortVideo;
        shortVideo = other.shortVideo;
        coverPath = other.coverPath;
        mediaPath = other.mediaPath;
        localPath = other.localPath;
        rid = other.rid;
        requestId = other.requestId;
        recoId = other.recoId;
        feedId = other.feedId;
        extra = other.extra;
        feedExtra = other.feedExtra;
        playExtra = other.playExtra;
        isTagShare = other.isTagShare;
        customShare = other.customShare;
        shareable = other.shareable;
    }

    /**
     * Null yields null; the empty-string constructor syncs once on an empty map, then the JSON's
     * keys are added and the fields synced again.
     */
    public static VideoDataInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        VideoDataInfo info = new VideoDataInfo("");
        info.putAll(json);
        info.syncFields();
        return info;
    }

    public static VideoDataInfo parse(JSONObject json) {
        return fromJson(json);
    }

    /**
     * Same as copyInfo: a new instance sharing the map's values, not a deep copy.
     */
    public VideoDataInfo copy() {
        return new VideoDataInfo(this);
    }

    /** The video as a parcel under "vid", for the pages that read its vid and host (the turnplate's). */
    public VideoDataInfo getVid() {
        // Returns the instance itself, not a copy, so changes made through the result change this
        // video.
        return this;
    }

    /** Applies a programme (official channel) id written through the reporter. */
    public void reportProgramme() {
        // Reports nothing itself; it only re-syncs, so programmeId and officialChannelId pick up a
        // "programme_id" written through the proxy.
        syncFields();
    }

    public VideoDataInfo copyInfo() {
        return new VideoDataInfo(this);
    }

    /** The properties as the server's JSON. */
    public JSONObject toJson() {
        // List values are put as null, and JSONObject.put with null removes the key, so
        // list-valued properties are left out; fields kept outside the map are not included.
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            try {
                json.put(e.getKey(), e.getValue() instanceof List ? null : e.getValue());
            } catch (Exception ignored) {
            }
        }
        return json;
    }

    /**
     * Adds keys on top of those already stored and never removes any; JSON nulls are skipped, so a
     * null in the input leaves an earlier value in place and reads of an absent key fall back to
     * their defaults.
     */
    private void putAll(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value != null && value != JSONObject.NULL) {
                properties.put(key, value);
            }
        }
    }

    /** Copies the properties into the public fields. */
    public void syncFields() {
        // Each accessor reads the key named after "access_"; here "vid", with "" when absent.
        videoId = props.access_vid("", MODE_GET);
        vid = videoId;
        liveId = videoId;
        vcallId = videoId;
        extraId = videoId;
        g = videoId;
        userId = props.access_userid("", MODE_GET);
        uid = userId;
        vuid = userId;
        ownerId = userId;
        ownerUid = userId;
        hostId = userId;
        hostUid = userId;
        h = userId;
        userName = props.access_uname("", MODE_GET);
        nickName = userName;
        nickname = userName;
        hostName = userName;
        videoName = userName;
        // Missing keys read as "" through getString, and a non-string value becomes its text form.
        displayName = getString("remark");
        avatarUrl = props.access_uface("", MODE_GET);
        face = avatarUrl;
        faceUrl = avatarUrl;
        hostFace = avatarUrl;
        userFace = avatarUrl;
        coverUrl = props.access_videocapture("", MODE_GET);
        imageUrl = coverUrl;
        captureUrl = coverUrl;
        // Uses "smallcover" when it is non-empty and falls back to the main cover otherwise.
        backupCoverUrl = TextUtils.isEmpty(getString("smallcover")) ? coverUrl : getString("smallcover");
        videoUrl = props.access_videosource("", MODE_GET);
        playUrl = videoUrl;
        replayUrl = videoUrl;
        streamUrl = videoUrl;
        k = videoUrl;
        title = props.access_title("", MODE_GET);
        videoTitle = title;
        videoDesc = title;
        description = title;
        shareUrl = props.access_shareurl("", MODE_GET);
        shareLink = shareUrl;
        localPath = shareUrl;
        // coverPath fills mediaPath only while mediaPath is empty, else localPath does; for
        // example coverPath "a" with mediaPath null gives mediaPath "a", which later syncs keep.
        if (!TextUtils.isEmpty(coverPath) && TextUtils.isEmpty(mediaPath)) {
            mediaPath = coverPath;
        } else if (TextUtils.isEmpty(mediaPath)) {
            mediaPath = localPath;
        }

        status = props.access_status(STATUS_LIVE, MODE_GET);
        videoType = props.access_vtype(0, MODE_GET);
        videoSource = videoType;
        // videoSource, ap and later vtype all carry the same "vtype" value.
        ap = videoType;
        liveType = getInt("livetype", 0);
        privateFlag = props.access_ispvt(0, MODE_GET);
        paidType = getInt("paytype", 0);
        watchNum = props.access_watchnumber(0, MODE_GET);
        watchCount = watchNum;
        heatNum = props.access_heat(0, MODE_GET);
        heatCount = heatNum;
        hotNum = heatNum;
        likeCount = props.access_likenum(0, MODE_GET);
        reviewCount = props.access_playnumber(0, MODE_GET);
        duration = props.access_videolength(0, MODE_GET);
        publishTime = props.access_vtime(0L, MODE_GET);
        level = props.access_level(0L, MODE_GET);
        userLevel = level;
        hostPosition = getInt("host_position", -1);
        // The current value is the default, so a sync without "new_is_seller" keeps what was there
        // before.
        newIsSeller = getInt("new_is_seller", newIsSeller);
        // An empty or missing "productid" keeps the previous productId instead of clearing it.
        productId = TextUtils.isEmpty(getString("productid")) ? productId : getString("productid");

        vtype = videoType;
        sdkType = getInt("sdktype", 0);
        sdkTypeForReport = sdkType;
        roomType = getInt("roomtype", 0);
        roomMode = getInt("room_mode", 0);
        liveMode = getInt("live_mode", 0);
        liveSource = getInt("live_source", 0);
        anchorStatus = getInt("anchor_status", 0);
        programmeId = props.access_programme_id(0, MODE_GET);
        officialChannelId = programmeId;
        vcallPosition = getInt("vcall_position", -1);
        // Read through getInt, so the count is limited to the int range before widening to long.
        broadcastCount = getInt("broadcast_count", 0);
        region = props.access_area("", MODE_GET);
        publisherId = getString("publisher_id");
        backgroundColor = getString("bg_color");
        hostLabel = getString("host_label");
        hostLabelIcon = getString("host_label_icon");
        algData = getString("alg_data");
        algInfo = getString("alg_info");

        countryCode = props.access_countryCode("", MODE_GET);
        location = props.access_addr("", MODE_GET);
        hostCountry = countryCode;
        label = props.access_hot_label_v2("", MODE_GET);
        verifyIconUrl = getString("verify_icon");
        verifiedIconUrl = verifyIconUrl;
        verifiedImage = verifyIconUrl;
        verifyImgUrl = verifyIconUrl;
        starBorderUrl = getString("star_border");
        officialBgUrl = props.access_programme_border("", MODE_GET);
        officialName = props.access_programme_name("", MODE_GET);
        flashName = properties.containsKey("flash_name") ? new FlashName(getInt("flash_name", 0) == 1) : null;
        propId = getString("propid");
        // Only a non-empty "recoid" replaces recoId, so a value set directly on the field or
        // carried by a copy or parcel survives the sync; feedId below follows the same rule.
        if (!TextUtils.isEmpty(getString("recoid"))) {
            recoId = getString("recoid");
        }
        algSource = getString("alg_source");
        algType = getInt("alg_type", 0);
        algExtra = getString("alg_extra");
        // Once true this stays true on later syncs, even if "alg_source" disappears.
        isAlgFeed = isAlgFeed || !TextUtils.isEmpty(algSource);
        ext = getString("ext");
        extendInfo = ext;
        reportInfo = getString("report_info");
        reportId = getString("report_id");
        reportData = getString("report_data");
        if (!TextUtils.isEmpty(getString("feedid"))) {
            feedId = getString("feedid");
        }
        // Runs only when "watchers" holds a JSONArray; otherwise the list keeps its earlier
        // contents.
        parseWatchers();

        anchorId = userId;
        area = region;
        hostArea = region;
        hostNickname = userName;
        ownerName = userName;
        hostAvatar = avatarUrl;
        ownerAvatar = avatarUrl;
        // Narrows the long level to int, so a level above the int range wraps.
        hostLevel = (int) level;
        // A numeric uid string such as " 123 " gives 123; an empty or non-numeric uid gives 0.
        hostNumericId = toLong(userId);
        topic = props.access_topic("", MODE_GET);
        programmeName = officialName;
        groupId = getString("groupid");
        shareKey = getString("sharekey");
        sessionId = getString("sessionid");
        sourceTag = getString("source_tag");
        sourceType = getInt("source_type", 0);
        type = getInt("type", 0);
        // An audio live's seats: five when the live names none, as a host's audio live has them.
        seatConfig = getInt("seat_num", 5);
        giftRank = getInt("gift_rank", 0);
        giftConfig = getString("gift_config");
        partGift = getString("part_gift");
        impType = getInt("imp_type", 0);
        linkMode = getInt("link_mode", 0);
        liveStatus = getInt("live_status", 0);
        orientationType = getInt("orientation", 0);
        videoOrientation = orientationType;
        plateStatus = getInt("plate_status", 0);
        roomIdType = getInt("roomid_type", 0);
        vcallType = getInt("vcalltype", 0);
        vcallPlayMode = getInt("vcall_playmode", 0);
        // Only the integer 1 (or the string "1") counts as true; any other value or a missing key
        // gives false.
        vcallClosed = getInt("vcall_closed", 0) == 1;
        isSimpleMode = getInt("simple_mode", 0) == 1;

        // isLive reads the short-video flags as they stand at this point, so a flag set after this
        // sync is reflected in isLiving only on the next sync.
        isLiving = isLive();
        // Status 3 turns isShortVideo on, but nothing here turns it off, so it stays true after
        // the status changes.
        if (status == STATUS_SHORT_VIDEO) {
            isShortVideo = true;
        }
        shortVideo = shortVideo || isShortVideo;
        labelInfo = LabelInfo.parse(getJson("label"));
        leftLabelInfo = LabelInfo.parse(getJson("left_label"));
        millionTipsInfo = LabelInfo.parse(getJson("million_tips"));
    }

    // The other names the callers give the sync after writing properties.
    public void commitShareInfo() { syncFields(); }
    public void updateState() { syncFields(); }
    public void syncProperties() { syncFields(); }
    public void refresh() { syncFields(); }
    public void refreshFields() { syncFields(); }
    public void refreshState() { syncFields(); }
    public void refreshStatus() { syncFields(); }
    public void refreshVtype() { syncFields(); }
    public void refreshShareInfo() { syncFields(); }
    public void update() { syncFields(); }
    public void updateShareInfo() { syncFields(); }
    public void updateShareContent() { syncFields(); }
    public void notifyShareChanged() { syncFields(); }
    public void prepare() { syncFields(); }
    public void prepareForPlay() { syncFields(); }
    public void initPlayInfo() { syncFields(); }
    public void applyLiveInfo() { syncFields(); }
    public void statsCur() { syncFields(); }

    /** A share built from a capture and a link alone: synced, and marked as shareable. */
    public void markShareable() {
        // The sync never touches shareable, so the flag stays true through later syncs.
        syncFields();
        shareable = true;
    }

    /** The share of one's own short video: synced and marked as shared from a list. */
    public void prepareShare() {
        // Both flags are set after the sync; syncFields never clears them, so they persist and
        // make isShortVideo() true from then on.
        syncFields();
        isShortVideo = true;
        shortVideo = true;
    }

    public boolean isLive() {
        // Status 0 with either short-video flag set is not live; status 0 without them is.
        return status == STATUS_LIVE && !isShortVideo();
    }

    public boolean isLiving() {
        return isLive();
    }

    public boolean isReplay() {
        return status == STATUS_REPLAY;
    }

    public boolean isOffline() {
        return status == STATUS_OFFLINE;
    }

    public boolean isShortVideo() {
        // True when either flag is set or the synced status is 3.
        return isShortVideo || shortVideo || status == STATUS_SHORT_VIDEO;
    }

    public boolean isAudioLive() {
        return videoType == VTYPE_AUDIO_LIVE;
    }

    public boolean isLiveNow() {
        return isLive();
    }

    /** A game room: its stream is a captured game screen ("gscreen"). */
    public boolean isGameLive() {
        // Reads the map directly, so a "gscreen" written through the proxy counts without a sync;
        // only 1 means a game room.
        return props.access_gscreen(0, MODE_GET) == 1;
    }

    /** The seats' live (room type 8 on the player): the live's type 8, isSevenVcallLive. */
    public boolean isNineBeam() {
        // Goes through the synced vtype field, so it reflects a written "vtype" only after a sync.
        return isSevenVcallLive();
    }

    public boolean isNineBeamLive() {
        return isLive() && isNineBeam();
    }

    /** A PK room: the beam SDK's room type 6. */
    public boolean isPkLive() {
        // roomType comes from "roomtype" at the last sync.
        return roomType == 6;
    }

    /** A room of seven (nine) call seats: the live's type 8, as the host's live sets it (UpLiveActivity.updateChatVideoInfo). */
    public boolean isSevenVcallLive() {
        // vtype mirrors "vtype" as of the last sync; only the value 8 matches.
        return vtype == 8;
    }

    /** The stream comes in several bitrates ("multi_bitrate"), between which the viewer picks. */
    public boolean isMultiBitrate() {
        // Reads the map directly, so no sync is needed; only 1 counts.
        return getInt("multi_bitrate", 0) == 1;
    }

    /** A capture of a live or a replay can be shared; a short video has its own cover. */
    public boolean supportsCapture() {
        // Status 1 with a short-video flag gives false; status 0 or 1 without the flags gives
        // true.
        return !isShortVideo() && (isLive() || isReplay());
    }

    /** Calls are open in a live that has not closed them. */
    public boolean supportsVcall() {
        // Needs both a live status and "vcall_closed" not equal to 1 at the last sync.
        return isLive() && !vcallClosed;
    }

    public boolean isJoinRoom() {
        return getInt("join_room", 0) == 1;
    }

    public boolean isExitVcall() {
        return getInt("exit_vcall", 0) == 1;
    }

    public boolean isIjkDecode() {
        return getInt("ijk_decode", 0) == 1;
    }

    public String getVcallPlayServer() {
        return getString("vcall_play_server");
    }

    public boolean isGroupLive() {
        return liveType == 3;
    }

    public boolean isMultiLive() {
        return liveType == 4;
    }

    /** A room of a programme (an official or special live). */
    public boolean isSpecialLive() {
        // Reads "programme_id" from the map directly, so it can differ from programmeId until the
        // next sync; any positive id counts.
        return props.access_programme_id(0, MODE_GET) > 0;
    }

    public boolean isOfficialVideo() {
        // Reads the key "isOfficalLive" directly from the map; only 1 counts.
        return props.access_isOfficalLive(0, MODE_GET) == 1;
    }

    public boolean isHeatType() {
        // isHeatType, isHeatMode and hasHotCount all apply this same test to the synced "heat"
        // value.
        return heatNum > 0;
    }

    public boolean isHeatMode() {
        return isHeatType();
    }

    public boolean hasHotCount() {
        return heatNum > 0;
    }

    public boolean isFromAlg() {
        return !TextUtils.isEmpty(algSource);
    }

    /** A video that the server marks as filtered out of lists (private or taken down). */
    public boolean isFiltered() {
        // Either a synced "ispvt" of 1 or a "filtered" property of 1 in the map is enough.
        return privateFlag == 1 || getInt("filtered", 0) == 1;
    }

    public boolean isVerifyHidden() {
        // The default is 1, so a video without "is_verified" is not hidden; only an explicit 0
        // hides it.
        return props.access_is_verified(1, MODE_GET) == 0;
    }

    public boolean shouldHideVerifyIcon() {
        // An empty verify icon URL hides the icon even when the video is verified.
        return TextUtils.isEmpty(verifyIconUrl) || isVerifyHidden();
    }

    /** The share subtitle names the room's top fan when there is one, else its like count. */
    public boolean hasPrimaryShareSubtitle() {
        // The proxy returns a stored value only when it is an instance of the accessor's return
        // type; a JSONArray from the server is not a List, so it reads as the null default and
        // only a list written through the proxy counts.
        List<AccountInfo> nice = props.access_niceuser(null, MODE_GET);
        return nice != null && !nice.isEmpty();
    }

    public boolean hasSecondaryShareSubtitle() {
        return likeCount > 0;
    }

    public LabelInfo getLabelInfo() {
        return labelInfo;
    }

    public LabelInfo getLeftLabelInfo() {
        return leftLabelInfo;
    }

    public LabelInfo getMillionTipsInfo() {
        return millionTipsInfo;
    }

    /** The host's impression tags, a JSON array kept as a string ("impression"). */
    public List<TagModel> getTags() {
        // Builds a fresh list on each call; malformed text throws in the JSONArray constructor and
        // yields an empty list, and items that are not objects are skipped.
        List<TagModel> tags = new ArrayList<TagModel>();
        String impression = props.access_impression("", MODE_GET);
        if (TextUtils.isEmpty(impression)) {
            return tags;
        }
        try {
            JSONArray array = new JSONArray(impression);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                TagModel model = new TagModel();
                model.tagId = item.optString("tag_id");
                model.tagName = item.optString("tag_name");
                model.tagColor = item.optString("tag_color");
                model.fontColor = item.optString("font_color");
                tags.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tags;
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long seconds) {
        // 3725 seconds gives 1, 2 and 5, so "1:02:05"; 65 gives "1:05"; a negative value prints as
        // "0:00". Locale.US keeps the digits ASCII.
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    private void parseWatchers() {
        // Each object item becomes an account whose big face is its face and whose sex is "-1"
        // when missing; non-object items are skipped.
        Object list = properties.get("watchers");
        if (!(list instanceof JSONArray)) {
            return;
        }
        watchers.clear();
        JSONArray array = (JSONArray) list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                AccountInfo info = new AccountInfo();
                info.uid = item.optString("uid");
                info.nickname = item.optString("nickname");
                info.face = item.optString("face");
                info.bigFaceUrl = info.face;
                info.sex = item.optString("sex", "-1");
                watchers.add(info);
            }
        }
    }

    /**
     * Non-string values become their text, for example the number 5 gives "5" and a JSONObject
     * gives its JSON text.
     */
    private String getString(String key) {
        Object value = properties.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private int getInt(String key, int def) {
        return toInt(properties.get(key), def);
    }

    /**
     * A string that starts with "{" is parsed anew on every call and gives null if parsing fails.
     */
    private JSONObject getJson(String key) {
        Object value = properties.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String && ((String) value).startsWith("{")) {
            try {
                return new JSONObject((String) value);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Leading and trailing spaces are trimmed; "abc" or a value beyond the long range gives 0.
     */
    private static long toLong(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Numbers are truncated by intValue, so 2.9 gives 2 and a long beyond the int range wraps; "7"
     * gives 7, but "7.5", booleans and other types give def.
     */
    private static int toInt(Object value, int def) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    /**
     * The accessor: access_xxx(value, 2) stores value under "xxx" and returns it; access_xxx(def,
     * 1) returns the stored value converted to the method's type, or def when none is stored.
     */
    private static VideoDataInfoProxy createProxy(final Map<String, Object> properties) {
        // The stored key is the method name after "access_", for example access_vid reads and
        // writes "vid"; the second argument is read as a Number.
        return (VideoDataInfoProxy) Proxy.newProxyInstance(VideoDataInfoProxy.class.getClassLoader(),
                new Class[]{VideoDataInfoProxy.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object self, Method method, Object[] args) {
                        String name = method.getName();
                        if (name.startsWith("access_") && args != null && args.length == 2) {
                            String key = name.substring("access_".length());
                            int mode = ((Number) args[1]).intValue();
                            if (mode == MODE_SET) {
                                // Storing null is allowed, and afterwards reads of that key return
                                // their default because the lookup finds null.
                                properties.put(key, args[0]);
                                return args[0];
                            }
                            Object value = properties.get(key);
                            // A missing key returns the caller's default unchanged; a stored value
                            // is converted to the accessor's return type.
                            return value == null ? args[0] : convert(value, method.getReturnType(), args[0]);
                        }
                        // The Object methods on the proxy are answered here; hashCode uses the
                        // identity hash so that it agrees with the identity-based equals.
                        if (name.equals("toString")) {
                            return "VideoDataInfoProxy" + properties;
                        }
                        if (name.equals("hashCode")) {
                            return System.identityHashCode(self);
                        }
                        if (name.equals("equals")) {
                            return args != null && self == args[0];
                        }
                        // Any other method returns false, zero or null according to its return
                        // type.
                        return defaultOf(method.getReturnType());
                    }
                });
    }

    /**
     * A String accessor accepts any stored value, so the number 12 reads as "12"; int goes through
     * toInt with the caller's default.
     */
    private static Object convert(Object value, Class<?> type, Object def) {
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == int.class) {
            return toInt(value, (Integer) def);
        }
        if (type == long.class) {
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            try {
                // A string such as " 123 " gives 123; text that does not parse returns the
                // caller's default.
                return Long.parseLong(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        if (type == double.class) {
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            try {
                return Double.parseDouble(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        // Other return types get the stored value only when it is an instance of that type; a
        // JSONArray read through a List accessor falls back to the default.
        return type.isInstance(value) ? value : def;
    }

    private static Object defaultOf(Class<?> type) {
        // Boolean gives false and the integral types give zero; reference types and types not
        // listed here get null.
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class || type == short.class || type == byte.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class || type == double.class) {
            return 0.0;
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in CREATOR; fields such as extra, isTagShare and
        // shareable do not travel, and list-valued properties are lost because toJson leaves them
        // out.
        dest.writeString(toJson().toString());
        dest.writeInt(isShortVideo ? 1 : 0);
        dest.writeInt(shortVideo ? 1 : 0);
        dest.writeString(coverPath);
        dest.writeString(mediaPath);
        dest.writeString(rid);
        dest.writeString(recoId);
        dest.writeString(feedId);
    }

    public static final Creator<VideoDataInfo> CREATOR = new Creator<VideoDataInfo>() {
        @Override
        public VideoDataInfo createFromParcel(Parcel in) {
            // The constructor syncs once with the flags still false; the restored flags and paths
            // then feed a second sync, which derives mediaPath and isLiving from them and lets
            // non-empty "recoid" and "feedid" properties replace the parceled values.
            VideoDataInfo info = new VideoDataInfo(in.readString());
            info.isShortVideo = in.readInt() == 1;
            info.shortVideo = in.readInt() == 1;
            info.coverPath = in.readString();
            info.mediaPath = in.readString();
            info.rid = in.readString();
            info.recoId = in.readString();
            info.feedId = in.readString();
            info.syncFields();
            return info;
        }

        @Override
        public VideoDataInfo[] newArray(int size) {
            return new VideoDataInfo[size];
        }
    };
}
