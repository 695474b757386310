package com.cmcm.letter.view.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.user.account.AccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of a chat screen: a letter, a group message, a notification or a system message, with
 * its sender, its state and the payload parsed from extra or extra1 by type (2: skip list, 3:
 * level, 4: verification, 5 and 39: image and text, 6: rectangle card, 7: round card, 13: full
 * image cards). direction 0 is sent by this account, 1 received.
 */
public class LetterChatInfo implements Parcelable {

    public static final Parcelable.Creator<LetterChatInfo> CREATOR = new Parcelable.Creator<LetterChatInfo>() {
        @Override
        public LetterChatInfo createFromParcel(Parcel in) {
            return new LetterChatInfo(in);
        }

        @Override
        public LetterChatInfo[] newArray(int size) {
            return new LetterChatInfo[size];
        }
    };

    public int msgType;
    public int direction;
    public int notificationFlag;
    public int sendStatus;
    public int level;
    public int verified;
    public int verifyStatus;
    public int relation;
    public int version;
    public int miniVersion;
    public int sourceType;
    public int offOn;
    public int age;
    public int inBubble;
    public int needDisplayTime;
    public long time;
    public long localTime;
    public long onlineTime;
    public String content;
    public String extra;
    public String extra1;
    public String avatar;
    public String userName;
    public String userId;
    public String senderId;
    public String receiverId;
    public String fromUid;
    public String toUid;
    public String friendId;
    public String friendName;
    public String friendExtra;
    public String userExtra;
    public String groupId;
    public String primeFamilyId;
    public String wornBadge;
    public String translation;
    public String sex;
    /** The video a live, share or call message points at, and where it comes from. */
    public String videoId;
    public String videoSource;
    /** The skip list of a type 2 system message. */
    public List<SysSkipInfo> skipInfos;
    public LevelMsg levelMsg;
    public VerifiedMsg verifiedMsg;
    public ImageTextMsg imageTextMsg;
    public RectImageAndText rectImageAndText;
    public RoundImageAndText roundImageAndText;
    public List<ImageFullTextInfo> imageFullText;

    public LetterChatInfo() {
    }

    /**
     * One letter is one row: the same sender, receiver, local time and text. The chat finds a
     * row again by a probe of these (a send's result, a status change, a stored page); the time
     * is left out, as a sent row takes the server's time.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LetterChatInfo)) {
            return false;
        }
        LetterChatInfo other = (LetterChatInfo) o;
        return localTime == other.localTime && TextUtils.equals(senderId, other.senderId)
                && TextUtils.equals(receiverId, other.receiverId) && TextUtils.equals(content, other.content);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(senderId, receiverId, localTime, content);
    }

    protected LetterChatInfo(Parcel in) {
        msgType = in.readInt();
        direction = in.readInt();
        sendStatus = in.readInt();
        level = in.readInt();
        verified = in.readInt();
        time = in.readLong();
        localTime = in.readLong();
        content = in.readString();
        extra = in.readString();
        extra1 = in.readString();
        avatar = in.readString();
        userName = in.readString();
        userId = in.readString();
        senderId = in.readString();
        receiverId = in.readString();
        groupId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgType);
        dest.writeInt(direction);
        dest.writeInt(sendStatus);
        dest.writeInt(level);
        dest.writeInt(verified);
        dest.writeLong(time);
        dest.writeLong(localTime);
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(extra1);
        dest.writeString(avatar);
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(senderId);
        dest.writeString(receiverId);
        dest.writeString(groupId);
    }

    static JSONObject json(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** The skip entries of a system message's extra: its "skip" array, or the text as an array. */
    public static List<SysSkipInfo> parseSysSkipInfos(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        JSONArray array = null;
        JSONObject obj = json(extra);
        if (obj != null) {
            array = obj.optJSONArray("skip");
        } else {
            try {
                array = new JSONArray(extra);
            } catch (Exception e) {
                return null;
            }
        }
        if (array == null) {
            return null;
        }
        List<SysSkipInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            SysSkipInfo info = SysSkipInfo.fromJson(array.optJSONObject(i));
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    /** The skip type of a system message's first skip entry, 0 without one. */
    public static int getTraceType(LetterSysMsgContent content) {
        return getTraceType(content == null ? null : content.extra);
    }

    public static int getTraceType(String extra) {
        List<SysSkipInfo> list = parseSysSkipInfos(extra);
        return list == null || list.isEmpty() ? 0 : list.get(0).skipType;
    }

    /** The "source" of a system message's extra1, empty without one. */
    public static String getSource(String extra1) {
        JSONObject obj = json(extra1);
        return obj == null ? "" : obj.optString("source");
    }

    /** Where a system message's button leads: a skip type with its url, video or text. */
    public static class SysSkipInfo {
        public String text;
        public int skipType;
        public String url;
        public String videoId;

        static SysSkipInfo fromJson(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            SysSkipInfo info = new SysSkipInfo();
            info.text = obj.optString("text");
            info.skipType = obj.optInt("type");
            info.url = obj.optString("url");
            info.videoId = obj.optString("vid");
            return info;
        }
    }

    /** A level-up notice: the new level and its text. */
    public static class LevelMsg {
        public int level;
        public String text;

        public static LevelMsg parseLevelMsg(String extra) {
            JSONObject obj = json(extra);
            if (obj == null) {
                return null;
            }
            LevelMsg msg = new LevelMsg();
            msg.level = obj.optInt("level");
            msg.text = obj.optString("text");
            return msg;
        }
    }

    /** A verification notice: its state and text. */
    public static class VerifiedMsg {
        public int status;
        public String text;

        public static VerifiedMsg parseVerifiedMsg(String extra1) {
            JSONObject obj = json(extra1);
            if (obj == null) {
                return null;
            }
            VerifiedMsg msg = new VerifiedMsg();
            msg.status = obj.optInt("status");
            msg.text = obj.optString("text");
            return msg;
        }
    }

    /** A card of a title, a text and an image, with where a tap leads. */
    public static class ImageTextMsg {
        /** The card's layout kind, checked against the system message type ranges. */
        public int imageType;
        public String title;
        public String text;
        public String image;
        /** The image's size, for the card's aspect ratio (0 when not given). */
        public int width;
        public int height;
        /** The card's own json (a level, a count). */
        public String extra;
        public SysSkipInfo skip;
        /** The users a round card shows. */
        public List<AccountInfo> users;

        static <T extends ImageTextMsg> T fill(T msg, String extra1) {
            JSONObject obj = json(extra1);
            if (obj == null) {
                return null;
            }
            msg.imageType = obj.optInt("type");
            msg.title = obj.optString("title");
            msg.text = obj.optString("text");
            msg.image = obj.optString("image");
            msg.width = obj.optInt("width");
            msg.height = obj.optInt("height");
            msg.extra = obj.optString("extra");
            msg.skip = SysSkipInfo.fromJson(obj.optJSONObject("skip"));
            JSONArray array = obj.optJSONArray("users");
            if (array != null) {
                msg.users = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        AccountInfo user = new AccountInfo();
                        user.uid = item.optString("uid");
                        user.face = item.optString("face");
                        msg.users.add(user);
                    }
                }
            }
            return msg;
        }

        public static ImageTextMsg parseImageTextMsg(String extra1) {
            return fill(new ImageTextMsg(), extra1);
        }
    }

    /** An image and text card with a rectangular image. */
    public static class RectImageAndText extends ImageTextMsg {
        public static RectImageAndText parseRectImageAndText(String extra1) {
            return fill(new RectImageAndText(), extra1);
        }
    }

    /** An image and text card with a round image. */
    public static class RoundImageAndText extends ImageTextMsg {
        public static RoundImageAndText parseRoundImageAndText(String extra1) {
            return fill(new RoundImageAndText(), extra1);
        }
    }

    /** One card of a full image message: its kind, image, text and where a tap leads. */
    public static class ImageFullTextInfo {
        public int type;
        public String image;
        public String text;
        public SysSkipInfo skip;

        public static List<ImageFullTextInfo> parseImageFullText(String extra) {
            JSONArray array = null;
            JSONObject obj = json(extra);
            if (obj != null) {
                array = obj.optJSONArray("list");
            }
            if (array == null) {
                return null;
            }
            List<ImageFullTextInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    ImageFullTextInfo info = new ImageFullTextInfo();
                    info.type = item.optInt("type");
                    info.image = item.optString("image");
                    info.text = item.optString("text");
                    info.skip = SysSkipInfo.fromJson(item.optJSONObject("skip"));
                    list.add(info);
                }
            }
            return list;
        }
    }
}
