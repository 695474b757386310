package com.cmcm.livesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.GotoPage;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.letter.view.chat.LetterChatInfo;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.GotoStaticUtil;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.UIUtil;
import com.torrovex.tasksystem.banner.BannerItemData;

import java.util.List;

public class GotoUtil {
    private GotoUtil() {
    }

    static final class InstanceHolder {
        private static final GotoUtil INSTANCE = new GotoUtil((byte) 0);
    }

    GotoUtil(byte ignored) {
        this();
    }

    public static GotoUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean openUrlIfResolvable(final Context context, String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.setFlags(268435456);
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 65536);
        if (queryIntentActivities == null || queryIntentActivities.size() <= 0) {
            return false;
        }
        CommonsSDK.startActivitySafely(context, intent);
        return true;
    }

    public static void openPage(Activity activity, GotoPage gotoPage, Object obj) {
        if (activity == null || gotoPage == null) {
            throw new NullPointerException("parameter is null");
        } else if (gotoPage.getType() == GotoStaticUtil.TYPE.INNER) {
            int pageId = gotoPage.getPageId();
            if (pageId == 1) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    int gameType = 0;
                    if (obj instanceof Uri) {
                        try {
                            gameType = Integer.parseInt(((Uri) obj).getQueryParameter("gametype"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            gameType = 0;
                        }
                    }
                    UpLiveActivity.startUpLive(activity, null, gotoPage.getSource() == GotoStaticUtil.SOURCE.LETTER ? 4 : gotoPage.getSource() == GotoStaticUtil.SOURCE.BANNER ? 5 : gotoPage.getSource() == GotoStaticUtil.SOURCE.SPLASH ? 6 : gotoPage.getSource() == GotoStaticUtil.SOURCE.OPERATION ? 9 : gotoPage.getSource() == GotoStaticUtil.SOURCE.WEB_LINK ? 3 : gotoPage.getSource() == GotoStaticUtil.SOURCE.FB_DEEPLINK ? 99 : 0, 1, false, gameType);
                }
            } else if (pageId != 6) {
                if (pageId == 7) {
                    if (obj == null) {
                        return;
                    }
                    String url = "";
                    if (obj instanceof String) {
                        url = (String) obj;
                    } else if (obj instanceof Uri) {
                        url = ((Uri) obj).getQueryParameter("url");
                    }
                    if (!TextUtils.isEmpty(url)) {
                        ActivityAct.openUrl(activity, url, false);
                    }
                }
            } else if (obj != null) {
                String vid;
                int programmeId;
                int playerSource;
                int startSource;
                if (obj instanceof BannerItemData) {
                    BannerItemData bannerItemData = (BannerItemData) obj;
                    vid = bannerItemData.title;
                    programmeId = UIUtil.Digital.parseInt(bannerItemData.extra);
                    playerSource = 8;
                    startSource = 23;
                } else if (obj instanceof LetterChatInfo.SysSkipInfo) {
                    vid = ((LetterChatInfo.SysSkipInfo) obj).videoId;
                    playerSource = 14;
                    programmeId = 0;
                    startSource = 7;
                } else if (obj instanceof String) {
                    vid = (String) obj;
                    playerSource = 5;
                    programmeId = 0;
                    startSource = 21;
                } else if (obj instanceof Uri) {
                    vid = ((Uri) obj).getQueryParameter("vid");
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
                    intent.putExtra("lm_view_start_page", (byte) 0);
                    intent.putExtra("lm_view_start_source", (byte) startSource);
                    activity.startActivity(intent);
                }
            }
        } else if (gotoPage.getType() == GotoStaticUtil.TYPE.OUTER) {
            if ((gotoPage.getSource() == GotoStaticUtil.SOURCE.BANNER || gotoPage.getSource() == GotoStaticUtil.SOURCE.OPERATION) && (obj instanceof BannerItemData)) {
                BannerItemData bannerItemData2 = (BannerItemData) obj;
                if (bannerItemData2 != null) {
                    if (!TextUtils.isEmpty(bannerItemData2.extra)) {
                        if (!openUrlIfResolvable(activity, bannerItemData2.extra)) {
                            openUrlIfResolvable(activity, bannerItemData2.url);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(activity, ActivityAct.class);
                        intent.putExtra("url", bannerItemData2.url);
                        activity.startActivity(intent);
                    }
                }
            }
        } else if (gotoPage.getType() == GotoStaticUtil.TYPE.ERROR) {
            GotoUtil.class.getCanonicalName();
        }
    }
}
