/*
 * Base for share modules: it holds a weak reference to the fragment a share starts from, id arrays
 * for share targets, and data holders that describe a share. LiveShareData builds the text to
 * share. getShareText first checks whether the room's user id is among the comma-separated
 * voice-vote host ids and picks one of three voice-vote strings. Otherwise it falls through to
 * getNormalShareText, which picks a text by shareType. Both paths read videoInfo, so it must be
 * set before either is called; setLiveDefault returns the same object for chaining.
 */
package com.cmcm.cmlive.activity.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.GlobalEnv;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.ShareMgr;
import com.cmcm.livesdk.R;
import com.cmcm.notification.JSShareFragment;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.share.CMSShareConfig;
import com.cmcm.user.topic.util.TopicUtil;
import com.cmcm.util.ShareContentUtil;

import java.lang.ref.WeakReference;

public abstract class BaseShareModule {

    /**
     * liveIds and shareIds start null; defaultIds is read through getDefaultIds and is never
     * assigned in this class.
     */
    protected int[] liveIds = null;
    protected int[] shareIds = null;
    protected int[] defaultIds;

    /**
     * A weak reference, so the fragment can be collected while the module lives and get() may
     * return null.
     */
    public WeakReference<Fragment> fragmentRef;

    public BaseShareModule() {
    }

    public BaseShareModule(Fragment baseFragmentPage) {
        this.fragmentRef = new WeakReference<>(baseFragmentPage);
    }

    public final int[] getDefaultIds() {
        return defaultIds;
    }

    /**
     * The base class returns null here rather than the liveIds field; getShareIds does the same.
     */
    public int[] getLiveIds() {
        return null;
    }

    public int[] getShareIds() {
        return null;
    }


    public interface IShareResult {
        void onShareResult(boolean success, int code);
    }



    /**
     * Holder for a direct share: title, description, thumbnail bitmap and target url.
     */
    static public class DirectShareData {
        public String title;
        public String description;
        public Bitmap thumbnail;
        public String url;


        public DirectShareData() {
        }

    }


    /**
     * Input for building share text; shareType selects the text template, and shareVersion
     * defaults to 1.
     */
    static public class LiveShareData {
        public boolean withSpecial = false;
        public String specialContent = null;
        public int shareVersion = 1;
        public ShareMgr shareMgr;
        public int shareTitle;
        public int shareSubtitle;
        public int shareType;
        public VideoDataInfo videoInfo;

        public int shareFrom;
        public int shareSource;
        /** The image size a game-end share is made at (the share mode its ShareMgr was built with). */
        public int imageSize;
        /** Whether the share starts by itself rather than from a tap. */
        public boolean autoShare;

        /**
         * Type 512 gives the live-share text "prefix nickname[mention]:title ".
         */
        public final LiveShareData setLiveDefault () {
            shareType = 512;
            return this;
        }


        public final String getShareText(Context context) {
            // Voice-vote rooms get a dedicated text unless the type excludes it
            boolean needChecked = 522 != this.shareType
                    && 520 != this.shareType
                    && !TextUtils.isEmpty(ShareContentUtil.getVoiceVoteHostIds());
            // Types 522 and 520 skip this branch, and so does every type when the host id list is
            // empty. Once inside, the result is always a voice-vote string, even when the room's
            // user is not on the list.
            if (needChecked) {
                String voteTag = videoInfo.userId;
                String voteName = videoInfo.nickName;
                // The viewer's own account id; when it equals the room's user id, the host wording
                // is chosen.
                String nick = AccountManager.getInstance().getAccountId();

                boolean needVote = false;
                if (!TextUtils.isEmpty(voteTag)) {
                    String tagStr = ShareContentUtil.getVoiceVoteHostIds();
                    if (!TextUtils.isEmpty(tagStr)) {
                        // Example: host ids "11,22" and room user "22" set needVote. Empty
                        // entries, such as those from ",,", are skipped and never match.
                        String[] tags = tagStr.split(",");

                        for (String tag : tags) {
                            if (!TextUtils.isEmpty(tag) && TextUtils.equals(tag, voteTag)) {
                                needVote = true;
                                break;
                            }
                        }
                    }
                }
                // There are three outcomes, each formatted with the room's nickname: the viewer is
                // the listed host, the room belongs to another listed host, or the room is not on
                // the list.
                if (needVote) {
                    if (TextUtils.equals(voteTag, nick)) {
                        return context.getResources().getString(R.string.voice_vote_in_voice_host, voteName);
                    } else {
                        return context.getResources().getString(R.string.voice_vote_in_voice_other, voteName);
                    }
                } else {
                    return context.getResources().getString(R.string.voice_vote_not_in_voice_other, voteName);
                }
            }
            return getNormalShareText(context);
        }



        /**
         * Chooses the text by shareType through an if-else chain. A type no branch matches, for
         * example 540, leaves the result null. The prefix-based types build "prefix
         * nickname[mention]:title ", with the mention empty unless it applies.
         */
        private String getNormalShareText(Context context) {
            String res = null;
            String title = videoInfo.title;
            String nickName = videoInfo.nickName;
            // Stays empty unless the mention applies, so every format below can append it
            // unconditionally.
            String specialContent = "";
            // Japan-region accounts on the CalvaTra build get an extra mention inserted after the
            // nickname in the prefix-based texts.
            boolean needVote = GlobalEnv.isJapan(AccountManager.getInstance().getCurrentInfo().regionCode)
                    && CommonsSDK.isCalvaTra();
            if (needVote) {
                specialContent = " @calvatra4jp ";
            }

            // Example for 519 with title "Hi", nickname "Ann", no mention, on CalvaTra: "Hi #calvatra
            // Ann:".
            if (shareType == 519) {
                // With no title, the no-title prefix takes its place: 519 without a title reads
                // "prefix Ann:".
                if (TextUtils.isEmpty(title)) {
                    res = ShareContentUtil.getNoTitlePrefix() + " " + nickName + specialContent + ":";
                } else {
                    res = title + (CommonsSDK.isCalvaTra() ? " #calvatra " : " ") + nickName + specialContent + ":";
                }
            } else if (shareType == 513 || shareType == 517) {
                // A configured value replaces the whole text, so nickname and title are then
                // ignored.
                String liveDefault = CMSShareConfig.getShareConfigValue(6);
                if (!TextUtils.isEmpty(liveDefault)) {
                    res = liveDefault;
                } else {
                    res = ShareContentUtil.getFallbackPrefix() + " " + nickName + specialContent + ":" + title + " ";
                }
            } else if (shareType == 512 || shareType == 514) {
                res = ShareContentUtil.getLiveSharePrefix() + " " + nickName + specialContent + ":" + title + " ";
            } else if (shareType == 518 || shareType == 515 || shareType == 516) {
                res = ShareContentUtil.getVideoSharePrefix() + " " + nickName + specialContent + ":" + title + " ";
            } else if (shareType == 520) {
                res = JSShareFragment.getShareContent();
            } else if (shareType == 521) {
                // A per-user PK text is used first, with the prefix as the fallback; either way
                // the share_desp string is appended.
                String shareString = ShareContentUtil.getPkShareText(videoInfo.userId);
                if (!TextUtils.isEmpty(shareString)) {
                    res = shareString + ApplicationDelegate.getApplication().getString(R.string.share_desp);
                } else {
                    res = ShareContentUtil.getPkSharePrefix()
                            + ApplicationDelegate.getApplication().getString(R.string.share_desp);
                }
            } else if (shareType == 522) {
                res = ApplicationDelegate.getApplication().getString(R.string.share_ins_content);
            } else if (shareType == 525) {
                // Types 525 and 523 share an empty string, not null.
                res = "";
            } else if (shareType == 524) {
                String profileShareText = ApplicationDelegate.getApplication().getString(R.string.qr_share_dis, "@" + nickName);
                res = profileShareText;
            } else if (shareType == 523) {
                res = "";
            } else if (shareType == 526) {
                res = ApplicationDelegate.getApplication().getString(R.string.short_video_tag_send);
            } else if (shareType == 527 || shareType == 528) {
                // Uses the signed-in account's nickname, not the room's nickname.
                res = ApplicationDelegate.getApplication().getString(R.string.game_share_out1,
                        AccountManager.getInstance().getCurrentInfo().nickname);
            } else if (shareType == 529 || shareType == 530) {
                res = ApplicationDelegate.getApplication().getString(R.string.eatgame_share_content_for_live);
            } else if (shareType == 531) {
                // The shareFrom number is formatted into the text as a string.
                String string = ApplicationDelegate.getApplication().getString(R.string.eatgame_share_content_for_record_h5, String.valueOf(shareFrom));
                res = string;
            } else if (shareType == 532 || shareType == 533 || shareType == 534) {
                res = title;
            } else if (shareType == 535) {
                // The topic tag is formatted from shareMgr's topic name, or left empty when no
                // shareMgr is set.
                res = ApplicationDelegate.getApplication().getString(R.string.topic_detail_share_content,
                        AccountManager.getInstance().getCurrentInfo().nickname,
                        shareMgr != null ? TopicUtil.formatTopicTag(shareMgr.topicName) : "");
            } else if (shareType == 536) {
                res = ApplicationDelegate.getApplication().getString(R.string.topic_list_share_content);
            } else if (shareType == 537) {
                res = title;
            } else if (shareType == 544) {
                // Config value 3 wins when non-empty; otherwise the default other_share_text is
                // used.
                String shareText = CMSShareConfig.getShareConfigValue(3);
                if (TextUtils.isEmpty(shareText)) {
                    res = ApplicationDelegate.getApplication().getString(R.string.other_share_text);
                } else {
                    res = shareText;
                }
            }

            StringBuilder res1 = new StringBuilder().append("LiveShareData :: getNormalShareText() res = [ ").append(res).append(" ]");
            res1.append(" title = [ ").append(title).append(" ]");
            res1.append(" nickName = [ ").append(nickName).append(" ]");
            res1.append(" specialContent = [ ").append(specialContent).append(" ]");
            res1.append(" shareFrom = [ ").append(shareType).append(" ]");
            return res;
        }



        /**
         * A non-static inner class, so each ShareInfo instance belongs to a LiveShareData
         * instance.
         */
        public class ShareInfo {
            public String title;
            public String link;
        }
    }

    public interface ILiveShareCallBack {
    }
}
