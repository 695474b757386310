/*
 * Builds the trivia room's share panel from string arguments kept in the fragment's Bundle, and
 * turns the same arguments into the share content. newInstance packs each value under its key and
 * keeps the callback on the instance. onCreateView reads the values back through arg, fills the
 * title, text, description and picture, and sets up the share manager and targets.
 * getVideoDataInfo builds the shared link, title and picture, preferring configured values over
 * the room's. While a share is loading the panel is disabled, and onShareResult enables it again.
 */
package com.cmcm.game.trivia.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.DirectShareUIFragment;
import com.cmcm.game.trivia.controller.TriviaLiveController;
import com.cmcm.game.trivia.data.TriviaConfigureBo;
import com.cmcm.live.R;
import com.cmcm.live.utils.ShareMgr;
import com.cmcm.view.FrescoImageWarpper;

/**
 * The trivia room's share panel: the share's title, text and picture over the share targets of a
 * trivia share (scene 532); a tap on a target hands the share to the share manager, the close
 * button tells the callback.
 */
public class TriviaShareFragment extends DirectShareUIFragment {
    private static final String KEY_VIDEO_ID = "video_id";
    private static final String KEY_DATA = "data_u";
    private static final String KEY_SHARE_TEXT = "share_text";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESC = "desc";
    private static final String KEY_IMAGE = "image_url";
    private static final String KEY_LINK = "link";
    private static final String KEY_TYPE = "type";

    public TriviaConfigureBo triviaConfig;
    public TriviaLiveController liveController;
    private TriviaShareFrCallBack callBack;

    /**
     * videoId is the share link the room worked out and dataU the room's share text; the
     * configured link and text, when there are, go before them.
     */
    public static TriviaShareFragment newInstance(String videoId, String dataU, String shareText, String title, String desc, String imageUrl, String link, int type, TriviaShareFrCallBack cb) {
        TriviaShareFragment fragment = new TriviaShareFragment();
        Bundle args = new Bundle();
        args.putString(KEY_VIDEO_ID, videoId);
        args.putString(KEY_DATA, dataU);
        args.putString(KEY_SHARE_TEXT, shareText);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_DESC, desc);
        args.putString(KEY_IMAGE, imageUrl);
        args.putString(KEY_LINK, link);
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        // The callback lives only on this instance, not in the arguments, so an instance rebuilt
        // from its arguments alone has none, and the close button then does nothing.
        fragment.callBack = cb;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.trivia_share_fra, container, false);
        ((TextView) root.findViewById(R.id.trivia_share_title)).setText(arg(KEY_TITLE));
        ((TextView) root.findViewById(R.id.trivia_share_text)).setText(getText());
        String desc = arg(KEY_DESC);
        TextView descView = (TextView) root.findViewById(R.id.trivia_share_desc);
        descView.setText(desc);
        // A missing description hides its row; arg turns a missing key into "", so isEmpty covers
        // both cases here.
        descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        FrescoImageWarpper image = (FrescoImageWarpper) root.findViewById(R.id.trivia_share_image);
        if (!TextUtils.isEmpty(arg(KEY_IMAGE))) {
            image.displayImage(arg(KEY_IMAGE), 0);
        } else {
            image.setVisibility(View.GONE);
        }
        root.findViewById(R.id.trivia_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Made on each view creation, so a recreated view gets its own share manager.
        shareMgr = new ShareMgr(this, getShareType());
        initShareView(root);
        return root;
    }

    private String arg(String key) {
        Bundle args = getArguments();
        String value = args == null ? null : args.getString(key);
        // Missing arguments and missing keys both come back as "", so callers test with isEmpty
        // and never get null.
        return value == null ? "" : value;
    }

    /** The configured text (with the invite code), else the room's. */
    private String getText() {
        String text = arg(KEY_SHARE_TEXT);
        return TextUtils.isEmpty(text) ? arg(KEY_DATA) : text;
    }

    private void close() {
        if (callBack != null) {
            callBack.onClose();
        }
    }

    @Override
    public VideoDataInfo getVideoDataInfo() {
        VideoDataInfo info = new VideoDataInfo("");
        String link = arg(KEY_LINK);
        // The configured link wins; with none, the videoId argument is the shared URL. For
        // example, link "" with videoId set shares videoId.
        info.shareInfo.access_shareurl(TextUtils.isEmpty(link) ? arg(KEY_VIDEO_ID) : link, 2);
        // The title falls back to the panel text, which itself falls back from the configured text
        // to dataU. So a share with no title and no configured text uses dataU as its title.
        info.shareInfo.access_title(TextUtils.isEmpty(arg(KEY_TITLE)) ? getText() : arg(KEY_TITLE), 2);
        info.shareInfo.access_videocapture(arg(KEY_IMAGE), 2);
        info.syncFields();
        return info;
    }

    @Override
    public int getShareType() {
        return 532;
    }

    @Override
    public int getReportSource() {
        Bundle args = getArguments();
        // The type argument is the report source; a fragment without arguments reports 0.
        return args == null ? 0 : args.getInt(KEY_TYPE);
    }

    @Override
    public int getReportSubType() {
        return 1;
    }

    @Override
    public void onShareResult(int platform) {
        // Any result, from any platform, enables the panel again.
        setLoadingVisible(false);
    }

    @Override
    public void setLoadingVisible(boolean show) {
        if (getView() != null) {
            // Disables the root view while loading; before the view exists or after it is gone,
            // this does nothing.
            getView().setEnabled(!show);
        }
    }
}
