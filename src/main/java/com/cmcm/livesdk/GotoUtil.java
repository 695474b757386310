/*
 * Routes a GotoPage request to the app screen or external link it names. openPage checks the page
 * type first. Inner pages go by page id: going live (1), video playback (6) and web pages (7) are
 * handled inline, and the rest go to openScreen. Outer pages open a banner's link through
 * openUrlIfResolvable or the in-app web activity, and error pages start nothing. Page data may be
 * a String, Uri, banner item, letter skip info or Integer, and each branch reads only the types it
 * checks for. Every routing method is static, so the singleton holder serves only getInstance.
 */
package com.cmcm.livesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.PlaygroundActivity;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.cmlive.activity.adapter.GotoPage;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.game.trivia.view.PersonlTriviaActivity;
import com.cmcm.letter.view.chat.LetterChatInfo;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.GotoStaticUtil;
import com.cmcm.market.NewActivityHomePage;
import com.cmcm.notification.ActivityAct;
import com.cmcm.record.game.GameVideoListActivity;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.FavorActivity;
import com.cmcm.user.LevelActivity;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.social.view.activity.SnsConnectActivity;
import com.cmcm.user.anchor.level.AnchorApplyAct;
import com.cmcm.user.lib_zxing.activity.QRCodeActivity;
import com.cmcm.user.topic.activity.TopicDetailActivity;
import com.cmcm.user.topic.activity.TopicItemListActivity;
import com.cmcm.util.UIUtil;
import com.cmcm.util.UserUtils;
import com.torrovex.money.view.RechargActivity;
import com.torrovex.tasksystem.TaskActivity;
import com.torrovex.tasksystem.banner.BannerItemData;

import java.util.List;

public class GotoUtil {
    private GotoUtil() {
    }

    static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialised, which happens inside getInstance.
         * Class initialisation makes the creation lazy and thread-safe.
         */
        private static final GotoUtil INSTANCE = new GotoUtil((byte) 0);
    }

    /**
     * Lets the holder build the instance. The byte is ignored and the work goes to the private
     * constructor.
     */
    GotoUtil(byte ignored) {
        this();
    }

    public static GotoUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean openUrlIfResolvable(final Context context, String url) {
        // Returns false without launching when no activity resolves the VIEW intent, so the caller
        // can try another URL. Returns true only after handing the intent to
        // CommonsSDK.startActivitySafely.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.setFlags(268435456);
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 65536);
        if (queryIntentActivities == null || queryIntentActivities.size() <= 0) {
            return false;
        }
        CommonsSDK.startActivitySafely(context, intent);
        return true;
    }

    public static void openPage(Activity activity, GotoPage gotoPage, Object pageData) {
        // A null activity or page throws. A page type that is none of INNER, OUTER or ERROR
        // matches no branch and does nothing.
        if (activity == null || gotoPage == null) {
            throw new NullPointerException("parameter is null");
        } else if (gotoPage.getType() == GotoStaticUtil.TYPE.INNER) {
            int pageId = gotoPage.getPageId();
            if (pageId == 1) {
                // Visitors cannot go live: the whole branch is skipped when nobody is signed in.
                if (AccountManager.getInstance().isLoggedIn()) {
                    int gameType = 0;
                    // gametype comes from the Uri query. A missing or non-numeric value makes
                    // parseInt throw NumberFormatException and leaves 0. For example "?gametype=2"
                    // gives 2 and "?gametype=x" gives 0. Data of any other type also uses 0.
                    if (pageData instanceof Uri) {
                        try {
                            gameType = Integer.parseInt(((Uri) pageData).getQueryParameter("gametype"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            gameType = 0;
                        }
                    }
                    // Source code for UpLiveActivity: LETTER 4, BANNER 5, SPLASH 6, OPERATION 9,
                    // WEB_LINK 3, FB_DEEPLINK 99, and 0 for anything else.
                    UpLiveActivity.startUpLive(activity, null, gotoPage.getSource() == GotoStaticUtil.SOURCE.LETTER ? 4 : gotoPage.getSource() == GotoStaticUtil.SOURCE.BANNER ? 5 : gotoPage.getSource() == GotoStaticUtil.SOURCE.SPLASH ? 6 : gotoPage.getSource() == GotoStaticUtil.SOURCE.OPERATION ? 9 : gotoPage.getSource() == GotoStaticUtil.SOURCE.WEB_LINK ? 3 : gotoPage.getSource() == GotoStaticUtil.SOURCE.FB_DEEPLINK ? 99 : 0, 1, false, gameType);
                }
            } else if (pageId != 6) {
                if (pageId == 7) {
                    // The URL is the String itself, the Uri's url parameter, or the url field of a
                    // skip info or banner item. Any other type, or a missing or empty URL, opens
                    // nothing.
                    if (pageData == null) {
                        return;
                    }
                    String url = "";
                    if (pageData instanceof String) {
                        url = (String) pageData;
                    } else if (pageData instanceof Uri) {
                        url = ((Uri) pageData).getQueryParameter("url");
                    } else if (pageData instanceof LetterChatInfo.SysSkipInfo) {
                        url = ((LetterChatInfo.SysSkipInfo) pageData).url;
                    } else if (pageData instanceof BannerItemData) {
                        url = ((BannerItemData) pageData).url;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        ActivityAct.openUrl(activity, url, false);
                    }
                } else {
                    openScreen(activity, pageId, pageData);
                }
            } else if (pageData != null) {
                // Each data type sets the video id, programme id, player source and start source.
                // A banner item uses its title as the video id and its extra, parsed by
                // UIUtil.Digital, as the programme id, with sources 8 and 23. Skip info gives 14
                // and 7. A String, or a Uri's vid parameter, gives 5 and 21. Other types leave vid
                // empty, so nothing starts; null data skips the branch entirely.
                String vid;
                int programmeId;
                int playerSource;
                int startSource;
                if (pageData instanceof BannerItemData) {
                    BannerItemData bannerItemData = (BannerItemData) pageData;
                    vid = bannerItemData.title;
                    programmeId = UIUtil.Digital.parseInt(bannerItemData.extra);
                    playerSource = 8;
                    startSource = 23;
                } else if (pageData instanceof LetterChatInfo.SysSkipInfo) {
                    vid = ((LetterChatInfo.SysSkipInfo) pageData).videoId;
                    playerSource = 14;
                    programmeId = 0;
                    startSource = 7;
                } else if (pageData instanceof String) {
                    vid = (String) pageData;
                    playerSource = 5;
                    programmeId = 0;
                    startSource = 21;
                } else if (pageData instanceof Uri) {
                    vid = ((Uri) pageData).getQueryParameter("vid");
                    playerSource = 5;
                    programmeId = 0;
                    startSource = 21;
                } else {
                    vid = "";
                    playerSource = 0;
                    programmeId = 0;
                    startSource = 0;
                }
                if (!TextUtils.isEmpty(vid)) {
                    VideoDataInfo videoDataInfo = new VideoDataInfo("");
                    videoDataInfo.accessInfo.access_vid(vid, 2);
                    videoDataInfo.accessInfo.access_programme_id(programmeId, 2);
                    videoDataInfo.syncFields();
                    Intent intent = CMVideoPlayerFragment.createIntent(activity, new Intent(activity, CMVideoPlayerActivity.class), videoDataInfo, null, playerSource);
                    // The start source is passed as a byte, and all four values (23, 7, 21, 0) fit
                    // in one unchanged.
                    intent.putExtra("lm_view_start_page", (byte) 0);
                    intent.putExtra("lm_view_start_source", (byte) startSource);
                    activity.startActivity(intent);
                }
            }
        } else if (gotoPage.getType() == GotoStaticUtil.TYPE.OUTER) {
            // Outer links are followed only for banner or operation sources carrying a banner
            // item. When the item has an extra, the extra is tried as a URL first, and the item's
            // url only if no app resolves the extra; if neither resolves, nothing opens. Without
            // an extra, the url opens in ActivityAct.
            if ((gotoPage.getSource() == GotoStaticUtil.SOURCE.BANNER || gotoPage.getSource() == GotoStaticUtil.SOURCE.OPERATION) && (pageData instanceof BannerItemData)) {
                BannerItemData bannerItemData = (BannerItemData) pageData;
                if (bannerItemData != null) {
                    if (!TextUtils.isEmpty(bannerItemData.extra)) {
                        if (!openUrlIfResolvable(activity, bannerItemData.extra)) {
                            openUrlIfResolvable(activity, bannerItemData.url);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(activity, ActivityAct.class);
                        intent.putExtra("url", bannerItemData.url);
                        activity.startActivity(intent);
                    }
                }
            }
        } else if (gotoPage.getType() == GotoStaticUtil.TYPE.ERROR) {
            // Error pages start no screen.
            GotoUtil.class.getCanonicalName();
        }
    }

    /**
     * The other pages of the app, each the screen that the link of its number names (H5TransActivity's
     * hosts, the web bridge's methods of the same names, the letters' skip types); the pages of the
     * signed-in user open nothing for a visitor, as going live (1) does.
     */
    private static void openScreen(Activity activity, int pageId, Object pageData) {
        // value is the String data, or null for any other type. Screens that take it, such as the
        // anchor page, then receive null.
        String value = pageData instanceof String ? (String) pageData : null;
        boolean loggedIn = AccountManager.getInstance().isLoggedIn();
        // The ids gated on loggedIn are 3, 10, 23, 24 and 30. No later branch repeats an id, so a
        // failed test ends the chain without opening anything. Unknown ids also open nothing.
        if (pageId == 3 && loggedIn) {
            TaskActivity.start(activity);
        } else if (pageId == 5) {
            AnchorAct.startWithVideo(activity, value, null, 0, true);
        } else if (pageId == 10 && loggedIn) {
            RechargActivity.startRechargeWithSource(activity, -1, 5, 501, value);
        } else if (pageId == 11) {
            VideoListActivity.start(activity, 3);
        } else if (pageId == 12) {
            LevelActivity.launch(activity);
        } else if (pageId == 20) {
            FavorActivity.start(activity, UserUtils.PageKind.KINGDOM);
        } else if (pageId == 21) {
            GameVideoListActivity.start(activity, 4);
        } else if (pageId == 22) {
            QRCodeActivity.start(activity);
        } else if (pageId == 23 && loggedIn) {
            VideoListActivity.startWithTab(activity, 3, 4);
        } else if (pageId == 24 && loggedIn) {
            // prepareCashUrl runs before getCashUrl is read, and the link opens in whichever app
            // handles the VIEW intent.
            Commons.prepareCashUrl();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Commons.getCashUrl())));
        } else if (pageId == 25 || pageId == 27) {
            // 25 opens the recorder with mode 1 and 27 with mode 6, both with 1 as the last
            // argument.
            ShortVideoRecorderActivity.start(activity, pageId == 25 ? 1 : 6, 1);
        } else if (pageId == 26 && !TextUtils.isEmpty(value)) {
            // 26 needs a non-empty String video id, which goes into extInfo here rather than into
            // accessInfo as on the page-6 path.
            VideoDataInfo videoDataInfo = new VideoDataInfo("");
            videoDataInfo.extInfo.access_vid(value, 2);
            CMVideoPlayerFragment.startPlayer(activity, new Intent().putExtra("extra_dynamic_comment_like", 0), videoDataInfo, null, null, 5, "5");
        } else if (pageId == 30 && loggedIn) {
            SnsConnectActivity.launch(activity);
        } else if (pageId == 33 && pageData instanceof Integer) {
            // 33 needs Integer data, which is unboxed for AnchorApplyAct; data of other types
            // skips this page.
            AnchorApplyAct.start(activity, (Integer) pageData);
        } else if (pageId == 36) {
            activity.startActivity(new Intent(activity, PersonlTriviaActivity.class));
        } else if (pageId == 40) {
            NewActivityHomePage.launchActivityCenter(activity);
        } else if (pageId == 41) {
            PlaygroundActivity.launch(activity);
        } else if (pageId == 43 && pageData instanceof Uri) {
            // 43 needs a Uri. topicid and topicname are null when the query lacks them.
            TopicDetailActivity.start(activity, ((Uri) pageData).getQueryParameter("topicid"), ((Uri) pageData).getQueryParameter("topicname"), (byte) 0);
        } else if (pageId == 107) {
            TopicItemListActivity.start(activity, 0);
        }
    }
}
