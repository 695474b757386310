/*
 * Backs the publish page of the short-video editor, with a cover, a description box that handles
 * "#" tags and "@" mentions, and a grid of share targets. Each edit to the description runs
 * through a delayed text watcher. It caps the length, deletes a whole known mention on backspace,
 * opens the follow list on "@", and opens a child tag panel whose search is debounced. Choosing a
 * tag writes it back through onTagSelected. A mention placed in accountInfo is inserted in
 * onResume and kept in a static singleton list, which reporting and pruning also read. Tapping a
 * share item builds share data, routes it, and reports an event.
 */
package com.cmcm.cmlive.activity.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.cm.common.util.NetworkUtil;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.live.R;
import com.cmcm.live.utils.AppInstallUtils;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ShareMgr;
import com.cmcm.shortvideo.ShortTagListMessage;
import com.cmcm.shortvideo.ShortVidWatermarkManager;
import com.cmcm.shortvideo.ShortVideoGenerateManager;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.FollowFra;
import com.cmcm.util.TagMatcher;
import com.cmcm.util.UserUtils;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.ShareItemView;
import com.cmcm.view.SoftKeyBoardListener;
import com.ralviria.recordlib.service.model.base.WrapBitmap;
import com.ralviria.recordlib.service.model.processor.Mp4InputProcessor;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.wordcheck.WordChecker;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Acts as the click listener for the cover, tag buttons and share items, as the share-result
 * receiver, and as the callback the tag panel calls when a tag is picked.
 */
public class PublishShortVideoFragment extends EditBaseFra implements View.OnClickListener, BaseShareModule
        .IShareResult, ShortPublishTagFra.TagFraCallBack {
    public static final String className = PublishShortVideoFragment.class.getCanonicalName();

    ImageView coverView;
    View roundBorderView;
    TextView editView;
    EditText describeEdit;
    private CheckBox saveCheckBox;
    private GridLayout publishItemGrid;
    private LinearLayout chooseLayout;
    private LowMemImageView deleteView;
    private LinearLayout noTagLayout;
    RelativeLayout tagInputLayout;
    private ImageView tagInputView;
    private ImageView tagFollowView;
    private FrameLayout tagFragmentContainer;
    private TextView tagTextView;

    /**
     * Sent as the "cover" flag in every share report.
     */
    public boolean fromLocal;
    /**
     * A mention waiting to be inserted; onResume consumes it once and then clears it to null.
     */
    public AccountInfo accountInfo;
    /** Set by the editor when it opens the publish page again to publish. */
    public boolean publishFlag;
    /**
     * Required before any share; a null value stops the share branch of onClick with a toast.
     */
    public VideoDataInfo videoInfo;

    /**
     * Read from the "from" argument, defaulting to 0 when absent.
     */
    int fromSource;
    AnimationDrawable coverAnimation;
    TagMatcher tagMatcher;
    private String shortVideoTag;
    private String shortListTag;
    private String shortVideoId;
    private View rootView;
    /**
     * Looked up by the "ID" argument; saveAndExit removes it from the manager unless a share has
     * started.
     */
    ShortVideoGenerateManager.GenerateTask generateTask;
    /**
     * True while the child tag panel is added; showTagFragment and hideTagFragment flip it, and
     * saveAndExit uses it to decide whether back only closes the panel.
     */
    private boolean tagShowing;
    private ShortPublishTagFra tagFragment;
    /**
     * Cursor offset recorded while the tag panel is open; onTagSelected compares the current
     * cursor with it to choose between replacing and inserting.
     */
    private int cursorPosition;
    /**
     * Description text up to, but not including, the last "#", recorded while the tag panel is
     * open so a picked tag can replace the partial tag typed after it.
     */
    private String textBeforeTag = "";
    /**
     * Set once a share item is tapped, so leaving the page keeps the generation task and its
     * upload.
     */
    private boolean shareStarted;
    /**
     * Static join point for onClick, built in the static block; every click passes it to the
     * click-tracking aspect.
     */
    private static final JoinPoint.StaticPart clickJoinPoint;

    ShareMgr shareMgr;
    private ShortVideoGenerateManager.OnGenFileListener genFileListener;
    private ShortVideoGenerateManager.CoverCallback coverCallback;
    private ShortVidWatermarkManager watermarkManager;
    /**
     * Requests that onResume show the keyboard after a delay instead of hiding it.
     */
    private boolean keyboardPending;

    /**
     * Holds the mention names shared by every instance of the page, through a lazily created
     * singleton.
     */
    public static class FollowNameTagManager {
        public List<FeedBO.FollowNameTag> tags = new ArrayList<>();
        public static volatile FollowNameTagManager instance;

        private FollowNameTagManager() {
        }

        /**
         * Uses double-checked locking on the class, so at most one instance is created even under
         * concurrent calls; the volatile field makes the finished instance visible to other
         * threads.
         */
        public static FollowNameTagManager getInstance() {
            if (instance == null) {
                synchronized (FollowNameTagManager.class) {
                    if (instance == null) {
                        instance = new FollowNameTagManager();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Attached only after onCreateView has posted the attach task, so text set while the view is
     * being built never reaches it.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Stores the text before the change so afterTextChanged can tell a one-character
            // delete or insert apart from other edits.
            lastText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            new StringBuilder().append(s).append("  start ").append(start).append(" before ").append(before).append(" " +
                    "count ").append(count);
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // The work runs 20 ms later on the handler instead of inside the callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Detaches the watcher while this task rewrites the text, so its own setText
                    // calls do not queue more passes; the finally block always reattaches it.
                    describeEdit.removeTextChangedListener(textWatcher);
                    try {
                        String s = editable.toString();
                        try {
                            // Estimates a length by taking two thirds of the UTF-8 byte count,
                            // capped at the character count. With 213 ASCII characters this gives
                            // 213/3*2 = 142, which is over 140, so the text is cut to 140
                            // characters; with 212 it gives 140 and is kept. With 200 three-byte
                            // characters the estimate is min(200, 400) = 200, so those are cut as
                            // well.
                            int len = Math.min(s.length(), s.getBytes("UTF-8").length / 3 * 2);
                            if (len > 140) {
                                describeEdit.setText(s.substring(0, s.length() > 140 ? 140 :
                                        s.length()));
                                describeEdit.setSelection(describeEdit.length());
                                s = describeEdit.getText().toString();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // Handles a single-character delete. If the old text up to just past the
                        // cursor ends in a space and contains "@", the name between the last "@"
                        // and that space is checked against the mention list. For example, old
                        // text "hi @Ann x", after deleting that space, gives preStr "hi @Ann " and
                        // name "Ann". If Ann is listed, the text becomes "hi " + "x" and the
                        // cursor moves to 3.
                        if (s.length() == lastText.length() - 1) {
                            new StringBuilder(" getSelectionStart ").append(describeEdit
                                    .getSelectionStart());
                            String preStr = lastText.substring(0, describeEdit
                                    .getSelectionStart() + 1);
                            String sufStr = lastText.substring(describeEdit
                                    .getSelectionStart() + 1, lastText.length());
                            if (preStr.endsWith(" ")) {
                                int index = preStr.lastIndexOf("@");
                                if (index >= 0) {
                                    String followName = preStr.substring(index + 1, preStr.length() - 1);
                                    boolean found = false;
                                    for (FeedBO.FollowNameTag follow : followNameTags) {
                                        if (follow.name != null && follow.name.equals(followName)) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (found) {
                                        String tmp = s.substring(0, index);
                                        describeEdit.setText(tmp + sufStr);
                                        describeEdit.setSelection(tmp.length());
                                        s = tmp;
                                        s = s + sufStr;
                                    }
                                }
                            }
                        }
                        // A single character added at the end that is "@" opens the follow list so
                        // a user can be picked.
                        if (s.length() == lastText.length() + 1 && s.endsWith("@")) {
                            describeEdit.setSelection(s.length());
                            openFollowPage();
                        }
                        if (tagMatcher == null) {
                            tagMatcher = new TagMatcher();
                        }
                        // Finds the tags in the current text; only the last one decides whether
                        // the cursor sits inside a tag.
                        ArrayList<TagMatcher.Tag> tags = tagMatcher.match(s);
                        int pos = describeEdit.getSelectionStart();
                        describeEdit.setSelection(pos);
                        boolean inTag = false;
                        if (tags.size() > 0) {
                            TagMatcher.Tag lastTag = tags.get(tags.size() - 1);
                            int cursor = describeEdit.getSelectionStart();
                            // The cursor counts as inside the tag when it lies after the tag's
                            // start and no further than its end.
                            if (cursor > lastTag.start && cursor <= lastTag.end) {
                                inTag = true;
                            }
                        }
                        // A trailing "#" or a cursor inside a tag opens the tag panel; any other
                        // text closes a panel that is open.
                        if (s.endsWith("#") || inTag) {
                            if (!tagShowing) {
                                showTagFragment();
                            }
                        } else if (tagShowing) {
                            hideTagFragment();
                        }

                        // While the panel is open, records what onTagSelected needs: the text
                        // before the last "#" and the cursor offset.
                        if (tagShowing) {
                            textBeforeTag = describeEdit.getText().toString();
                            int startIndex = textBeforeTag.lastIndexOf("#");
                            if (startIndex != -1) {
                                textBeforeTag = textBeforeTag.substring(0,
                                        startIndex);
                            }
                            cursorPosition = describeEdit.getSelectionStart();
                            String tagKey = "#";
                            boolean needSearch = true;
                            // Picks the search key. A trailing "#" gives an empty key, which
                            // TagSearchTask turns into "#" to load the default list. Otherwise the
                            // last tag's text is used. If there are no tags and no trailing "#",
                            // no search is made.
                            if (tags.size() > 0) {
                                tagKey = (s.endsWith("#")) ? "" : tags.get(tags.size() - 1).text;
                            } else if (!s.endsWith("#")) {
                                tagKey = "";
                                needSearch = false;
                            }

                            if (needSearch) {
                                // Cancels a search that is still waiting, so only the last edit
                                // within 200 ms triggers a load.
                                if (tagSearchTask != null) {
                                    handler.removeCallbacks(tagSearchTask);
                                }
                                int allLen = describeEdit.getEditableText().length();
                                // No search is queued once the text has reached 140 characters.
                                if (allLen < 140) {
                                    tagSearchTask = new TagSearchTask(tagKey);
                                    handler.postDelayed(tagSearchTask, 200);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        describeEdit.addTextChangedListener(textWatcher);
                    }
                }
            }, 20);
        }
    };
    /**
     * The search currently waiting on the handler, kept so that a newer edit can cancel it.
     */
    private TagSearchTask tagSearchTask;
    /**
     * Registered in onCreate and unregistered in onDestroy. A "finish" broadcast closes the tag
     * panel, and "hasData" makes its container visible; the container otherwise stays hidden,
     * because hideTagFragment always sets it invisible.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("finish")) {
                hideTagFragment();
            } else if (action.equals("hasData")) {
                tagFragmentContainer.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Points at the singleton's list rather than a copy, so additions in onResume and removals in
     * removeUnusedFollowTags are seen by every instance.
     */
    List<FeedBO.FollowNameTag> followNameTags = FollowNameTagManager.getInstance().tags;
    /**
     * Only written in beforeTextChanged and only read by the delayed task it runs before.
     */
    private String lastText;

    static {
        // Builds the static join point describing onClick, which onClick then hands to the click
        // aspect on every call.
        Factory factory = new Factory("PublishShortVideoFragment.java", PublishShortVideoFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm" +
                ".cmlive.activity.fragment.PublishShortVideoFragment", "android.view.View", "v", "", "void"), 447);
    }

    /**
     * Starts with an empty arguments bundle. onCreateView reads "from", "ID", "shortVideoTag" and
     * "shortListTag" from it, so a caller has to fill those in before the view is created.
     */
    public static PublishShortVideoFragment newInstance() {
        PublishShortVideoFragment fragment = new PublishShortVideoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as created through a field of the base class.
        created = true;
        shareMgr = new ShareMgr(this, 523);
        coverAnimation = new AnimationDrawable();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish");
        intentFilter.addAction("hasData");
        // Registration happens here and unregistration happens in onDestroy, so the two calls must
        // stay paired across these lifecycle methods.
        getContext().registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_pulish_short_video, container, false);
        coverView = (ImageView) rootView.findViewById(R.id.iv_cover);
        roundBorderView = rootView.findViewById(R.id.round_border);
        editView = (TextView) rootView.findViewById(R.id.tv_edit);
        saveCheckBox = (CheckBox) rootView.findViewById(R.id.check_box_save);
        saveCheckBox.setVisibility(View.GONE);
        describeEdit = (EditText) rootView.findViewById(R.id.et_describe);
        publishItemGrid = (GridLayout) rootView.findViewById(R.id.publish_item);
        chooseLayout = (LinearLayout) rootView.findViewById(R.id.short_pulish_choose);
        noTagLayout = (LinearLayout) rootView.findViewById(R.id.short_pulish_no_tag);
        deleteView = (LowMemImageView) rootView.findViewById(R.id.short_pulish_del);
        tagTextView = (TextView) rootView.findViewById(R.id.short_pulish_tag_tv);
        tagInputLayout = (RelativeLayout) rootView.findViewById(R.id.tag_input_rl);
        tagInputView = (ImageView) rootView.findViewById(R.id.tag_input_view);
        tagFollowView = (ImageView) rootView.findViewById(R.id.tag_input_follow);
        tagFragmentContainer = (FrameLayout) rootView.findViewById(R.id.pulish_tag_fra);
        ((VideoEditActivity) getActivity()).setPageBgColor(getResources().getColor(R.color.no_follow_bg));
        // Builds one share item per id. Each item is a quarter of the screen wide, and its view
        // tag holds the share id that the default branch of onClick reads back as position. The
        // three arrays are indexed together, so they must be the same length.
        int[] itemId = shareMgr.getShareIds();
        int[] icons = shareMgr.getShareIcons();
        int[] titles = shareMgr.getShareTitles();
        for (int i = 0; i < itemId.length; ++i) {
            ShareItemView item = new ShareItemView(getContext());
            item.setLayoutParams(new LinearLayout.LayoutParams(DimenUtils.getScreenWidth() / 4, ViewGroup.LayoutParams
                    .WRAP_CONTENT));
            item.setPaddingRelative(0, DimenUtils.dpToPx(10.0F), 0, 0);
            item.setIcon(icons[i]);
            item.setTitle(titles[i]);
            item.setTag(itemId[i]);
            item.setOnClickListener(this);
            item.setTitleColor(R.color.texthint_color2);
            publishItemGrid.addView(item, i);
        }
        noTagLayout.setOnClickListener(this);
        tagInputView.setOnClickListener(this);
        tagFollowView.setOnClickListener(this);
        tagInputLayout.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        tagTextView.setOnClickListener(this);
        describeEdit.setOnClickListener(new PublishShortVideoFragmentDescribeClickListener(this));
        SoftKeyBoardListener.setListener(getActivity(), new PublishShortVideoFragmentKeyboardListener(this));
        rootView.findViewById(R.id.iv_back).setOnClickListener(new PublishShortVideoFragmentBackClickListener(this));
        // The publish button has its own listener rather than this fragment's onClick.
        rootView.findViewById(R.id.tv_ok).setOnClickListener(new PublishShortVideoFragmentPublishClickListener(this));

        coverView.setOnClickListener(this);
        editView.setOnClickListener(this);
        showLoading();
        tagMatcher = new TagMatcher();
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromSource = bundle.getInt("from", 0);
            shortVideoId = bundle.getString("ID");
            // Without an "ID", no generation task, listener or cover callback is set up.
            if (shortVideoId != null) {
                generateTask = ShortVideoGenerateManager.getInstance().getTask(shortVideoId);
                // An unknown id shows an error and returns early. That return also skips posting
                // the attach task, so the text watcher is never attached on this page.
                if (generateTask == null) {
                    VideoEditActivity.showTip(getString(R.string.gen_file_error));
                    hideLoading();
                    return rootView;
                }
                genFileListener = new PublishShortVideoFragmentGenFileListener(this);
                ShortVideoGenerateManager.getInstance().addGenFileListener(genFileListener);

                coverCallback = new PublishShortVideoFragmentCoverCallback(this);
                generateTask.setCoverCallback(coverCallback);
            }

            // Fills in the description in order. The video tag comes first, then the list tag is
            // appended to the trimmed text, so "#a" and "#b" give "#a#b ". Saved text from the
            // host then replaces both when it is not empty.
            shortVideoTag = bundle.getString("shortVideoTag");
            shortListTag = bundle.getString("shortListTag");
            if (!TextUtils.isEmpty(shortVideoTag)) {
                describeEdit.setText(shortVideoTag + " ");
                describeEdit.setSelection(describeEdit.length());
                refreshTags();
            }

            if (!TextUtils.isEmpty(shortListTag)) {
                String tmpStr = describeEdit.getText().toString()
                        .trim() + shortListTag + " ";
                describeEdit.setText(tmpStr);
                describeEdit.setSelection(describeEdit.length());
                refreshTags();
            }
        }

        if (hostActivity != null && hostActivity instanceof VideoEditActivity && !TextUtils.isEmpty
                (((VideoEditActivity) hostActivity).describeText)) {
            describeEdit.setText(((VideoEditActivity) hostActivity).describeText);
            describeEdit.setSelection(describeEdit.length());
            refreshTags();
        }

        // Attaches the text watcher 100 ms later, after the text above has been set, so the
        // prefilled text does not open the tag panel.
        handler.postDelayed(new PublishShortVideoFragmentAttachWatcherTask(this), 100);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes focus back on every resume, for example after returning from the follow or cover
        // pages.
        describeEdit.setFocusableInTouchMode(true);
        describeEdit.setFocusable(true);
        describeEdit.requestFocus();
        if (accountInfo != null && !getActivity().isDestroyed() && !getActivity().isFinishing() && describeEdit != null) {
            String txt = describeEdit.getText().toString();
            // Inserts the picked user at the cursor as "@nickname ". If the text already ends with
            // "@", as it does after typing "@" opened the follow page, only "nickname " is added.
            String addText = "@" + accountInfo.nickname + " ";
            if (txt.endsWith("@")) {
                addText = accountInfo.nickname + " ";
            }
            describeEdit.getText().insert(describeEdit.getSelectionStart(), addText);
            FeedBO.FollowNameTag tags = new FeedBO.FollowNameTag(accountInfo.uid, accountInfo
                    .nickname);
            FollowNameTagManager followTags = FollowNameTagManager.getInstance();
            // Adds the mention to the shared list unless an equal entry is already present.
            if (followTags.tags != null && !followTags.tags.contains(tags)) {
                followTags.tags.add(tags);
            }

            keyboardPending = true;
            showKeyboard();
            refreshTags();
            // Cleared so the same mention is not inserted again on the next resume.
            accountInfo = null;
        }
        if (keyboardPending) {
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            };
            // The keyboard is shown 500 ms later, after the resume has settled. Clearing the flag
            // means a plain later resume hides it instead.
            handler.postDelayed(task, 500);
            keyboardPending = false;
        } else {
            hideKeyboard();
        }

    }

    @Override
    public void onClick(View inview) {
        // The join point is built before the switch so that the finally block can report every
        // click, including those that return early.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, inview);
        try {
            switch (inview.getId()) {
                case R.id.iv_cover:
                case R.id.tv_edit:
                    ((VideoEditActivity) getActivity()).setViewState(4);
                    PublishChooseVideoFragment fra = new PublishChooseVideoFragment();
                    if (hostActivity instanceof VideoEditActivity) {
                        ((VideoEditActivity) hostActivity).setCurrentFragment(fra);
                    }
                    reportShareEvent("1");
                    hideKeyboard();
                    hideTagFragment();
                    coverView.setClickable(false);
                    editView.setClickable(false);
                    if (hostActivity instanceof VideoEditActivity) {
                        VideoEditActivity.reportAction(322);
                    }
                    break;
                case R.id.tag_input_view: {
                    int position = describeEdit.getSelectionStart();
                    Editable editable = describeEdit.getText();
                    int allLen = editable.length();
                    // Inserts "#" at the cursor only while the text is under 140 characters.
                    // setText is then called with the same string, and the cursor is placed just
                    // after the "#".
                    if (allLen < 140) {
                        editable.insert(position, "#");
                        String contentStr = describeEdit.getText().toString();
                        describeEdit.setText(contentStr);
                        describeEdit.setSelection(position + 1);
                        refreshTags();
                    }
                }
                break;
                case R.id.tag_input_follow:
                    openFollowPage();
                    break;
                // Taps on the tag input row are consumed without action.
                case R.id.tag_input_rl:
                    break;
                case R.id.short_pulish_no_tag:
                    showTagFragment();
                    break;
                case R.id.short_pulish_del:
                    clearTagText();
                    break;
                case R.id.short_pulish_tag_tv:
                    clearTagText();
                    break;
                default:
                    ((InputMethodManager) getContext().getSystemService(Context
                            .INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inview
                            .getWindowToken(), 0);
                    int position = (Integer) inview.getTag();
                    // Id 116 marks the share as started before the checks below, so even if they
                    // return, leaving the page keeps the generation task.
                    if (position == 116) {
                        shareStarted = true;
                    }
                    if (videoInfo == null) {
                        CustomToast.show(getContext(), R.string.data_null_tip, 2000);
                        return;
                    }
                    String desc = describeEdit.getText().toString();
                    // Descriptions containing blocked words stop the share with a toast.
                    if (WordChecker.getInstance().hasBadWord(desc, "")) {
                        ToastUtils.show(hostActivity, getString(com.cmcm.chat.R.string.contain_bad_words),
                                Toast.LENGTH_SHORT);
                        return;
                    }
                    shareStarted = true;
                    BaseShareModule.LiveShareData data = new BaseShareModule.LiveShareData();
                    data.videoInfo = videoInfo.copyInfo();
                    data.shareType = 523;
                    data.shareSource = shareMgr.getShareSources()[0];
                    data.withSpecial = false;
                    // The share text is computed from data whose video info was copied just above.
                    data.specialContent = data.getShareText(getActivity());
                    data.shareSource = position;
                    data.shareTitle = 22;
                    // Id 116 only shows a toast here and skips the network check. Every other id
                    // stops when no network is available.
                    if (position == 116) {
                        ToastUtils.showResource(getContext(), R.string.share_save_local, Toast.LENGTH_SHORT);
                    } else if (!NetworkUtil.isAvailable(getContext())) {
                        ToastUtils.showResource(getContext(), R.string.tips_network_error, Toast.LENGTH_SHORT);
                        return;
                    } else if (position == 106) {
                        // The watermark manager is created once and reused. Its callback receives
                        // the data object from this first tap.
                        if (watermarkManager == null) {
                            watermarkManager = new ShortVidWatermarkManager(getActivity(), handler,
                                    new PublishShortVideoFragmentWatermarkCallback(this, data));
                        }
                        // Instagram shares get a watermark first. The watermark callback shares after
                        // the watermark finishes or fails.
                        if (!AppInstallUtils.isAppInstalled("com.instagram.android")) {
                            ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string
                                    .share_error_instagram_not_install), Toast.LENGTH_SHORT);
                            hideLoading();
                            if (hostActivity instanceof BaseActivity) {
                                ((BaseActivity) hostActivity).hideLoading2();
                            }
                        } else {
                            showLoadingText(R.string.load_share);
                            AccountManager accountManager = AccountManager.getInstance();
                            AccountInfo accountInfo = accountManager.getCurrentInfo();
                            // Uses the current account's nickname as watermark text on the local
                            // video file.
                            String nickname = accountInfo.nickname;
                            ShortVidWatermarkManager.VideoWatermarkInfo watermarkInfo = new ShortVidWatermarkManager
                                    .VideoWatermarkInfo();
                            watermarkInfo.videoPath = videoInfo.localPath;
                            watermarkInfo.nickname = nickname;
                            watermarkManager.addWatermark(watermarkInfo);
                        }
                    } else if (position == 117) {
                        // Tries a store link first and falls back to a web URL when no activity
                        // can handle it.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.cmcm.shorts&referrer" +
                                    "=utm_source%3D200010"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://details?id=com.cmcm.shorts&referrer" +
                                    "=utm_source%3D200010"));
                            startActivity(intent);
                        }
                    } else {
                        shareMgr.share(data);
                    }

                    // Reports the share with an action code chosen by id. Ids that are not listed,
                    // including ones that return earlier, send no report.
                    switch (position) {
                        case 100:
                            reportShareEvent("2");
                            break;
                        case 101:
                            reportShareEvent("4");
                            break;
                        case 106:
                            reportShareEvent("3");
                            break;
                        case 111:
                            reportShareEvent("7");
                            break;
                        case 114:
                            reportShareEvent("16");
                            break;
                        case 108:
                            reportShareEvent("10");
                            break;
                        case 109:
                            reportShareEvent("6");
                            break;
                        case 116:
                            reportShareEvent("19");
                            if (hostActivity instanceof VideoEditActivity) {
                                VideoEditActivity.reportAction(324);
                            }
                            break;
                        case 117:
                            reportShareEvent("20");
                            break;
                    }
                    break;

            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results to the share manager so it can complete shares that went through other
        // activities.
        shareMgr.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the current user's following list in the host activity; the keyboard is hidden first
     * so it does not cover that page.
     */
    private void openFollowPage() {
        hideKeyboard();
        FollowFra followFra = new FollowFra();
        Bundle bundle = new Bundle();
        // The arguments below select the following list and the tag-picking page type for the
        // current account, with a title shown.
        bundle.putSerializable("followType",
                UserUtils.FollowType.FOLLOWING);
        bundle.putSerializable("pageType",
                UserUtils.PageType.ME_TAG);
        bundle.putParcelable("accountInfo",
                AccountManager.getInstance().getCurrentInfo());
        bundle.putBoolean("showtitle", true);
        followFra.setArguments(bundle);
        if (hostActivity instanceof VideoEditActivity) {
            ((VideoEditActivity) hostActivity).setCurrentFragment(followFra);
        }
    }

    @Override
    public final void saveAndExit() {
        super.saveAndExit();
        VideoEditActivity activity = (VideoEditActivity) getActivity();
        // Restores stickers only when both the original and the working bitmap lists are
        // non-empty. The lists are read by the same index, so they must be the same length.
        if (activity.stickerData != null && activity.stickerData.getOriBitmaps().size() > 0 && activity
                .stickerData.getWrapBitmaps().size() > 0) {
            int count = activity.stickerData.getWrapBitmaps().size();
            for (int i = 0; i < count; i++) {
                WrapBitmap bitmap = (WrapBitmap) activity.stickerData.getWrapBitmaps().get(i);
                WrapBitmap oriBitmap = (WrapBitmap) activity.stickerData.getOriBitmaps().get(i);
                // The working bitmap is recycled before it is replaced, releasing its pixels right
                // away.
                bitmap.getBitmap().recycle();
                Matrix matrix = new Matrix();
                matrix.postScale(bitmap.getLastScale(), bitmap.getLastScale());
                // Rebuilds the sticker from its original bitmap, scaled by the last scale on both
                // axes. For example, a 100x50 original at scale 2 becomes 200x100.
                Bitmap bitmapNew = Bitmap.createBitmap(oriBitmap.getBitmap(), 0, 0, oriBitmap
                        .getBitmap().getWidth(), oriBitmap.getBitmap().getHeight(), matrix,
                        true);
                // Bitmap.createBitmap can return the source itself when nothing changes. In that
                // case a copy is stored, so the working sticker never shares the original's
                // bitmap.
                if (bitmapNew != oriBitmap.getBitmap()) {
                    bitmap.setBitmap(bitmapNew);
                } else {
                    bitmap.setBitmap(oriBitmap.copyBitmap());
                }
                // Moves the sticker back to its saved location when one is recorded.
                if (bitmap.getOldLoc() != null) {
                    bitmap.getLoc().set(bitmap.getOldLoc());
                }
            }
            activity.stickerView.invalidate();
        }
        ((VideoEditActivity) getActivity()).setViewState(0);
        // Saves the description in the host so onCreateView can restore it the next time the page
        // is built.
        if (hostActivity != null && hostActivity instanceof VideoEditActivity) {
            ((VideoEditActivity) hostActivity).describeText = describeEdit.getText().toString();
        }
        // While the tag panel is open, exiting only closes the panel and stays on the page.
        if (tagShowing) {
            hideTagFragment();
        } else {
            // Without a started share, any upload is cancelled and the task is dropped from the
            // manager.
            if (generateTask != null && !shareStarted) {
                if (generateTask.uploader != null) {
                    generateTask.uploader.cancelUpload();
                }
                ShortVideoGenerateManager.getInstance().removeTask(generateTask);
            }
            hideKeyboard();
            finishEdit();
            // Resumes preview playback after leaving the page.
            Mp4InputProcessor audioProcessor = getInputProcessor();
            if (audioProcessor != null) {
                audioProcessor.goOnPlay(true);
            }
            if (isActivityAlive() && hostActivity instanceof BaseActivity) {
                ((BaseActivity) hostActivity).hideLoading2();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoading();
        ((VideoEditActivity) getActivity()).setPageBgColor(Color.parseColor("#00000000"));
        // Clears the cover callback and the generation listener set in onCreateView, so neither
        // one calls into this view once it is gone.
        if (generateTask != null) {
            generateTask.setCoverCallback(null);
        }
        ShortVideoGenerateManager.getInstance().removeGenFileListener(genFileListener);
        describeEdit.removeTextChangedListener(textWatcher);
        // Runs while the description still holds its final text, so pruning can match mentions
        // against it.
        removeUnusedFollowTags();
    }

    void removeUnusedFollowTags() {
        // Drops every shared mention whose "@name" no longer appears in the text. An empty
        // description removes nothing.
        String content = describeEdit.getText().toString();
        if (followNameTags != null && content != null && content.length() > 0) {
            Iterator<FeedBO.FollowNameTag> it = followNameTags.iterator();
            while (it.hasNext()) {
                if (!content.contains("@" + it.next().name)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Hides the keyboard using the activity window's token, so it works whatever view has focus.
     */
    void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow
                ().getDecorView().getWindowToken(), 0);
    }

    void showKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE)).showSoftInput(describeEdit, 0);
    }

    @Override
    public final void onShareResult(boolean result, int errCode) {
        hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (coverAnimation != null) {
            coverAnimation.stop();
            coverAnimation = null;
            // A fresh animation replaces the stopped one, so the field is not null after destroy.
            coverAnimation = new AnimationDrawable();
        }
        getContext().unregisterReceiver(finishReceiver);
    }

    void reportShareEvent(String actionName) {
        // A missing videoInfo reports a null video id.
        String videoId = videoInfo != null ? videoInfo.videoId : null;
        String tagId = "";
        if (tagMatcher != null && describeEdit != null) {
            // Joins every tag found in the description with a trailing comma, so tags "#a" and
            // "#b" give "#a,#b,".
            ArrayList<TagMatcher.Tag> tags = tagMatcher.match(describeEdit.getText().toString());
            if (tags.size() > 0) {
                for (TagMatcher.Tag tag : tags) {
                    if (tag != null) {
                        tagId += tag.text + ",";
                    }
                }
            }
        }

        List<String> followName = new ArrayList<>();
        String fName = "";
        // Joins the uids of the shared mentions without duplicates and drops the last comma, so
        // uids 5, 7 and 5 give "5,7".
        if (followNameTags != null && followNameTags.size() > 0) {
            StringBuilder fNameBu = new StringBuilder();
            for (int i = 0; i < followNameTags.size(); i++) {
                String temp = followNameTags.get(i).uid;
                if (!followName.contains(temp)) {
                    fNameBu.append(temp).append(",");
                    followName.add(temp);
                }
            }
            fName = fNameBu.substring(0, fNameBu.length() - 1);
        }

        int source = 1;
        // Reports source 1 when the host's source type is 1 and 2 otherwise. This casts
        // hostActivity to VideoEditActivity, so the page must be hosted there.
        if (((VideoEditActivity) hostActivity).sourceType != 1) {
            source = 2;
        }

        BaseTracer tracer = new BaseTracerImpl("kewl_video_share")
                .putString("action", actionName)
                .putString("videoid", videoId)
                .putBoolean("cover", fromLocal);
        tracer.putInt("source", source);
        tracer.putString("tagid", tagId)
                .putString("friend", fName)
                .report();
    }

    /**
     * 显示tag fragment
     */
    private void showTagFragment() {
        // Adds the tag panel as a child fragment. The flag is set before the commit, and
        // commitAllowingStateLoss lets the change go through after state has been saved. Every
        // successful open reports event "18".
        if (!tagShowing && !hostActivity.isFinishing()) {
            tagShowing = true;
            tagFragment = ShortPublishTagFra.newInstance();
            FragmentManager fManager = getChildFragmentManager();
            if (fManager != null && !fManager.isDestroyed()) {
                try {
                    fManager.beginTransaction().add(R.id.pulish_tag_fra, tagFragment).commitAllowingStateLoss();
                    // The callback is set right after the commit request so a picked tag reaches
                    // onTagSelected.
                    tagFragment.callback = this;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            reportShareEvent("18");
        }
    }

    /**
     * 隐藏tag fragment
     */
    public final void hideTagFragment() {
        // The container is hidden on every call, even when no panel is showing; only a "hasData"
        // broadcast shows it again.
        tagFragmentContainer.setVisibility(View.INVISIBLE);
        // Gives focus back to the description before removing the child panel.
        if (tagShowing && !hostActivity.isFinishing() && tagFragment != null) {
            tagShowing = false;
            describeEdit.setFocusableInTouchMode(true);
            describeEdit.setFocusable(true);
            describeEdit.requestFocus();
            FragmentManager fManager = getChildFragmentManager();
            if (fManager != null && !fManager.isDestroyed()) {
                try {
                    fManager.beginTransaction().remove(tagFragment).commitAllowingStateLoss();
                    tagFragment = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onTagSelected(ShortTagListMessage.ShortTagInfo info) {
        if (isActivityAlive() && (hostActivity != null) && (hostActivity instanceof VideoEditActivity) && info != null
                && !TextUtils.isEmpty(info.title)) {
            // Makes sure the title starts with "#" and adds a space, so "fun" becomes "#fun ".
            String title = TextUtils.isEmpty(info.title) ? "" : info.title.startsWith("#") ? info.title : "#"
                    + info.title;
            String tag = title + " ";
            int cursorPos = describeEdit.getSelectionStart();
            // If the cursor has not moved since the panel was opened, everything from the last "#"
            // onward is replaced. For example, "hi #fu" with textBeforeTag "hi " becomes "hi #fun
            // ", with the cursor at the end. Otherwise the tag is inserted at the current cursor,
            // and the cursor moves past it.
            if (cursorPos == cursorPosition) {
                describeEdit.setText(textBeforeTag);
                String rawTxt = describeEdit.getText().append(tag).toString();
                describeEdit.setText(rawTxt);
                describeEdit.setSelection(describeEdit.length());
            } else {
                describeEdit.getText().insert(cursorPos, tag);
                String rawTxt = describeEdit.getText().toString();
                describeEdit.setText(rawTxt);
                describeEdit.setSelection(cursorPos + tag.length());
            }
            refreshTags();
            hideTagFragment();
        }
    }

    private void clearTagText() {
        tagTextView.setText("");
    }

    /**
     * Matches tags on the current text and then puts the cursor back where it was before the
     * match.
     */
    private void refreshTags() {
        if (tagMatcher == null) {
            tagMatcher = new TagMatcher();
        }
        int pos = describeEdit.getSelectionStart();
        tagMatcher.match(describeEdit.getText().toString());
        describeEdit.setSelection(pos);
    }

    /**
     * Loads tags into the open panel. It runs 200 ms after the last qualifying edit and does
     * nothing if the panel has already been removed.
     */
    final class TagSearchTask implements Runnable {
        private String tag = "";

        public TagSearchTask(String tag) {
            this.tag = tag;
        }

        @Override
        public final void run() {
            if (tagFragment != null) {
                ShortPublishTagFra fra = tagFragment;
                // Every search restarts at page 1 in search mode, with a key that always starts
                // with "#", so an empty key becomes "#".
                fra.page = 1;
                fra.isSearch = true;
                if (!tag.startsWith("#")) {
                    fra.searchKeyword = "#".concat(String.valueOf(tag));
                } else {
                    fra.searchKeyword = tag;
                }
                // a lone "#" loads the default tag list, anything else searches
                if (TextUtils.equals(fra.searchKeyword, "#")) {
                    fra.loadTags("1", "#");
                    return;
                }
                fra.loadTags("2", fra.searchKeyword);
            }
        }
    }
}
