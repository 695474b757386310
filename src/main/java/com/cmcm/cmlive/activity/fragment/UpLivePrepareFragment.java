/*
 * Runs the setup page a host sees before going live. The host picks a live mode, edits a title
 * with inline tags and a topic, picks a cover, and toggles location and sharing; the chosen
 * settings then go to the hosting UpLiveActivity. onCreate reads account state and feature
 * switches, onCreateView inflates and wires the views once, and onViewCreated loads location,
 * topics, the cover and first-run tips. The int liveMode (1 standard, 2 game, 6 paid, 8 nine-beam,
 * 10 audio) is shared state: the switchTo methods set it, refreshModeView renders it, and the
 * report and launch code read it. Starting runs checkBeforeStart, doStartLive and prepareAndStart,
 * then either saveAndLaunch at once or a share whose return lets onResume launch through
 * pendingStart.
 */
package com.cmcm.cmlive.activity.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.dialog.NineBeamTipDialog;
import com.cmcm.cmlive.activity.dialog.UpliveTagDialog;
import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.live.utils.ShareMgr;
import com.cmcm.livesdk.R;
import com.cmcm.sticker.view.BeautyCommonReport;
import com.cmcm.user.ToastManager;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.login.presenter.UploadAvatarPresenter;
import com.cmcm.user.login.view.ui.FrameRotateAnimationView;
import com.cmcm.user.tag.FlowTagAdapter;
import com.cmcm.user.tag.TagBean;
import com.cmcm.user.tag.TagInfo;
import com.cmcm.user.tag.TagManager;
import com.cmcm.user.tag.TagPreLiveAdapter;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.FlavorUtils;
import com.cmcm.util.LocationUtil;
import com.cmcm.util.LogUtils;
import com.cmcm.util.PermissionUtil;
import com.cmcm.util.UIUtil;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.cmcm.view.AutoRtlImageView;
import com.cmcm.view.FlowTagLayout;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.RelativeLayoutWrapper;
import com.cmcm.view.RoundRectImageView;
import com.cmcm.view.StringScrollPicker;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.gift_v2.GiftSendModelSwitch;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;
import com.torrovex.cmvideo.chat.request.param.VideoTopicRequest;
import com.torrovex.cmvideo.chat.request.result.VideoTopicInfo;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.util.SevenLiveReport;
import com.torrovex.cmvideo.chat.util.VideoTopicUtil;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenVCallCheckTypeMessage;
import com.torrovex.cmvideo.chat.wordcheck.WordChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CompressImageUtils;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;
import org.jetbrains.annotations.Nullable;

/**
 * Implements View.OnClickListener for the paid presets, the tip views and the beauty icon. It also
 * receives share results, cover-upload results from UploadAvatarPresenter, and crop callbacks
 * through CropHandler's single-letter methods.
 */
public class UpLivePrepareFragment extends PreShareBaseFragment implements View.OnClickListener, BaseShareModule.IShareResult,
        UploadAvatarPresenter.OnUpdateAvatarListener, CropHandler {

    /**
     * Tag for the LogHelper debug lines written by the location, geocoding and cover-picker code.
     */
    static String logTag = "UpLivePrepareFragment";
    /**
     * Host substrings that make isCoverUrlValid reject a cover URL. A face or cover whose URL
     * contains any of these counts as no usable cover, so the start button opens the cover picker
     * instead of starting.
     */
    public static final String[] trustedImageHosts = {
            "googleusercontent.com",
            "abs.twimg.com",
            "scontent.xx.fbcdn.net",
            "graph.facebook.com",
            "scontent.cdninstagram.com"
    };
    /**
     * Entry source set by the host. Values 1 and 3 prefill the title from selectedTags in
     * onViewCreated. Value 13 enables the game mode in canShowModes, whatever the cloud switch
     * says, as long as the device runs SDK 21 or newer.
     */
    public int sourceType;
    // 257: topic panel shown, 258: ready to start, 259: live started
    protected int pendingAction;
    protected ImageView locationIcon;
    /**
     * Host's choice to show location. locationIcon toggles it when a fix exists, and
     * isLocationEnabled exposes it to the activity.
     */
    protected boolean locationEnabled;
    /**
     * Last known fix from LocationUtil. While it is null, a tap on the location icon requests
     * permission instead of toggling.
     */
    protected Location location;
    /**
     * City name filled by geocodeTask after reverse geocoding; the activity reads it when
     * reportStreamInfo runs.
     */
    public String locationCity;
    protected View topicRoot;
    protected TextView topicArrow;
    protected FlowTagLayout tagsLayout;
    protected AutoRtlImageView topicBack;
    protected TextView topicTitle;
    protected TextView topicSelect;
    /**
     * Passed to applyLiveSettings and into mapRelationCode for action reports; reportPageClick
     * also sends it as the gscreen field.
     */
    protected int reportFlagA;
    /**
     * Passed through to applyLiveSettings unchanged.
     */
    protected int reportFlagB;
    protected View coverRoot;
    /**
     * Third input to mapRelationCode, also passed to applyLiveSettings.
     */
    protected boolean extraReportFlag;
    //美颜入口
    protected View beautyIcon;
    protected View prepareBottomRoot;
    /**
     * Price of a paid live, set from either preset button or the typed third field. checkPaidInput
     * refuses to start mode 6 while it is zero or less.
     */
    long paidGold;
    private PopupWindow infoPopup;
    private TagPreLiveAdapter preLiveTagAdapter;
    private TextView tagConfirmButton;
    private TextView locationText;
    private View paidContainer;
    View paidEditContainer;
    View paidGold1Button;
    View paidGold2Button;
    EditText paidGold3Input;
    ValueAnimator animator;
    private View loadingArea;
    private FrameRotateAnimationView loadingAnimView;
    private CropParams cropParams;
    View shareGroup;
    long startTime;
    private FlowTagAdapter topicAdapter;
    /**
     * Video topics from the server, filled once by loadTopics. Tag-selection indexes from
     * tagsLayout point into this list.
     */
    List<VideoTopicInfo> topicList;
    private FlowTagAdapter audioTopicAdapter;
    //直播预备界面模式选择
    private StringScrollPicker modePicker;
    /**
     * Latest title text, copied by the watcher into the title preview of the first-live layout.
     */
    String pendingText;
    private EditText paidDescInput;
    private TextView paidGold1Text;
    private TextView paidGold2Text;
    /**
     * Set by setAudioState. A value of 1 adds the paid mode to the mode picker, and a value of 0
     * forces the pay byte in reportPageAction to 1.
     */
    private int audioState;
    private TextView userNameText;
    private TextView titleText;
    private View topicLayout;
    private View tipView;
    private TextView tipCloseButton;
    UpliveTagDialog tagDialog;
    /**
     * The account's bigCover when the view was created. doStartLive compares the current one
     * against it and reports kid 1 if unchanged or 2 if the host changed the cover.
     */
    private String originalOwnerKey;
    //美颜提示
    PopupWindow beautyTipPopup;
    //九人连麦
    private View nineBeamAudioLayout;
    //九人连麦音频模式check
    CheckBox nineBeamAudioCheck;
    private View nineBeamModeLayout;
    //九人连麦模式选择
    private RadioGroup nineModeGroup;
    private RadioButton nineModeTwo;
    private RadioButton nineModeFour;
    private RadioButton nineModeSix;
    private RadioButton nineModeNine;
    private View topEditLayout;
    private View dividerLine;
    protected ViewGroup rootView;
    protected ViewGroup prepareLayout;
    protected TextView startLiveText;
    protected LinearLayout startLiveLayout;
    protected EditText titleInput;
    protected UpLiveActivity liveActivity;
    protected RelativeLayoutWrapper sizeChangeLayout;
    protected View shareContainer;
    protected View closeButton;
    protected RoundRectImageView coverImage;
    /**
     * Tags handed in by the caller, used to prefill the title for sources 1 and 3 and to classify
     * tags in reportTagClick.
     */
    public ArrayList<String> selectedTags;
    protected String liveId = "";
    /**
     * Set once a tag suggestion is picked; reportTagClick sends it as click 1, or 2 otherwise.
     */
    private boolean tagItemClicked = false;
    /**
     * While true, cover and start taps are ignored and canGoBack returns false.
     */
    protected boolean animating = false;
    protected String streamUrl;
    /**
     * Set when the live must start only after a share screen returns; onResume then launches,
     * hides the page and clears it.
     */
    private boolean pendingStart = false;
    /**
     * Set when prepareAndStart commits to starting, so a later setPageVisible(false) moves
     * pendingAction to 259.
     */
    private boolean startRequested = false;
    /**
     * Cleared while a panel slide runs, so slideOutView ignores a second request until the first
     * animation ends.
     */
    private boolean canAnimate = true;
    /**
     * Chosen topic id as a string. Whenever both this and topicName are non-empty it must parse as
     * an int, because showTopicTags calls Integer.parseInt on it.
     */
    protected String topicId = "";
    protected String topicName = "";
    private FlowTagLayout audioTagsLayout = null;
    private FrameLayout audioTopLayout = null;
    List<VideoTopicInfo> audioTopics = new ArrayList<>();
    /**
     * Topic picked in audio mode. launchLive returns without starting, and prepareAndStart toasts,
     * while this is null in audio mode.
     */
    VideoTopicInfo selectedTopic = null;
    LowMemImageView audioBackImage = null;
    private LowMemImageView audioChangeTitle = null;
    //是否是游戏直播模式
    protected boolean isGameLive = false;
    /**
     * Set by initTopicTags; showTopicTags and showAudioTopics do nothing until it is true, since
     * the adapters do not exist before then.
     */
    protected boolean topicReady = false;
    private String extraInfo = "";
    private String paidDescText = "";
    protected UploadAvatarPresenter avatarPresenter = null;
    /**
     * Raised by setTitleWithCursor just before it sets the text, so the watcher skips one change
     * instead of recording the cursor.
     */
    private boolean settingTextProgrammatically = false;
    String pendingTextHolder = "";
    /**
     * Current mode code, 1 by default; setLiveMode can change it before the views are built.
     */
    protected int liveMode = 1;
    PopupWindow locationTipPopup = null;
    protected TextView gameTipsText = null;
    /**
     * True for accountType 2, which removes the nine-beam, game and paid entries from the mode
     * picker.
     */
    private boolean isSpecialAccount = false;
    /**
     * From isNewAnchor. It picks the first-live layout, the default welcome title, the beauty tip
     * and the start warning.
     */
    private boolean isFirstLive = true;
    /**
     * Feature switches read once in onCreate; this one and canShowNineBeam gate the nine-beam
     * mode, and the audio switch gates the audio mode.
     */
    private boolean beamPrepareEnabled = true;
    private boolean bottomBeautyEnabled = true;
    private boolean audioPrepareEnabled = true;
    private FrameLayout normalTopLayoutHolder = null;
    /**
     * Tracks which modes were already reported as shown; onDestroy clears its reportedModes.
     */
    protected SevenLiveReport liveReport = new SevenLiveReport();
    /**
     * Layout for a nine-beam live, overwritten by initNineBeamMode and by the radio group; passed
     * to applyLiveSettings and to currentLiveType.
     */
    Beam9DimensUtils.NineBeamMode nineBeamMode = Beam9DimensUtils.NineBeamMode.FOUR_MODE;
    /**
     * Registered in onCreate and removed in onDestroy. When the account reaches status 2 without a
     * bigCover, the face image becomes the displayed cover.
     */
    AccountManager.StatusChangeListener accountStatusListener = new AccountManager.StatusChangeListener() {
        @Override
        public final void onStatusChanged(int state) {
            if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentInfo().bigCover) && state == 2) {
                loadCoverImage(AccountManager.getInstance().getCurrentInfo().face);
            }
        }
    };
    /**
     * True while a topic request is out; the tag dialog receives it to show a loading state.
     */
    boolean topicRequesting = false;
    /**
     * Tag dialog callback that writes the pick into the arrow text and topic fields; a null pick
     * keeps the current topic.
     */
    UpliveTagDialog.OnTagSelectListener tagSelectListener = new UpliveTagDialog.OnTagSelectListener() {
        @Override
        public final void onTagSelected(@Nullable VideoTopicInfo info) {
            if (info != null) {
                topicArrow.setText(info.name);
                topicName = info.name;
                topicId = "" + info.id;
            }
        }
    };
    private String textBefore = "";
    /**
     * Cursor end of the last user edit, or the position setTitleWithCursor was given.
     */
    private int cursorPosition = 0;
    /**
     * Mirrors every title change into pendingText and the preview, and records the cursor only for
     * edits the user typed.
     */
    TextWatcher titleTextWatcher = new TextWatcher() {
        private boolean textChanged = false;

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (charSequence != null) {
                textBefore = charSequence.toString();
            }
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            if (editable != null) {
                String afterText = editable.toString();
                pendingText = afterText;
                if (titleText != null) {
                    titleText.setText(pendingText);
                }
                new StringBuilder("isTextBySetText = ").append(settingTextProgrammatically).append(" afterStr = ")
                        .append(pendingText).append(" beforStr = ").append(textBefore);
                LogUtils.log();
                // The flag is cleared on the first change after a programmatic set, so exactly one
                // change is skipped; the cursor set by setTitleWithCursor is kept.
                if (settingTextProgrammatically) {
                    settingTextProgrammatically = false;
                    return;
                }
                cursorPosition = titleInput.getSelectionEnd();
            }
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    };
    //用于显示封面初始化结果
    private final int msgCoverLoaded = 257;
    private final int msgDismissTagPopup = 258;
    private final int msgDismissLocationPopup = 259;
    protected final int msgRefreshAvatar = 260;
    /**
     * Runs on the main thread, and drops every message once the activity is no longer alive, so
     * delayed dismissals after leaving touch no views.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (!isActivityAlive()) {
                return;
            }
            // Upload succeeded: the start text turns white, since a valid cover now exists.
            if (msg.what == 1) {
                setStartTextColor(true);
                return;
            }
            // The bitmap from loadCoverImage is set directly, and the start text turns white.
            if (msg.what == msgCoverLoaded) {
                if (coverImage != null) {
                    coverImage.setImageBitmap((Bitmap) msg.obj);
                }
                setStartTextColor(true);
                return;
            }
            // Upload failed. After the toast, the cover is reloaded from the account URL so the
            // locally picked bitmap from setCoverBitmap is replaced again.
            if (msg.what == 2) {
                ToastUtils.show(baseActivity, baseActivity.getString(R.string.set_cover_failed), 0);
                //可能更新头像改变，重新显示默认头像
                if (coverImage != null) {
                    loadCoverImage(getCoverUrl());
                    return;
                }
            } else if (msg.what == msgDismissTagPopup) {
                if (tagPopup != null) {
                    tagPopup.dismiss();
                    tagPopup = null;
                    return;
                }
            } else if (msg.what == msgDismissLocationPopup) {
                if (locationTipPopup != null) {
                    locationTipPopup.dismiss();
                    locationTipPopup = null;
                    return;
                }
            } else if (msg.what == msgRefreshAvatar) {
                if (coverImage != null) {
                    loadCoverImage(AccountManager.getInstance().getCurrentInfo().face);
                    return;
                }
            } else if (msg.what == 261) {
                dismissBeautyTip();
            }
        }
    };
    /**
     * Posted to BackgroundThread by refreshLocation, because Geocoder.getFromLocation blocks. It
     * asks for one address and hands its city to postToUi. On an exception the activity still gets
     * reportStreamInfo, without a city.
     */
    private Runnable geocodeTask = new Runnable() {
        @Override
        public final void run() {
            if (location == null) {
                return;
            }
            Geocoder geocoder = new Geocoder(liveActivity, Locale.getDefault());
            try {
                List<Address> list = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                // An empty or null list changes nothing and reports nothing.
                if (list != null && list.size() > 0) {
                    final Address bestAddress = list.get(0);
                    postToUi(new Runnable() {
                        @Override
                        public final void run() {
                            // getCityName falls back from locality to admin area to country. For
                            // example, an address with no locality but the admin area "Bavaria"
                            // yields "Bavaria".
                            String city = getCityName(bestAddress);
                            if (!TextUtils.isEmpty(city)) {
                                locationCity = city;
                                liveActivity.reportStreamInfo();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                liveActivity.reportStreamInfo();
                LogHelper.d(logTag, "mLocationTask e = " + e.toString());
            }
        }
    };
    /**
     * Runs on BackgroundThread. If no fix is known yet, it refreshes providers and reads again,
     * which picks up a permission granted after the page opened. It then writes country and city
     * to locationText on the main handler.
     */
    Runnable locationShowTask = new Runnable() {
        @Override
        public final void run() {
            if (location == null) {
                LocationUtil.getInstance().updateProviders();
                //如果动态获取权限了，重新获取一下
                location = LocationUtil.getInstance().getLastLocation();
            }
            if (location == null) {
                return;
            }
            final String countryAndCity = LocationUtil.getInstance()
                    .getCountryAndCity(location.getLatitude(), location.getLongitude());
            LogHelper.d(logTag, "mLocationShowRunnable countryAndCity = " + countryAndCity);
            // Action 101 is reported whenever a fix exists, before the text is shown.
            reportPageAction(101);
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (!isActivityAlive()) {
                        return;
                    }
                    if (locationText == null) {
                        return;
                    }
                    // An empty lookup shows the unknown-location label instead of leaving stale
                    // text.
                    if (!TextUtils.isEmpty(countryAndCity)) {
                        locationText.setText(countryAndCity);
                        return;
                    }
                    locationText.setText(R.string.nearby_header_location_unknown);
                }
            });
        }
    };
    SevenVCallCheckTypeMessage.Result vcallCheckResult = null;
    /**
     * Replaces the partly typed tag at the cursor with the picked suggestion. For "hi #ga" with a
     * tag spanning indices 3 to 5 and the cursor at 6, the tag matches (6 > 4 and 5 >= 5). The
     * title becomes "hi " + item.name + " ", with the cursor at the end.
     */
    TagPreLiveAdapter.OnItemClick tagItemClickListener = new TagPreLiveAdapter.OnItemClick() {
        @Override
        public final void onItemClick(TagInfo item) {
            tagItemClicked = true;
            Editable text = titleInput.getText();
            int selectionEnd = titleInput.getSelectionEnd();
            String lastTitle;
            if (text != null) {
                lastTitle = text.toString();
            } else {
                lastTitle = "";
            }
            int length = lastTitle.length();
            String keyword = preLiveTagAdapter.keyword;
            TagBean selectedTag = null;
            // A cursor beyond the text cannot sit inside a tag, so the popup closes without edits.
            if (selectionEnd > length) {
                dismissInfoPopup();
                return;
            }
            List<TagBean> list = TagManager.parseTags(lastTitle);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    TagBean tagBean = list.get(i);
                    // Matches the first tag whose content starts with the adapter's keyword,
                    // ignoring case. The cursor must lie after the tag's second character and no
                    // more than one past its end.
                    if (tagBean != null && tagBean.content.toLowerCase().startsWith(keyword.toLowerCase())
                            && selectionEnd > tagBean.startIndex + 1 && tagBean.endIndex >= selectionEnd - 1) {
                        selectedTag = tagBean;
                        break;
                    }
                }
            }
            if (selectedTag == null) {
                dismissInfoPopup();
                return;
            }
            String remainStrBefore = lastTitle.substring(0, selectedTag.startIndex);
            String remainStrAfter = lastTitle.substring(selectedTag.endIndex + 1, length);
            // An empty tail becomes one space, so the inserted tag is followed by a separator and
            // the next typed word starts a new token.
            if (TextUtils.isEmpty(remainStrAfter)) {
                remainStrAfter = " ";
            }
            new StringBuilder("onItemClick content = ").append(selectedTag.content).append(" startindex = ")
                    .append(selectedTag.startIndex).append(" endindex = ").append(selectedTag.endIndex)
                    .append(" remainStrBefore = ").append(remainStrBefore)
                    .append(" remainStrAfter = ").append(remainStrAfter);
            LogUtils.log();
            String finalFullContent = remainStrBefore + item.name + remainStrAfter;
            // A result over title_max leaves the title unchanged and only shows the too-long
            // toast.
            if (!isTitleTooLong(finalFullContent)) {
                setTitleText(finalFullContent);
            } else {
                showTitleTooLongToast();
            }
            dismissInfoPopup();
        }
    };
    /**
     * Posted 200 ms after each title touch. checkBeforeStart and onDestroy remove it, so the
     * keyboard does not pop up after start or teardown.
     */
    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public final void run() {
            if (titleInput != null) {
                titleInput.requestFocus();
                showKeyboard();
            }
        }
    };
    List<String> modeNames = new ArrayList<>();
    private PopupWindow tagPopup = null;

    public final void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * Sets the starting mode; call it before onCreateView so refreshModeView and refreshModeList
     * render it.
     */
    public final void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        // pendingAction starts at 258 so the start button's check passes. The status listener
        // added here is removed in onDestroy.
        super.onCreate(savedInstanceState);
        liveActivity = (UpLiveActivity) getActivity();
        pendingAction = 258;
        cropParams = new CropParams(ApplicationDelegate.getContext());
        avatarPresenter = new UploadAvatarPresenter(getActivity(), this);
        topicList = new ArrayList<>();
        AccountManager.getInstance().addStatusChangeListener(accountStatusListener);
        isFirstLive = AccountManager.getInstance().getCurrentInfo().isNewAnchor();
        beamPrepareEnabled = LiveDataManager.isSwitchOn("prepare_beam");
        bottomBeautyEnabled = LiveDataManager.isSwitchOn("bottom_beauty");
        audioPrepareEnabled = LiveDataManager.isSwitchOn("prepare_audio");
    }

    /**
     * Requests audio or video topics. Results come back on the main handler and are ignored once
     * the activity is gone. A list already holding topics is never refilled, so repeated calls
     * cannot duplicate entries.
     */
    protected final void loadTopics(boolean isAudio) {
        topicRequesting = true;
        VideoTopicUtil.requestVideoTopics(isAudio, new AsyncActionCallback() {
            @Override
            public final void onResult(final int code, final Object result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // Cleared before the branches, so the dialog update below receives false
                        // and stops its loading state.
                        topicRequesting = false;
                        if (code == 1) {
                            VideoTopicRequest.Result resultObj = (VideoTopicRequest.Result) result;
                            List<VideoTopicInfo> topics = resultObj.topics;
                            if (resultObj.isAudio) {
                                // Audio topics show straight away and select their first entry
                                // through showAudioTopics.
                                if (audioTopics.size() == 0) {
                                    audioTopics.addAll(topics);
                                    showAudioTopics(audioTopics);
                                    return;
                                }
                            } else if (topicList.size() == 0) {
                                topicList.addAll(topics);
                                if (tagDialog != null) {
                                    tagDialog.updateTags(topicList, topicId, topicName, topicRequesting);
                                }
                            }
                            return;
                        }
                        // Failure path: the dialog stops loading, and showTopicTags either shows
                        // the existing list or hides the tag row when it is empty.
                        if (tagDialog != null) {
                            tagDialog.updateTags(topicList, topicId, topicName, false);
                        }
                        showTopicTags(topicList);
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
            ViewGroup root = rootView;
            prepareLayout = root;
            if (!isGameLive) {
                if (isFirstLive) {
                    ((ViewStub) root.findViewById(R.id.layout_uplive_prepare_b)).inflate();
                    userNameText = (TextView) findRootView(R.id.text_name);
                    titleText = (TextView) findRootView(R.id.text_content);
                    userNameText.setText(AccountManager.getInstance().getCurrentInfo().nickname);
                    topicLayout = findRootView(R.id.layout_topic);
                    topicLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Action 105 is reported even if the activity is gone; the dialog
                            // opens only while it is alive.
                            reportPageAction(105);
                            if (isActivityAlive()) {
                                showTagDialog();
                            }
                        }
                    });
                } else {
                    ((ViewStub) root.findViewById(R.id.layout_uplive_prepare_a)).inflate();
                }
            }
            closeButton = prepareLayout.findViewById(R.id.img_close);
            startLiveText = (TextView) prepareLayout.findViewById(R.id.txt_video_start_live);
            startLiveLayout = (LinearLayout) prepareLayout.findViewById(R.id.startlive_lin);
            coverImage = (RoundRectImageView) prepareLayout.findViewById(R.id.edit_live_cover);
            shareContainer = prepareLayout.findViewById(R.id.share_container);
            dividerLine = prepareLayout.findViewById(R.id.edit_divide_line);
            topicRoot = prepareLayout.findViewById(R.id.topic_root);
            topicArrow = (TextView) prepareLayout.findViewById(R.id.topic_arrow);
            tagsLayout = (FlowTagLayout) prepareLayout.findViewById(R.id.tags_layout);
            topicBack = (AutoRtlImageView) topicRoot.findViewById(R.id.topic_back);
            topicTitle = (TextView) prepareLayout.findViewById(R.id.topic_title);
            // -1 as an ARGB int is opaque white.
            topicTitle.setTextColor(-1);
            topicSelect = (TextView) prepareLayout.findViewById(R.id.topic_select);
            locationIcon = (ImageView) prepareLayout.findViewById(R.id.location_icon);
            shareGroup = prepareLayout.findViewById(R.id.group_share);
            if (GiftSendModelSwitch.isNewSendEnabled()) {
                // With the new gift-send model the group-share toggle is hidden; prepareAndStart
                // still reads its selected state, which stays false.
                shareGroup.setVisibility(View.GONE);
            }
            topEditLayout = prepareLayout.findViewById(R.id.layout_top_edit);
            View root4 = rootView;
            loadingArea = root4.findViewById(R.id.loading_area);
            loadingAnimView = (FrameRotateAnimationView) root4.findViewById(R.id.img_icon1);
            root4.findViewById(R.id.img_icon2).setVisibility(View.GONE);
            ((TextView) root4.findViewById(R.id.tv_under_title)).setText(R.string.photostrim_tag_str_loading);
            // From here prepareLayout is the inner prepare layout, not the root; every later
            // prepareLayout lookup searches only inside it.
            prepareLayout = (ViewGroup) findRootView(R.id.layout_prepare_for_live);
            titleInput = (EditText) prepareLayout.findViewById(R.id.edt_video_title);
            titleInput.addTextChangedListener(titleTextWatcher);
            titleInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideKeyboard();
                        return true;
                    }
                    return false;
                }
            });
            titleInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (titleInput != null) {
                        titleInput.requestFocus();
                        showKeyboard();
                    }
                }
            });
            titleInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Each touch restarts a 200 ms delayed focus and keyboard request. Returning
                    // false lets the EditText still place the cursor.
                    mainHandler.removeCallbacks(showKeyboardTask);
                    mainHandler.postDelayed(showKeyboardTask, 200);
                    return false;
                }
            });
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (animating) {
                        return;
                    }
                    onCoverClick();
                }
            });
            sizeChangeLayout = (RelativeLayoutWrapper) prepareLayout.findViewById(R.id.layout_sizechange);
            sizeChangeLayout.setActionCallback(new RelativeLayoutWrapper.ActionCallback() {
                @Override
                public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
                    // Only real size changes move the start button, using the 70% height rule of
                    // isKeyboardShown.
                    if (width == oldWidth && height == oldHeight) {
                        return;
                    }
                    updateStartMargin(isKeyboardShown(height));
                }
            });
            startLiveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (animating) {
                        return;
                    }
                    // Without a usable cover the button opens the cover picker instead. With one,
                    // it proceeds only while pendingAction is 258, so taps during a panel slide or
                    // after start do nothing.
                    if (!isCoverUrlValid()) {
                        onCoverClick();
                    } else if (pendingAction == 258) {
                        checkBeforeStart();
                    }
                }
            });
            prepareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                }
            });
            titleInput.setFocusable(true);
            titleInput.setFocusableInTouchMode(true);
            titleInput.requestFocus();
            // New hosts get a default title with the cursor at its end; launchLive sends an empty
            // title if either default is left untouched.
            if (isFirstLive && !isGameLive) {
                titleInput.setText(AccountManager.getInstance().getCurrentInfo().isNewLiverOrCs()
                        ? R.string.title_live_firstday : R.string.title_live_welcome);
                titleInput.setSelection(titleInput.getText().length());
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    liveActivity.finish();
                }
            });
            shareGroup.setSelected(false);
            shareGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setSelected(!view.isSelected());
                }
            });
            modePicker = (StringScrollPicker) findRootView(R.id.view_month);
            modePicker.setHorizontal(true);
            modePicker.setOnSelectedListener(new StringScrollPicker.OnSelectedListener() {
                @Override
                public void onSelected(StringScrollPicker picker, int position) {
                    // Ignores positions outside modeNames, such as the -1 a picker may report with
                    // an empty list.
                    if (position < 0 || position >= modeNames.size()) {
                        return;
                    }
                    String modeName = modeNames.get(position);
                    // Modes are matched by their localized display strings. modeNames must
                    // therefore hold exactly the resource strings that refreshModeList adds.
                    if (modeName.equals(ApplicationDelegate.getContext().getResources().getString(R.string.uplive_prepare_mode_single_live))) {
                        switchToStandard();
                    } else if (modeName.equals(ApplicationDelegate.getContext().getResources().getString(R.string.uplive_prepare_mode_audio_live))) {
                        switchToAudio();
                    } else if (modeName.equals(ApplicationDelegate.getContext().getResources().getString(R.string.game_live_game_broadcast))) {
                        switchToGame();
                    } else if (modeName.equals(ApplicationDelegate.getContext().getResources().getString(R.string.multi_beam))) {
                        // A failed nine-beam check re-renders the current mode, which moves the
                        // picker back to it.
                        if (checkNineBeamAvailable()) {
                            switchToNineBeam();
                        } else {
                            refreshModeView();
                        }
                    } else if (modeName.equals(ApplicationDelegate.getContext().getResources().getString(R.string.paid_live_paid_broadcast))) {
                        switchToPaid();
                    }
                    setStartTextColor(isCoverUrlValid());
                }
            });
            prepareBottomRoot = (LinearLayout) findRootView(R.id.prepare_bottom_root);
            beautyIcon = findRootView(R.id.prepare_beauty_icon);
            beautyIcon.setOnClickListener(this);
            // Reports that the standard mode was shown once the picker exists.
            liveReport.reportModeShow(2, liveId);
            gameTipsText = (TextView) prepareLayout.findViewById(R.id.game_tips);
            setBeautyVisible(View.VISIBLE);
            nineBeamAudioLayout = findRootView(R.id.ll_ninebeam_audio);
            nineBeamAudioCheck = (CheckBox) findRootView(R.id.cb_nine_beam_audio);
            nineBeamModeLayout = findRootView(R.id.ll_ninebeam_mode);
            nineModeGroup = (RadioGroup) findRootView(R.id.layout_nine_mode_rb);
            nineModeTwo = (RadioButton) findRootView(R.id.nine_mode_two);
            nineModeFour = (RadioButton) findRootView(R.id.nine_mode_four);
            nineModeSix = (RadioButton) findRootView(R.id.nine_mode_six);
            nineModeNine = (RadioButton) findRootView(R.id.nine_mode_nine);
            // Without selectable layouts only the nine option stays visible, and initNineBeamMode
            // then forces NINE_MODE to match.
            if (!CloudConfigDefine.isNineBeamModeSelectable()) {
                nineModeTwo.setVisibility(View.GONE);
                nineModeFour.setVisibility(View.GONE);
                nineModeSix.setVisibility(View.GONE);
            }
            // Mirrors the checked radio into each button's selected state and into nineBeamMode;
            // any other id, including the four button, gives FOUR_MODE.
            nineModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    nineModeTwo.setSelected(checkedId == R.id.nine_mode_two);
                    nineModeFour.setSelected(checkedId == R.id.nine_mode_four);
                    nineModeSix.setSelected(checkedId == R.id.nine_mode_six);
                    nineModeNine.setSelected(checkedId == R.id.nine_mode_nine);
                    if (checkedId == R.id.nine_mode_two) {
                        nineBeamMode = Beam9DimensUtils.NineBeamMode.TOW_MODE;
                    } else if (checkedId == R.id.nine_mode_six) {
                        nineBeamMode = Beam9DimensUtils.NineBeamMode.SIX_MODE;
                    } else if (checkedId == R.id.nine_mode_nine) {
                        nineBeamMode = Beam9DimensUtils.NineBeamMode.NINE_MODE;
                    } else {
                        nineBeamMode = Beam9DimensUtils.NineBeamMode.FOUR_MODE;
                    }
                }
            });
            // An audio-only nine-beam live has no camera image, so the beauty entry hides while
            // the box is checked.
            nineBeamAudioCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    setBeautyVisible(isChecked ? View.GONE : View.VISIBLE);
                }
            });
            gameTipsText.setVisibility(View.GONE);
            initNineBeamMode();
            initPaidViews();
            AccountInfo info = AccountManager.getInstance().getCurrentInfo();
            if (info != null) {
                // accountType 2 marks the restricted account that refreshModeList keeps to audio
                // and standard modes.
                isSpecialAccount = info.accountType == 2;
            }
            // refreshModeView shows the panels for the current mode; refreshModeList then rebuilds
            // the picker entries and selects that mode.
            refreshModeView();
            refreshModeList();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLocation();
        initTopicTags();
        setStartTextColor(isCoverUrlValid());
        loadCoverImage(getCoverUrl());
        // Recorded after the cover load starts, so doStartLive can tell whether the host replaced
        // the cover on this page.
        originalOwnerKey = AccountManager.getInstance().getCurrentInfo().bigCover;
        if (shareMgr == null) {
            // 519 is the same share type used for the start share in prepareAndStart and reported
            // by getShareSource.
            shareMgr = new ShareMgr(this, 519);
        }
        initShareViews(shareContainer);
        if (CommonsSDK.isSdkBuild()) {
            shareContainer.setVisibility(View.GONE);
        }
        // Tags are joined with leading spaces while the result stays within title_max, stopping at
        // the first tag that would overflow. For example, ["a", "b"] gives " a", then " a b", and
        // the trailing space makes the title " a b ".
        if (sourceType == 1 || sourceType == 3) {
            String tagsTitle = "";
            if (selectedTags != null) {
                Iterator<String> iterator = selectedTags.iterator();
                while (iterator.hasNext()) {
                    String tag = tagsTitle + " " + iterator.next();
                    if (isTitleTooLong(tag)) {
                        break;
                    }
                    tagsTitle = tag;
                }
            }
            setTitleText(!TextUtils.isEmpty(tagsTitle) ? tagsTitle + " " : tagsTitle);
        }
        // The unread count is passed on the main thread to onTextReceived, which does nothing in
        // this class.
        ChatSDKUtil.getInstance().chatClient.queryUnreadCount(AccountManager.getInstance().getAccountId(), new AsyncActionCallback() {
            @Override
            public void onResult(int code, final Object result) {
                if (code == 1 && result != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTextReceived(String.valueOf(result));
                        }
                    });
                }
            }
        });
        if (isActivityAlive()) {
            boolean firstShow = ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                    .getBoolean("new_broadcaster_guide_first_show" + AccountManager.getInstance().getAccountId(), false);
            // The tip shows only for a new host on a first live, once per account, keyed by the
            // account id.
            if (AccountManager.getInstance().getCurrentInfo().isNewLiverOrCs() && isFirstLive && !firstShow) {
                final View tip = LayoutInflater.from(ApplicationDelegate.getContext())
                        .inflate(R.layout.new_broadcaster_guide_beauty_tip_pop, null);
                if (tip != null) {
                    tip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissBeautyTip();
                        }
                    });
                    View arrow = tip.findViewById(R.id.arrow);
                    View content = tip.findViewById(R.id.pop_hint_txt);
                    beautyTipPopup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    beautyTipPopup.setTouchable(true);
                    beautyTipPopup.setFocusable(false);
                    beautyTipPopup.setOutsideTouchable(true);
                    beautyTipPopup.setBackgroundDrawable(new BitmapDrawable());
                    beautyTipPopup.setAnimationStyle(R.style.game_popupwindow_anim_style);
                    tip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tip.measure(0, 0);
                    // Waits for layout so the icon has real measured sizes, and removes itself so
                    // the popup is placed once.
                    beautyIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            beautyIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (!isActivityAlive() || beautyTipPopup == null) {
                                return;
                            }
                            // Centers the popup over the icon and lifts it above, since
                            // showAsDropDown anchors at the icon's bottom edge. For a 200 px tip
                            // over a 40 px icon, xOff is -(100 - 20) = -80.
                            int xOff = -(tip.getMeasuredWidth() / 2 - beautyIcon.getMeasuredWidth() / 2);
                            int yOff = -(tip.getMeasuredHeight() + beautyIcon.getMeasuredHeight());
                            beautyTipPopup.showAsDropDown(beautyIcon, xOff, yOff);
                        }
                    });
                }
            }
        }
        // Written after every view creation, even when the tip was not shown, so later visits
        // never show it.
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                .putBoolean("new_broadcaster_guide_first_show" + AccountManager.getInstance().getAccountId(), true);
    }

    /**
     * Picks the nine-beam layout from the cloud default, matched without case; an unknown key
     * gives FOUR_MODE. When layouts are not selectable it always uses NINE_MODE, the only visible
     * button.
     */
    private void initNineBeamMode() {
        boolean modeOther = CloudConfigDefine.isNineBeamModeSelectable();
        String modeKey = CloudConfigDefine.getNineBeamDefaultMode();
        if (!modeOther) {
            modeKey = Beam9DimensUtils.NineBeamMode.NINE_MODE.modeKey;
        }
        if (Beam9DimensUtils.NineBeamMode.TOW_MODE.modeKey.equalsIgnoreCase(modeKey)) {
            // check() also fires the group listener, which sets the same mode; setSelected is set
            // here as well for the initial render.
            nineModeGroup.check(R.id.nine_mode_two);
            nineModeTwo.setSelected(true);
            nineBeamMode = Beam9DimensUtils.NineBeamMode.TOW_MODE;
        } else if (Beam9DimensUtils.NineBeamMode.NINE_MODE.modeKey.equalsIgnoreCase(modeKey)) {
            nineModeGroup.check(R.id.nine_mode_nine);
            nineModeNine.setSelected(true);
            nineBeamMode = Beam9DimensUtils.NineBeamMode.NINE_MODE;
        } else if (Beam9DimensUtils.NineBeamMode.SIX_MODE.modeKey.equalsIgnoreCase(modeKey)) {
            nineModeGroup.check(R.id.nine_mode_six);
            nineModeSix.setSelected(true);
            nineBeamMode = Beam9DimensUtils.NineBeamMode.SIX_MODE;
        } else {
            nineModeGroup.check(R.id.nine_mode_four);
            nineModeFour.setSelected(true);
            nineBeamMode = Beam9DimensUtils.NineBeamMode.FOUR_MODE;
        }
    }

    /**
     * Binds the paid-live controls, and also the audio-topic row, the location text and the topic
     * confirm button, which this code needs even outside paid mode.
     */
    protected void initPaidViews() {
        paidContainer = findRootView(R.id.ll_paid);
        paidEditContainer = findRootView(R.id.ll_paid_edit);
        paidGold1Button = findRootView(R.id.ll_paid_gold1);
        paidGold2Button = findRootView(R.id.ll_paid_gold2);
        paidDescInput = (EditText) findRootView(R.id.et_paid_desc);
        paidGold1Text = (TextView) findRootView(R.id.tv_paid_gold1);
        // Preset prices come from cloud config as text; onClick parses them back into paidGold.
        paidGold1Text.setText("" + CloudConfigDefine.getPaidGoldOption1());
        paidGold2Text = (TextView) findRootView(R.id.tv_paid_gold2);
        paidGold2Text.setText("" + CloudConfigDefine.getPaidGoldOption2());
        paidGold3Input = (EditText) findRootView(R.id.et_paid_gold3);

        paidGold1Button.setOnClickListener(this);
        paidGold2Button.setOnClickListener(this);
        // Touching the description resets an empty custom-price field to its hint.
        paidDescInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                resetPaidGoldInput();
                return false;
            }
        });
        // Touching the custom price deselects both presets and tags the container "1", which
        // resetPaidGoldInput checks.
        paidGold3Input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                paidGold1Button.setSelected(false);
                paidGold2Button.setSelected(false);
                paidEditContainer.setTag("1");
                paidGold3Input.setHint("");
                return false;
            }
        });
        paidGold3Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String gold = editable.toString().trim();
                // Only all-digit input updates paidGold. Clearing the field keeps the last price,
                // so a preset or earlier typed value stays in force.
                if (!TextUtils.isEmpty(gold) && TextUtils.isDigitsOnly(gold)) {
                    paidGold = UIUtil.Digital.parseLong(gold);
                }
            }
        });
        audioBackImage = (LowMemImageView) findRootView(R.id.audio_back);
        normalTopLayoutHolder = (FrameLayout) prepareLayout.findViewById(R.id.prepare_top_fra_normal);
        audioTopLayout = (FrameLayout) prepareLayout.findViewById(R.id.audio_top_fra);
        audioTagsLayout = (FlowTagLayout) prepareLayout.findViewById(R.id.audio_tags_layout);
        // Mode 1 allows a single checked tag, so selectedList.get(0) in the listener is the only
        // pick.
        audioTagsLayout.setTagCheckedMode(1);
        audioTagsLayout.isNotCancel(true);

        audioTopicAdapter = new FlowTagAdapter(liveActivity);
        audioTagsLayout.setAdapter(audioTopicAdapter);
        audioTopicAdapter.setData(audioTopics, true);
        audioChangeTitle = (LowMemImageView) findRootView(R.id.audio_change_title);
        audioBackImage.setBackgroundResource(R.color.voice_bg);
        audioChangeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing outside audio mode; it refetches when no audio topics were loaded,
                // else re-renders them.
                if (!isAudioMode()) {
                    return;
                }
                if (audioTopics.isEmpty()) {
                    loadTopics(true);
                } else {
                    showAudioTopics(audioTopics);
                }
            }
        });
        audioTagsLayout.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList == null || selectedList.isEmpty()) {
                    return;
                }
                // Out-of-range indexes leave the previous audio topic in place.
                int index = selectedList.get(0);
                if (index >= 0 && index < audioTopics.size()) {
                    selectedTopic = audioTopics.get(index);
                    topicId = "" + selectedTopic.id;
                    topicName = selectedTopic.name;
                }
            }
        });
        locationText = (TextView) findRootView(R.id.location_tv);
        tagConfirmButton = (TextView) findRootView(R.id.tag_select_confirm_btn);
        tagConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slides the topic panel away, which returns pendingAction to 258.
                slideOutView(topicRoot);
            }
        });
    }

    /**
     * Layout inflated once by onCreateView; subclasses can supply a different one.
     */
    protected int getLayoutId() {
        return R.layout.layout_uplive_prepare_new;
    }

    @Override
    public void onResume() {
        super.onResume();
        showLoading(false);
        if (pendingStart) {
            launchLive(liveMode == 6 ? 1 : 0);
            hideNineBeamViews();
            setPageVisible(false);
            pendingStart = false;
        }
        if (selectedShareIndex != -1 && (shareItems.get(selectedShareIndex).type == 100
                || shareItems.get(selectedShareIndex).type == 101)) {
            refreshShareViews(sharePending, false);
        } else {
            refreshShareViews(sharePending, true);
        }
        sharePending = false;
        if (location != null) {
            refreshLocation();
        }
    }

    /**
     * Returns early when already standard, so reports and the toast fire only on a real change. It
     * sets liveMode, mirrors it into the activity's videoType, refreshes the preview and
     * re-renders. The other switchTo methods follow the same pattern.
     */
    protected void switchToStandard() {
        if (liveMode == 1) {
            return;
        }
        SevenLiveReport.reportModeClick(2, liveId);
        liveMode = 1;
        UpLiveActivity activity = liveActivity;
        activity.videoType = liveMode;
        activity.updatePreviewMode();
        CustomToast.show(ApplicationDelegate.getContext(), R.string.co_broadcast_prepare_mode_standard, 1000);
        refreshModeView();
        reportPageClick(2);
        hideNineBeamViews();
        liveActivity.restoreNormalPreview();
        PostALGDataUtil.post(1304);
    }

    /**
     * Game mode also calls the activity's enterGameMode before the preview refresh and reports
     * page click 6.
     */
    protected final void switchToGame() {
        if (liveMode == 2) {
            return;
        }
        SevenLiveReport.reportModeClick(4, liveId);
        liveMode = 2;
        UpLiveActivity activity = liveActivity;
        activity.videoType = 2;
        activity.enterGameMode();
        liveActivity.updatePreviewMode();
        refreshModeView();
        reportPageClick(6);
        CustomToast.show(ApplicationDelegate.getContext(), R.string.game_live_toast_tips, 1000);
        PostALGDataUtil.post(1305);
    }

    /**
     * Shows cached audio topics or requests them, so a topic can be selected before launchLive
     * requires one.
     */
    protected void switchToAudio() {
        if (isAudioMode()) {
            return;
        }
        SevenLiveReport.reportModeClick(5, liveId);
        liveMode = 10;
        UpLiveActivity activity = liveActivity;
        activity.videoType = 10;
        activity.updatePreviewMode();
        if (audioTopics != null && audioTopics.size() > 0) {
            showAudioTopics(audioTopics);
        } else {
            loadTopics(isAudioMode());
        }
        liveActivity.restoreNormalPreview();
        refreshModeView();
        reportPageClick(13);
        PostALGDataUtil.post(5001);
    }

    /**
     * Paid mode reveals the price and description panel that checkPaidInput validates.
     */
    protected void switchToPaid() {
        if (liveMode == 6) {
            return;
        }
        SevenLiveReport.reportModeClick(1, liveId);
        liveMode = 6;
        UpLiveActivity activity = liveActivity;
        activity.videoType = liveMode;
        activity.updatePreviewMode();
        CustomToast.show(ApplicationDelegate.getContext(), R.string.paid_live_paid_broadcast_toast, 1000);
        refreshModeView();
        reportPageClick(5);
        if (paidContainer != null) {
            paidContainer.setVisibility(View.VISIBLE);
        }
        PostALGDataUtil.post(1306);
    }

    /**
     * The audio-only toggle stays hidden when the activity's sdkType is 4. initNineBeamMode resets
     * the layout to the cloud default on every entry.
     */
    protected void switchToNineBeam() {
        if (liveMode == 8) {
            return;
        }
        SevenLiveReport.reportModeClick(3, liveId);
        liveMode = 8;
        UpLiveActivity activity = liveActivity;
        activity.videoType = liveMode;
        activity.updatePreviewMode();
        activity.restoreNormalPreview();
        if (liveActivity.sdkType != 4) {
            nineBeamAudioLayout.setVisibility(View.VISIBLE);
        }
        nineBeamModeLayout.setVisibility(View.VISIBLE);
        initNineBeamMode();
        CustomToast.show(ApplicationDelegate.getContext(), R.string.multi_live_toast_tips, 1000);
        PostALGDataUtil.post(1307);
        refreshModeView();
    }

    @Override
    public void onClick(View v) {
        if (v == paidGold1Button) {
            String og = paidGold1Text.getText().toString().trim();
            if (!TextUtils.isEmpty(og) && TextUtils.isDigitsOnly(og)) {
                paidGold = UIUtil.Digital.parseLong(og);
            }
            paidGold1Button.setSelected(true);
            paidGold2Button.setSelected(false);
            paidEditContainer.setBackgroundResource(R.drawable.uplive_prepare_paid_normal_bg);
            paidEditContainer.setTag("0");
            paidGold3Input.clearFocus();
            paidGold3Input.setHint(R.string.paid_live_gold_adjust);
            reportPageClick(7);
            return;
        }
        if (v == paidGold2Button) {
            String og = paidGold2Text.getText().toString().trim();
            if (!TextUtils.isEmpty(og) && TextUtils.isDigitsOnly(og)) {
                paidGold = UIUtil.Digital.parseLong(og);
            }
            paidGold1Button.setSelected(false);
            paidGold2Button.setSelected(true);
            paidEditContainer.setBackgroundResource(R.drawable.uplive_prepare_paid_normal_bg);
            paidEditContainer.setTag("0");
            paidGold3Input.clearFocus();
            paidGold3Input.setHint(R.string.paid_live_gold_adjust);
            reportPageClick(8);
            return;
        }
        View tip = tipView;
        if (v == tip) {
            return;
        }
        if (v == tipCloseButton) {
            tip.setVisibility(View.GONE);
            return;
        }
        // The effect dialog hides the bottom bar while it shows and restores it when dismissed.
        if (v == beautyIcon) {
            liveActivity.showStickerDialog(BeautyCommonReport.FROM_PREPARE, getChildFragmentManager(),
                    new UpLiveActivity.UpLiveEffectDialogFragmentCallBack() {
                @Override
                public final void onDialogShow() {
                    prepareBottomRoot.setVisibility(View.GONE);
                }

                @Override
                public final void onDialogDismiss() {
                    prepareBottomRoot.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Searches rootView, not prepareLayout, so it finds views outside the inner prepare layout
     * too.
     */
    protected final View findRootView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Slides a panel off to the right over 400 ms. The width is read before the guard. At value
     * 0.5 with width 300, the panel sits at x 150 with alpha 0.5 and sizeChangeLayout at -150. The
     * end sets pendingAction to 258.
     */
    protected final void slideOutView(final View view) {
        final int backViewWidth = view.getWidth();
        if (!canAnimate) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(400L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                view.setTranslationX(backViewWidth * currentValue);
                float rest = 1.0f - currentValue;
                view.setAlpha(rest);
                sizeChangeLayout.setTranslationX(-backViewWidth * rest);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animator) {
                startLiveText.setClickable(false);
                canAnimate = false;
                // The topic text refreshes as the panel leaves, so the main page shows the pick at
                // once.
                updateTopicText();
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                setPageState(258);
                animating = false;
                canAnimate = true;
                startLiveText.setClickable(true);
                sizeChangeLayout.requestLayout();
            }

            @Override
            public final void onAnimationCancel(Animator animator) {
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    /**
     * With no topic, the arrow shows the game-setting or category hint; otherwise the topic goes
     * into the arrow and the title.
     */
    protected final void updateTopicText() {
        if (TextUtils.isEmpty(topicName)) {
            if (isGameMode()) {
                topicArrow.setText(R.string.game_live_setting);
                return;
            }
            topicArrow.setText(R.string.category_tip);
            return;
        }
        applyTopicToTitle();
    }

    /**
     * Removes every "#topic " already in the title, then puts the topic first and cuts to 40
     * characters. For topic "Music", "#Music hello" becomes "hello" and then "#Music hello" again,
     * so switching topics never stacks tags.
     */
    private void applyTopicToTitle() {
        topicArrow.setText(topicName);
        String content = titleInput.getText().toString();
        //已选择的话题不加入描述内（防止第二次修改话题的时候还带着前一次得标签）
        String remaining = content.contains("#" + topicName + " ") ? content.replace("#" + topicName + " ", "") : content;
        //话题切换的时候更新话题
        String topic = "#" + topicName + " " + remaining;
        setTitleText(topic.length() > 40 ? topic.substring(0, 40) : topic);
    }

    /**
     * Needs tagsLayout and topicBack from onCreateView. It sets topicReady before showing tags and
     * requests the audio topics right away.
     */
    protected void initTopicTags() {
        tagsLayout.setTagCheckedMode(1);
        topicAdapter = new FlowTagAdapter(liveActivity);
        tagsLayout.setAdapter(topicAdapter);
        if (!TextUtils.isEmpty(topicName)) {
            applyTopicToTitle();
        }
        tagsLayout.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList == null || selectedList.isEmpty() || topicList == null) {
                    return;
                }
                // With single-check mode only the first index matters; indexes outside topicList
                // are ignored.
                int index = selectedList.get(0);
                if (index >= 0 && index < topicList.size()) {
                    VideoTopicInfo info = topicList.get(index);
                    topicId = "" + info.id;
                    topicName = info.name;
                }
            }
        });
        topicReady = true;
        showTopicTags(topicList);
        loadTopics(true);
        topicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideOutView(topicRoot);
            }
        });
        topicArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list triggers a fetch for the current mode while the dialog opens and
                // shows the loading state.
                if (topicList == null || topicList.size() == 0) {
                    loadTopics(isAudioMode());
                }
                reportPageAction(105);
                if (!isActivityAlive()) {
                    return;
                }
                showTagDialog();
            }
        });
    }

    /**
     * Shows the tag row when topics exist and clicks the tag matching the stored topic. It uses
     * indexOf with a VideoTopicInfo built from topicId and topicName; a miss selects nothing. With
     * no stored topic both fields are reset to empty.
     */
    private void showTopicTags(List<VideoTopicInfo> list) {
        if (!topicReady) {
            return;
        }
        if (list != null && !list.isEmpty()) {
            tagsLayout.setVisibility(View.VISIBLE);
            topicAdapter.setData(topicList, false);
            topicAdapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicName)) {
                VideoTopicInfo info = new VideoTopicInfo();
                info.name = topicName;
                info.id = Integer.parseInt(topicId);
                int index = list.indexOf(info);
                // The index must also be below the child count, since the row may not have created
                // its views yet.
                if (index < list.size() && index >= 0 && index < tagsLayout.getChildCount()) {
                    tagsLayout.getChildAt(index).performClick();
                }
                return;
            }
            topicId = "";
            topicName = "";
            return;
        }
        tagsLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Works only after initTopicTags and in audio mode. It selects the first loaded audio topic
     * and clicks its view, so audio mode always has a topic whenever topics exist.
     */
    private void showAudioTopics(List<VideoTopicInfo> resultArray) {
        if (!topicReady) {
            return;
        }
        if (!isAudioMode()) {
            return;
        }
        if (resultArray != null && !resultArray.isEmpty()) {
            selectedTopic = audioTopics.get(0);
            if (audioTopicAdapter != null) {
                audioTopicAdapter.setData(resultArray, true);
                audioTopicAdapter.notifyDataSetChanged();
            }
            if (audioTagsLayout != null) {
                audioTagsLayout.setVisibility(View.VISIBLE);
                if (selectedTopic != null) {
                    int index = resultArray.indexOf(selectedTopic);
                    if (index < resultArray.size() && index >= 0 && index < audioTagsLayout.getChildCount()) {
                        audioTagsLayout.getChildAt(index).performClick();
                    }
                }
            }
        } else {
            if (audioTagsLayout != null) {
                audioTagsLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Places the cursor at the end of the new text.
     */
    protected final void setTitleText(String title) {
        setTitleWithCursor(title, title.length());
    }

    /**
     * Highlights parsed tags before setting the text. cursor must not exceed the title's length,
     * or setSelection throws; an empty title is set without the flag.
     */
    private void setTitleWithCursor(String title, int cursor) {
        cursorPosition = cursor;
        if (!TextUtils.isEmpty(title)) {
            settingTextProgrammatically = true;
            List<TagBean> tagList = TagManager.parseTags(title);
            if (tagList != null && tagList.size() > 0) {
                titleInput.setText(TagManager.highlightTags(title, tagList));
            } else {
                titleInput.setText(title);
            }
            titleInput.setSelection(cursorPosition);
            return;
        }
        titleInput.setText(title);
    }

    public final void showKeyboard() {
        try {
            // SHOW_FORCED asks the system to show the keyboard even without an explicit user
            // request; failures are only printed.
            InputMethodManager manager = (InputMethodManager) liveActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(titleInput, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void hideKeyboard() {
        try {
            InputMethodManager manager = (InputMethodManager) liveActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty input is never too long; the limit is the title_max integer resource, counted in Java
     * chars.
     */
    private boolean isTitleTooLong(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int titleMax = liveActivity.getResources().getInteger(R.integer.title_max);
        return str.length() > titleMax;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected final void selectShareType(int index) {
        super.selectShareType(index);
        updateStartButtonText(index);
    }

    @Override
    protected final void updateStartButtonText(int index) {
        if (index != -1) {
            startLiveText.setText(R.string.share_to_broadcast);
            return;
        }
        startLiveText.setText(R.string.live_prepare_start);
    }

    /**
     * Classifies the title's tags against selectedTags: 3 with no tags, 5 when all came from
     * selectedTags, 6 when mixed, and 2 when none did. For selectedTags ["a"] and title tags a and
     * b, type is 6 and count1 is 2.
     */
    private void reportTagClick(String content) {
        boolean tagInTitle = false;
        boolean tagOutTitle = false;
        String keyword = "";
        int tagSize = 0;
        List<TagBean> list;
        if (!TextUtils.isEmpty(content) && (list = TagManager.parseTags(content)) != null) {
            tagSize = list.size();
            for (TagBean bean : list) {
                if (selectedTags != null && selectedTags.contains(bean.content)) {
                    tagInTitle = true;
                }
                if (selectedTags == null || !selectedTags.contains(bean.content)) {
                    tagOutTitle = true;
                }
                // Tag contents are joined without a separator into the keyword field.
                keyword += bean.content;
            }
        }
        int type = 3;
        if (tagInTitle && !tagOutTitle) {
            type = 5;
        }
        if (tagInTitle && tagOutTitle) {
            type = 6;
        }
        if (!tagInTitle && tagOutTitle) {
            type = 2;
        }
        BaseTracer tracer = new BaseTracerImpl("kewl_live_tag");
        tracer.putInt("kid", tagSize != 0 ? 1 : 2);
        tracer.putInt("type1", type);
        tracer.putInt("click", tagItemClicked ? 1 : 2);
        tracer.putInt("count1", tagSize);
        tracer.putString("keyword", keyword).putString("liveid2", liveId).report();
    }

    /**
     * Keeps the start button 5 dp from the keyboard while it is up, or at prepare_start_dis_low
     * otherwise; does nothing once the activity is gone.
     */
    protected void updateStartMargin(boolean hasShow) {
        if (!isActivityAlive()) {
            return;
        }
        int startMargin = DimenUtils.dpToPx(5.0f);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) startLiveLayout.getLayoutParams();
        if (hasShow) {
            params.bottomMargin = startMargin;
        } else {
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.prepare_start_dis_low);
        }
        startLiveLayout.setLayoutParams(params);
    }

    /**
     * Cancels the pending keyboard request, then rejects bad words in the title, and in the
     * description for mode 6. A new host's first non-game, non-audio live shows the activity's
     * warning instead of starting, while the flag is unset or true.
     */
    protected void checkBeforeStart() {
        mainHandler.removeCallbacks(showKeyboardTask);
        String content = titleInput.getEditableText().toString();
        boolean hasBadWord = WordChecker.getInstance().containsBadWord(content, "");
        if (!hasBadWord) {
            String desc = paidDescInput != null ? paidDescInput.getText().toString() : "";
            if (liveMode == 6 && WordChecker.getInstance().containsBadWord(desc, "")) {
                hasBadWord = true;
            }
        }
        if (!hasBadWord) {
            boolean show = AccountManager.getInstance().getCurrentInfo().isNewLiverOrCs() && !isGameLive && isFirstLive
                    && ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("has_uplive_warning", true)
                    && !isAudioMode();
            if (show) {
                // Panels hide so the warning shows over a clear screen.
                if (sizeChangeLayout != null) {
                    sizeChangeLayout.setVisibility(View.INVISIBLE);
                }
                if (topicRoot != null) {
                    topicRoot.setVisibility(View.INVISIBLE);
                }
                if (tipView != null) {
                    tipView.setVisibility(View.INVISIBLE);
                }
                liveActivity.showUpliveWarning();
                return;
            }
            doStartLive();
            return;
        }
        // Bad words are reported with the room type, or -1 when no video data exists yet.
        LiveCommonReport.reportStartupLive(liveId, liveMode, LiveCommonReport.STAGE_CLICK_START, LiveCommonReport.RESULT_BAD_WORDS, "",
                videoDataInfo == null ? -1 : videoDataInfo.roomType);
        if (liveActivity != null) {
            ToastUtils.show(liveActivity, liveActivity.getString(R.string.contain_bad_words), 1);
        }
    }

    /** The title's input opened or closed: the start button moves with the keyboard. */
    final void updateInputState() {
        if (prepareLayout != null) {
            updateStartMargin(isKeyboardShown(prepareLayout.getHeight()));
        }
    }

    /** Back leaves the page unless its start animation runs. */
    public final boolean canGoBack() {
        return !animating;
    }

    /** The stream address of a screen live, for the host's own broadcasting tool. */
    public final void setStreamUrl(String url) {
        streamUrl = url;
    }

    /**
     * Hides the keyboard and slides the topic panel in from the right over 400 ms, with
     * sizeChangeLayout moving left. The end sets pendingAction to 257, so back and the start
     * button treat the panel as open.
     */
    protected final void hideEditPanel() {
        ((InputMethodManager) titleInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
        // Nine-beam mode uses its own panel background color.
        if (liveActivity.videoType == 8) {
            topicRoot.setBackgroundColor(-13105823);
        } else {
            topicRoot.setBackgroundColor(1291845632);
        }
        final int backViewWidth = sizeChangeLayout.getWidth();
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setDuration(400L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                topicRoot.setTranslationX(backViewWidth * currentValue);
                topicRoot.setAlpha(1.0f - currentValue);
                sizeChangeLayout.setTranslationX(-backViewWidth * (1.0f - currentValue));
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                topicRoot.setVisibility(View.VISIBLE);
                startLiveText.setClickable(false);
                canAnimate = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setPageState(257);
                animating = true;
                canAnimate = true;
                startLiveText.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
        new BaseTracerImpl("kewl_60004").report();
    }

    /**
     * Reports the start tap and whether the cover changed from the one at view creation, reports
     * the title's tags, and then runs prepareAndStart.
     */
    public final void doStartLive() {
        LiveCommonReport.reportStartupLive(liveId, liveMode, LiveCommonReport.STAGE_CLICK_START, LiveCommonReport.RESULT_NORMAL, "",
                videoDataInfo == null ? -1 : videoDataInfo.roomType);
        reportPageAction(3);
        ((InputMethodManager) titleInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
        String content = titleInput.getEditableText().toString();
        String kid = TextUtils.equals(originalOwnerKey, AccountManager.getInstance().getCurrentInfo().bigCover) ? "1" : "2";
        new BaseTracerImpl("kewl_60009").putString("kid", kid).report();
        reportTagClick(content);
        prepareAndStart();
    }

    /**
     * Showing the page reports a view and, outside game mode, page click 1. Hiding it after start
     * was requested marks pendingAction 259.
     */
    public final void setPageVisible(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (visible) {
            new BaseTracerImpl("kewl_60001").report();
            if (liveMode != 2) {
                reportPageClick(1);
            }
        }
        if (!visible && startRequested) {
            pendingAction = 259;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the beauty tip so its popup does not outlive the view.
        dismissBeautyTip();
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate's listener and removes pending keyboard work and popups, so no callback
        // or delayed message touches this page after destruction.
        super.onDestroy();
        AccountManager.getInstance().removeStatusChangeListener(accountStatusListener);
        dismissInfoPopup();
        mainHandler.removeCallbacks(showKeyboardTask);
        hideKeyboard();
        if (tagPopup != null) {
            tagPopup.dismiss();
            tagPopup = null;
        }
        if (locationTipPopup != null) {
            locationTipPopup.dismiss();
            locationTipPopup = null;
        }
        if (animator != null) {
            animator.cancel();
        }
        liveReport.reportedModes.clear();
    }

    /**
     * Fills a missing vid from the activity before reporting, then maps the share type to a kid
     * string. For example, type 106 gives "4", and an unknown type gives "".
     */
    private void reportShareSource(int shareType) {
        if (videoDataInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(videoDataInfo.vid)) {
            videoDataInfo.props.access_vid(liveActivity.getVid(), 2);
            videoDataInfo.syncFields();
        }
        String vid = videoDataInfo.vid;
        String userId = videoDataInfo.userId;
        String kid;
        switch (shareType) {
            case 100:
                kid = "5";
                break;
            case 101:
                kid = "6";
                break;
            case 106:
                kid = "4";
                break;
            case 107:
                kid = "7";
                break;
            case 108:
                kid = "8";
                break;
            case 109:
                kid = "1";
                break;
            case 110:
                kid = "9";
                break;
            case 111:
                kid = "2";
                break;
            case 112:
                kid = "10";
                break;
            default:
                kid = "";
                break;
        }
        new BaseTracerImpl("kewl_190002").putString("kid", kid).putString("liveid2", vid).putString("userid2", userId).report();
    }

    /**
     * Returns 0 when no share is chosen or the item list is empty.
     */
    private int currentShareType() {
        if (selectedShareIndex == -1) {
            return 0;
        }
        if (shareItems != null && shareItems.size() != 0) {
            return shareItems.get(selectedShareIndex).type;
        }
        return 0;
    }

    /**
     * Starts or stops the loading animation together with its area's visibility.
     */
    public final void showLoading(boolean show) {
        if (show) {
            loadingArea.setVisibility(View.VISIBLE);
            loadingAnimView.start();
            return;
        }
        loadingAnimView.stop();
        loadingArea.setVisibility(View.GONE);
    }

    /**
     * Fills the crop parameters from CropHelper and CompressImageUtils and launches the returned
     * intent with request code 127, which onActivityResult hands back to CropHelper. When no
     * intent comes back or launching throws, CropHelper.b() runs instead.
     */
    protected void openCoverEditor() {
        cropParams.b = CropHelper.a();
        CropParams params = cropParams;
        params.k = true;
        params.l = CompressImageUtils.a();
        Intent intent = CropHelper.a(cropParams);
        if (intent != null) {
            try {
                liveActivity.startActivityForResult(intent, 127);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.d("IMG_PICK", "UpLivePrepareFragment onEditCoverClick e = " + e.toString());
            }
        }
        CropHelper.b();
    }

    /**
     * Location counts as enabled unless there is no fix and a location permission is denied. When
     * enabled, locationShowTask looks up the place in the background while the label shows
     * unknown. When disabled, the label hides and a one-time tip points at the icon.
     */
    protected void initLocation() {
        location = LocationUtil.getInstance().lastLocation;
        if (location == null && PermissionUtil.hasDeniedPermission(PermissionUtil.locationPermissions)) {
            locationEnabled = false;
        } else {
            locationEnabled = true;
            BackgroundThread.getHandler().post(locationShowTask);
        }
        locationIcon.setSelected(locationEnabled);
        LogHelper.d(logTag, "initLocation mLocationLast = " + location);
        if (!locationEnabled) {
            if (isActivityAlive() && !ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                    .getBoolean("uplive_prepare_location_show", false)) {
                // A tip already showing is not stacked; it dismisses itself after 3 s through
                // message 259.
                if (locationTipPopup == null || !locationTipPopup.isShowing()) {
                    final View tip = LayoutInflater.from(ApplicationDelegate.getContext())
                            .inflate(R.layout.live_prepare_pop_location_tip_layout, null);
                    locationTipPopup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    locationTipPopup.setTouchable(true);
                    locationTipPopup.setFocusable(false);
                    locationTipPopup.setOutsideTouchable(false);
                    locationTipPopup.setBackgroundDrawable(new BitmapDrawable());
                    locationTipPopup.setAnimationStyle(R.style.game_popupwindow_anim_style);
                    if (tip != null) {
                        tip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tip.measure(0, 0);
                        if (locationIcon != null) {
                            locationIcon.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isActivityAlive() || locationIcon == null || locationTipPopup == null) {
                                        return;
                                    }
                                    // Same placement as the beauty tip: centered over the icon and
                                    // lifted above it by the tip's and icon's heights.
                                    int xOff = -(tip.getMeasuredWidth() / 2 - locationIcon.getMeasuredWidth() / 2);
                                    int yOff = -(tip.getMeasuredHeight() + locationIcon.getMeasuredHeight());
                                    locationTipPopup.showAsDropDown(locationIcon, xOff, yOff);
                                    uiHandler.sendEmptyMessageDelayed(msgDismissLocationPopup, 3000L);
                                    ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                                            .putBoolean("uplive_prepare_location_show", true);
                                }
                            });
                        }
                    }
                }
            }
            locationText.setVisibility(View.GONE);
        } else {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(R.string.nearby_header_location_unknown);
            reportPageAction(102);
        }
        locationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a fix, a tap toggles the choice and geocodes again. Switching off resets
                // the label and shows the closed toast. Without a fix, the tap asks for
                // permission.
                if (location != null) {
                    locationEnabled = !locationEnabled;
                    v.setSelected(locationEnabled);
                    refreshLocation();
                    if (locationEnabled) {
                        BackgroundThread.getHandler().post(locationShowTask);
                        return;
                    }
                    locationText.setText(R.string.nearby_header_location_unknown);
                    reportPageAction(102);
                    ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.uplive_prepare_location_closed, 0);
                    return;
                }
                locationEnabled = false;
                v.setSelected(locationEnabled);
                requestLocationPermission();
            }
        });
    }

    protected final void requestLocationPermission() {
        PermissionUtil.requestActivityPermissions(liveActivity, PermissionUtil.locationPermissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (!PermissionUtil.hasDeniedPermission(permissions)) {
                initLocation();
            } else {
                PermissionUtil.showPermissionDeniedDialog(liveActivity, permissions, false, 291);
            }
        }
        if (requestCode == 2) {
            if (!PermissionUtil.hasDeniedPermission(PermissionUtil.storagePermissions)) {
                //设置封面
                openCoverEditor();
                return;
            }
            PermissionUtil.showPermissionDeniedDialog(liveActivity, permissions, false, 291);
        }
    }

    /**
     * Shows the default shot while loading; success posts the bitmap as message 257, which also
     * colors the start text white. Failures leave the default image.
     */
    private void loadCoverImage(String url) {
        RoundRectImageView cover = coverImage;
        if (cover == null) {
            return;
        }
        cover.displayImage(url, R.drawable.video_shot_default, new ImageUtils.LoadImageCallback() {
            @Override
            public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                Message message = uiHandler.obtainMessage(msgCoverLoaded);
                message.obj = bitmap;
                uiHandler.sendMessage(message);
            }

            @Override
            public final void onLoadingFailed(String imageUri, View view, FailReason reason) {
            }
        });
    }

    /**
     * Prefers the big cover and falls back to the face image, which may itself be empty.
     */
    protected String getCoverUrl() {
        String bigCover = AccountManager.getInstance().getCurrentInfo().bigCover;
        String faceUrl = AccountManager.getInstance().getCurrentInfo().face;
        if (!TextUtils.isEmpty(bigCover)) {
            return bigCover;
        }
        return faceUrl;
    }

    /**
     * Removing first keeps at most one geocoding task queued, however often location is refreshed.
     */
    protected final void refreshLocation() {
        BackgroundThread.getHandler().removeCallbacks(geocodeTask);
        BackgroundThread.getHandler().post(geocodeTask);
    }

    @Override
    public final void a(Uri resultUri) {
        if (!cropParams.l) {
            setCoverBitmap(resultUri);
        }
    }

    @Override
    public final void b(Uri outPutUri) {
        setCoverBitmap(outPutUri);
    }

    /**
     * Decodes the picked image, uploads it for the current mode, and shows it locally at once.
     * onUpdateResult receives the upload outcome.
     */
    private void setCoverBitmap(Uri resultUri) {
        if (coverImage == null) {
            return;
        }
        Bitmap bitmap = BitmapUtil.a(ApplicationDelegate.getContext(), resultUri);
        avatarPresenter.updateCover(bitmap, liveMode);
        coverImage.setImageBitmap(bitmap);
        reportPageAction(104);
    }

    /**
     * Category byte is 52 when mapRelationCode gives 2, 3 or 4, else 51. A code of 6 is replaced
     * by the nine-beam type from currentLiveType. The pay byte is 2 only when audioState is
     * non-zero and a price is set.
     */
    protected final void reportPageAction(int page) {
        byte mode = AccountReportUtil.mapRelationCode(liveMode, reportFlagA, extraReportFlag);
        AccountReportUtil.reportBroadcastStart((short) page, mode != 2 && mode != 3 && mode != 4 ? (byte) 51 : (byte) 52,
                mode == 6 ? currentLiveType() : mode, liveId,
                (byte) (audioState == 0 || paidGold == 0L ? 1 : 2), (int) paidGold, titleInput.getText().toString());
    }

    /**
     * Nine-beam type codes, video or audio-only: TOW_MODE 14 or 18, FOUR_MODE 15 or 19, SIX_MODE
     * 16 or 20, NINE_MODE 7 or 17. For example, nine guests with audio checked gives 17.
     */
    private byte currentLiveType() {
        boolean audio = isAudioChecked();
        int action = 15;
        if (nineBeamMode == Beam9DimensUtils.NineBeamMode.TOW_MODE) {
            action = audio ? 18 : 14;
        } else if (nineBeamMode == Beam9DimensUtils.NineBeamMode.FOUR_MODE) {
            if (audio) {
                action = 19;
            }
        } else if (nineBeamMode == Beam9DimensUtils.NineBeamMode.SIX_MODE) {
            action = audio ? 20 : 16;
        } else if (nineBeamMode == Beam9DimensUtils.NineBeamMode.NINE_MODE) {
            action = audio ? 17 : 7;
        }
        return (byte) action;
    }

    @Override
    public final void b() {
        // Crop cancelled.
        ToastUtils.show(ApplicationDelegate.getContext(), "Crop canceled!", 1);
    }

    @Override
    public final void a(String message) {
        // A failed crop is reported as kid 3, next to upload success 0 and failure 1 in
        // onUpdateResult.
        BaseTracer tracer = new BaseTracerImpl("kewl_uphoto");
        tracer.putInt("source", 2);
        tracer.putInt("kid", 3);
        tracer.report();
        ToastUtils.show(ApplicationDelegate.getContext(), "Crop failed: " + message, 1);
    }

    @Override
    public final void a(Intent intent) {
        // Launches the crop intent from this fragment with the same request code 127.
        startActivityForResult(intent, 127);
    }

    @Override
    public final CropParams c() {
        // Returns the one CropParams instance that openCoverEditor fills.
        return cropParams;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareMgr != null && pendingAction == 258) {
            shareMgr.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == -1) {
            if (requestCode == 128) {
                CropHelper.a(this, requestCode, resultCode, data);
            } else if (requestCode == 127) {
                CropHelper.a(this, requestCode, resultCode, data);
            }
        }
        if (requestCode == 291 && !PermissionUtil.hasDeniedPermission(PermissionUtil.locationPermissions)) {
            initLocation();
        }
        if (requestCode == 2 && !PermissionUtil.hasDeniedPermission(PermissionUtil.storagePermissions)) {
            //设置封面
            openCoverEditor();
        }
        hideKeyboard();
    }

    /**
     * White when a usable cover exists, the disabled color otherwise.
     */
    private void setStartTextColor(boolean available) {
        if (available) {
            startLiveText.setTextColor(liveActivity.getResources().getColor(R.color.white));
            return;
        }
        startLiveText.setTextColor(liveActivity.getResources().getColor(R.color.cannot_up_live_color));
    }

    /**
     * Picks bigCover, else face; in game mode gameCover, else face. Empty or any listed host makes
     * the cover invalid. For example, an empty bigCover and a face URL containing "abs.twimg.com"
     * give false, so the start button opens the picker.
     */
    public final boolean isCoverUrlValid() {
        String coverUrl = AccountManager.getInstance().getCurrentInfo().face;
        String bigCover = AccountManager.getInstance().getCurrentInfo().bigCover;
        String bigGameCover = AccountManager.getInstance().getCurrentInfo().gameCover;
        if (TextUtils.isEmpty(bigCover)) {
            bigCover = coverUrl;
        }
        if (isGameMode()) {
            if (TextUtils.isEmpty(bigGameCover)) {
                bigCover = coverUrl;
            } else {
                bigCover = bigGameCover;
            }
        }
        if (TextUtils.isEmpty(bigCover)) {
            return false;
        }
        for (String host : trustedImageHosts) {
            if (bigCover.contains(host)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false when it consumed back by sliding the topic or cover panel out, and true when
     * the activity may handle back.
     */
    public final boolean handleBack() {
        if (pendingAction == 257) {
            slideOutView(topicRoot);
            return false;
        }
        if (pendingAction == 260) {
            slideOutView(coverRoot);
            return false;
        }
        return true;
    }

    /**
     * Audio-only counts only in nine-beam mode.
     */
    private boolean isAudioChecked() {
        return liveMode == 8 && nineBeamAudioCheck.isChecked();
    }

    protected final boolean isAudioMode() {
        return liveMode == 10;
    }

    /**
     * Reports the start, then takes the topic from the fields, or from selectedTopic in audio
     * mode, where a missing topic aborts. Both default titles are sent as empty. All settings go
     * to the activity in one applyLiveSettings call.
     */
    private void launchLive(int mode) {
        LiveCommonReport.reportStartupLive(liveId, liveMode, LiveCommonReport.STAGE_START_LIVE, LiveCommonReport.RESULT_NORMAL, "",
                videoDataInfo == null ? -1 : videoDataInfo.roomType);
        String id = "" + topicId;
        String name = !TextUtils.isEmpty(topicName) ? topicName : "";
        if (isAudioMode()) {
            if (selectedTopic == null) {
                return;
            }
            id = "" + selectedTopic.id;
            name = "" + selectedTopic.name;
        }
        String title = titleInput.getText().toString();
        String welcomeTitle = ApplicationDelegate.getContext().getResources().getString(R.string.title_live_welcome);
        String firstDayTitle = ApplicationDelegate.getContext().getResources().getString(R.string.title_live_firstday);
        String finalTitle = !TextUtils.equals(title, welcomeTitle) && !TextUtils.equals(title, firstDayTitle) ? title : "";
        liveActivity.applyLiveSettings(finalTitle, id, name, reportFlagA, reportFlagB, extraReportFlag, mode, extraInfo,
                paidGold, paidDescText, isAudioChecked() ? 1 : 0, selectedTopic, nineBeamMode);
    }

    /**
     * Remembers the share index for next time, launches, hides the nine-beam panels and the page,
     * and tells the activity the live started.
     */
    private void saveAndLaunch(int liveType) {
        ServiceConfigManager.getInstance(liveActivity).putInt("last_share_type", selectedShareIndex);
        launchLive(liveType);
        hideNineBeamViews();
        setPageVisible(false);
        liveActivity.onLiveStarted();
    }

    private void prepareAndStart() {
        // An audio live launches only with a topic (launchLive): without one (its topics failed to
        // load) the page stays and asks for one.
        if (isAudioMode() && selectedTopic == null) {
            CustomToast.show(ApplicationDelegate.getContext(), R.string.prepare_audio_no_topic, 3000);
            return;
        }
        // Category and vid from the activity are required; without either, only the data-missing
        // toast shows.
        if (!TextUtils.isEmpty(liveActivity.getCategory()) && !TextUtils.isEmpty(liveActivity.getVid())) {
            if (!checkPaidInput()) {
                return;
            }
            if (paidDescInput != null) {
                paidDescText = paidDescInput.getText().toString();
            }
            liveActivity.getCategory();
            liveActivity.getVid();
            videoDataInfo = buildVideoData();
            // The group-share choice is saved per account, and a checked box shares the live data
            // in addition to any chosen share item.
            ServiceConfigManager.getInstance(liveActivity).setGroupShareSelected(AccountManager.getInstance().getAccountId(),
                    shareGroup.isSelected());
            if (shareGroup.isSelected()) {
                BaseShareModule.LiveShareData info = new BaseShareModule.LiveShareData();
                info.videoInfo = videoDataInfo;
                info.shareType = 519;
                info.shareSource = 114;
                info.shareTitle = 7;
                info.shareSubtitle = currentShareTypeLabel();
                info.shareVersion = 1;
                shareMgr.share(info);
            }
            int paidLive = liveMode == 6 ? 1 : 0;
            startRequested = true;
            // No share item: launch now. In nine-beam mode the top editor hides and the start
            // button is disabled first, so a second tap cannot launch twice.
            if (selectedShareIndex == -1) {
                sharePending = false;
                if (liveActivity.videoType == 8) {
                    if (topEditLayout != null) {
                        topEditLayout.setVisibility(View.GONE);
                    }
                    startLiveText.setEnabled(false);
                    saveAndLaunch(paidLive);
                    hideNineBeamViews();
                    return;
                }
                saveAndLaunch(paidLive);
                return;
            }
            // A share is pending from here on, and onResume refreshes the share views with it.
            sharePending = true;
            shareData.shareSource = shareItems.get(selectedShareIndex).type;
            shareData.shareType = 519;
            shareData.shareSource = shareMgr.getShareSources()[selectedShareIndex];
            shareData.withSpecial = true;
            shareData.videoInfo = videoDataInfo;
            shareData.specialContent = shareData.getShareText(liveActivity);
            shareData.shareTitle = 7;
            shareData.shareSubtitle = currentShareTypeLabel();
            int source = shareItems.get(selectedShareIndex).type;
            SevenLiveReport.reportShareSource(source, liveId);
            // For types 100 and 101 the live launches right after sharing when the share manager
            // reports it ready. Otherwise, like every other type, it waits for onResume through
            // pendingStart.
            if (source == 100) {
                if (shareMgr != null && shareMgr.isPrimaryShareReady()) {
                    startLiveAndReport();
                    launchLive(paidLive);
                    hideNineBeamViews();
                    setPageVisible(false);
                    return;
                }
                pendingStart = true;
                startLiveAndReport();
                return;
            }
            if (source == 101) {
                if (shareMgr != null && shareMgr.isSecondaryShareReady()) {
                    startLiveAndReport();
                    launchLive(paidLive);
                    hideNineBeamViews();
                    setPageVisible(false);
                    return;
                }
                pendingStart = true;
                startLiveAndReport();
                return;
            }
            pendingStart = true;
            startLiveAndReport();
            return;
        }
        ToastUtils.showResource(liveActivity, R.string.data_null_tip, 0);
    }

    /**
     * Share subtitle label: 5 for nine-beam, 15 for audio, 1 for every other mode.
     */
    protected int currentShareTypeLabel() {
        if (liveMode == 8) {
            return 5;
        }
        if (liveMode == 10) {
            return 15;
        }
        return 1;
    }

    /**
     * Stores the check used by checkNineBeamAvailable. Eligible hosts see the nine-beam tip once,
     * since the config flag is set after showing it.
     */
    public final void onVCallCheckResult(SevenVCallCheckTypeMessage.Result result) {
        vcallCheckResult = result;
        SevenLiveReport.reportCheckResult(result.update, liveId);
        if (isActivityAlive() && canShowNineBeamTip()
                && !ConfigManager.getInstance().getBoolean("config_nine_beam_audio", false)) {
            NineBeamTipDialog.create(liveActivity).show();
            ConfigManager.getInstance();
            ConfigManager.setBoolean("config_nine_beam_audio", true);
        }
    }

    /**
     * Needs a check result and an account level of at least its voice anchor level.
     */
    final boolean canShowNineBeamTip() {
        return vcallCheckResult != null && AccountManager.getInstance().getCurrentInfo().level >= vcallCheckResult.voiceAnchorLevel;
    }

    /**
     * Only mode 6 is checked: the price must be above zero and the trimmed description non-empty,
     * each failure with its own toast.
     */
    private boolean checkPaidInput() {
        if (liveMode != 6) {
            return true;
        }
        if (paidGold <= 0L) {
            CustomToast.show(attachedActivity, R.string.paid_live_gold_tip, 1000);
            return false;
        }
        if (TextUtils.isEmpty(paidDescInput.getText().toString().trim())) {
            CustomToast.show(attachedActivity, R.string.paid_live_desc_tip, 1000);
            return false;
        }
        return true;
    }

    /**
     * Runs only with a share item chosen, since it indexes shareItems by selectedShareIndex.
     * Nine-beam mode starts the activity's nine-beam session before the share opens.
     */
    private void startLiveAndReport() {
        if (liveActivity.videoType == 8) {
            if (topEditLayout != null) {
                topEditLayout.setVisibility(View.INVISIBLE);
            }
            UpLiveActivity activity = liveActivity;
            isAudioChecked();
            activity.startNineBeam();
        }
        shareMgr.share(shareData);
        reportShareSource(shareItems.get(selectedShareIndex).type);
        ServiceConfigManager.getInstance(liveActivity).putInt("last_share_type", selectedShareIndex);
        new BaseTracerImpl("kewl_190001").putString("liveid2", videoDataInfo.vid)
                .putString("userid2", AccountManager.getInstance().getAccountId()).report();
    }

    /**
     * Builds share data from the title, category, nickname, cover (falling back to face), vid and
     * account id. It also stores the result in videoDataInfo, which later reports read.
     */
    private VideoDataInfo buildVideoData() {
        VideoDataInfo shareData = new VideoDataInfo("");
        shareData.props.access_title(titleInput.getText().toString(), 2);
        shareData.props.access_shareurl(liveActivity.getCategory(), 2);
        shareData.props.access_uname(AccountManager.getInstance().getCurrentInfo().nickname, 2);
        if (!TextUtils.isEmpty(AccountManager.getInstance().getCurrentInfo().cover)) {
            shareData.props.access_videocapture(AccountManager.getInstance().getCurrentInfo().cover, 2);
        } else {
            shareData.props.access_videocapture(AccountManager.getInstance().getCurrentInfo().face, 2);
        }
        shareData.props.access_vid(liveActivity.getVid(), 2);
        shareData.props.access_userid(AccountManager.getInstance().getAccountId(), 2);
        shareData.syncFields();
        videoDataInfo = shareData;
        return shareData;
    }

    public final Location getLocation() {
        return location;
    }

    public final boolean isLocationEnabled() {
        return locationEnabled;
    }

    /**
     * Nine-beam mode keeps the editor's visibility unchanged.
     */
    public final void setStartLayoutVisible(boolean visible) {
        if (topEditLayout != null && liveMode != 8) {
            topEditLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected final void setPageState(int action) {
        pendingAction = action;
    }

    /**
     * Upload success posts message 1. Failure reports kid 1, shows an error toast if still
     * attached, and posts message 2 so the cover is reloaded.
     */
    @Override
    public final void onUpdateResult(int resultCode, Object errorMsg) {
        Message message = uiHandler.obtainMessage();
        if (resultCode == 1) {
            BaseTracer tracer = new BaseTracerImpl("kewl_uphoto");
            tracer.putInt("source", 2);
            tracer.putInt("kid", 0);
            tracer.report();
            message.what = 1;
            uiHandler.sendMessage(message);
            return;
        }
        BaseTracer tracer = new BaseTracerImpl("kewl_uphoto");
        tracer.putInt("source", 2);
        tracer.putInt("kid", 1);
        tracer.report();
        SpannableStringBuilder ssb = ToastManager.buildErrorText("327682", "unknown error");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ToastManager.getInstance().show(activity, ssb, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        message.what = 2;
        uiHandler.sendMessage(message);
    }

    /**
     * Closes the tag suggestion popup; calling it twice is harmless.
     */
    public final void dismissInfoPopup() {
        if (infoPopup != null) {
            infoPopup.dismiss();
            infoPopup = null;
        }
    }

    public final void setTopic(String id, String name) {
        topicId = id;
        topicName = name;
    }

    /**
     * Needs the cloud switch, a non-restricted account and the prepare_beam switch.
     */
    private boolean canShowNineBeam() {
        return CloudConfigDefine.isNineBeamEnabled() && !isSpecialAccount && beamPrepareEnabled;
    }

    /**
     * Builds picker entries in a fixed order: audio, standard, nine-beam, game, paid. Each shown
     * optional mode is reported. The current mode's entry is selected, else index 0. With audio
     * and nine-beam shown and liveMode 8, the list is audio, standard, nine-beam, and index 2 is
     * selected.
     */
    private void refreshModeList() {
        boolean showGame = canShowModes() && !isSpecialAccount;
        int selected = 0;
        boolean showBeam = canShowNineBeam();
        boolean showPaid = audioState == 1 && !isSpecialAccount;
        boolean showAudio = audioPrepareEnabled;
        modeNames.clear();
        if (showAudio) {
            modeNames.add(ApplicationDelegate.getContext().getResources().getString(R.string.uplive_prepare_mode_audio_live));
            if (isAudioMode()) {
                selected = modeNames.indexOf(ApplicationDelegate.getContext().getResources().getString(R.string.uplive_prepare_mode_audio_live));
            }
        }
        modeNames.add(ApplicationDelegate.getContext().getResources().getString(R.string.uplive_prepare_mode_single_live));
        if (liveMode == 1) {
            selected = modeNames.indexOf(ApplicationDelegate.getContext().getResources().getString(R.string.uplive_prepare_mode_single_live));
        }
        if (showBeam) {
            liveReport.reportModeShow(3, liveId);
            modeNames.add(ApplicationDelegate.getContext().getResources().getString(R.string.multi_beam));
            if (liveMode == 8) {
                selected = modeNames.indexOf(ApplicationDelegate.getContext().getResources().getString(R.string.multi_beam));
            }
        }
        if (showGame) {
            liveReport.reportModeShow(4, liveId);
            modeNames.add(ApplicationDelegate.getContext().getString(R.string.game_live_game_broadcast));
            // Game selection follows isGameLive rather than liveMode.
            if (isGameLive) {
                selected = modeNames.indexOf(ApplicationDelegate.getContext().getResources().getString(R.string.game_live_game_broadcast));
            }
        }
        if (showPaid) {
            liveReport.reportModeShow(1, liveId);
            modeNames.add(ApplicationDelegate.getContext().getResources().getString(R.string.paid_live_paid_broadcast));
            if (liveMode == 6) {
                selected = modeNames.indexOf(ApplicationDelegate.getContext().getResources().getString(R.string.paid_live_paid_broadcast));
            }
        }
        if (modePicker != null) {
            modePicker.setData(modeNames, selected);
        }
        setModePickerVisible(true);
    }

    /**
     * Resets every mode panel to hidden, then shows the current mode's panels and moves the picker
     * to its entry; an unknown mode hides the picker.
     */
    protected void refreshModeView() {
        if (!isActivityAlive()) {
            return;
        }
        if (paidContainer != null) {
            paidContainer.setVisibility(View.GONE);
        }
        hideNineBeamViews();
        if (normalTopLayoutHolder != null) {
            normalTopLayoutHolder.setVisibility(View.VISIBLE);
        }
        if (audioTopLayout != null) {
            audioTopLayout.setVisibility(View.GONE);
        }
        if (audioBackImage != null) {
            audioBackImage.setVisibility(View.GONE);
        }
        if (audioChangeTitle != null) {
            audioChangeTitle.setVisibility(View.GONE);
        }
        if (liveMode == 1) {
            prepareLayout.setBackgroundResource(0);
            setBeautyVisible(View.VISIBLE);
            if (modePicker != null) {
                modePicker.setSelectedPosition(
                        modeNames.indexOf(ApplicationDelegate.getContext().getResources().getString(R.string.uplive_prepare_mode_single_live)));
            }
        } else if (liveMode == 2) {
            setBeautyVisible(View.GONE);
            if (modePicker != null) {
                modePicker.setSelectedPosition(
                        modeNames.indexOf(ApplicationDelegate.getContext().getResources().getString(R.string.game_live_game_broadcast)));
            }
        } else if (liveMode == 6) {
            prepareLayout.setBackgroundResource(0);
            setBeautyVisible(View.VISIBLE);
            if (paidContainer != null) {
                paidContainer.setVisibility(View.VISIBLE);
            }
            if (modePicker != null) {
                modePicker.setSelectedPosition(
                        modeNames.indexOf(ApplicationDelegate.getContext().getResources().getString(R.string.paid_live_paid_broadcast)));
            }
        } else if (liveMode == 8) {
            prepareLayout.setBackgroundResource(0);
            if (liveActivity.sdkType != 4) {
                nineBeamAudioLayout.setVisibility(View.VISIBLE);
            }
            nineBeamModeLayout.setVisibility(View.VISIBLE);
            // Re-entering nine-beam resets the layout to the cloud default.
            initNineBeamMode();
            setBeautyVisible(!isAudioChecked() ? View.VISIBLE : View.GONE);
            if (modePicker != null) {
                modePicker.setSelectedPosition(
                        modeNames.indexOf(ApplicationDelegate.getContext().getResources().getString(R.string.multi_beam)));
            }
        } else if (isAudioMode()) {
            prepareLayout.setBackgroundResource(R.drawable.fra_uplive_game_bg);
            if (audioBackImage != null) {
                audioBackImage.setVisibility(View.VISIBLE);
            }
            if (audioChangeTitle != null) {
                audioChangeTitle.setVisibility(View.VISIBLE);
            }
            setBeautyVisible(View.GONE);
            if (modePicker != null) {
                modePicker.setSelectedPosition(
                        modeNames.indexOf(ApplicationDelegate.getContext().getResources().getString(R.string.uplive_prepare_mode_audio_live)));
            }
            if (audioTopLayout != null) {
                audioTopLayout.setVisibility(View.VISIBLE);
            }
            if (normalTopLayoutHolder != null) {
                normalTopLayoutHolder.setVisibility(View.GONE);
            }
        } else {
            setModePickerVisible(false);
        }
    }

    /**
     * SDK builds never show the picker or its indicator.
     */
    private void setModePickerVisible(boolean visible) {
        if (modePicker != null) {
            visible = visible && !CommonsSDK.isSdkBuild();
            modePicker.setVisibility(visible ? View.VISIBLE : View.GONE);
            findRootView(R.id.scroll_indicator).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the beauty entry's visibility; callers pass View constants.
     */
    final void setBeautyVisible(int visibility) {
        FlavorUtils.isFlavorEnabled();
        if (beautyIcon != null) {
            beautyIcon.setVisibility(visibility);
        }
    }

    /**
     * Game mode needs SDK 21 or newer, and then either source 13 or the cloud switch.
     */
    private boolean canShowModes() {
        if (!isSdkSupported()) {
            return false;
        }
        if (sourceType == 13) {
            return true;
        }
        return CloudConfigDefine.isGameLiveEnabled();
    }

    private static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * Rebuilds the picker, since the paid entry depends on this state.
     */
    public final void setAudioState(int state) {
        audioState = state;
        refreshModeList();
    }

    /**
     * Only button 4 carries details: location as 1 or 2, title, topic, the price for mode 6, the
     * signing flag, the mapped share and the mode. Other buttons send zeros, except that audio
     * mode always sends 10 as vtype.
     */
    protected final void reportPageClick(int pageButton) {
        long gold = 0L;
        String locationEnable = "0";
        String title;
        String tag;
        int signingOn;
        int share;
        int mode;
        if (pageButton == 4) {
            locationEnable = locationEnabled ? "1" : "2";
            title = titleInput.getText().toString();
            tag = TextUtils.isEmpty(topicName) ? "" : topicName;
            if (liveMode == 6) {
                gold = paidGold;
            }
            signingOn = reportFlagA;
            share = mapShareType(currentShareType());
            mode = liveMode;
        } else {
            title = "0";
            tag = "0";
            signingOn = 0;
            share = 0;
            mode = 0;
        }
        int videoType = isAudioMode() ? liveMode : mode;
        BaseTracer tracer = new BaseTracerImpl("kewl_livehome_b");
        tracer.putInt("pagebutton", pageButton);
        BaseTracer userTracer = tracer.putString("userid2", AccountManager.getInstance().getAccountId());
        userTracer.putInt("level", (int) AccountManager.getInstance().getCurrentInfo().level);
        BaseTracer detailTracer = userTracer.putString("liveid2", liveId).putString("address", locationEnable)
                .putString("title", title).putString("tag", tag).putLong("gold", gold);
        detailTracer.putInt("vtype", videoType);
        detailTracer.putInt("gscreen", signingOn);
        detailTracer.putInt("share", share);
        detailTracer.putInt("cover", 0);
        detailTracer.report();
    }

    /**
     * Shows the game tip once per install, and only where game mode is possible.
     */
    protected void showUnionHint() {
        if (!canShowModes()) {
            return;
        }
        if (!isActivityAlive()) {
            return;
        }
        if (ServiceConfigManager.getInstance(liveActivity).getBoolean("uplive_prepare_union_show", false)) {
            return;
        }
        if (gameTipsText != null) {
            gameTipsText.setVisibility(View.VISIBLE);
        }
        ServiceConfigManager.getInstance(liveActivity).putBoolean("uplive_prepare_union_show", true);
    }

    /**
     * Live-star types 2 and 3 get a popup once each. It is centered over the start text and
     * overlaps it by 8 dp; a 320 dp wide tip over a 100 px button shifts left by half the width
     * difference.
     */
    public final void showLiveStarPopup(final int starType) {
        if ((starType == 2 || starType == 3)
                && !ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("live_star_pop" + starType, false)
                && startLiveText != null) {
            final View tip = LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.view_live_star_desc_pop, null);
            if (tip == null) {
                return;
            }
            final PopupWindow popup = new PopupWindow(tip, DimenUtils.dpToPx(320.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setTouchable(true);
            popup.setFocusable(false);
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            tip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tip.measure(0, 0);
            ((LowMemImageView) tip.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });
            // Posted so the popup is placed after the start text is laid out; the once flag is
            // written only if it was shown.
            uiHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (isActivityAlive()) {
                        int xOff = -(tip.getMeasuredWidth() / 2 - startLiveText.getMeasuredWidth() / 2);
                        int yOff = -(tip.getMeasuredHeight() + startLiveText.getMeasuredHeight() - DimenUtils.dpToPx(8.0f));
                        new StringBuilder("UpLivePrepareFragment live star :: showNoLocationPermissionPopup xOff = ")
                                .append(xOff).append(" yOff = ").append(yOff);
                        popup.showAsDropDown(startLiveText, xOff, yOff);
                        ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                                .putBoolean("live_star_pop" + starType, true);
                    }
                }
            });
        }
    }

    /**
     * Closes the new-host beauty tip; safe to call when none is showing.
     */
    final void dismissBeautyTip() {
        if (beautyTipPopup != null) {
            beautyTipPopup.dismiss();
            beautyTipPopup = null;
        }
    }

    /**
     * Hides the nine-beam audio and layout panels, which refreshModeView shows again for mode 8.
     */
    private void hideNineBeamViews() {
        if (nineBeamAudioLayout != null) {
            nineBeamAudioLayout.setVisibility(View.GONE);
        }
        if (nineBeamModeLayout != null) {
            nineBeamModeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any open dialog, hides the keyboard and passes the current topics and loading
     * state. Showing after the state is saved would throw, so it is skipped then.
     */
    void showTagDialog() {
        if (tagDialog != null) {
            tagDialog.dismiss();
            tagDialog = null;
        }
        hideKeyboard();
        tagDialog = UpliveTagDialog.Companion.create(attachedActivity);
        UpliveTagDialog dialog = tagDialog;
        dialog.setTagSelectListener(tagSelectListener);
        dialog.updateTags(topicList, topicId, topicName, topicRequesting);
        if (!isStateSaved()) {
            tagDialog.show(getChildFragmentManager(), "UpliveTagDialog");
        }
    }

    /**
     * Restores the hint only when the custom field was in use (tag "1") and is still empty; focus
     * is always cleared.
     */
    private void resetPaidGoldInput() {
        if (paidEditContainer != null && paidGold3Input != null) {
            String gold = paidGold3Input.getText().toString();
            if (paidEditContainer.getTag() != null && "1".equals(paidEditContainer.getTag()) && TextUtils.isEmpty(gold)) {
                paidEditContainer.setBackgroundResource(R.drawable.uplive_prepare_paid_normal_bg);
                paidEditContainer.setTag("0");
                paidGold3Input.setHint(R.string.paid_live_gold_adjust);
            }
            paidGold3Input.clearFocus();
        }
    }

    /**
     * Asks for storage permissions first (code 2), and onRequestPermissionsResult opens the picker
     * once granted.
     */
    private void onCoverClick() {
        if (PermissionUtil.hasDeniedPermission(PermissionUtil.storagePermissions)) {
            PermissionUtil.requestFragmentPermissions(this, PermissionUtil.storagePermissions, 2);
            return;
        }
        openCoverEditor();
    }

    // The layout shrinks below 70% of the screen height while the soft keyboard is up
    static boolean isKeyboardShown(int height) {
        // On a 2000 px screen the threshold is 1400 px, so a 1300 px layout counts as keyboard
        // shown.
        return height < (int) (DimenUtils.getScreenHeight() * 0.7f);
    }

    /**
     * A non-zero update code fails with its own toast: 3 for level, 2 for device, 4 for area, any
     * other for a generic failure. Next, a device level below 8 fails, and so does a missing check
     * result.
     */
    boolean checkNineBeamAvailable() {
        SevenVCallCheckTypeMessage.Result result = vcallCheckResult;
        if (result != null && result.update != 0) {
            if (vcallCheckResult.update == 3) {
                SevenLiveReport.reportLevelLimit(AccountManager.getInstance().getCurrentInfo().level, liveId);
                CustomToast.showText(ApplicationDelegate.getContext(),
                        ApplicationDelegate.getContext().getString(R.string.nine_vcall_level_disable, "" + vcallCheckResult.anchorLevel), 3000);
                return false;
            }
            if (vcallCheckResult.update == 2) {
                CustomToast.show(ApplicationDelegate.getContext(), R.string.live_vcall_tip_bad_device, 3000);
                return false;
            }
            if (vcallCheckResult.update == 4) {
                CustomToast.show(ApplicationDelegate.getContext(), R.string.live_switch_area_faild, 3000);
                return false;
            }
            CustomToast.show(ApplicationDelegate.getContext(), R.string.live_switch_other_faild, 3000);
            return false;
        }
        if (liveActivity.getDeviceLevel() < 8) {
            SevenLiveReport.reportCheckResult(10, liveId);
            CustomToast.show(liveActivity, R.string.vcall_unable, 3000);
            return false;
        }
        if (vcallCheckResult == null) {
            CustomToast.show(liveActivity, R.string.vcall_unable, 3000);
            return false;
        }
        return true;
    }

    /**
     * Falls back from locality to admin area to country name, which may still be null.
     */
    private static String getCityName(Address address) {
        if (address == null) {
            return null;
        }
        String city = address.getLocality();
        if (TextUtils.isEmpty(city)) {
            city = address.getAdminArea();
        }
        return TextUtils.isEmpty(city) ? address.getCountryName() : city;
    }

    private void showTitleTooLongToast() {
        ToastUtils.showResource(liveActivity, R.string.title_too_max, 0);
    }

    /**
     * Maps share types to report codes, like reportShareSource but as ints; unknown types and 0
     * give 0.
     */
    private static int mapShareType(int type) {
        int dist;
        switch (type) {
            case 100:
                dist = 5;
                break;
            case 101:
                dist = 6;
                break;
            case 106:
                dist = 4;
                break;
            case 107:
                dist = 7;
                break;
            case 108:
                dist = 8;
                break;
            case 109:
                dist = 1;
                break;
            case 110:
                dist = 9;
                break;
            case 111:
                dist = 2;
                break;
            case 112:
                dist = 10;
                break;
            default:
                dist = 0;
                break;
        }
        return dist;
    }

    @Override
    public final void onUpdateFinished() {
    }

    /** The share type of a live shared on start (519, as startLiveAndReport shares it). */
    public final int getShareSource() {
        return 519;
    }

    @Override
    public final void onShareResult(boolean success, int code) {
        // Any share outcome just hides the loading spinner.
        showLoading(false);
    }

    public void onTextReceived(String text) {
    }

    /**
     * Always false here, so the game branches in isCoverUrlValid and updateTopicText run only
     * where this is overridden.
     */
    protected boolean isGameMode() {
        return false;
    }

    public interface NineVcallAniEndCallBack {
    }

    public interface TakePhotoListener {
    }
}
