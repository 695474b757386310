/*
 * Builds the text and schedules of announcements and tips shown in a live room. Announce lists
 * come from the "announce_msg" cloud config and fall back to four built-in tips addressed to the
 * current user. Broadcasters get a separate guide list driven by per-account flags. The tip
 * methods format string resources and turn placeholder tokens into inline emoji images with
 * CenteredImageSpan.
 */
package com.torrovex.cmvideo.chat.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.live.utils.CenteredImageSpan;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.CloudConfigDefine;

import java.util.ArrayList;
import java.util.List;

public class LiveNewsUtil {
    /**
     * Five keys, matching the fixed array size and loop bound of 5 in getNewsContents.
     */
    private static final String[] newsConfigKeys = new String[]{
            "live_news_content_1",
            "live_news_content_2",
            "live_news_content_3",
            "live_news_content_4",
            "live_news_content_5"
    };

    /**
     * Paired by index with tipResIds; both hold four entries, the bound of the fallback loop.
     */
    private static int[] delayTimes = new int[]{5, 15, 25, 35};

    private static int[] tipResIds = new int[] {
            R.string.annouce_0,
            R.string.annouce_1,
            R.string.annouce_2,
            R.string.annouce_3,
    };

    public static String[] getNewsContents() {
        // Any key missing from the "live_news" section yields the text "no news" in its slot.
        String[] contents = new String[5];
        for (int i = 0; i < 5; i++) {
            contents[i] = CloudConfigExtra.getString("live_news", newsConfigKeys[i], "no news");
        }

        return contents;
    }

    public static String[] getNews() {
        return getNewsContents();
    }

    /** The announces of the cloud config, else the built-in ones. */
    public static List<CloudAnnounce> getCloudAnnounces() {
        return getDefaultAnnounces();
    }

    public static String getRandomNewsTip() {
        // Math.random is in [0, 1), so the ceiling of ten times it gives 1 to 10, with 0 only for
        // an exact 0.0; 0.42 gives 4.2, then 5.
        int ran = (int)Math.ceil(Math.random() * 10);
        return CloudConfigDefine.getOldMasterMlGuideMessage(ran);
    }

    private static List<CloudAnnounce> getDefaultAnnounces() {
        List<CloudAnnounce> announces = new ArrayList<CloudAnnounce>();

        announces.clear();
        // Ten indexed slots, with suffixes 0 to 9, are read from the "announce_msg" section.
        for (int i = 0; i < 10; i++) {
            CloudAnnounce ann = new CloudAnnounce();
            ann.delayTime = CloudConfigExtra.getInt("announce_msg", "delay_time_" + i, 0);
            ann.content = CloudConfigExtra.getString("announce_msg", "announce_content_" + i, "no news");
            ann.isMasterOnly = CloudConfigExtra.getBoolean("announce_msg", "is_master_only_" + i, true);
            ann.isThirdOnly = CloudConfigExtra.getBoolean("announce_msg", "is_third_only_" + i, true);

            ann.type = "3";

            // A third-only announce is always also master-only, whatever the config says.
            if (ann.isThirdOnly) {
                ann.isMasterOnly = true;
            }

            // Content equal to the default "no news" marks an empty slot, which is dropped along
            // with its other fields.
            if (!ann.content.equals("no news")) {
                announces.add(ann);
            }
        }

        // Fall back to the built-in announces when the cloud config has none.
        String insertStr = AccountManager.getInstance().getCurrentInfo().nickname.startsWith("LM-") ? "" : ("@" + AccountManager.getInstance().getCurrentInfo().nickname + " ");
        if (announces.isEmpty()) {
            for (int i = 0; i < 4; i++) {
                CloudAnnounce announce = new CloudAnnounce();
                // The built-in delays 5, 15, 25 and 35 pair in order with the four tip strings.
                announce.delayTime = delayTimes[i];
                String content = ApplicationDelegate.getContext().getString(R.string.calvatra_scout, insertStr) +
                        ApplicationDelegate.getContext().getString(tipResIds[i]);
                announce.content = content;
                announce.isMasterOnly = true;
                announce.isThirdOnly = true;
                announce.type = "3";
                announces.add(announce);
            }
        }

        return announces;
    }

    /**
     * One scheduled announce. Type "3" marks the text announces built in getDefaultAnnounces, and
     * "4" and "5" mark the guide entries of getBroadcasterGuideAnnounces, whose content is left
     * empty.
     */
    public static class CloudAnnounce {
        public int delayTime = 0;
        public String content;
        public boolean isThirdOnly = true;
        public boolean isMasterOnly = true;
        public String type; //广播模板类型
    }

    public static CharSequence getWelcomeTip() {
        String templateRaw = ApplicationDelegate.getContext().getString(R.string.new_broadcaster_welcome_tip);

        String insertStr = AccountManager.getInstance().getCurrentInfo().nickname.startsWith("LM-") ? "" : ("@" + AccountManager.getInstance().getCurrentInfo().nickname + " ");
        String content = ApplicationDelegate.getContext().getString(R.string.calvatra_scout, insertStr) + templateRaw;
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        CenteredImageSpan span = new CenteredImageSpan(ApplicationDelegate.getContext(), R.drawable.welcome_friends_emoji);
        // Each span length equals its token length: "[:friends]" and "[:rewards]" are 10
        // characters and "[:gifts]" is 8. The string resource must contain each token, since
        // indexOf returns -1 when one is absent.
        int start = content.indexOf("[:friends]");
        builder.setSpan(span, start, start + 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        span = new CenteredImageSpan(ApplicationDelegate.getContext(), R.drawable.welcome_gift_emoji);
        start = content.indexOf("[:gifts]");
        builder.setSpan(span, start, start + 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        span = new CenteredImageSpan(ApplicationDelegate.getContext(), R.drawable.welcome_money_emoji);
        start = content.indexOf("[:rewards]");
        builder.setSpan(span, start, start + 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder;
    }

    public static CharSequence getShareTip() {
        String templateRaw = ApplicationDelegate.getContext().getString(R.string.new_broadcaster_share_tip);

        SpannableStringBuilder builder = new SpannableStringBuilder(templateRaw);
        CenteredImageSpan span = new CenteredImageSpan(ApplicationDelegate.getContext(), R.drawable.welcome_friends_emoji);
        // Unlike the welcome and block tips, the share tip has no mention prefix, so the token is
        // searched for in the raw template.
        int start = templateRaw.indexOf("[:friends]");
        builder.setSpan(span, start, start + 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder;
    }

    public static CharSequence getBlockTip() {
        String templateRaw = ApplicationDelegate.getContext().getString(R.string.new_broadcaster_block_tip);

        String insertStr = AccountManager.getInstance().getCurrentInfo().nickname.startsWith("LM-") ? "" : ("@" + AccountManager.getInstance().getCurrentInfo().nickname + " ");
        String content = ApplicationDelegate.getContext().getString(R.string.calvatra_scout, insertStr) + templateRaw;
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        CenteredImageSpan span = new CenteredImageSpan(ApplicationDelegate.getContext(), R.drawable.block_tip_emoji);
        // "[:warn]" is 7 characters long, matching the span end.
        int start = content.indexOf("[:warn]");
        builder.setSpan(span, start, start + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder;
    }

    public static List<CloudAnnounce> getBroadcasterGuideAnnounces() {
        // Viewers get the ordinary announce list; broadcasters who are not new get an empty list.
        if (!AccountManager.getInstance().getCurrentInfo().isBroadcaster()) {
            return getDefaultAnnounces();
        }

        if (!AccountManager.getInstance().getCurrentInfo().isNewAnchor()) {
            return new ArrayList<>();
        }

        List<CloudAnnounce> announces = new ArrayList<>();
        // The account id is appended to the key, so each account has its own flag. It defaults to
        // true and is not changed here, so the welcome entry keeps appearing until other code
        // stores false.
        boolean isFirstWelcomeMsg = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("new_broadcaster_guide_first_welcome_message_show"
                + AccountManager.getInstance().getAccountId(), true);
        if (isFirstWelcomeMsg) {
            CloudAnnounce welcome = new CloudAnnounce();
            // The welcome entry is scheduled at delay 5 and the block entry at 15, in the same
            // unit as the other delayTime values.
            welcome.delayTime = 5;
            welcome.content = "";
            welcome.isMasterOnly = true;
            welcome.isThirdOnly = true;
            welcome.type = "4";

            announces.add(welcome);
        }

        boolean isFirstBlockMsg = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("new_broadcaster_guide_first_block_message_show"
                + AccountManager.getInstance().getAccountId(), true);
        if (isFirstBlockMsg) {
            CloudAnnounce block = new CloudAnnounce();
            block.delayTime = 15;
            block.content = "";
            block.isMasterOnly = true;
            block.isThirdOnly = true;
            block.type = "5";

            announces.add(block);
        }

        return announces;
    }
}
