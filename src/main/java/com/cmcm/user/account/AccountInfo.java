/*
 * Models a user account as the server describes it and moves it through the app in three forms:
 * parsed from a JSON response, carried between Android components as a Parcelable, and written
 * back out as JSON. parseFromJson unwraps the response's data object and hands user_info to
 * parseUser, then adds the counts, posters, rating and skin found beside it; toJson writes the
 * same data.user nesting that parseFromJson reads. writeToParcel and the Parcel constructor must
 * keep one field order, and copy() shares lists and nested objects. Static helpers turn server
 * codes into icons, report values and error codes.
 */
package com.cmcm.user.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livemecommon.R;
import com.cmcm.skinengine.entity.SkinEntity;
import com.cmcm.util.BugReportUtil;
import com.cmcm.user.hostTag.model.TagModel;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.ralviria.recordlib.service.util.LogHelper;
import com.calvatra.immsgmodel.BaseContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits uid, nickname, face, level, country, countryCode and levelChecksum from BasicUserInfo,
 * and reads and writes them alongside its own fields in parsing, JSON output and copy(). Two
 * instances are equal when their uids match as text, whatever else differs, so lists and sets of
 * accounts compare by uid alone.
 */
public class AccountInfo extends BasicUserInfo {

    /**
     * Shared by every instance and empty until some caller assigns it; in this class it is only
     * read, as part of the log line reportAccountInfo writes when it meets an unmapped login code.
     */
    public static String saveUserInfoResp = "";
    /** The "is_verified" value of an account that is not verified (the parser's default). */
    public static final int NONVERIFIED = 2;
    /** The verified type shown on an apply view that has no user of its own. */
    public static int verifiedType = NONVERIFIED;

    /**
     * Starts at code 100 in the no-argument constructor and is replaced from "reg_type" by
     * parseUser. reportAccountInfo and getLoginChannel turn its code into report values,
     * isLoginTypeSpecial tests for 301, and copy() calls loginType.copy(), so a copy does not
     * share this object with the original.
     */
    public ILoginRunner.LOGIN_TYPE loginType;
    public boolean isLoggedIn;
    /**
     * 账号信息附属权益
     */
    public AccountInfoOptional.AccountOptionalRight optionalRight;

    // 是否是vip
    public int isVip;

    /**
     * Parsed from "isAdmin" with default 0; forbidAdmin below likewise comes from "forbid_admin"
     * with default 0. Both travel through the parcel, the JSON output and copy().
     */
    public int isAdmin;

    // 是否是联盟管理员, 未初始化时是 -1
    private int unionAdmin;

    public int forbidAdmin;

    // 主播等级
    public int anchorLevel;
    public String anchorLevelName;
    public String prerogative;
    public String levelRight;
    /**
     * Parsed with optDouble, so an absent or non-numeric "currency" leaves 0.0, the same value the
     * constructor sets; getCurrency returns it unchanged.
     */
    public double currency;
    public int regionCode;
    /**
     * followingCount, followerCount, adNum, liveCount and replayCount are filled from the
     * count_info object, not from user_info. liveCount is read from and written back under
     * "video_count", not a key named after live counts.
     */
    public int followingCount;
    public int followerCount;
    public int adNum;
    public int liveCount;
    public int replayCount;
    public int goldCount;
    public int followNum;
    /**
     * Private and filled only from "money" (default 0); it is written to the parcel and to JSON
     * and kept by copy().
     */
    private double money;
    public boolean deeplinkInvite;
    /**
     * phone and password come from "mobile" and "mPassword" in user_info, go back out under the
     * same keys in toJson, and are also carried by the parcel and by copy().
     */
    public String phone = "";
    public String password = "";
    public String signature = "";
    public String workId;

    /**
     * Set by parseFromJson from user.time only when the response wraps user_info in a "user"
     * object; otherwise it keeps 0. toJson writes it beside user_info, inside data.user, which is
     * where parseFromJson looks for it.
     */
    private long time;
    /**
     * Experience values read as longs from "cur_exp", "next_exp" and "level_start_exp", each 0
     * when absent, and written back under the same keys.
     */
    public long curExp;
    public long nextExp;
    public long levelStartExp;
    public int blockState;

    public boolean isNotice;

    public String bigCover = "";
    public String cover = "";
    public String bigGameCover = "";
    public String gameCover = "";
    public int gameCoverType;
    /**
     * isSeller is read from "new_is_seller" and isSigned from "isigned"; toJson writes them back
     * under those same keys, so a saved string parses to the same values.
     */
    public int isSeller;
    public int isBindThird;
    public int isStar;
    public int isSigned;
    public String starIsVerified;
    public String praiseCount;
    // 性别
    public String sex = "-1";
    public String gold;
    public String bindPhone;
    public String bigFaceUrl = "";
    public double exchange;
    public String virtualCashDesc;
    // 邮箱
    public String email;
    /**
     * From "is_verified", default 2 (NONVERIFIED) when absent; getBadgeType feeds it to
     * getBadgeIcon as a badge type, so the same number decides the account's badge icon.
     */
    public int verifiedStatus;
    public int msgNum;

    /**
     * Private and read only through isSer(). It comes from "isSer" (default 0) and is kept by
     * copy(), but it is neither parcelled nor written by toJson, so it is 0 after either round
     * trip.
     */
    private int isSer;
    public String birthday;
    public String refreshCode;
    public String loginOrRegisterCode;
    public int isRelation;
    public int isSigner;
    // 服务器返回的认证
    public String verifiedInfo = "";
    public int constellation;

    /**
     * From "isVisibleVip" with default 0, while isVisibleLevel defaults to 1, so isVisibleVip() is
     * false and isVisibleLevel() true when a response omits both keys.
     */
    private int isVisibleVip;
    private int isVisibleLevel;
    public int isBest;
    public int isSign;
    public int isMillion;
    public int isRicher;
    public int isLive;

    /**
     * Null unless user_info held a vip_info object; copy() hands the same object to the copy, and
     * the parcel carries it through writeParcelable.
     */
    public BaseContent.VipLevelInfo vipLevelInfo;
    // 用来存储后台建议的名字
    public String suggestName = "";

    // 登录过程中的数据: 第三方登录的 token (或 id), 刷新 token, 验证码, 注册头像, 国家名
    public String levelName = "";
    public String refreshToken = "";
    public String verifyCode = "";
    public String thirdRegHead = "";
    public String countryName = "";
    // 第三方账号的 id 和名字
    public String snsId = "";
    public String snsName = "";
    // 资料页的附加说明
    public String extraInfo = "";
    // 生日已锁定 (1) 时不能再修改
    public int birthdayLocked;

    public String project = "";
    public String projectUrl = "";
    public int isSuper;
    /**
     * Set twice while parsing: parseUser takes "hostvid" from user_info, then parseFromJson
     * overwrites it with the data object's "hostvid", which is "" when data lacks it.
     */
    public String hostVid = "";
    public String regTime = "";

    /**
     * oldBri, star and diamond are plain integers copied from "oldbri", "star" (default 0) and
     * "diamond", and written back under the same keys by toJson.
     */
    public int oldBri;
    public int star;
    public int diamond;

    public int isShow;

    public String shortIdText;

    public String shortId;
    public String age;
    public boolean isAgeHidden;
    public int ageValue;
    public String province;
    public String city;
    public double latitude;
    public double longitude;
    public String workText;
    public String schoolText;
    // 主播是否是新主播
    public int isNewAnchor;
    // 主播是否是新手主播
    public int isNewLiver;
    public boolean isActivate;

    public int isShowShortVideo;

    public int selChannel;

    public String wornBadgeText;
    public String wornBadge;
    /**
     * Mutable and shared by all instances: getBadgeIcon returns it for any badge type it does not
     * map. At -1 it equals NO_BADGE_ICON, and getBadgeType compares against NO_BADGE_ICON to tell
     * a type that has no icon.
     */
    public static int defaultBadgeIcon = -1;
    public int showFont;
    public String shareUrl;
    /** The account's own invite code, under the key the profile editor posts it with. */
    public String inviteCode;

    /**
     * Not filled by parseUser; toJson writes it at the top level of the result, outside data, and
     * copy() keeps it, but the parcel does not carry it.
     */
    public int lastLoginInfo;

    public int gameLive;

    public int exclusiveCs;
    public String sobotService;

    public String videoId;

    /**
     * Filled by parseFromJson, possibly with a cover video put in front. Its parcel form keeps
     * only the two image URLs of each item, and copy() shares the list itself.
     */
    public ArrayList<PosterItem> posterItems;
    public int friendsCount;
    public int myGroupCount;

    public SkinEntity skinEntity;
    public int isOpen;
    public int hasDailyCoin;
    public int isExchange;

    public int isNewUser;
    /**
     * Set to -1 by the no-argument constructor; parseUser replaces it with "totalgold" or 0 when
     * that key is absent, so a parsed account holds -1 only if the server sent it.
     */
    public int totalGold;
    /** The server's "restricted": the account runs in the restricted mode (GlobalEnv.isRestricted). */
    public int restricted;
    /** The server's "identity_type": 1 for an account that settles no subscription here. */
    public int identityType;
    /** The server's "account_type" (as a level-up message carries it); 2 is a special account that broadcasts no game, paid or nine-seat room. */
    public int accountType;
    /** The server's "user_tag": the tag a broadcaster's stream info carries. */
    public String userTag = "";
    /** The server's "chat_enabled", handed to the host's chat when a broadcast starts. */
    public boolean chatEnabled;
    /** The server's "rank_param": the query the rank page is opened with. */
    public String rankParam = "";
    /** The server's "room_flags": bit 1 lets the account open an audio room. */
    public int roomFlags;

    public long liveTime;

    /**
     * These default to true, meaning shown. The server, the parcel and parseUser all use the
     * opposite sense, 1 meaning hidden, so each read and each write inverts the value.
     */
    public boolean showDistance = true;
    public boolean showInterest = true;
    public boolean showBirthday = true;
    public boolean showSchool = true;
    public boolean showWork = true;
    public boolean isShowStar = true;

    /**
     * Replaced by parseFromJson with lists split from comma-separated strings; copy() hands the
     * same list objects to the copy, so changing one list changes it for both accounts.
     */
    public ArrayList<String> interests = new ArrayList<>();
    public ArrayList<String> workList = new ArrayList<>();
    public ArrayList<String> schoolList = new ArrayList<>();

    public String work = "";
    public String school = "";

    /**
     * Filled from the "impression" string by parseUser and shared with copies like the other
     * lists; the parcel rebuilds it through TagModel.CREATOR.
     */
    public List<TagModel> impressionTags = new ArrayList<>();
    /**
     * Defaults to 1 and is set by parseFromJson from "isshowoff" in the data object, not from
     * user_info; toJson writes it inside user_info as "isShowOff".
     */
    public int isShowOff = 1;

    public String area = "";

    /**
     * Filled from the "prime_family_*" keys; hasPrimeFamily() does not look at these fields but at
     * project.
     */
    public String primeFamilyId = "";
    public String primeFamilyName = "";
    public String primeFamilyIcon = "";
    public int primeFamilyLevel;
    public String version = "";

    public RatingInfo ratingInfo;
    /** What this device keeps about the account that the server's answer does not carry. */
    public LocalState localState = new LocalState();
    /** The grade that the last level-up message of three or more levels gave. */
    public int gradeLevel;
    /** Set while a level-up is waiting to be shown, and once its dialog has been shown. */
    public int pendingLevelUp;
    public int levelDialogShown;
    /** Set for an account whose broadcasts count as a high broadcaster's. */
    public int highBroadcasterFlag;
    /** The badge of the level reached last, as a level-up message hands it to the signed-in account. */
    public String levelBadge = "";
    /** The app an account came from ("from_app_name", "from_app_icon"); "hide_from_app" 1 hides it. */
    public String fromAppName = "";
    public String fromAppIcon = "";
    public int hideFromApp;

    /** What getBadgeIcon and getVerifyIconRes give a type that has no icon. */
    public static final int NO_BADGE_ICON = -1;
    public static final int NO_VERIFY_ICON = -1;


    /**
     * Leaves strings at "" and lists empty rather than null. The values that are not zero or empty
     * are loginType code 100, totalGold -1, unionAdmin -1 (so isUnionAdmin() is false until a
     * parse sets it), isShowOff 1 and the six visibility flags true. parseUser starts from this
     * constructor, so any key it does not read keeps these values.
     */
    public AccountInfo() {
        super();
        loginType = new ILoginRunner.LOGIN_TYPE(100);

        currency = 0.0;
        exchange = 0.0;
        virtualCashDesc = "";
        email = "";
        verifiedStatus = 0;
        starIsVerified = "0";
        msgNum = 0;
        praiseCount = "";
        refreshCode = "";
        loginOrRegisterCode = "";
        birthday = "";
        verifiedInfo = "";
        suggestName = "";
        regTime = "";
        gold = "";
        bindPhone = "";
        shortIdText = "";
        workText = "";
        schoolText = "";
        bigCover = "";
        cover = "";
        bigGameCover = "";
        gameCover = "";
        anchorLevelName = "";
        prerogative = "";
        levelRight = "";
        posterItems = new ArrayList<>();
        interests = new ArrayList<>();
        workList = new ArrayList<>();
        schoolList = new ArrayList<>();
        work = "";
        school = "";
        shortId = "";
        age = "";
        isAgeHidden = false;
        ageValue = 0;
        province = "";
        city = "";
        latitude = 0;
        longitude = 0;
        wornBadgeText = "";
        wornBadge = "";
        shareUrl = "";
        impressionTags = new ArrayList<>();
        isShowOff = 1;
        area = "";
        primeFamilyId = "";
        primeFamilyName = "";
        primeFamilyIcon = "";
        primeFamilyLevel = 0;
        deeplinkInvite = false;
        version = "";
        totalGold = -1;
        videoId = "";
        hostVid = "";
        unionAdmin = -1;
        project = "";
        projectUrl = "";
        exclusiveCs = 0;
        sobotService = "";
        workId = "";
        this.lastLoginInfo = 0;
        time = 0;

    }

    /**
     * All three links must be present: a null optionalRight, a null guarantor, or a guarantor
     * whose id is null or empty each give false.
     */
    public final boolean hasOptionalRight() {
        if (null == optionalRight) {
            return false;
        }
        if (null == optionalRight.guarantor) {
            return false;
        }
        if (TextUtils.isEmpty(optionalRight.guarantor.id)) {
            return false;
        }
        return true;
    }

    /** An admin of a guild ("is_union_admin"). */
    public final boolean isUnionAdmin() {
        // Only 1 counts; the -1 that the constructor and a missing "is_union_admin" leave, and 0,
        // both give false.
        return unionAdmin == 1;
    }

    public final boolean isVisibleVip() {
        return isVisibleVip == 1;
    }

    public final boolean isVisibleLevel() {
        return isVisibleLevel == 1;

    }

    public final boolean isSer() {
        // True only for exactly 1 from "isSer"; an account parsed without the key, or rebuilt from
        // a parcel, has 0.
        return isSer == 1;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after BasicUserInfo has read
     * its own. Adding, removing or reordering a field on one side without the other shifts every
     * later read onto the wrong value, or onto the wrong type.
     */
    public AccountInfo(Parcel in) {
        super(in);

        // loginType is the first value written after the superclass data, so it has to be the
        // first read here.
        loginType = in.readParcelable(ILoginRunner.LOGIN_TYPE.class.getClassLoader());
        if (nickname == null) {
            AccountManager.getInstance();
        }
        signature = in.readString();
        followingCount = in.readInt();
        adNum = in.readInt();
        followerCount = in.readInt();
        liveCount = in.readInt();
        replayCount = in.readInt();
        praiseCount = in.readString();
        goldCount = in.readInt();
        money = in.readDouble();
        sex = in.readString();
        gold = in.readString();
        bigFaceUrl = in.readString();
        currency = in.readDouble();
        exchange = in.readDouble();
        virtualCashDesc = in.readString();
        email = in.readString();
        verifiedStatus = in.readInt();
        msgNum = in.readInt();
        birthday = in.readString();
        refreshCode = in.readString();
        loginOrRegisterCode = in.readString();
        phone = in.readString();
        password = in.readString();
        verifiedInfo = in.readString();
        isRelation = in.readInt();
        followNum = in.readInt();
        suggestName = in.readString();
        regTime = in.readString();
        curExp = in.readLong();
        nextExp = in.readLong();
        levelStartExp = in.readLong();
        blockState = in.readInt();
        isNotice = in.readByte() != 0;
        bigCover = in.readString();
        cover = in.readString();
        bigGameCover = in.readString();
        gameCover = in.readString();
        gameCoverType = in.readInt();
        isSeller = in.readInt();
        isBindThird = in.readInt();
        isAdmin = in.readInt();
        forbidAdmin = in.readInt();
        isStar = in.readInt();
        isSigned = in.readInt();
        starIsVerified = in.readString();
        isVip = in.readInt();
        hasDailyCoin = in.readInt();
        anchorLevelName = in.readString();
        anchorLevel = in.readInt();
        isOpen = in.readInt();
        isExchange = in.readInt();
        prerogative = in.readString();
        levelRight = in.readString();

        gameLive = in.readInt();

        selChannel = in.readInt();
        friendsCount = in.readInt();
        myGroupCount = in.readInt();
        // PosterItem's parcel form holds only poster and bigPoster, so items read here have a null
        // videoUrl, isEmptyVideo true, and isViolation and linkType 0.
        posterItems = in.createTypedArrayList(PosterItem.CREATOR);
        interests = in.createStringArrayList();
        workList = in.createStringArrayList();
        schoolList = in.createStringArrayList();
        // the flags are written inverted: 1 means hidden
        showBirthday = in.readByte() != 1;
        showDistance = in.readByte() != 1;
        showInterest = in.readByte() != 1;
        showWork = in.readByte() != 1;
        showSchool = in.readByte() != 1;
        isShowStar = in.readByte() != 1;
        work = in.readString();
        school = in.readString();
        shortId = in.readString();
        age = in.readString();
        isAgeHidden = in.readByte() != 0;
        province = in.readString();
        city = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        star = in.readInt();
        wornBadgeText = in.readString();
        ageValue = in.readInt();
        wornBadge = in.readString();

        showFont = in.readInt();
        isShowShortVideo = in.readInt();

        isBest = in.readInt();
        isRicher = in.readInt();
        oldBri = in.readInt();
        isSign = in.readInt();
        isMillion = in.readInt();
        diamond = in.readInt();

        shareUrl = in.readString();
        isLive = in.readInt();
        impressionTags = in.createTypedArrayList(TagModel.CREATOR);
        isShow = in.readInt();
        isNewAnchor = in.readInt();

        isShowOff = in.readInt();
        area = in.readString();
        primeFamilyId = in.readString();
        primeFamilyName = in.readString();
        primeFamilyIcon = in.readString();
        primeFamilyLevel = in.readInt();
        // Stored inverted as an int: true is written as 0 and read back as true because 0 != 1;
        // false is written as 1 and read back as false.
        deeplinkInvite = in.readInt() != 1;
        this.time = in.readLong();
        version = in.readString();
        isNewUser = in.readInt();
        isNewLiver = in.readInt();
        totalGold = in.readInt();

        liveTime = in.readLong();
        constellation = in.readInt();
        videoId = in.readString();
        isSigner = in.readInt();
        project = in.readString();
        projectUrl = in.readString();
        // May be null when the account had no vip_info; writeParcelable and readParcelable carry a
        // null through as null.
        vipLevelInfo = in.readParcelable(BaseContent.VipLevelInfo.class.getClassLoader());
        isVisibleLevel = in.readInt();
        isVisibleVip = in.readInt();
        hostVid = in.readString();
        unionAdmin = in.readInt();
        isSuper = in.readInt();
        exclusiveCs = in.readInt();
        sobotService = in.readString();
        // Fields that writeToParcel never writes, such as restricted, roomFlags, isSer,
        // lastLoginInfo, inviteCode, optionalRight and ratingInfo, are not read here and keep
        // their field initializers' values: 0, false, null or "".
        workId = in.readString();
    }

    public final double getCurrency() {
        return currency;
    }

    /**
     * Maps a verified or badge type to a mipmap resource: 3, 6, 8, 9, 10, 11, 12, 13, 14 and 15
     * each have their own icon. Every other value, including the NONVERIFIED 2 and 0, gets
     * defaultBadgeIcon, which is -1 unless changed.
     */
    public static int getBadgeIcon(int badgeType) {
        if (badgeType == 3) {
            return R.mipmap.verified_small;
        } else if (badgeType == 6) {
            return R.mipmap.live_showbadge;
        } else if (badgeType == 8) {
            return R.mipmap.rich_common;
        } else if (badgeType == 9) {
            return R.mipmap.big_rich;
        } else if (badgeType == 10) {
            return R.mipmap.diamond;
        } else if (badgeType == 11) {
            return R.mipmap.game_v;
        } else if (badgeType == 12) {
            return R.mipmap.verified_king;
        } else if (badgeType == 14) {
            return R.mipmap.verified_star;
        } else if (badgeType == 13) {
            return R.mipmap.verified_ambassador;
        } else if (badgeType == 15) {
            return R.mipmap.big_rich_man_activity;
        } else {
            return defaultBadgeIcon;
        }
    }

    public final boolean isVip() {
        return isVip == 1;
    }

    /**
     * Works out a rights type from a message's prerogative, rewardRight and guardType. Both
     * strings empty gives -1 at once; otherwise guard type 2 gives 11, guard type 1 or 3 gives 1,
     * and only then a '1' at index 1 of prerogative gives 4. For example prerogative "01" with
     * guard type 0 gives 4, "10" gives -1, and "01" with guard type 2 gives 11, because the guard
     * type is checked first.
     */
    public static int getRightsType(BaseContent.CommonData data) {
        String prerogative = data.mPrerogative;
        String levelRight = data.rewardRight;
        int vipGuardType = data.guardType;

        if (!TextUtils.isEmpty(prerogative) || !TextUtils.isEmpty(levelRight)) {
            if (vipGuardType == 2) {
                return 11;
            }
            if (vipGuardType == 1 || vipGuardType == 3) {
                return 1;
            }
            boolean isNoble = false;
            if (!TextUtils.isEmpty(prerogative)) {
                char[] value = prerogative.toCharArray();
                // A prerogative of one character has no index 1, so it never counts as noble; an
                // empty prerogative with a non-empty levelRight also skips this test and gives -1.
                if (value != null && 1 < value.length) {
                    isNoble = value[1] == '1';
                }
            }
            if (isNoble) {
                return 4;
            }
        }
        return -1;
    }

    /**
     * Same steps as getRightsType on separate values but without the index-1 test, so it can only
     * give 11, 1 or -1; prerogative "01" with guard type 0 gives 4 there and -1 here.
     */
    public static int getRightsTypeByText(String prerogative, String levelRight, int vipGuardType) {

        if (!TextUtils.isEmpty(prerogative) || !TextUtils.isEmpty(levelRight)) {
            if (vipGuardType == 2) {
                return 11;
            }
            if (vipGuardType == 1 || vipGuardType == 3) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Returns a copy of prerogative with the character at index, counted from the start, set to
     * '1': setCharAt("0000", 1) gives "0100". An empty string, null, or an index at or past the
     * end returns the input unchanged. index must not be negative, since the char array is indexed
     * with it directly.
     */
    public static String setCharAt(String prerogative, int index) {
        if (!TextUtils.isEmpty(prerogative)) {
            if (prerogative.length() > index) {
                char[] value = prerogative.toCharArray();
                value[index] = '1';
                return new String(value);
            }
        }
        return prerogative;
    }

    // index counts from the last character
    public static boolean isCharAt(String prerogative, int index) {
        if (TextUtils.isEmpty(prerogative)) {
            return false;
        }
        char[] value = prerogative.toCharArray();

        // Counted from the end, unlike setCharAt: isCharAt("0100", 2) looks at value[4 - 3], the
        // '1', and is true, while isCharAt("0100", 1) looks at value[2] and is false. An index at
        // or past the length gives false; index must not be negative.
        return value != null && index < value.length && value[value.length - (index + 1)] == '1';
    }

    public static void clearPrerogative() {
    }

    public final boolean isNewUser() {
        // Only exactly 1 from "is_new_user" counts as new.
        return isNewUser == 1;
    }

    public final boolean isNewLiverOrCs() {
        // True for an account flagged as a new liver, and for every account when
        // CommonsSDK.isMatchProduct() is true, whatever isNewLiver holds.
        return isNewLiver == 1 || CommonsSDK.isMatchProduct();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes the superclass data, then each field in the order the Parcel constructor reads
        // it. Lists go out through writeTypedList or writeStringList and come back as new lists on
        // the other side, and the six visibility flags and deeplinkInvite are written inverted.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(loginType, flags);
        dest.writeString(this.signature);
        dest.writeInt(this.followingCount);
        dest.writeInt(this.adNum);
        dest.writeInt(this.followerCount);
        dest.writeInt(this.liveCount);
        dest.writeInt(this.replayCount);
        dest.writeString(this.praiseCount);
        dest.writeInt(this.goldCount);
        dest.writeDouble(this.money);
        dest.writeString(this.sex);
        dest.writeString(this.gold);
        dest.writeString(this.bigFaceUrl);
        dest.writeDouble(this.currency);
        dest.writeDouble(this.exchange);
        dest.writeString(this.virtualCashDesc);
        dest.writeString(this.email);
        dest.writeInt(this.verifiedStatus);
        dest.writeInt(this.msgNum);
        dest.writeString(this.birthday);
        dest.writeString(this.refreshCode);
        dest.writeString(this.loginOrRegisterCode);
        dest.writeString(this.phone);
        dest.writeString(this.password);
        dest.writeString(this.verifiedInfo);
        dest.writeInt(this.isRelation);
        dest.writeInt(this.followNum);
        dest.writeString(this.suggestName);
        dest.writeString(this.regTime);
        dest.writeLong(this.curExp);
        dest.writeLong(this.nextExp);
        dest.writeLong(this.levelStartExp);
        dest.writeInt(this.blockState);
        dest.writeByte((byte) (this.isNotice ? 1 : 0));
        dest.writeString(this.bigCover);
        dest.writeString(this.cover);
        dest.writeString(this.bigGameCover);
        dest.writeString(this.gameCover);
        dest.writeInt(this.gameCoverType);
        dest.writeInt(this.isSeller);
        dest.writeInt(this.isBindThird);
        dest.writeInt(this.isAdmin);
        dest.writeInt(this.forbidAdmin);
        dest.writeInt(this.isStar);
        dest.writeInt(this.isSigned);
        dest.writeString(this.starIsVerified);

        dest.writeInt(this.isVip);
        dest.writeInt(this.hasDailyCoin);
        dest.writeString(this.anchorLevelName);
        dest.writeInt(this.anchorLevel);
        dest.writeInt(this.isOpen);
        dest.writeInt(this.isExchange);
        dest.writeString(this.prerogative);
        dest.writeString(this.levelRight);

        dest.writeInt(this.gameLive);
        dest.writeInt(this.selChannel);
        dest.writeInt(this.friendsCount);
        dest.writeInt(this.myGroupCount);
        dest.writeTypedList(this.posterItems);
        dest.writeStringList(interests);
        dest.writeStringList(workList);
        dest.writeStringList(schoolList);

        // 1 means hidden here, the same sense the server uses, so a default true flag goes out as
        // 0.
        dest.writeByte((byte) (!showBirthday ? 1 : 0));
        dest.writeByte((byte) (!showDistance ? 1 : 0));
        dest.writeByte((byte) (!showInterest ? 1 : 0));
        dest.writeByte((byte) (!showWork ? 1 : 0));
        dest.writeByte((byte) (!showSchool ? 1 : 0));
        dest.writeByte((byte) (!isShowStar ? 1 : 0));

        dest.writeString(work);
        dest.writeString(school);
        dest.writeString(shortId);
        dest.writeString(age);
        dest.writeByte((byte) (this.isAgeHidden ? 1 : 0));

        dest.writeString(province);
        dest.writeString(city);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(star);

        dest.writeString(wornBadgeText);
        dest.writeInt(ageValue);
        dest.writeString(wornBadge);

        dest.writeInt(showFont);
        dest.writeInt(this.isShowShortVideo);
        dest.writeInt(isBest);
        dest.writeInt(isRicher);
        dest.writeInt(oldBri);
        dest.writeInt(isSign);
        dest.writeInt(isMillion);
        dest.writeInt(diamond);

        dest.writeString(shareUrl);
        dest.writeInt(isLive);
        dest.writeTypedList(impressionTags);
        dest.writeInt(isShow);
        dest.writeInt(isNewAnchor);
        dest.writeInt(isShowOff);
        dest.writeString(area);
        dest.writeString(primeFamilyId);
        dest.writeString(primeFamilyName);
        dest.writeString(primeFamilyIcon);
        dest.writeInt(primeFamilyLevel);
        // The int written is 1 when deeplinkInvite is false and 0 when true; the Parcel
        // constructor's != 1 test turns it back.
        dest.writeInt((byte) (!deeplinkInvite ? 1 : 0));
        dest.writeLong(this.time);
        dest.writeString(version);
        dest.writeInt(isNewUser);
        dest.writeInt(isNewLiver);
        dest.writeInt(totalGold);
        dest.writeLong(liveTime);
        dest.writeInt(constellation);
        dest.writeString(videoId);
        dest.writeInt(isSigner);
        dest.writeString(project);
        dest.writeString(projectUrl);
        dest.writeParcelable(vipLevelInfo, flags);
        dest.writeInt(this.isVisibleLevel);
        dest.writeInt(this.isVisibleVip);
        dest.writeString(hostVid);
        dest.writeInt(unionAdmin);
        dest.writeInt(isSuper);
        dest.writeInt(exclusiveCs);
        dest.writeString(sobotService);
        dest.writeString(workId);
    }

    /**
     * Lets Android rebuild an AccountInfo from a parcel through the Parcel constructor, and size
     * arrays of them.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    public final String getSex() {
        return sex;
    }

    public final void setSex(String sex) {
        // Keeps only "1" or "0"; any other value, including null, "" or "2", is stored as "-1".
        // parseUser passes optString("sex"), so a missing key also ends as "-1".
        if ("1".equals(sex) || "0".equals(sex)) {
            this.sex = sex;
        } else {
            this.sex = "-1";
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns copy() rather than a field-by-field Object.clone, so it follows copy()'s rules
        // on what is shared and what is left out.
        return copy();
    }

    public final AccountInfo copy() {
        // Builds a new AccountInfo and copies the listed fields. Strings and numbers are values,
        // but optionalRight, vipLevelInfo, posterItems, the three string lists and impressionTags
        // are the same objects in both accounts; only loginType is copied deeply. Fields not
        // listed, among them ratingInfo, skinEntity, localState, inviteCode, birthdayLocked and
        // the level-up fields, keep the constructor's values in the copy, so a field has to be
        // listed here to carry over.
        AccountInfo p = new AccountInfo();
        p.loginType = loginType.copy();
        p.optionalRight = optionalRight;
        p.uid = uid;
        p.nickname = nickname;
        p.levelBadge = levelBadge;
        p.fromAppName = fromAppName;
        p.fromAppIcon = fromAppIcon;
        p.hideFromApp = hideFromApp;
        p.suggestName = suggestName;
        p.face = face;
        p.gold = gold;
        p.sex = sex;
        p.followerCount = followerCount;
        p.followingCount = followingCount;
        p.adNum = adNum;
        p.liveCount = liveCount;
        p.replayCount = replayCount;
        p.praiseCount = praiseCount;
        p.goldCount = goldCount;
        p.money = money;
        p.bigFaceUrl = bigFaceUrl;
        p.currency = currency;
        p.exchange = exchange;
        p.virtualCashDesc = virtualCashDesc;
        p.email = email;
        p.verifiedStatus = verifiedStatus;
        p.msgNum = msgNum;
        p.birthday = birthday;
        p.refreshCode = refreshCode;
        p.loginOrRegisterCode = loginOrRegisterCode;
        p.phone = phone;
        p.password = password;
        p.country = country;
        p.verifiedInfo = verifiedInfo;
        p.isRelation = isRelation;
        p.followNum = followNum;
        p.signature = signature;
        p.regTime = regTime;
        p.isActivate = isActivate;
        p.level = level;
        p.curExp = curExp;
        p.nextExp = nextExp;
        p.levelStartExp = levelStartExp;
        p.blockState = blockState;
        p.countryCode = countryCode;
        p.isNotice = isNotice;
        p.bigCover = bigCover;
        p.cover = cover;
        p.bigGameCover = bigGameCover;
        p.gameCover = gameCover;
        p.gameCoverType = gameCoverType;
        p.isSeller = isSeller;
        p.isBindThird = isBindThird;
        p.isAdmin = isAdmin;
        p.forbidAdmin = forbidAdmin;
        p.isStar = isStar;
        p.isSigned = isSigned;
        p.starIsVerified = starIsVerified;
        p.levelChecksum = levelChecksum;
        p.isVip = isVip;
        p.hasDailyCoin = hasDailyCoin;
        p.anchorLevelName = anchorLevelName;
        p.anchorLevel = anchorLevel;
        p.isOpen = isOpen;
        p.isExchange = isExchange;
        p.prerogative = prerogative;
        p.levelRight = levelRight;
        p.gameLive = gameLive;
        p.selChannel = selChannel;
        p.friendsCount = friendsCount;
        p.myGroupCount = myGroupCount;
        // Shares the list objects rather than copying them; a poster added through one account
        // shows in the other.
        p.posterItems = posterItems;
        p.interests = interests;
        p.workList = workList;
        p.schoolList = schoolList;
        p.showDistance = showDistance;
        p.showBirthday = showBirthday;
        p.showInterest = showInterest;
        p.showSchool = showSchool;
        p.showWork = showWork;
        p.isShowStar = isShowStar;
        p.work = work;
        p.school = school;

        p.shortId = shortId;
        p.age = age;
        p.isAgeHidden = isAgeHidden;
        p.province = province;
        p.city = city;
        p.latitude = latitude;
        p.longitude = longitude;
        p.star = star;

        p.wornBadgeText = wornBadgeText;
        p.ageValue = ageValue;
        p.wornBadge = wornBadge;
        p.showFont = showFont;
        p.isShowShortVideo = isShowShortVideo;

        p.isBest = isBest;
        p.isRicher = isRicher;
        p.oldBri = oldBri;
        p.isSign = isSign;
        p.isMillion = isMillion;
        p.diamond = diamond;
        p.shareUrl = shareUrl;
        p.isLive = isLive;
        p.isShow = isShow;
        p.impressionTags = impressionTags;
        p.isNewAnchor = isNewAnchor;
        p.isShowOff = isShowOff;
        p.area = area;
        p.primeFamilyId = primeFamilyId;
        p.primeFamilyName = primeFamilyName;
        p.primeFamilyIcon = primeFamilyIcon;
        p.primeFamilyLevel = primeFamilyLevel;
        p.deeplinkInvite = deeplinkInvite;
        p.version = version;
        p.isSer = isSer;
        p.time = time;
        p.isNewUser = isNewUser;
        p.restricted = restricted;
        p.identityType = identityType;
        p.accountType = accountType;
        p.userTag = userTag;
        p.chatEnabled = chatEnabled;
        p.rankParam = rankParam;
        p.roomFlags = roomFlags;
        p.isNewLiver = isNewLiver;
        p.totalGold = totalGold;
        p.liveTime = liveTime;
        p.constellation = constellation;
        p.videoId = videoId;
        p.isSigner = isSigner;
        p.project = project;
        p.projectUrl = projectUrl;
        p.vipLevelInfo = vipLevelInfo;
        p.isVisibleLevel = isVisibleLevel;
        p.isVisibleVip = isVisibleVip;
        p.hostVid = hostVid;
        p.unionAdmin = unionAdmin;
        p.isSuper = isSuper;
        p.exclusiveCs = exclusiveCs;
        p.lastLoginInfo = lastLoginInfo;
        p.sobotService = sobotService;
        p.workId = workId;
        return p;
    }


    private JSONObject toJson() {
        // Builds
        // {"status":"0","data":{"user":{"user_info":{...},"time":...,"count_info":{...}}},"lastLoginInfo":...},
        // the nesting parseFromJson reads. Any JSONException from put ends the build and gives
        // null. Posters, interests and the work and school lists are not written.
        JSONObject result = new JSONObject();
        try {
            result.put("status", "0");
            JSONObject data = new JSONObject();
            JSONObject userObject = new JSONObject();
            JSONObject userInfoJson = new JSONObject();
            userInfoJson.put("uid", uid);
            userInfoJson.put("nickname", nickname);
            userInfoJson.put("face", face);
            userInfoJson.put("big_face", this.bigFaceUrl);
            userInfoJson.put("praise", this.praiseCount);
            userInfoJson.put("gold", this.goldCount);
            userInfoJson.put("money", this.money);
            userInfoJson.put("sex", this.sex);
            userInfoJson.put("reg_type", loginType.code);
            userInfoJson.put("currency", this.currency);
            userInfoJson.put("exchange", this.exchange);
            userInfoJson.put("virtual_cash_desc", this.virtualCashDesc);
            userInfoJson.put("email", this.email);
            userInfoJson.put("is_verified", this.verifiedStatus);
            userInfoJson.put("msgnum", this.msgNum);
            userInfoJson.put("birthday", this.birthday);
            userInfoJson.put("mRefreshCode", this.refreshCode);
            userInfoJson.put("mLoginOrRegisterCode", this.loginOrRegisterCode);
            userInfoJson.put("mobile", this.phone);
            userInfoJson.put("mPassword", this.password);
            userInfoJson.put("mCountry", this.country);
            userInfoJson.put("verified_info", this.verifiedInfo);
            userInfoJson.put("is_relation", this.isRelation);
            userInfoJson.put("follow_num", this.followNum);
            userInfoJson.put("reg_time", this.regTime);
            userInfoJson.put("is_activate", this.isActivate);
            userInfoJson.put("level", this.level);
            userInfoJson.put("cur_exp", this.curExp);
            userInfoJson.put("next_exp", this.nextExp);
            userInfoJson.put("level_start_exp", this.levelStartExp);
            userInfoJson.put("blockState", this.blockState);
            userInfoJson.put("countryCode", this.countryCode);
            userInfoJson.put("big_cover", this.bigCover);
            userInfoJson.put("cover", this.cover);
            userInfoJson.put("big_game_cover", this.bigGameCover);
            userInfoJson.put("game_cover", this.gameCover);
            userInfoJson.put("gamecover_type", this.gameCoverType);
            userInfoJson.put("new_is_seller", this.isSeller);
            userInfoJson.put("isbindthird", this.isBindThird);
            userInfoJson.put("isAdmin", this.isAdmin);
            userInfoJson.put("forbid_admin", this.forbidAdmin);
            userInfoJson.put("is_star", this.isStar);
            userInfoJson.put("isigned", this.isSigned);
            userInfoJson.put("star_is_verified", this.starIsVerified);
            // levelChecksum goes out under "qilei"; parseUser reads that key back only when
            // whereFrom is 1, and otherwise recomputes the value from the uid and level.
            userInfoJson.put("qilei", this.levelChecksum);
            userInfoJson.put("isVIP", this.isVip);
            userInfoJson.put("hasDailyCoin", this.hasDailyCoin);
            userInfoJson.put("anchor_level_name", this.anchorLevelName);
            userInfoJson.put("anchor_level", this.anchorLevel);
            userInfoJson.put("is_open", this.isOpen);
            userInfoJson.put("is_exchange", this.isExchange);
            userInfoJson.put("prerogative", this.prerogative);
            userInfoJson.put("levelRight", this.levelRight);
            userInfoJson.put("game_live", this.gameLive);
            userInfoJson.put("selchannel", this.selChannel);

            userInfoJson.put("short_id", this.shortId);
            userInfoJson.put("worn_badge", this.wornBadge);
            userInfoJson.put("showfont", this.showFont);
            userInfoJson.put("star", this.star);
            userInfoJson.put("is_show_shortvideo", this.isShowShortVideo);
            userInfoJson.put("is_best", this.isBest);
            userInfoJson.put("is_richer", this.isRicher);
            userInfoJson.put("oldbri", this.oldBri);
            userInfoJson.put("is_sign", this.isSign);
            userInfoJson.put("is_million", this.isMillion);
            userInfoJson.put("diamond", this.diamond);

            userInfoJson.put("share_url", this.shareUrl);
            userInfoJson.put("is_live", this.isLive);
            userInfoJson.put("isshow", this.isShow);
            userInfoJson.put("is_newanchor", this.isNewAnchor);
            userInfoJson.put("isShowOff", this.isShowOff);
            userInfoJson.put("area", area);
            userInfoJson.put("prime_family_id", primeFamilyId);
            userInfoJson.put("prime_family_name", primeFamilyName);
            userInfoJson.put("prime_family_icon", primeFamilyIcon);
            userInfoJson.put("prime_family_level", primeFamilyLevel);
            // Written as 1 or 0, matching parseUser, which treats only 1 as true.
            userInfoJson.put("deeplink_invite", deeplinkInvite ? 1 : 0);
            userInfoJson.put("ver", version);
            userInfoJson.put("is_new_user", isNewUser);
            userInfoJson.put("restricted", restricted);
            userInfoJson.put("identity_type", identityType);
            userInfoJson.put("account_type", accountType);
            userInfoJson.put("user_tag", userTag);
            userInfoJson.put("chat_enabled", chatEnabled);
            userInfoJson.put("rank_param", rankParam);
            userInfoJson.put("room_flags", roomFlags);
            userInfoJson.put("is_new_liver", isNewLiver);
            userInfoJson.put("totalgold", totalGold);
            userInfoJson.put("livetime", liveTime);
            userInfoJson.put("constellation", constellation);
            userInfoJson.put("videoid", videoId);
            userInfoJson.put("hostvid", hostVid);
            userInfoJson.put("is_signer", isSigner);
            userInfoJson.put("project", project);
            userInfoJson.put("project_url", projectUrl);
            userInfoJson.put("age", age);
            userInfoJson.put("isVisibleLevel", isVisibleLevel);
            userInfoJson.put("isVisibleVip", isVisibleVip);
            userInfoJson.put("is_union_admin", unionAdmin);
            userInfoJson.put("isSuper", isSuper);
            userInfoJson.put("exclusiveCs", exclusiveCs);


            // Only written when present, under the same key names parseUser reads from vip_info,
            // so a round trip keeps all seven values.
            if (null != vipLevelInfo) {
                JSONObject vipInfo = new JSONObject();
                vipInfo.put("vipPageUrl", vipLevelInfo.getVipPageUrl());
                vipInfo.put("vipType", vipLevelInfo.getVipType());
                vipInfo.put("vipLevel", vipLevelInfo.getVipLevel());
                vipInfo.put("vipBoderColor", vipLevelInfo.getVipBoderColor());
                vipInfo.put("vipColorEnd", vipLevelInfo.getVipColorEnd());
                vipInfo.put("vipUrl", vipLevelInfo.getVipUrl());
                vipInfo.put("vipColorStart", vipLevelInfo.getVipColorStart());

                userInfoJson.put("vip_info", vipInfo);
            }

            userObject.put("user_info", userInfoJson);
            userObject.put("time", time);

            JSONObject statisticObject = new JSONObject();
            statisticObject.put("following_count", followingCount);
            statisticObject.put("follower_count", followerCount);
            statisticObject.put("ad_num", adNum);
            // liveCount uses "video_count", the key parseFromJson reads it from.
            statisticObject.put("video_count", liveCount);
            statisticObject.put("replay_count", replayCount);
            statisticObject.put("friends_count", friendsCount);
            statisticObject.put("my_group_count", myGroupCount);

            userObject.put("count_info", statisticObject);


            data.put("user", userObject);


            result.put("data", data);

            // Placed at the top level beside status and data; parseFromJson does not read it, so
            // an account parsed from this string has lastLoginInfo 0.
            result.put("lastLoginInfo", lastLoginInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    public final String toJsonString() {
        // Returns null when toJson failed, so callers need to check before storing the string.
        JSONObject jsonObject = toJson();

        if (null != jsonObject) {
            return jsonObject.toString();
        }
        return null;
    }

    public static AccountInfo parseFromJson(String resp, int whereFrom) {
        // Parses a full response: a required "data" object, optionally wrapping user_info,
        // count_info and poster in a "user" object. user_info goes to parseUser; then rating,
        // skin, counts, posters, interests and a few data-level strings are added to its result.
        // Any JSONException, including a missing data, user_info, count_info, follower_count or
        // following_count, makes the whole call return null, as does a null or empty resp.
        if (TextUtils.isEmpty(resp)) {
            return null;
        }

        JSONObject userInfoDataJson = null;
        JSONObject userJson = null;
        JSONObject userInfoJson = null;
        JSONObject userStatisticsJson = null;
        JSONObject ratingInfoJson;

        String theme_id = "";
        String videoId = "";
        String hostVid = "";

        try {
            JSONObject jsonObject = new JSONObject(resp);
            // getJSONObject throws when "data" is absent or not an object, so such a response ends
            // in the catch and a null return.
            userInfoDataJson = jsonObject.getJSONObject("data");

            userJson = userInfoDataJson.optJSONObject("user");

            ratingInfoJson = userInfoDataJson.optJSONObject("rating_info");
            // optString gives "" for absent keys, so theme_info, videoid and hostvid are never
            // null here.
            theme_id = userInfoDataJson.optString("theme_info");
            videoId = userInfoDataJson.optString("videoid");
            hostVid = userInfoDataJson.optString("hostvid");

            // "user_info" is required with or without a "user" wrapper, and getJSONObject throws
            // if it is absent, which ends in a null return.
            if (userJson == null) {
                userInfoJson = userInfoDataJson.getJSONObject("user_info");
            } else {
                userInfoJson = userJson.getJSONObject("user_info");
            }

            AccountInfo userInfo = parseUser(userInfoJson, whereFrom);
            if (null == userInfo) {
                return null;
            }

            // Read from the data object with default 1; parseUser does not read this flag, so this
            // is the only value it gets.
            userInfo.isShowOff = userInfoDataJson.optInt("isshowoff", 1);

            if (userJson != null) {
                userInfo.time = userJson.optLong("time");
            }

            if (ratingInfoJson != null) {
                // A rating block is built only when data holds rating_info; otherwise ratingInfo
                // stays null. Each of its three strings is "" when its key is absent.
                RatingInfo obj = new RatingInfo();
                obj.img = ratingInfoJson.optString("img");
                obj.rank = ratingInfoJson.optString("rank");
                obj.description = ratingInfoJson.optString("description");
                userInfo.ratingInfo = obj;
            }


            // theme_id comes from optString and so is never null; SkinEntity.parse runs for every
            // account that reaches here, with "" when theme_info is absent.
            if (null != theme_id) {
                SkinEntity skinEntity = SkinEntity.parse(theme_id);
                userInfo.skinEntity = skinEntity;
            }

            // Same rule as user_info. When count_info is absent, getJSONObject throws, and the
            // whole parse returns null.
            if (userJson == null) {
                userStatisticsJson = userInfoDataJson.getJSONObject("count_info");
            } else {
                userStatisticsJson = userJson.getJSONObject("count_info");
            }

            // These two use getInt and are required; the other counts use optInt and fall back to
            // 0.
            userInfo.followerCount = userStatisticsJson.getInt("follower_count");
            userInfo.followingCount = userStatisticsJson.getInt("following_count");
            userInfo.adNum = userStatisticsJson.optInt("ad_num");
            userInfo.liveCount = userStatisticsJson.optInt("video_count");
            userInfo.replayCount = userStatisticsJson.optInt("replay_count");
            userInfo.friendsCount = userStatisticsJson.optInt("friends_count");
            userInfo.myGroupCount = userStatisticsJson.optInt("my_group_count");

            JSONArray poster = null;
            // poster sits beside user_info, inside "user" when that wrapper exists and directly in
            // data otherwise; a missing array gives an empty list.
            if (userJson == null) {
                poster = userInfoDataJson.optJSONArray("poster");
            } else {
                poster = userJson.optJSONArray("poster");
            }

            userInfo.posterItems = parsePosters(poster);
            // Only for unwrapped responses: when there are no posters, or the first has no video,
            // the first cover_video entry becomes a new first item. With cover_url "c" and
            // video_url "v" the list [p] becomes [PosterItem(c, c, v), p]; if either URL is empty
            // nothing is added.
            if (userJson == null && (userInfo.posterItems.size() == 0 || userInfo.posterItems.get(0).isEmptyVideo)) {
                JSONArray cover_video = userInfoDataJson.optJSONArray("cover_video");
                String coverVideoUrl = "", coverUrl = "";
                int isViolation = 0;
                if (cover_video != null && cover_video.length() > 0) {
                    JSONObject cover_video_json = cover_video.optJSONObject(0);
                    // cover_url serves as both poster and bigPoster of the inserted item, and
                    // is_violation defaults to 0 when the entry lacks it.
                    coverVideoUrl = cover_video_json.optString("video_url");
                    coverUrl = cover_video_json.optString("cover_url");
                    isViolation = cover_video_json.optInt("is_violation");
                }

                if (!TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(coverVideoUrl)) {
                    userInfo.posterItems.add(0, new PosterItem(coverUrl, coverUrl, coverVideoUrl, isViolation));
                }

            }


            // Comma-separated strings in user_info become lists: "a,b" gives [a, b] and an absent
            // key gives an empty list.
            userInfo.interests = splitToList(userInfoJson.optString("interest"));
            userInfo.workList = splitToList(userInfoJson.optString("work_list"));
            userInfo.schoolList = splitToList(userInfoJson.optString("school_list"));

            // These data-level values replace the videoid and hostvid parseUser took from
            // user_info, even when they are "" because the data object lacks them.
            userInfo.videoId = videoId;
            userInfo.hostVid = hostVid;
            userInfo.sobotService = userInfoDataJson.optString("sobotservice");
            userInfo.workId = userInfoDataJson.optString("workid");
            userInfo.inviteCode = userInfoDataJson.optString("invite_code");

            return userInfo;
        } catch (JSONException e) {
            new StringBuilder(" ").append(e.toString());
            e.printStackTrace();
        }

        return null;
    }

    static ArrayList<PosterItem> parsePosters(JSONArray posterArray) {
        // Turns each entry's poster, big_poster, is_violation and link_type into a PosterItem with
        // no video. A null array gives an empty list; an entry that is not an object throws inside
        // the loop, and the items parsed before it are returned.
        ArrayList<PosterItem> posterItems = new ArrayList<>();

        if (posterArray != null) {

            try {
                for (int i = 0; i < posterArray.length(); i++) {
                    JSONObject obj = posterArray.getJSONObject(i);
                    String poster = obj.optString("poster");
                    String bigPoster = obj.optString("big_poster");
                    int isViolation = obj.optInt("is_violation");
                    // The empty videoUrl makes every parsed poster an isEmptyVideo item; linkType
                    // is set after construction and is 0 when "link_type" is absent.
                    PosterItem item = new PosterItem(poster, bigPoster, "", isViolation);
                    item.linkType = obj.optInt("link_type");
                    posterItems.add(item);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return posterItems;
    }

    private static ArrayList<String> splitToList(String source) {
        // Splits on commas with String.split, which keeps empty parts in the middle and drops
        // trailing ones: "a,,b" gives [a, "", b] and "a,b," gives [a, b]. null or "" gives an
        // empty list.
        ArrayList<String> result = new ArrayList<>();

        if (source == null || TextUtils.isEmpty(source)) {
            return result;
        }

        try {
            String[] array = source.split(",");

            for (int i = 0; i < array.length; i++) {
                result.add(array[i]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * parse user info json
     * @param jsonObject user json object
     * @return AccountInfo, null if parsing fails.
     */
    public static AccountInfo parseUser(JSONObject jsonObject, int whereFrom) {
        // Fills a new AccountInfo from one user_info object. Only uid and nickname are required;
        // every other key falls back to the optX default or to the default given here. whereFrom
        // decides where levelChecksum comes from and is passed on unchanged from parseFromJson.
        try {
            AccountInfo userInfo = new AccountInfo();
            // getString throws on a missing uid or nickname, sending the parse to the catch and a
            // null result.
            userInfo.uid = jsonObject.getString("uid");
            userInfo.nickname = jsonObject.getString("nickname");

            if (userInfo.nickname == null && AccountManager.getInstance() != null) {
                new StringBuilder("from = ").append(whereFrom).append(" ").append(userInfo.uid);
            }

            userInfo.setSex(jsonObject.optString("sex"));

            userInfo.face = jsonObject.optString("face");
            userInfo.praiseCount = jsonObject.optString("praise");
            userInfo.goldCount = jsonObject.optInt("gold");
            userInfo.money = jsonObject.optDouble("money", 0);
            // The signature is skipped when CommonsSDK.isFrillProduct() is true, leaving the ""
            // the field starts with.
            if (!CommonsSDK.isFrillProduct()) {
                userInfo.signature = jsonObject.optString("usign");
            }

            userInfo.bigFaceUrl = jsonObject.optString("big_face", "");
            userInfo.currency = jsonObject.optDouble("currency", 0);
            userInfo.exchange = jsonObject.optDouble("exchange", 0);
            userInfo.virtualCashDesc = jsonObject.optString("virtual_cash_desc", "");
            userInfo.email = jsonObject.optString("email", "");
            // An absent "is_verified" gives 2, the NONVERIFIED value, which getBadgeIcon maps to
            // the default icon.
            userInfo.verifiedStatus = jsonObject.optInt("is_verified", 2);
            userInfo.msgNum = jsonObject.optInt("msgnum", 0);
            // An absent "birthday" gets a fixed placeholder value rather than "".
            userInfo.birthday = jsonObject.optString("birthday", "1989-03-06");
            userInfo.refreshCode = jsonObject.optString("mRefreshCode", "");
            userInfo.loginOrRegisterCode = jsonObject.optString("mLoginOrRegisterCode");
            userInfo.phone = jsonObject.optString("mobile");
            userInfo.password = jsonObject.optString("mPassword");
            userInfo.country = jsonObject.optString("mCountry");
            userInfo.verifiedInfo = jsonObject.optString("verified_info");
            userInfo.isRelation = jsonObject.optInt("is_relation");
            userInfo.suggestName = jsonObject.optString("suggest_name");
            userInfo.birthdayLocked = jsonObject.optInt("birthday_locked");
            userInfo.followNum = jsonObject.optInt("follow_num");
            // optBoolean also accepts the strings "true" and "false", in any case, and gives false
            // for anything else or an absent key.
            userInfo.isActivate = jsonObject.optBoolean("is_activate");
            userInfo.regTime = jsonObject.optString("reg_time");
            // level is set before levelChecksum because the checksum below is derived from it when
            // whereFrom is not 1.
            userInfo.level = jsonObject.optLong("level");
            // With whereFrom 1 the stored "qilei" value is taken as it is; any other source gets
            // BasicUserInfo.hashUid(uid) XOR level, so for level 0 it equals the uid's hash.
            if (whereFrom == 1) {
                userInfo.levelChecksum = jsonObject.optLong("qilei");
            } else {
                userInfo.levelChecksum = BasicUserInfo.hashUid(userInfo.uid) ^ userInfo.level;
            }
            userInfo.isVip = jsonObject.optInt("isVIP", 0);
            userInfo.hasDailyCoin = jsonObject.optInt("hasDailyCoin", 0);
            userInfo.anchorLevelName = jsonObject.optString("anchor_level_name");
            userInfo.anchorLevel = jsonObject.optInt("anchor_level");
            userInfo.isOpen = jsonObject.optInt("is_open");
            userInfo.isExchange = jsonObject.optInt("is_exchange");

            userInfo.curExp = jsonObject.optLong("cur_exp");
            userInfo.nextExp = jsonObject.optLong("next_exp");
            userInfo.levelStartExp = jsonObject.optLong("level_start_exp");

            userInfo.blockState = jsonObject.optInt("blockState", 0);
            userInfo.countryCode = jsonObject.optString("countryCode", "");

            userInfo.bigCover = jsonObject.optString("big_cover", "");
            userInfo.cover = jsonObject.optString("cover", "");
            userInfo.bigGameCover = jsonObject.optString("big_game_cover", "");
            userInfo.gameCover = jsonObject.optString("game_cover", "");
            // An absent "gamecover_type" gives 2, not 0.
            userInfo.gameCoverType = jsonObject.optInt("gamecover_type", 2);

            userInfo.isSeller = jsonObject.optInt("new_is_seller");
            userInfo.isBindThird = jsonObject.optInt("isbindthird");

            userInfo.isAdmin = jsonObject.optInt("isAdmin", 0);
            userInfo.isSuper = jsonObject.optInt("isSuper", 0);
            userInfo.exclusiveCs = jsonObject.optInt("exclusiveCs");

            userInfo.forbidAdmin = jsonObject.optInt("forbid_admin", 0);

            // reg_type becomes the login type; an absent key gives code 0, not the 100 the
            // constructor uses.
            userInfo.loginType = new ILoginRunner.LOGIN_TYPE(jsonObject.optInt("reg_type"));

            userInfo.isStar = jsonObject.optInt("is_star");

            userInfo.isSigned = jsonObject.optInt("isigned");

            userInfo.starIsVerified = jsonObject.optString("star_is_verified");

            // prerogative is the string setCharAt and isCharAt work on; an absent key gives "",
            // for which both leave the value unchanged or give false.
            userInfo.prerogative = jsonObject.optString("prerogative", "");
            userInfo.levelRight = jsonObject.optString("levelRight", "");

            userInfo.gameLive = jsonObject.optInt("game_live");

            userInfo.selChannel = jsonObject.optInt("selchannel");

            // the server sends 1 to hide an item
            userInfo.showBirthday = jsonObject.optInt("show_birthday") != 1;
            userInfo.showSchool = jsonObject.optInt("show_school") != 1;
            userInfo.showWork = jsonObject.optInt("show_work") != 1;
            userInfo.isShowStar = jsonObject.optInt("is_show_star") != 1;
            userInfo.showInterest = jsonObject.optInt("show_interest") != 1;
            userInfo.showDistance = jsonObject.optInt("show_distance") != 1;

            userInfo.work = jsonObject.optString("work");
            userInfo.school = jsonObject.optString("school");

            userInfo.shortId = jsonObject.optString("short_id");
            userInfo.age = jsonObject.optString("age");

            userInfo.star = jsonObject.optInt("star", 0);
            userInfo.wornBadge = jsonObject.optString("worn_badge");
            userInfo.showFont = jsonObject.optInt("showfont");

            userInfo.isShowShortVideo = jsonObject.optInt("is_show_shortvideo");
            userInfo.isBest = jsonObject.optInt("is_best");
            userInfo.isRicher = jsonObject.optInt("is_richer");
            userInfo.oldBri = jsonObject.optInt("oldbri");
            userInfo.isSign = jsonObject.optInt("is_sign");
            userInfo.isMillion = jsonObject.optInt("is_million");
            userInfo.diamond = jsonObject.optInt("diamond");

            userInfo.shareUrl = jsonObject.optString("share_url");
            userInfo.isLive = jsonObject.optInt("is_live");
            userInfo.project = jsonObject.optString("project");
            userInfo.projectUrl = jsonObject.optString("project_url");

            userInfo.isShow = jsonObject.optInt("isshow");
            userInfo.isNewAnchor = jsonObject.optInt("is_newanchor");

            userInfo.area = jsonObject.optString("area");

            userInfo.primeFamilyId = jsonObject.optString("prime_family_id");
            userInfo.primeFamilyName = jsonObject.optString("prime_family_name");
            userInfo.primeFamilyIcon = jsonObject.optString("prime_family_icon");

            // optionalRight comes from the "commonExt" object; hasOptionalRight() later checks its
            // guarantor and the guarantor's id.
            userInfo.optionalRight = AccountInfoOptional.AccountOptionalRight.fromJson(jsonObject.optJSONObject("commonExt"));

            userInfo.isNewUser = jsonObject.optInt("is_new_user");
            userInfo.restricted = jsonObject.optInt("restricted");
            userInfo.identityType = jsonObject.optInt("identity_type");
            userInfo.accountType = jsonObject.optInt("account_type");
            userInfo.userTag = jsonObject.optString("user_tag");
            // chat_enabled is read as a boolean, while the flags around it are ints that default
            // to 0.
            userInfo.chatEnabled = jsonObject.optBoolean("chat_enabled");
            userInfo.rankParam = jsonObject.optString("rank_param");
            userInfo.roomFlags = jsonObject.optInt("room_flags");
            userInfo.isNewLiver = jsonObject.optInt("is_new_liver");
            userInfo.totalGold = jsonObject.optInt("totalgold");

            userInfo.liveTime = jsonObject.optLong("livetime");
            userInfo.constellation = jsonObject.optInt("constellation");
            userInfo.videoId = jsonObject.optString("videoid");
            userInfo.hostVid = jsonObject.optString("hostvid");

            userInfo.isSigner = jsonObject.optInt("is_signer");
            // -1 when absent, the same not-yet-known value the constructor sets.
            userInfo.unionAdmin = jsonObject.optInt("is_union_admin", -1);

            userInfo.primeFamilyLevel = jsonObject.optInt("prime_family_level");
            // Only 1 makes deeplinkInvite true; 0, 2 or a missing key give false.
            userInfo.deeplinkInvite = jsonObject.optInt("deeplink_invite") == 1;
            userInfo.version = jsonObject.optString("ver");
            userInfo.isSer = jsonObject.optInt("isSer", 0);
            userInfo.fromAppName = jsonObject.optString("from_app_name");
            userInfo.fromAppIcon = jsonObject.optString("from_app_icon");
            userInfo.hideFromApp = jsonObject.optInt("hide_from_app");

            // "addr" is split on commas: "A,B" sets province A and city B, "A,B,C" ignores C, and
            // a single "B" sets only city, leaving province "".
            String add = jsonObject.optString("addr");
            if (add != null && !TextUtils.isEmpty(add)) {
                String[] arr = add.split(",");
                if (arr.length > 1) {
                    userInfo.province = arr[0];
                    userInfo.city = arr[1];
                } else if (arr.length == 1) {
                    userInfo.city = arr[0];
                }
            }

            // "latlon" is expected to hold two numbers, as in "31.2,121.5" giving latitude 31.2
            // and longitude 121.5; a single value leaves both at 0.
            String ll = jsonObject.optString("latlon");
            if (ll != null && !TextUtils.isEmpty(ll)) {
                String[] arr = ll.split(",");
                if (arr.length > 1) {
                    userInfo.latitude = new Double(arr[0]);
                    userInfo.longitude = new Double(arr[1]);
                }
            }


            // "impression" is a JSON array held as a string. Tags build up in a separate list that
            // replaces impressionTags only after the whole array is read, so any failure, which is
            // swallowed, leaves the empty default instead of a partial list.
            String impression = jsonObject.optString("impression");

            if (null != impression && !TextUtils.isEmpty(impression)) {
                try {
                    JSONArray impressionArray = new JSONArray(impression);
                    List<TagModel> temp = new ArrayList<>();

                    for (int i = 0; i < impressionArray.length(); i++) {
                        TagModel model = new TagModel();
                        JSONObject tempobj = impressionArray.optJSONObject(i);
                        model.tagId = tempobj.optString("tag_id");
                        model.tagName = tempobj.optString("tag_name");
                        model.tagColor = tempobj.optString("tag_color");
                        model.fontColor = tempobj.optString("font_color");
                        temp.add(model);
                    }

                    userInfo.impressionTags = temp;
                } catch (Exception e) {

                }
            }

            userInfo.isVisibleVip = jsonObject.optInt("isVisibleVip");
            userInfo.isVisibleLevel = jsonObject.optInt("isVisibleLevel", 1);
            // vip_info is optional; when present, each key falls back to "" or 0, and these are
            // the same names toJson writes back.
            JSONObject vipInfo = jsonObject.optJSONObject("vip_info");
            if (vipInfo != null) {
                BaseContent.VipLevelInfo vipLevelInfo = new BaseContent.VipLevelInfo();
                vipLevelInfo.setVipUrl(vipInfo.optString("vipUrl"));
                vipLevelInfo.setVipColorStart(vipInfo.optString("vipColorStart"));
                vipLevelInfo.setVipColorEnd(vipInfo.optString("vipColorEnd"));
                vipLevelInfo.setVipBoderColor(vipInfo.optString("vipBoderColor"));
                vipLevelInfo.setVipLevel(vipInfo.optInt("vipLevel"));
                vipLevelInfo.setVipType(vipInfo.optInt("vipType"));
                vipLevelInfo.setVipPageUrl(vipInfo.optString("vipPageUrl"));
                userInfo.vipLevelInfo = vipLevelInfo;
            }

            AccountManager.init();
            return userInfo;
        } catch (JSONException e) {
            // A missing uid or nickname, or any other getX failure, ends here with null;
            // parseFromJson then returns null too.
            e.printStackTrace();
            return null;
        }
    }

    public static String getStringOrDefault(String src, String defaultStr) {
        // For the frill product src is returned untouched, even null or "null". Otherwise src is
        // kept only when non-empty and not the literal "null": ("abc", "x") gives "abc", while
        // ("null", "x") and ("", "x") give "x".
        if (CommonsSDK.isFrillProduct()) {
            return src;
        }
        if (!TextUtils.isEmpty(src) && !src.equals("null")) {
            return src;
        }
        return defaultStr;
    }

    /**
     * One profile poster: image URLs plus an optional video. isEmptyVideo is fixed from videoUrl
     * at construction and is not updated if videoUrl changes later.
     */
    public static class PosterItem implements Parcelable {
        public String poster;
        public String bigPoster;
        public boolean isEmptyVideo = true;
        public String videoUrl;
        public int isViolation;
        /** 1 when the poster links somewhere, which the editor points out. */
        public int linkType;

        public PosterItem(String poster, String bigPoster, String videoUrl) {
            this.poster = poster;
            this.bigPoster = bigPoster;
            this.videoUrl = videoUrl;
            isEmptyVideo = TextUtils.isEmpty(videoUrl);
        }

        /**
         * Same as the three-argument form but also records isViolation, which parsePosters and the
         * cover-video path take from "is_violation".
         */
        public PosterItem(String poster, String bigPoster, String videoUrl, int isViolation) {
            this.poster = poster;
            this.bigPoster = bigPoster;
            this.videoUrl = videoUrl;
            this.isViolation = isViolation;
            isEmptyVideo = TextUtils.isEmpty(videoUrl);
        }

        /**
         * Reads only the two URLs writeToParcel writes; videoUrl stays null, isEmptyVideo stays
         * true, and isViolation and linkType stay 0.
         */
        protected PosterItem(Parcel in) {
            poster = in.readString();
            bigPoster = in.readString();
        }

        public static final Creator<PosterItem> CREATOR = new Creator<PosterItem>() {
            @Override
            public PosterItem createFromParcel(Parcel in) {
                return new PosterItem(in);
            }

            @Override
            public PosterItem[] newArray(int size) {
                return new PosterItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(poster);
            dest.writeString(bigPoster);
        }

        @Override
        public boolean equals(Object obj) {
            // Another PosterItem matches when both poster and bigPoster are equal; a String
            // matches when it equals either URL, so item.equals(url) finds an item by its small or
            // big image.
            if (obj instanceof PosterItem) {
                PosterItem item = (PosterItem) obj;
                return item.poster.equals(poster) && item.bigPoster.equals(bigPoster);
            } else if (obj instanceof String) {
                String url = String.valueOf(obj);
                return url.equals(poster) || url.equals(bigPoster);
            }
            return false;
        }
    }

    public final String getArea() {
        return area;
    }

    /**
     * Picks a gender icon: "1" male and "0" female, each with a variant for style 1, 3, 4, 5 or 6
     * and a default for other styles; any other gender, such as "-1", gives -1 and no icon.
     */
    public static int getGenderIcon(String gender, int style) {
        if ("1".equals(gender)) {
            if (style == 3) {
                return R.drawable.male;
            } else if (style == 1) {
                return R.drawable.male_red;
            } else if (style == 4) {
                return R.drawable.ic_dialog_male;
            } else if (style == 5) {
                return R.drawable.icon_gender_male_colorback;
            } else if (style == 6) {
                return R.drawable.ic_male_black;
            } else {
                return R.drawable.man;
            }
        } else if ("0".equals(gender)) {
            if (style == 3) {
                return R.drawable.female;
            } else if (style == 1) {
                return R.drawable.female_red;
            } else if (style == 4) {
                return R.drawable.ic_dialog_female;
            } else if (style == 5) {
                return R.drawable.icon_gender_female_colorback;
            } else if (style == 6) {
                return R.drawable.ic_female_black;
            } else {
                return R.drawable.woman;
            }
        } else {
            return -1;
        }
    }

    public static void reportAccountInfo(AccountInfo accountInfo, int whereFrom) {
        // Maps the login code to a report id, kid, and sends it with whereFrom as k_source and the
        // uid as userid2; code 103, for example, is sent as kid 2. Codes 104, 106 and 107 share 7,
        // 108 and 109 share 9; code 120 sends nothing, and any other unmapped code is logged and
        // sent with kid 0. accountInfo and its loginType must not be null.
        int kid = 0;
        switch (accountInfo.loginType.code) {
            case 101:
                kid = 1;
                break;
            case 102:
                kid = 3;
                break;
            case 103:
                kid = 2;
                break;
            case 105:
                kid = 5;
                break;
            case 104:
            case 106:
            case 107:
                kid = 7;
                break;
            case 108:
            case 109:
                kid = 9;
                break;
            case 110:
                kid = 11;
                break;
            case 301:
                kid = 20;
                break;
            default:
                if (accountInfo.loginType.code == 120) {
                    return;
                }
                kid = 0;
                LogHelper.d("login", "reportAccountInfo bad arg :" + accountInfo.loginType.code +
                        " saveUserInfo Resp : " + saveUserInfoResp + " accountInfo : " + accountInfo.uid);
                break;
        }
        Map<String, String> inforeport =new HashMap<>();
        inforeport.put("kid", String.valueOf(kid));
        inforeport.put("k_source", String.valueOf(whereFrom));
        inforeport.put("userid2", accountInfo.uid);
        ApplicationDelegate.getHost().reportEvent("kewl_20002", inforeport, true, true);
    }

    public static int getLoginChannel(AccountInfo info) {
        // Maps the login code to a channel number: a null info or loginType gives 4, and an
        // unmapped code, including 301, gives 3. The numbers differ from reportAccountInfo's kid:
        // 102 gives 5 here but 3 there, 105 gives 2 here but 5 there.
        int logTpye = 3;
        if (info == null || info.loginType == null) {
            return 4;
        }
        switch (info.loginType.code) {
            case 101:
                logTpye = 1;
                break;
            case 102:
                logTpye = 5;
                break;
            case 103:
                logTpye = 8;
                break;
            case 105:
                logTpye = 2;
                break;
            case 104:
            case 106:
            case 107:
                logTpye = 7;
                break;
            case 108:
            case 109:
                logTpye = 9;
                break;
            case 110:
                logTpye = 11;
                break;
            default:
                break;
        }
        return logTpye;
    }

    @Override
    public boolean equals(Object obj) {
        // Two accounts are equal when their uids are equal as text; other fields, including
        // nickname and level, are ignored.
        if (obj instanceof AccountInfo) {
            AccountInfo info = (AccountInfo) obj;
            return TextUtils.equals(uid, info.uid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the uid, matching equals for accounts that have one; with a null uid it falls
        // back to the inherited hash.
        if (uid != null) {
            return uid.hashCode();
        }
        return super.hashCode();
    }

    /**
     * Not filled by any parse, not parcelled or written to JSON, and not carried by copy(), which
     * gives the copy a fresh LocalState with both values 0.
     */
    public static class LocalState {
        public int primary;
        public int secondary;
    }

    /**
     * Filled from data.rating_info by parseFromJson, each field "" when its key is absent; it is
     * not parcelled, written by toJson or copied.
     */
    public static class RatingInfo {
        public String img = "";
        public String rank = "";
        public String description = "";
    }

    public final boolean hasPrimeFamily() {
        // Tests project, not primeFamilyId or primeFamilyName: an account with a family id but an
        // empty "project" gives false.
        return !TextUtils.isEmpty(project);
    }

    public final boolean isAnchorLow() {
        // True for anchor levels 0 through 3 and for any negative value, so an account that
        // isBroadcaster() rejects also counts as low.
        return anchorLevel <= 3;
    }

    /** An account with an anchor level has broadcast. */
    public final boolean isBroadcaster() {
        return anchorLevel > 0;
    }

    public final boolean isLoginTypeSpecial() {
        // Only login code 301; reportAccountInfo sends kid 20 for the same code.
        return loginType.code == 301;
    }

    /**
     * Reports a profile saved without a nickname.
     */
    public static void reportEmptyNickname() {
        // Needs a non-null AccountManager instance; sends bug code 2024 with the current account
        // id through BugReportUtil.
        BugReportUtil.reportBug(2024, 0, AccountManager.getInstance().getAccountId());
    }

    public static int mapErrorCode(int code, boolean isVisible) {
        // Collapses four codes into two pairs chosen by isVisible: 50001 and 50009 become 50001
        // when visible and 50009 when not; 50003 and 50008 become 50008 when visible and 50003
        // when not. Any other code gives 50009.
        switch (code) {
            case 50001:
                return isVisible ? 50001 : 50009;
            case 50003:
                return isVisible ? 50008 : 50003;
            case 50008:
                return isVisible ? 50008 : 50003;
            case 50009:
                return isVisible ? 50001 : 50009;
        }
        return 50009;
    }

    public static String getLevelIcon(long level) {
        // Picks an icon file name by tens: 25 gives level_20_icon.png, 135 gives
        // level_130_icon.webp, and 200 or more gives level_200_icon.webp.
        String iconName;
        // This test admits 0 and levels of 10 or more; 1 to 9 and negatives go straight to
        // level_1_icon.png. Inside the first branch, 0 matches no range and also ends at
        // level_1_icon.png.
        if (level >= 0 && (level <= 0 || level >= 10)) {
            if (level >= 10 && level < 20) {
                iconName = "level_10_icon.png";
            } else if (level >= 20 && level < 30) {
                iconName = "level_20_icon.png";
            } else if (level >= 30 && level < 40) {
                iconName = "level_30_icon.webp";
            } else if (level >= 40 && level < 50) {
                iconName = "level_40_icon.png";
            } else if (level >= 50 && level < 60) {
                iconName = "level_50_icon.png";
            } else if (level >= 60 && level < 70) {
                iconName = "level_60_icon.png";
            } else if (level >= 70 && level < 80) {
                iconName = "level_70_icon.webp";
            } else if (level >= 80 && level < 90) {
                iconName = "level_80_icon.webp";
            } else if (level >= 90 && level < 100) {
                iconName = "level_90_icon.webp";
            } else if (level >= 100 && level < 110) {
                iconName = "level_100_icon.webp";
            } else if (level >= 110 && level < 120) {
                iconName = "level_110_icon.webp";
            } else if (level >= 120 && level < 130) {
                iconName = "level_120_icon.webp";
            } else if (level >= 130 && level < 140) {
                iconName = "level_130_icon.webp";
            } else if (level >= 140 && level < 150) {
                iconName = "level_140_icon.webp";
            } else if (level >= 150 && level < 160) {
                iconName = "level_150_icon.webp";
            } else if (level >= 160 && level < 170) {
                iconName = "level_160_icon.webp";
            } else if (level >= 170 && level < 180) {
                iconName = "level_170_icon.webp";
            } else if (level >= 180 && level < 190) {
                iconName = "level_180_icon.webp";
            } else if (level >= 190 && level < 200) {
                iconName = "level_190_icon.webp";
            } else if (level >= 200) {
                iconName = "level_200_icon.webp";
            } else {
                iconName = "level_1_icon.png";
            }
        } else {
            iconName = "level_1_icon.png";
        }

        return iconName;
    }

    public static boolean isErrorCode50008(int resultCode) {
        return resultCode == 50008;
    }

    public static boolean isErrorCode50001Or50008(int resultCode) {
        // True for 50001 or 50008, the two codes mapErrorCode gives when isVisible is true.
        return resultCode == 50001 || resultCode == 50008;
    }

    public static boolean isErrorCode50003Or50008(int resultCode) {
        // True for 50003 or 50008, the two codes mapErrorCode can give for the 50003 and 50008
        // pair.
        return resultCode == 50003 || resultCode == 50008;
    }

    public static int invertErrorCode(int resultCode) {
        // Swaps each code for its partner in the other state: 50001 and 50009 swap, as do 50003
        // and 50008, so invertErrorCode(50003) is 50008. Any other code gives 50009, as in
        // mapErrorCode.
        switch (resultCode) {
            case 50001:
                return 50009;
            case 50003:
                return 50008;
            case 50008:
                return 50003;
            case 50009:
                return 50001;
        }
        return 50009;
    }

    public static boolean isOne(int oneFlag) {
        // Only exactly 1 is true; isOneFlag, isFlagOn and isFlagEnabled below apply the same test,
        // so 2 and -1 are false.
        return oneFlag == 1;
    }

    public static boolean isOneFlag(int oneFlag) {
        return oneFlag == 1;
    }

    public static boolean isFlagOn(int flag) {
        return flag == 1;
    }

    public static boolean isFlagEnabled(int flag) {
        return flag == 1;
    }

    public static boolean isSpecialBadge(int i) {
        // Five of the types getBadgeIcon maps: 3, 6, 8, 9 and 10; 11 to 15 have icons too but are
        // not special here.
        return i == 3 || i == 6 || i == 9 || i == 8 || i == 10;
    }

    /** The server's "is_newanchor": the account has not broadcast yet. */
    public final boolean isNewAnchor() {
        return isNewAnchor == 1;
    }

    public final boolean isFromOtherApp() {
        // Only fromAppName is tested; hideFromApp, from "hide_from_app", is left to the caller.
        return !TextUtils.isEmpty(fromAppName);
    }

    /** The badge type is the "is_verified" type when that has a badge, else NO_BADGE_ICON. */
    public final int getBadgeType() {
        // With defaultBadgeIcon at -1, status 3 gives 3 and the NONVERIFIED 2 gives -1. If
        // defaultBadgeIcon is changed, unmapped statuses no longer compare equal to NO_BADGE_ICON
        // and are returned as they are.
        return getBadgeIcon(verifiedStatus) == NO_BADGE_ICON ? NO_BADGE_ICON : verifiedStatus;
    }

    /** The praise count ("praise") as a number; 0 when it is none. */
    public final int getLikeCount() {
        try {
            // Trims before parsing, so " 12 " gives 12; "", null or a non-integer such as "1.2k"
            // gives 0.
            return TextUtils.isEmpty(praiseCount) ? 0 : Integer.parseInt(praiseCount.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
