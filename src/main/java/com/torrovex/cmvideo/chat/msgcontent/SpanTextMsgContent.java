/*
 * Builds a local chat message whose text embeds image spans. For TYPE_NEW_PUBLIC it formats a
 * string resource with placeholder tokens and overlays each token with a drawable bitmap. It also
 * records a button drawable and button label for display. A static helper builds a leaderboard web
 * URL for a video, and reportShow() logs a display event for the new-user type only.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.guardin.MyImageSpan;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeReport;
import com.calvatra.immsgmodel.CMBaseMsgContent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParcelCreator")
public class SpanTextMsgContent extends CMBaseMsgContent {
    public static final int TYPE_NEW_PUBLIC = 1;
    /**
     * Placeholder tokens, paired by index with mResourceIds: token i is covered by the drawable at
     * position i.
     */
    public static final String[] textspans = new String[]{"textspan1", "textspan2"};
    private SpannableString text;
    private int type = 0;
    /**
     * Initialised here, before any constructor body runs, so getDataByType can add to it.
     */
    private List<Integer> mResourceIds = new ArrayList<>();
    private String mBtnText = "";

    private int mBtnResource = 0;

    /**
     * type must be assigned before getDataByType() is called, because that method switches on it.
     */
    public SpanTextMsgContent(int type) {
        this.type = type;
        this.text = getDataByType();
    }

    /**
     * Uses a span built elsewhere, so no resource ids are recorded; the button text stays "" and
     * the button resource stays 0.
     */
    public SpanTextMsgContent(SpannableString content, int type) {
        this.text = content;
        this.type = type;
    }

    /**
     * Any type other than TYPE_NEW_PUBLIC leaves content empty and mResourceIds empty, so an empty
     * span is returned with no images.
     */
    private SpannableString getDataByType() {
        String content = "";
        switch (type) {
            case TYPE_NEW_PUBLIC:
                // The two tokens are passed as format arguments, so they appear wherever the
                // string resource puts its placeholders.
                content = ApplicationDelegate.getContext().getString(R.string.text_newuser_msg, textspans[0], textspans[1]);
                mResourceIds.add(R.drawable.ic_new_user);
                mResourceIds.add(R.drawable.icon_newuser_gift_msg);
                mBtnResource = R.drawable.icon_rect_white;
                mBtnText = ApplicationDelegate.getContext().getString(R.string.text_newuser_msg_btn);
                break;
            default:
                break;
        }

        // Replace each placeholder token with its drawable as an image span
        SpannableString span = new SpannableString(content);
        // Loops once per recorded drawable, so the tokens array must have at least as many entries
        // as mResourceIds.
        for (int i = 0; i < mResourceIds.size(); i++) {
            // For content "Join textspan1 now", start is 5 and the span covers indices 5 to 14;
            // the formatted text must contain each token for this index to be valid.
            int start = content.indexOf(textspans[i]);
            Bitmap bitmap = BitmapFactory.decodeResource(ApplicationDelegate.getContext().getResources(), mResourceIds.get(i));
            span.setSpan(new MyImageSpan(ApplicationDelegate.getContext().getApplicationContext(), bitmap),
                    start, start + textspans[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public SpannableString getContent() {
        return text;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns "" for null data; otherwise the web host followed by the rank page path with
     * tab=2&nowind=0, then &host=test in the test environment, then vuid, vid and the current
     * account's country code.
     */
    public static String getLeaderBoardNewUrl(VideoDataInfo data) {
        if (data == null) {
            return "";
        }
        StringBuilder url = new StringBuilder(ServerAddressUtils.getWebHost());
        url.append("/app/liverank/dist/index.html?");
        url.append("tab=2&nowind=0");
        if (CommonConflict.isTestEnv) {
            url.append("&host=test");
        }
        // The values are appended as they are, and the current account must be available for its
        // country code.
        url.append("&vuid=").append(data.vuid).append("&vid=").append(data.vid).append("&country_code=").append(AccountManager.getInstance().getCurrentInfo().countryCode);
        return url.toString();
    }

    /**
     * Stays 0 for any type other than TYPE_NEW_PUBLIC.
     */
    public int getBtnResource() {
        return mBtnResource;
    }

    public String getBtnText() {
        return mBtnText;
    }

    /**
     * Reports only for TYPE_NEW_PUBLIC; it passes the video id with fixed numeric arguments and
     * does nothing for any other type.
     */
    public void reportShow(String videoid) {
        if (type == TYPE_NEW_PUBLIC) {
            FirstRechargeReport.reportMsgAct(videoid, 11, 1, 1);
        }
    }
}
