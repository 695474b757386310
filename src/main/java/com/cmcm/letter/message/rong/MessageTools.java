package com.cmcm.letter.message.rong;

import android.net.Uri;
import android.util.Base64;
import android.text.TextUtils;

import com.cmcm.letter.util.LetterVersionUtil;
import com.cmcm.shortvideo.presenter.NormalVidInfo;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;

import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The letters' wire format and its small payloads: a letter or group message travels as the JSON
 * of its fields (encodeMsg, fromExtra) inside a text content, or in the extra of a picture or
 * voice; its extra carries JSON such as a gift or a thanks for a video.
 */
public class MessageTools {

    /** A group message's type has this bit set. */
    private static final int GROUP_TYPE_BIT = 0x100000;

    /** The gift of a gift letter (type 24): what it is, how many, and the experience it gave. */
    public static class ChatGiftMsg {
        public Gift gift;
        public String giftCount = "1";
        public String expText = "";
    }

    public static class Gift {
        public String id = "";
        public String name = "";
        public String iconUrl = "";
        public String imageUrl = "";
        /** The gift's sending channel, which a gift letter is sent again with. */
        public String channel = "";
    }

    /** A thanks for gifts on a short video (type 26): its kind, the video and who is thanked. */
    public static class ThanksMsg {
        public int type;
        public String replyUid = "";
        public String videoId = "";
        public String secVuid = "";
        /** The thanked video's cover, which the letter shows. */
        public String cover = "";
    }

    /**
     * A live or replay shared in a letter (its extra1): the video, where it comes from, its cover,
     * its title, the line shown under it and its start time in seconds.
     */
    public static class LiveMsg {
        public String videoId = "";
        public String videoSource = "";
        public String cover = "";
        public String title = "";
        public String desc = "";
        public String time = "";
    }

    /**
     * A user's card in a letter (its extra): the place ("country,city"), the two counts the card
     * shows (fans, following) and the coordinates, 0 or 404 when unknown.
     */
    public static class CardMsg {
        public String address = "";
        public int fansCount;
        public int followCount;
        public double longitude;
        public double latitude;
    }

    /** The picture of a picture letter: its size in pixels, its addresses and the local file. */
    public static class ImgMsg {
        public int width;
        public int height;
        public String thumbUrl = "";
        public String originalUrl = "";
        public String localPath = "";
    }

    /**
     * The recording of a voice letter: where it is, how many seconds it lasts, and whether a
     * received one was heard (1) or not yet (0).
     */
    public static class VoiceMsg {
        public String uri = "";
        public int duration;
        public int read;
    }

    /**
     * A guild's invitation to sign (a system letter of the guild notification type): the guild,
     * the text, the buttons' texts and those of the answers; state 0 unanswered, 1 accepted, 2
     * refused.
     */
    public static class GuildMsg {
        public String guildId = "";
        public String content = "";
        public int state;
        public String refuseText = "";
        public String acceptText = "";
        public String refusedText = "";
        public String acceptedText = "";
    }

    /** The server's answer to a refused guild signing: its status and the message to show. */
    public static class GuildOptResult {
        public int status;
        public String msg = "";
    }

    /**
     * A friend's invitation to a game (letter type 27): state 1 open, 0 expired, 2 matched; the
     * invitation's time stamp that the confirmation names, the deadline in ms, and the game.
     */
    public static class GameInviteMsg {
        public int state;
        public String timestamp = "";
        public long deadline;
        public String gameId = "";
        public String gameName = "";
        public String gameIcon = "";
    }

    /** The JSON of a message's fields, as it travels between the users. */
    public static String encodeMsg(BaseMsg msg) {
        JSONObject json = new JSONObject();
        if (msg == null) {
            return json.toString();
        }
        try {
            json.put("gid", msg.gid);
            json.put("gname", msg.gname);
            json.put("gicon", msg.gicon);
            json.put("role", msg.role);
            json.put("atAll", msg.atAll);
            if (msg.atUserIds != null) {
                json.put("atUserIds", new JSONArray(msg.atUserIds));
            }
            json.put("sid", msg.sid);
            json.put("rid", msg.rid);
            json.put("content", msg.content);
            json.put("uname", msg.uname);
            json.put("level", msg.level);
            json.put("age", msg.age);
            json.put("sex", msg.sex);
            json.put("face", msg.face);
            json.put("verify", msg.verify);
            json.put("relation", msg.relation);
            json.put("ridSendToSid", msg.ridSendToSid);
            json.put("offOn", msg.offOn);
            json.put("redDot", msg.redDot);
            json.put("type", msg.type);
            json.put("isHiddenNotify", msg.isHiddenNotify);
            json.put("time", msg.time);
            json.put("extra", msg.extra);
            json.put("extra1", msg.extra1);
            json.put("version", msg.version);
            json.put("miniversion", msg.miniversion);
            json.put("wornBadge", msg.wornBadge);
            json.put("inBubble", msg.inBubble);
            json.put("extraJson", msg.extraJson);
            json.put("primeFamilyId", msg.primeFamilyId);
            json.put("extraLevel", msg.extraLevel);
            json.put("extraUname", msg.extraUname);
            json.put("extraText", msg.extraText);
            json.put("extraTextTwo", msg.extraTextTwo);
        } catch (JSONException e) {
            e.getMessage();
        }
        return json.toString();
    }

    /**
     * The message of encoded JSON: a GroupMsg when its type has the group bit, else a LetterMsg;
     * null when the text is not such JSON.
     */
    public static BaseMsg fromExtra(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            int type = json.optInt("type");
            BaseMsg msg = (type & GROUP_TYPE_BIT) != 0 ? new GroupMsg() : new LetterMsg();
            decodeInto(json, msg);
            return msg;
        } catch (JSONException e) {
            return null;
        }
    }

    static void decodeInto(JSONObject json, BaseMsg msg) {
        msg.gid = json.optString("gid", null);
        msg.gname = json.optString("gname", null);
        msg.gicon = json.optString("gicon", null);
        msg.role = json.optInt("role");
        msg.atAll = json.optBoolean("atAll");
        JSONArray at = json.optJSONArray("atUserIds");
        if (at != null) {
            msg.atUserIds = new ArrayList<>();
            for (int i = 0; i < at.length(); i++) {
                msg.atUserIds.add(at.optString(i));
            }
        }
        msg.sid = json.optString("sid", null);
        msg.rid = json.optString("rid", null);
        msg.content = json.optString("content", "");
        msg.uname = json.optString("uname", null);
        msg.level = json.optInt("level");
        msg.age = json.optInt("age");
        msg.sex = json.optString("sex", null);
        msg.face = json.optString("face", null);
        msg.verify = json.optInt("verify");
        msg.relation = json.optInt("relation");
        msg.ridSendToSid = json.optInt("ridSendToSid");
        msg.offOn = json.optInt("offOn");
        msg.redDot = json.optInt("redDot");
        msg.type = json.optInt("type");
        msg.isHiddenNotify = json.optInt("isHiddenNotify");
        msg.time = json.optString("time", "0");
        msg.extra = json.optString("extra", null);
        msg.extra1 = json.optString("extra1", null);
        msg.version = json.optInt("version");
        msg.miniversion = json.optInt("miniversion");
        msg.wornBadge = json.optString("wornBadge", null);
        msg.inBubble = json.optInt("inBubble");
        msg.extraJson = json.optString("extraJson", null);
        msg.primeFamilyId = json.optString("primeFamilyId", null);
        msg.extraLevel = json.optInt("extraLevel");
        msg.extraUname = json.optString("extraUname", null);
        msg.extraText = json.optString("extraText", null);
        msg.extraTextTwo = json.optString("extraTextTwo", null);
    }

    /** A copy of the message with the same fields, local time and read state. */
    public static BaseMsg cloneMsg(BaseMsg msg) {
        BaseMsg copy = fromExtra(encodeMsg(msg));
        if (copy != null) {
            copy.localTime = msg.localTime;
            copy.readState = msg.readState;
        }
        return copy;
    }

    /** Stamps an outgoing message with this account as its sender and this client's versions. */
    public static void fillCommon(BaseMsg msg) {
        AccountInfo self = AccountManager.getInstance().getCurrentInfo();
        if (self != null) {
            msg.sid = self.uid;
            msg.uname = self.nickname;
            msg.face = self.face;
            msg.level = (int) self.level;
            msg.sex = self.sex;
            msg.verify = self.verifiedStatus;
        }
        msg.version = LetterVersionUtil.letterVersion;
        msg.miniversion = LetterVersionUtil.groupVersion;
        msg.localTime = System.currentTimeMillis();
        msg.time = String.valueOf(msg.localTime);
    }

    /**
     * The IM content that carries the message: a group or a letter text content, or for a group
     * message with a thumbnail an IM picture of the thumbnail with the message in its extra.
     */
    public static MessageContent toMessageContent(BaseMsg msg) {
        if (msg instanceof GroupMsg && ((GroupMsg) msg).thumbnail != null) {
            ImageMessage image = new ImageMessage();
            image.setBase64(Base64.encodeToString(((GroupMsg) msg).thumbnail, Base64.NO_WRAP));
            image.setExtra(encodeMsg(msg));
            return image;
        }
        if (msg instanceof GroupMsg) {
            return new GroupTxtMsgContent((GroupMsg) msg);
        }
        if (msg instanceof LetterMsg) {
            return new LetterTxtMsgContent((LetterMsg) msg);
        }
        return null;
    }

    /** What a push of the message names: the sender, the target (user or group) and the type. */
    public static String buildPushData(BaseMsg msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("sid", msg.sid);
            json.put("target", msg instanceof GroupMsg ? msg.gid : msg.rid);
            json.put("type", msg.type);
            json.put("uname", msg.uname);
        } catch (JSONException e) {
            e.getMessage();
        }
        return json.toString();
    }

    /** Fills in what a received message may lack: its text, and its time from the local one. */
    public static void process(BaseMsg msg) {
        if (msg.content == null) {
            msg.content = "";
        }
        if (TextUtils.isEmpty(msg.time) || "0".equals(msg.time)) {
            msg.time = String.valueOf(msg.localTime);
        }
    }

    private static JSONObject parse(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            return new JSONObject(extra);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getExtraText(String extra) {
        JSONObject json = parse(extra);
        return json == null ? "" : json.optString("text");
    }

    public static int getExtraType(String extra) {
        JSONObject json = parse(extra);
        return json == null ? 0 : json.optInt("type");
    }

    /** The invite code in a group message's extra. */
    public static String getExtraCode(String extra) {
        JSONObject json = parse(extra);
        return json == null ? "" : json.optString("code");
    }

    /** The letter sender's id that a notification's payload names. */
    public static String getExtraLetter(String message) {
        JSONObject json = parse(message);
        return json == null ? "" : json.optString("letter");
    }

    /** The video that a notification's payload names. */
    public static String getExtraVid(String message) {
        JSONObject json = parse(message);
        return json == null ? "" : json.optString("vid");
    }

    /** The gift of a gift letter's extra, or null when it has none. */
    public static ChatGiftMsg parseChatGiftMsg(String extra) {
        JSONObject json = parse(extra);
        if (json == null) {
            return null;
        }
        ChatGiftMsg msg = new ChatGiftMsg();
        msg.giftCount = json.optString("count", "1");
        msg.expText = json.optString("exp");
        JSONObject gift = json.optJSONObject("gift");
        if (gift != null) {
            msg.gift = new Gift();
            msg.gift.id = gift.optString("id");
            msg.gift.name = gift.optString("name");
            msg.gift.iconUrl = gift.optString("icon");
            msg.gift.imageUrl = gift.optString("image");
            msg.gift.channel = gift.optString("channel");
        }
        return msg;
    }

    public static ChatGiftMsg parseGiftMsg(String extra) {
        return parseChatGiftMsg(extra);
    }

    /** The letter's extra1 with the translation of its text added. */
    public static String buildTranslateExtra(BaseMsg msg, String translation) {
        JSONObject json = parse(msg.extra1);
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("translate", translation);
        } catch (JSONException e) {
            e.getMessage();
        }
        return json.toString();
    }

    /**
     * The translated text of a letter: the "translate" of an extra1 that buildTranslateExtra wrote,
     * else the text itself.
     */
    public static String getTranslationText(String translation) {
        JSONObject json = parse(translation);
        if (json == null) {
            return translation == null ? "" : translation;
        }
        return json.optString("translate");
    }

    /** The thanks as a letter's extra. */
    public static String toExtra(ThanksMsg msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", msg.type);
            json.put("reply_uid", msg.replyUid);
            json.put("vid", msg.videoId);
            json.put("sec_vuid", msg.secVuid);
            json.put("cover", msg.cover);
        } catch (JSONException e) {
            e.getMessage();
        }
        return json.toString();
    }

    /** The live of a live letter's extra1, or null when it holds none. */
    public static LiveMsg parseLiveMsg(String extra1) {
        JSONObject json = parse(extra1);
        if (json == null) {
            return null;
        }
        LiveMsg msg = new LiveMsg();
        msg.videoId = json.optString("vid");
        msg.videoSource = json.optString("video_source");
        msg.cover = json.optString("cover");
        msg.title = json.optString("title");
        msg.desc = json.optString("desc");
        msg.time = json.optString("time");
        return msg;
    }

    /** The user's card of a card letter's extra, or null when it holds none. */
    public static CardMsg parseCardMsg(String extra) {
        JSONObject json = parse(extra);
        if (json == null) {
            return null;
        }
        CardMsg msg = new CardMsg();
        msg.address = json.optString("address");
        msg.fansCount = json.optInt("fans");
        msg.followCount = json.optInt("follow");
        msg.longitude = json.optDouble("lng", 0);
        msg.latitude = json.optDouble("lat", 0);
        return msg;
    }

    /** Where a call invitation letter was sent from (its extra's source), 0 when it names none. */
    public static int getExtraSource(String extra) {
        JSONObject json = parse(extra);
        return json == null ? 0 : json.optInt("source");
    }

    /** The thanks of a thanks letter's extra (see toExtra), or null when it holds none. */
    public static ThanksMsg parseThanksMsg(String extra) {
        JSONObject json = parse(extra);
        if (json == null) {
            return null;
        }
        ThanksMsg msg = new ThanksMsg();
        msg.type = json.optInt("type");
        msg.replyUid = json.optString("reply_uid");
        msg.videoId = json.optString("vid");
        msg.secVuid = json.optString("sec_vuid");
        msg.cover = json.optString("cover");
        return msg;
    }

    /** The kind of a thanks letter (type 26) from its extra (see toExtra): 1 or 2, 0 when it holds none. */
    public static int getGiftType(String extra) {
        ThanksMsg msg = parseThanksMsg(extra);
        return msg == null ? 0 : msg.type;
    }

    /** The thanks as a letter's extra1: the video to open from the letter. */
    public static String toExtra1(ThanksMsg msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("vid", msg.videoId);
        } catch (JSONException e) {
            e.getMessage();
        }
        return json.toString();
    }

    /** A short video letter's extra1: the video, its cover (local and on the server) and length. */
    public static String encodeVidInfo(VidInfo info) {
        JSONObject json = new JSONObject();
        if (info == null) {
            return json.toString();
        }
        try {
            json.put("localPath", info.getLocalVideo());
            json.put("localCover", info.getLocalCover());
            json.put("videoUrl", info.videoUrl);
            json.put("playUrl", info.playUrl);
            json.put("coverUrl", info.coverUrl);
            json.put("sourceType", info.sourceType);
            json.put("uploadSource", info.uploadSource);
            json.put("duration", info.duration);
        } catch (JSONException e) {
            e.getMessage();
        }
        return json.toString();
    }

    /** The video of a letter's extra1 (see encodeVidInfo), or null when it holds none. */
    public static NormalVidInfo parseVideoInfo(String extra1) {
        JSONObject json = parse(extra1);
        if (json == null) {
            return null;
        }
        NormalVidInfo info = new NormalVidInfo();
        info.localPath = json.optString("localPath", null);
        info.localCover = json.optString("localCover", null);
        info.videoUrl = json.optString("videoUrl", null);
        info.playUrl = json.optString("playUrl", info.videoUrl);
        info.vidUrl = info.videoUrl;
        info.coverUrl = json.optString("coverUrl", null);
        info.sourceType = json.optInt("sourceType");
        info.uploadSource = json.optInt("uploadSource");
        info.duration = json.optLong("duration");
        return info;
    }

    /**
     * A received picture letter's extra1: the picture's addresses from its IM content (a thumbnail
     * sent as its bytes becomes a data address) and its size, kept beside what the letter's extra1
     * already held.
     */
    public static String buildImageExtra(ImageMessage image, BaseMsg msg, int width, int height) {
        JSONObject json = parse(msg == null ? null : msg.extra1);
        if (json == null) {
            json = new JSONObject();
        }
        try {
            String thumb = uriText(image.getThumUri());
            if (thumb.isEmpty() && !TextUtils.isEmpty(image.getBase64())) {
                thumb = "data:image/jpeg;base64," + image.getBase64();
            }
            json.put("thumb", thumb);
            json.put("original", uriText(image.getRemoteUri()));
            json.put("local", uriText(image.getLocalUri()));
            json.put("width", width);
            json.put("height", height);
        } catch (JSONException e) {
            e.getMessage();
        }
        return json.toString();
    }

    /** The picture of a letter's extra1 (see buildImageExtra), or null when it holds none. */
    public static ImgMsg parseImgMsg(String extra1) {
        JSONObject json = parse(extra1);
        if (json == null) {
            return null;
        }
        ImgMsg msg = new ImgMsg();
        msg.thumbUrl = json.optString("thumb");
        msg.originalUrl = json.optString("original");
        msg.localPath = json.optString("local");
        msg.width = json.optInt("width");
        msg.height = json.optInt("height");
        return msg;
    }

    /** A received voice letter's extra1: the recording's address and length. */
    public static String buildVoiceExtra(VoiceMessage voice, BaseMsg msg) {
        JSONObject json = parse(msg == null ? null : msg.extra1);
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("uri", uriText(voice.getUri()));
            json.put("duration", voice.getDuration());
        } catch (JSONException e) {
            e.getMessage();
        }
        return json.toString();
    }

    /** The recording of a voice letter's extra1 (see buildVoiceExtra), or null when it holds none. */
    public static VoiceMsg parseVoiceMsg(String extra1) {
        JSONObject json = parse(extra1);
        if (json == null) {
            return null;
        }
        VoiceMsg msg = new VoiceMsg();
        msg.uri = json.optString("uri");
        msg.duration = json.optInt("duration");
        msg.read = json.optInt("read");
        return msg;
    }

    /** A voice letter's extra1 of its recording, with whether it was heard. */
    public static String toVoiceExtra(VoiceMsg msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("uri", msg.uri);
            json.put("duration", msg.duration);
            json.put("read", msg.read);
        } catch (JSONException e) {
            e.getMessage();
        }
        return json.toString();
    }

    private static String uriText(Uri uri) {
        return uri == null ? "" : uri.toString();
    }

    /** The guild invitation of a letter's content, or null when it holds none. */
    public static GuildMsg parseGuildMsg(String content) {
        JSONObject json = parse(content);
        if (json == null) {
            return null;
        }
        GuildMsg msg = new GuildMsg();
        msg.guildId = json.optString("guild_id");
        msg.content = json.optString("content");
        msg.state = json.optInt("state");
        msg.refuseText = json.optString("refuse_text");
        msg.acceptText = json.optString("accept_text");
        msg.refusedText = json.optString("refused_text");
        msg.acceptedText = json.optString("accepted_text");
        return msg;
    }

    /** The letter's content of the guild invitation (see parseGuildMsg), with its state. */
    public static String toGuildMsgContent(GuildMsg msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("guild_id", msg.guildId);
            json.put("content", msg.content);
            json.put("state", msg.state);
            json.put("refuse_text", msg.refuseText);
            json.put("accept_text", msg.acceptText);
            json.put("refused_text", msg.refusedText);
            json.put("accepted_text", msg.acceptedText);
        } catch (JSONException e) {
            e.getMessage();
        }
        return json.toString();
    }

    /** The status and message of a refused guild signing's answer, or null when it is not JSON. */
    public static GuildOptResult parseGuildOptResult(String answer) {
        JSONObject json = parse(answer);
        if (json == null) {
            return null;
        }
        GuildOptResult result = new GuildOptResult();
        result.status = json.optInt("status");
        result.msg = json.optString("msg");
        return result;
    }

    /** The red packet of a bonus letter's extra. */
    public static String parseBonusId(String extra) {
        JSONObject json = parse(extra);
        return json == null ? "" : json.optString("bonusid");
    }

    /** The game invitation of a letter's extra1, or null when it holds none. */
    public static GameInviteMsg parseGameInviteMsg(String extra1) {
        JSONObject json = parse(extra1);
        if (json == null) {
            return null;
        }
        GameInviteMsg msg = new GameInviteMsg();
        msg.state = json.optInt("state");
        msg.timestamp = json.optString("timestamp");
        msg.deadline = json.optLong("deadline");
        msg.gameId = json.optString("game_id");
        msg.gameName = json.optString("game_name");
        msg.gameIcon = json.optString("game_icon");
        return msg;
    }

    /** A letter's extra1 of the game invitation (see parseGameInviteMsg), with its state. */
    public static String toGameInviteExtra(GameInviteMsg msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("state", msg.state);
            json.put("timestamp", msg.timestamp);
            json.put("deadline", msg.deadline);
            json.put("game_id", msg.gameId);
            json.put("game_name", msg.gameName);
            json.put("game_icon", msg.gameIcon);
        } catch (JSONException e) {
            e.getMessage();
        }
        return json.toString();
    }
}
