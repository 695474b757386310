/*
 * Lets the signed-in user edit their profile: nickname, signature, gender, birthday, work, school,
 * interests, privacy toggles, image posters and one video poster. onCreate wires the views and
 * calls reloadAccountInfo, which fetches the account, keeps a copy in accountInfo and fills every
 * widget from it; most edits change only that copy until saveProfile sends it with a
 * nickname-exists request. Results from uploads, deletions, face changes and text checks are
 * turned into Messages for messageHandler, whose numeric what codes decide which list and view to
 * update on the main thread. Poster and face changes are written straight into AccountManager's
 * current info by syncToAccountManager, outside the save path.
 */
package com.cmcm.user.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.NetworkUtil;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.calvatra.login.util.LoginManager;
import com.cmcm.shortvideo.presenter.NormalVidInfo;
import com.cmcm.user.ToastManager;
import com.cmcm.user.account.social.model.db.DBSnsAcPo;
import com.cmcm.user.account.social.presenter.util.SocialConst;
import com.cmcm.user.adapter.EditInterestsAdapter;
import com.cmcm.user.adapter.EditPosterImgAdapter;
import com.cmcm.user.adapter.EditPosterVideoAdapter;
import com.cmcm.user.dialog.DialogSdkUtil;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.login.presenter.UploadAvatarPresenter;
import com.cmcm.user.login.presenter.util.StringUtil;
import com.cmcm.user.login.view.activity.LoginMainAct;
import com.cmcm.util.OSVersionUtils;
import com.cmcm.util.UserUtils;
import com.cmcm.view.FlowTagLayout;
import com.keniu.security.util.MyAlertDialog;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.db.DBInstanceController;
import com.torrovex.tasksystem.TaskManager;
import com.torrovex.tasksystem.TaskRequestManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

/**
 * Also acts as the CropHandler for the crop library (the one-letter callbacks further down) and as
 * the listener that UploadAvatarPresenter reports poster uploads to.
 */
public class EditAttribActivity extends BaseActivity
        implements View.OnClickListener, UploadAvatarPresenter.OnUpdateAvatarListener, CropHandler {
    private static final String TAG = "EditAttribActivity";

    /**
     * Request codes for startActivityForResult; onActivityResult forwards the three crop-related
     * ones to CropHelper.a, and REQUEST_SELECT_INTERESTS brings back the chosen interest list.
     */
    private static final int REQUEST_CAMERA = 128;
    private static final int REQUEST_CAMERA_RESULT = 127;
    private static final int REQUEST_SELECT_INTERESTS = 1;
    private static final int REQUEST_STICKER = 129;

    TextView genderText;
    private View genderLayout;
    private View workLayout;
    private TextView workContent;
    private View schoolLayout;
    private TextView schoolContent;
    private RecyclerView posterList;
    private RecyclerView videoList;
    private FlowTagLayout interestLayout;
    private View interestAddButton;
    private TextView videoLevelText;

    private RelativeLayout avatarLinkLayout;
    private TextView linkUrlText;

    private EditPosterImgAdapter posterImgAdapter;
    private EditPosterVideoAdapter posterVideoAdapter;
    private EditInterestsAdapter interestsAdapter;
    /**
     * Read from the "key_source" extra; value 1 makes onBackPressed log the user out and open the
     * login screen instead of only closing.
     */
    int source;

    // used for alert hints
    MyAlertDialog workEduDialog;

    private View schoolSwitchLayout;
    private View workSwitchLayout;
    private View constellationSwitchLayout;
    private ImageView constellationToggle;
    private Dialog sdkDialog;

    /**
     * Built from an HTML string the first time a nickname is rejected as sensitive, then reused as
     * the nickname hint.
     */
    CharSequence blankUsernameHint;

    /**
     * Working copy made in reloadAccountInfo; edits land here rather than in AccountManager's
     * shared object, except where syncToAccountManager or checkNameAndSign write back.
     */
    AccountInfo accountInfo;

    EditText nicknameEdit;
    EditText signEdit;
    EditAttribActivity self;

    private TextView saveText;
    CropParams cropParams;
    private View birthdayLayout;
    TextView birthdayText;
    DatePickerDialog birthdayPicker;

    ImageView nicknameClearButton;

    private ImageView distanceToggle;
    private ImageView interestToggle;
    private ImageView birthdayToggle;
    private ImageView workToggle;
    private ImageView schoolToggle;

    Boolean uploadDialogShown = false;
    /**
     * Set by markChanged; nicknameChanged and signChanged are set by MagicTextLengthWatcher,
     * birthdayChanged by saveProfile when a picked date is saved.
     */
    boolean modified = false;
    boolean nicknameChanged = false;
    boolean signChanged = false;
    boolean birthdayChanged = false;

    /**
     * Stops saveProfile from submitting twice; messageHandler clears it on message 1, 9 or 10.
     */
    boolean saving = false;
    /**
     * Sent as the tracer kid in saveProfile when greater than zero.
     */
    int changeCount = 0;

    boolean defaultFlag = true;

    /**
     * Empty until the user picks a date; saveProfile puts it into the saved birthday only when
     * non-empty, so an untouched birthday is sent as loaded.
     */
    String birthdayValue = "";
    /**
     * Picker seed and input to isBirthDateValid; the month is 1-based here (1 = January) and
     * converted to and from the DatePicker's 0-based month.
     */
    int birthYear = 1990;
    int birthMonth = 1;
    int birthDay = 1;

    private UploadAvatarPresenter avatarPresenter = null;
    private boolean facebookBound = false;
    /**
     * False while a video upload or deletion is pending, so onBackPressed ignores the back key
     * until messageHandler's case 3 or 4 sets it back.
     */
    boolean canExit = true;

    /**
     * Pairs an argument with its declared parameter type so onDestroy can look a method up
     * reflectively even when the argument itself is null.
     */
    public static final class TypedObject {
        final Object value;
        final Class valueType;

        public TypedObject(Object value, Class valueType) {
            this.value = value;
            this.valueType = valueType;
        }
    }

    /**
     * Binds views and listeners first and calls reloadAccountInfo afterwards to fill them; the
     * toggles receive their Boolean tags only in that reload, so setToggleIcon and the toggle
     * clicks depend on it having run. Registers with EventBus last, and onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_attrib);

        this.cropParams = new CropParams(BloodEyeApplication.getInstance());

        self = this;
        source = getIntent().getIntExtra("key_source", 0);

        // Poster uploads started by handleCoverAvatar report back through this presenter to
        // onUpdateResult.
        avatarPresenter = new UploadAvatarPresenter(this, this);

        findViewById(R.id.left_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView leftText = findViewById(R.id.title_left);
        leftText.setVisibility(View.GONE);
        TextView titleText = findViewById(R.id.title_text);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.edit_attrib);
        saveText = findViewById(R.id.title_right);
        saveText.setText(R.string.edit_save);
        saveText.setVisibility(View.VISIBLE);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });
        // Starts in the unchanged style; markChanged switches it to the changed style.
        this.saveText.setTextAppearance(this, R.style.ProfileSaveUnChanged);

        // The tip is wrapped in parentheses, so tip text T is shown as (T).
        TextView birtHint = (TextView) findViewById(R.id.birthday_tip);
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        builder.append(getString(R.string.edit_info_birthday_tip));
        builder.append(")");
        birtHint.setText(builder.toString());
        this.birthdayLayout = findViewById(R.id.id_birthday);
        this.birthdayText = findViewById(R.id.edit_attr_tv_birthday);
        this.signEdit = findViewById(R.id.edit_sign);

        this.nicknameClearButton = findViewById(R.id.edit_attrib_nickname_clear);
        this.nicknameClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nicknameEdit.setText("");
                nicknameClearButton.setVisibility(View.GONE);
            }
        });
        this.nicknameEdit = findViewById(R.id.edit_user_name);
        // Shows the clear button only while the field has text; reloadAccountInfo adds a second
        // watcher that limits the length.
        this.nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() == 0) {
                    nicknameClearButton.setVisibility(View.GONE);
                } else {
                    nicknameClearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // While unfocused the clear button stays hidden even with text; on gaining focus it
        // appears only if the field is non-empty.
        nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (nicknameEdit.getText().toString().length() > 0) {
                        nicknameClearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    nicknameClearButton.setVisibility(View.GONE);
                }
            }
        });
        this.birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
        this.birthdayToggle = findViewById(R.id.edit_attr_show_bir);
        this.interestToggle = findViewById(R.id.edit_attr_show_interest);
        this.distanceToggle = findViewById(R.id.edit_attr_show_distance);
        this.schoolToggle = findViewById(R.id.edit_attr_show_school);
        this.workToggle = findViewById(R.id.edit_attr_show_work);

        this.birthdayToggle.setOnClickListener(this);
        this.interestToggle.setOnClickListener(this);
        this.distanceToggle.setOnClickListener(this);
        this.schoolToggle.setOnClickListener(this);
        this.workToggle.setOnClickListener(this);

        genderText = (TextView) findViewById(R.id.tv_gender);
        genderLayout = findViewById(R.id.id_gender);
        genderLayout.setOnClickListener(this);
        workLayout = findViewById(R.id.edit_work_layout);
        workContent = (TextView) findViewById(R.id.edit_work_content);
        schoolLayout = findViewById(R.id.edit_school_layout);
        schoolContent = (TextView) findViewById(R.id.edit_school_content);
        schoolLayout.setOnClickListener(this);
        workLayout.setOnClickListener(this);

        schoolSwitchLayout = findViewById(R.id.school_switch_layout);
        workSwitchLayout = findViewById(R.id.work_switch_layout);

        // Work and school rows are hidden up front when the stored account lacks them; this reads
        // AccountManager's info, not the reloaded copy, and reloadAccountInfo never shows them
        // again.
        if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentInfo().work)) {
            workLayout.setVisibility(View.GONE);
            workSwitchLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentInfo().school)) {
            schoolLayout.setVisibility(View.GONE);
            schoolSwitchLayout.setVisibility(View.GONE);
        }

        constellationSwitchLayout = findViewById(R.id.constellation_switch_layout);

        constellationToggle = (ImageView) findViewById(R.id.edit_attr_show_constellation);
        constellationToggle.setOnClickListener(this);

        interestLayout = (FlowTagLayout) findViewById(R.id.edit_interest_layout);
        posterList = (RecyclerView) findViewById(R.id.edit_poster_listview);
        // Both grids use four columns; the heights set below and in updatePosterListHeight are
        // sized to whole rows of these cells.
        posterList.setLayoutManager(new GridLayoutManager(self, 4));
        videoList = (RecyclerView) findViewById(R.id.edit_video_listview);
        videoList.setLayoutManager(new GridLayoutManager(self, 4));

        ViewGroup.LayoutParams params = videoList.getLayoutParams();
        // One square cell per column plus padding: on a 1080 px wide screen at density 3, (1080 -
        // 45) / 4 = 258 by integer division, plus 18 gives 276 px.
        params.height = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(15.0F)) / 4 + DimenUtils.dpToPx(6.0F);
        videoList.setLayoutParams(params);
        interestsAdapter = new EditInterestsAdapter(self, 1);
        // Keeps accountInfo.interests equal to the adapter's list after every deletion; the add
        // button is shown again only when the adapter passes hide as true.
        interestsAdapter.deleteCallback = new EditInterestsAdapter.DelCallback() {
            @Override
            public void onDelete(boolean hide) {
                accountInfo.interests = interestsAdapter.getInterests();
                markChanged();
                if (!hide) {
                    return;
                }
                interestAddButton.setVisibility(View.VISIBLE);
            }
        };
        posterVideoAdapter = new EditPosterVideoAdapter(self, new EditAttribActivityVideoPosterClickListener(this));
        posterImgAdapter = new EditPosterImgAdapter(self, new EditAttribActivityImagePosterClickListener(this));
        posterList.setAdapter(posterImgAdapter);
        videoList.setAdapter(posterVideoAdapter);
        interestLayout.setAdapter(interestsAdapter);
        interestAddButton = findViewById(R.id.edit_interest_add);
        interestAddButton.setOnClickListener(this);

        videoLevelText = (TextView) findViewById(R.id.edit_video_level);
        videoLevelText.setText(getString(R.string.user_video_privileges_level, "40"));

        avatarLinkLayout = (RelativeLayout) findViewById(R.id.avatar_link);
        linkUrlText = (TextView) findViewById(R.id.link_url);
        linkUrlText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        linkUrlText.getPaint().setAntiAlias(true);

        linkUrlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String onlyUrl = linkUrlText.getText().toString();
                if (!onlyUrl.startsWith("https://") && !onlyUrl.startsWith("http://")) {
                    onlyUrl = "https://" + onlyUrl;
                }

                LogHelper.d(TAG, "onlyUrl = " + onlyUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(onlyUrl)));
            }
        });

        reloadAccountInfo();

        // Two tracer reports, kid 1 and kid 3, are sent each time the screen is created.
        BaseTracer baseTracer = new BaseTracerImpl("kewl_work_shchool");
        baseTracer.put("kid", 1);
        baseTracer.report();

        baseTracer = new BaseTracerImpl("kewl_work_shchool");
        baseTracer.put("kid", 3);
        baseTracer.report();

        // Needed for onEventMainThread to receive NormalVidInfo events.
        EventBus.getDefault().register(this);

    }


    /**
     * Shows loading, fetches the account by id, then rebuilds accountInfo and every widget on the
     * main thread. Runs from onCreate and again from message 8 after a poster upload.
     */
    private void reloadAccountInfo() {
        showLoading2();
        AccountActionUtil.fetchAccountInfo(AccountManager.getInstance().getAccountId(), 1, new AsyncActionCallback() {
            @Override
            public void onResult(final int resultCode, final Object objParam) {
                // Only a successful fetch (resultCode 1) for the same uid updates AccountManager;
                // the local login type code, token and last login info are copied into the fetched
                // object first so updateAccount keeps them. On failure the stored info is used
                // unchanged.
                if (resultCode == 1) {
                    AccountInfo accountInfo = (AccountInfo) objParam;
                    if (AccountManager.getInstance().getAccountId().equals(accountInfo.uid)) {
                        accountInfo.loginType.code = AccountManager.getInstance().getCurrentInfo().loginType.code;
                        accountInfo.loginType.token = AccountManager.getInstance().getCurrentInfo().loginType.token;
                        accountInfo.lastLoginInfo = AccountManager.getInstance().getCurrentInfo().lastLoginInfo;
                        AccountManager.getInstance().updateAccount(accountInfo);
                    }
                }
                // The UI rebuild is posted to mainHandler whether or not the fetch succeeded, so
                // the loading indicator is hidden in both cases.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EditAttribActivity.this.hideLoading2();
                        // A copy, so edits on this screen leave AccountManager's object untouched
                        // until written back.
                        accountInfo = AccountManager.getInstance().getCurrentInfo().copy();

                        String birthday = accountInfo.birthday;

                        if (!TextUtils.isEmpty(birthday)) {
                            birthdayText.setText(birthday);

                            try {
                                // A value such as 1995-7-3 splits into 1995, 7 and 3; a string
                                // with other than three parts keeps the previous values, and a
                                // non-numeric part resets them to 1990-01-01.
                                String[] birthSegs = birthday.split("-");
                                if (birthSegs.length == 3) {
                                    birthYear = Integer.parseInt(birthSegs[0]);
                                    birthMonth = Integer.parseInt(birthSegs[1]);
                                    birthDay = Integer.parseInt(birthSegs[2]);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                birthYear = 1990;
                                birthMonth = 1;
                                birthDay = 1;
                            }
                        } else {
                            // With no stored birthday the text shows the same default that
                            // birthYear, birthMonth and birthDay start with.
                            birthdayText.setText("1990-01-01");
                        }

                        nicknameEdit.setText(accountInfo.nickname);
                        nicknameEdit.setSelection(nicknameEdit.getText().length());
                        // Nickname limited to weighted length 20, signature to 600; each watcher
                        // compares with the loaded text to decide whether the field changed.
                        nicknameEdit.addTextChangedListener(new MagicTextLengthWatcher(20, accountInfo.nickname, 1));
                        signEdit.setText(accountInfo.signature);
                        signEdit.addTextChangedListener(new MagicTextLengthWatcher(600, accountInfo.signature, 2));
                        // sex "1" maps to male, "0" to female and anything else to secret; the
                        // gender dialog handler in onClick uses the same mapping.
                        if (accountInfo.sex.equals("1")) {
                            genderText.setText(R.string.male);
                        } else if (accountInfo.sex.equals("0")) {
                            genderText.setText(R.string.female);
                        } else {
                            genderText.setText(R.string.secret);
                        }

                        // Tags hold the Boolean state that onClick flips and setToggleIcon reads,
                        // so they must be set before the setToggleIcon calls below.
                        interestToggle.setTag(accountInfo.showInterest);
                        birthdayToggle.setTag(accountInfo.showBirthday);
                        workToggle.setTag(accountInfo.showWork);
                        schoolToggle.setTag(accountInfo.showSchool);
                        distanceToggle.setTag(accountInfo.showDistance);
                        constellationToggle.setTag(accountInfo.isShowStar);

                        setToggleIcon(interestToggle);
                        setToggleIcon(birthdayToggle);
                        setToggleIcon(schoolToggle);
                        setToggleIcon(workToggle);
                        setToggleIcon(distanceToggle);
                        setToggleIcon(constellationToggle);

                        // image posters, followed by the add button while there is room
                        ArrayList<AccountInfo.PosterItem> posterItems = accountInfo.posterItems;
                        posterImgAdapter.items.clear();
                        // Only items with isEmptyVideo set go to this grid, in stored order. With
                        // seven of them the placeholder makes eight cells; with eight the size
                        // check below fails and no placeholder is added.
                        for (int i = 0; i < posterItems.size(); i++) {
                            if (posterItems.get(i).isEmptyVideo) {
                                posterImgAdapter.items.add(posterItems.get(i));
                            }
                        }
                        if (posterImgAdapter.items.size() < 8) {
                            posterImgAdapter.items.add(Integer.valueOf(2));
                        }
                        posterImgAdapter.notifyDataSetChanged();

                        // the video poster is always the first item; otherwise an add placeholder
                        posterVideoAdapter.items.clear();
                        if (posterItems.size() > 0 && !posterItems.get(0).isEmptyVideo) {
                            posterVideoAdapter.items.add(posterItems.get(0));
                        }
                        // Integer 1 is the video add placeholder, distinct from the image grid's
                        // Integer 2; messageHandler's case 3 restores it after a deletion.
                        if (posterVideoAdapter.items.size() == 0) {
                            posterVideoAdapter.items.add(Integer.valueOf(1));
                        }
                        posterVideoAdapter.notifyDataSetChanged();

                        interestsAdapter.setInterests(accountInfo.interests);
                        updatePosterListHeight();
                        // Scans the stored social accounts; the entry named
                        // SocialConst.SNS_NAMES[3] sets facebookBound from its bind status string.
                        // With no matching entry the flag keeps its earlier value.
                        ArrayList<DBSnsAcPo> dbSnsAccounts = DBInstanceController.getSnsAcManager().loadAccounts();
                        if (dbSnsAccounts != null) {
                            for (DBSnsAcPo accountPo : dbSnsAccounts) {
                                if (accountPo.getSnsName().equals(SocialConst.SNS_NAMES[3])) {
                                    //Facebook 1== has bind 0 == unbind
                                    facebookBound = accountPo.getBindStatus().equals("1");
                                }
                            }
                        }

                        // Empty work or school shows none when that account is bound, otherwise a
                        // prompt to connect it.
                        if (TextUtils.isEmpty(accountInfo.work)) {
                            if (facebookBound) {
                                workContent.setText(R.string.none);
                            } else {
                                workContent.setText(R.string.connect_to_facebook);
                            }
                        } else {
                            workContent.setText(accountInfo.work);
                        }
                        if (TextUtils.isEmpty(accountInfo.school)) {
                            if (facebookBound) {
                                schoolContent.setText(R.string.none);
                            } else {
                                schoolContent.setText(R.string.connect_to_facebook);
                            }
                        } else {
                            schoolContent.setText(accountInfo.school);
                        }

                        updateAvatarLinkVisibility(accountInfo.posterItems);

                    }
                });
            }
        });
    }

    /**
     * Shows the link row when at least one poster has linkType 1; a null or empty list hides it.
     * Does nothing before the row is bound.
     */
    private void updateAvatarLinkVisibility(ArrayList<AccountInfo.PosterItem> posterItems) {
        if (avatarLinkLayout == null) {
            return;
        }
        boolean show = false;
        if ((posterItems != null) && !posterItems.isEmpty()) {
            for (int i = 0; i < posterItems.size(); i++) {
                AccountInfo.PosterItem item = posterItems.get(i);
                if (item.linkType == 1) {
                    show = true;
                }
            }

        }

        if (show) {
            avatarLinkLayout.setVisibility(View.VISIBLE);
        } else {
            avatarLinkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Two rows once the image adapter has more than four cells, else one: at 1080 px width and
     * density 3 that is (1080 - 45) / 2 + 18 = 535 px versus 258 + 9 = 267 px. Applying the params
     * is posted to mainHandler, so it happens after the current message is handled.
     */
    private void updatePosterListHeight() {

        final ViewGroup.LayoutParams params = posterList.getLayoutParams();
        if (posterImgAdapter.getItemCount() > 4) {
            params.height = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(15.0F)) / 2 + DimenUtils.dpToPx(6.0F);
        } else {
            params.height = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(15.0F)) / 4 + DimenUtils.dpToPx(3.0F);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                posterList.setLayoutParams(params);
            }
        });

    }

    /**
     * Calls InputMethodManager's hidden windowDismissed with this window's token through
     * reflection, swallowing any failure including a missing method. Then unregisters from
     * EventBus and cancels a showing age dialog.
     */
    @Override
    public void onDestroy() {
        Object inputMethodManager = this.getSystemService(INPUT_METHOD_SERVICE);
        // The token is paired with IBinder.class so getDeclaredMethod matches the
        // windowDismissed(IBinder) signature.
        EditAttribActivity.TypedObject[] typedObjects = {new EditAttribActivity.TypedObject(this.getWindow().getDecorView().getWindowToken(), IBinder.class)};
        if (inputMethodManager != null) {
            // calls the hidden InputMethodManager.windowDismissed for this window
            try {
                Class[] parameterArray = new Class[typedObjects.length];
                Object[] variables = new Object[typedObjects.length];

                for (int i = 0; i < typedObjects.length; ++i) {
                    parameterArray[i] = typedObjects[i].valueType;
                    variables[i] = typedObjects[i].value;
                }

                Method methodReference = inputMethodManager.getClass().getDeclaredMethod("windowDismissed", parameterArray);
                methodReference.setAccessible(true);
                methodReference.invoke(inputMethodManager, variables);
            } catch (Throwable ignored) {
            }
        }

        new EditAttribActivity.TypedObject(null, View.class);

        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Cancels an open age dialog so it does not outlive the activity.
        if (sdkDialog != null) {
            sdkDialog.cancel();
            sdkDialog = null;
        }

    }

    /**
     * Delegates the check of the 1-based birth fields to UserUtils; saveProfile and onBirthdaySet
     * both rely on it.
     */
    final boolean isBirthDateValid() {
        return UserUtils.isBirthdayValid2(this.birthYear, this.birthMonth, this.birthDay);
    }

    /**
     * Keeps at most one age-limit dialog: a call while one exists does nothing, and the dismiss
     * listener clears the field so a later failure can show it again. Touching outside does not
     * close it.
     */
    final void showSdkDialog() {
        if (this.sdkDialog != null) {
            return;
        }

        this.sdkDialog = DialogSdkUtil.createAgeLimitDialog(this);
        this.sdkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                sdkDialog = null;
            }
        });
        this.sdkDialog.setCanceledOnTouchOutside(false);
        this.sdkDialog.show();
    }

    /**
     * EventBus delivers NormalVidInfo here on the main thread; only events with source 5 are
     * uploaded. Without a network it toasts and returns before canExit is cleared, so the screen
     * stays closable.
     */
    public void onEventMainThread(final NormalVidInfo normalVidInfo) {
        if (normalVidInfo != null && normalVidInfo.source == 5) {
            BloodEyeApplication.getInstance();
            if (!NetworkUtil.isConnected()) {
                showToast(R.string.network_unstable);
                return;
            }

            showLoading2();
            canExit = false;
            // Back stays blocked until message 4 carries the upload result and re-enables it.
            normalVidInfo.upload(new AsyncActionCallback() {
                @Override
                public void onResult(int result, Object obj) {
                    Message message = messageHandler.obtainMessage(4);
                    message.arg1 = result;
                    message.obj = obj;
                    messageHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Handles the gender row, work and school rows, the six privacy toggles and the interest add
     * button. Each toggle flips both its view tag and the matching accountInfo flag so the two
     * stay equal; the tracers send kid 1 when a flag is being turned on and 2 when turned off.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_gender: {
                Dialog dialog = DialogUtils.showGenderSelectDialog(self, new AsyncActionCallback() {
                    @Override
                    public void onResult(int resultCode, Object objParam) {
                        // The dialog returns the chosen sex as a string, which is written to the
                        // working copy at once.
                        String sex = (String) objParam;
                        accountInfo.sex = sex;
                        if (sex.equals("1")) {

                            genderText.setText(R.string.male);
                        } else if (sex.equals("0")) {

                            genderText.setText(R.string.female);
                        } else {
                            genderText.setText(R.string.secret);
                        }
                        markChanged();
                    }
                });
                if (dialog != null) {
                    dialog.show();
                }
                break;
            }
            case R.id.edit_work_layout: {
                // Without a stored value the row asks the user to bind an account instead of
                // offering a choice list.
                if (TextUtils.isEmpty(accountInfo.work)) {
                    showBindPrompt();
                } else {
                    showWorkOrSchoolDialog(1);

                    BaseTracer baseTracer = new BaseTracerImpl("kewl_work_shchool");
                    baseTracer.put("kid", 2);
                    baseTracer.report();
                }


                break;
            }
            case R.id.edit_school_layout: {
                if (TextUtils.isEmpty(accountInfo.school)) {
                    showBindPrompt();
                } else {
                    showWorkOrSchoolDialog(2);

                    BaseTracer baseTracer = new BaseTracerImpl("kewl_work_shchool");
                    baseTracer.put("kid", 4);
                    baseTracer.report();
                }
                break;
            }
            case R.id.edit_attr_show_bir:
                PostALGDataUtil.postEvent(2030);
                BaseTracer baseTracer = new BaseTracerImpl("kewl_kongzhi");
                baseTracer.put("source", 1);
                baseTracer.put("kid", !accountInfo.showBirthday ? 1 : 2);
                baseTracer.report();
                // Example: tag false and showBirthday false give tracer kid 1, then both become
                // true and the icon shows check_on.
                v.setTag(!((Boolean) v.getTag()).booleanValue());
                accountInfo.showBirthday = !accountInfo.showBirthday;
                setToggleIcon((ImageView) v);
                markChanged();
                break;
            case R.id.edit_attr_show_interest:
                PostALGDataUtil.postEvent(2031);
                baseTracer = new BaseTracerImpl("kewl_kongzhi");
                baseTracer.put("source", 2);
                baseTracer.put("kid", !accountInfo.showInterest ? 1 : 2);
                baseTracer.report();
                v.setTag(!((Boolean) v.getTag()).booleanValue());
                accountInfo.showInterest = !accountInfo.showInterest;
                setToggleIcon((ImageView) v);
                markChanged();
                break;
            case R.id.edit_attr_show_distance:
                PostALGDataUtil.postEvent(2033);
                baseTracer = new BaseTracerImpl("kewl_kongzhi");
                baseTracer.put("source", 6);
                baseTracer.put("kid", !accountInfo.showDistance ? 1 : 2);
                baseTracer.report();
                v.setTag(!((Boolean) v.getTag()).booleanValue());
                accountInfo.showDistance = !accountInfo.showDistance;
                setToggleIcon((ImageView) v);
                markChanged();
                break;
            // Unlike the other toggles, this one sends no tracer.
            case R.id.edit_attr_show_constellation:
                PostALGDataUtil.postEvent(2032);
                v.setTag(!((Boolean) v.getTag()).booleanValue());
                accountInfo.isShowStar = !accountInfo.isShowStar;
                setToggleIcon((ImageView) v);
                markChanged();
                break;
            case R.id.edit_attr_show_school:
                baseTracer = new BaseTracerImpl("kewl_kongzhi");
                baseTracer.put("source", 4);
                baseTracer.put("kid", !accountInfo.showSchool ? 1 : 2);
                baseTracer.report();
                v.setTag(!((Boolean) v.getTag()).booleanValue());
                accountInfo.showSchool = !accountInfo.showSchool;
                setToggleIcon((ImageView) v);
                markChanged();
                break;
            case R.id.edit_attr_show_work:
                baseTracer = new BaseTracerImpl("kewl_kongzhi");
                baseTracer.put("source", 5);
                baseTracer.put("kid", !accountInfo.showWork ? 1 : 2);
                baseTracer.report();
                v.setTag(!((Boolean) v.getTag()).booleanValue());
                accountInfo.showWork = !accountInfo.showWork;
                setToggleIcon((ImageView) v);
                markChanged();
                break;
            case R.id.edit_interest_add:
                PostALGDataUtil.postEvent(2029);
                // onActivityResult reads the chosen interests from the "list" extra under
                // REQUEST_SELECT_INTERESTS.
                EditInterestActivity.start(self, accountInfo.interests);
                break;
            default:
                break;
        }

    }

    /**
     * Whatever result the bind dialog returns, its callback shows the work and education notice
     * and reports tracer kid 5.
     */
    private void showBindPrompt() {
        Dialog dialog = DialogUtils.showFbUpdateDialog(self, new AsyncActionCallback() {
            @Override
            public void onResult(int resultCode, Object objParam) {
                showWorkEduForbidDialog();

                BaseTracer baseTracer = new BaseTracerImpl("kewl_work_shchool");
                baseTracer.put("kid", 5);
                baseTracer.report();
            }
        });
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * type 1 offers accountInfo.workList and writes work; any other type offers schoolList and
     * writes school. markChanged runs as soon as the dialog opens, before a choice. resultCode 2
     * shows the notice dialog instead of storing, and an empty choice shows none.
     */
    private void showWorkOrSchoolDialog(final int type) {
        markChanged();
        Dialog dialog = DialogUtils.showWorkSelectDialog(self, type == 1 ? accountInfo.workList : accountInfo.schoolList,
                new AsyncActionCallback() {
                    @Override
                    public void onResult(int resultCode, Object objParam) {
                        if (resultCode == 2) {
                            showWorkEduForbidDialog();
                            return;
                        }
                        if (type == 1) {
                            String work = accountInfo.work = (String) objParam;
                            if (TextUtils.isEmpty(accountInfo.work)) {
                                workContent.setText(R.string.none);
                                return;
                            }
                            workContent.setText(work);
                            return;
                        }
                        String school = accountInfo.school = (String) objParam;
                        if (TextUtils.isEmpty(accountInfo.school)) {
                            schoolContent.setText(R.string.none);
                            return;
                        }
                        schoolContent.setText(school);
                    }
                });
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Kept to a single instance through workEduDialog, which the dismiss listener clears. Its
     * positive button closes the whole screen, dropping unsaved edits.
     */
    private void showWorkEduForbidDialog() {
        if (workEduDialog == null) {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
            builder.setMessage(R.string.fb_forbid_work_edu_dialog_tip);
            builder.setPositiveButton(R.string.finish, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            workEduDialog = builder.create();
            workEduDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    workEduDialog = null;
                }
            });
            workEduDialog.show();
        }
    }

    /**
     * Reads the Boolean tag; a view without one fails on unboxing, so the tag must be set first,
     * as reloadAccountInfo does.
     */
    private static void setToggleIcon(ImageView v) {
        if ((Boolean) v.getTag()) {
            v.setImageResource(R.drawable.check_on);
        } else {
            v.setImageResource(R.drawable.check_off);
        }
    }

    /**
     * Only sets modified and restyles the save button; nothing is saved here.
     */
    final void markChanged() {
        modified = true;
        saveText.setTextAppearance(self, R.style.ProfileSaveChanged);
    }

    /**
     * Ignored while canExit is false. When opened with source 1, the user is logged out and sent
     * to the login screen before this one finishes.
     */
    @Override
    public void onBackPressed() {
        if (canExit) {
            if (source == 1) {
                AccountManager.getInstance().logout();
                LoginMainAct.start(this, 0, 6);
            }
            finish();
        }
    }

    /**
     * Hides the keyboard first; if the stored birthday is locked (birthdayLocked 1) only the tip
     * toast is shown. The picker opens on the current birth fields with the month made 0-based and
     * cannot go past the current time.
     */
    private void showDatePicker() {
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
        if (AccountManager.getInstance().getCurrentInfo().birthdayLocked == 1) {
            ToastUtils.showResource(BloodEyeApplication.getInstance(), R.string.edit_info_birthday_tip, Toast.LENGTH_SHORT);
            return;
        }
        try {
            birthdayPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    onBirthdaySet(year, month, dayOfMonth);
                }
            }, birthYear, birthMonth - 1, birthDay);
            birthdayPicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            birthdayPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    birthdayPicker = null;
                }
            });
            birthdayPicker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the picker's 0-based month and zero-pads: year 2001, month 2, day 5 gives
     * 2001-03-05. The fields are updated before the check, so an invalid date stays shown and
     * saveProfile refuses it with the same dialog.
     */
    void onBirthdaySet(int year, int month, int day) {
        int realMonth = month + 1;
        birthdayValue = year + "-" + (realMonth < 10 ? "0" + String.valueOf(realMonth) : String.valueOf(realMonth)) + "-"
                + (day < 10 ? "0".concat(String.valueOf(day)) : String.valueOf(day));
        birthdayText.setText(birthdayValue);
        birthYear = year;
        birthMonth = realMonth;
        birthDay = day;
        markChanged();
        if (!isBirthDateValid()) {
            showSdkDialog();
        }
    }

    /**
     * Blocks back and shows loading; the deletion result reaches messageHandler as message 3 with
     * the result code in arg1.
     */
    void deleteVideoPoster(AccountInfo.PosterItem item) {
        canExit = false;
        showLoading2();
        AttribEditHelper.deleteVideo(item, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                Message message = messageHandler.obtainMessage(3);
                message.arg1 = result;
                message.obj = obj;
                messageHandler.sendMessage(message);
            }
        });
    }

    /**
     * The message carries the chosen item, not the reply, so case 6 can find and move it; no
     * loading is shown here although case 6 hides it.
     */
    void setFacePoster(final AccountInfo.PosterItem item) {
        AccountActionUtil.setFacePoster(item, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                Message message = messageHandler.obtainMessage(6);
                message.arg1 = result;
                message.obj = item;
                messageHandler.sendMessage(message);
            }
        });
    }

    /**
     * Same pattern with message 7; the item carried is what case 7 removes from both lists.
     */
    void removePoster(final AccountInfo.PosterItem item) {
        AccountActionUtil.deletePoster(item, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                Message message = messageHandler.obtainMessage(7);
                message.arg1 = result;
                message.obj = item;
                messageHandler.sendMessage(message);
            }
        });
    }

    /**
     * Result 1 writes name and signature into AccountManager's current info and sends message 1,
     * which finishes the screen; 2 sends message 10 for a sensitive signature; anything else sends
     * 9 with the reply object for the error toast.
     */
    private void checkNameAndSign(final String name, final String sign) {
        AttribEditHelper.checkText(name, sign, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                if (result == 1) {
                    AccountManager.getInstance().getCurrentInfo().nickname = name;
                    AccountManager.getInstance().getCurrentInfo().signature = sign;
                    messageHandler.sendEmptyMessage(1);
                } else if (result == 2) {
                    messageHandler.sendEmptyMessage(10);
                } else {
                    Message message = messageHandler.obtainMessage(9);
                    message.obj = obj;
                    messageHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * checkNameValid codes 1 and 2 end in the length toast and 3 in the sensitive-word hint; any
     * other code goes on to the birthday check, the network check and the nickname-exists request.
     * saving is set before the request, and messageHandler clears it on 1, 9 or 10, so taps in
     * between are ignored.
     */
    void saveProfile() {
        if (!saving) {
            hideKeyboard();
            int nameState = AccountUtil.checkNameValid(nicknameEdit.getText().toString());
            if (nameState != 1 && nameState != 2) {
                if (nameState == 3) {
                    ToastUtils.showResource(BloodEyeApplication.getInstance(), R.string.hint_username_sensitive_word_invalid,
                            Toast.LENGTH_LONG);
                    if (blankUsernameHint == null) {
                        blankUsernameHint = Html.fromHtml(getString(R.string.blank_username_tip));
                    }
                    nicknameEdit.setHint(blankUsernameHint);
                    return;
                }
                if (!isBirthDateValid()) {
                    showSdkDialog();
                    return;
                }
                // When the network is not ready nothing is sent and saving stays false.
                if (checkNetworkReady()) {
                    if (nicknameChanged) {
                        BaseTracer baseTracer = new BaseTracerImpl("kewl_40023");
                        baseTracer.put("field", 1);
                        baseTracer.put("kid", 0);
                        baseTracer.report();
                    }
                    if (changeCount > 0) {
                        BaseTracer baseTracer = new BaseTracerImpl("kewl_40023");
                        baseTracer.put("field", 2);
                        baseTracer.put("kid", changeCount);
                        baseTracer.report();
                    }
                    if (signChanged) {
                        BaseTracer baseTracer = new BaseTracerImpl("kewl_40023");
                        baseTracer.put("field", 3);
                        baseTracer.put("kid", 0);
                        baseTracer.report();
                    }
                    if (signEdit.getText() == null || signEdit.getText().length() == 0) {
                        signEdit.setText("");
                    }
                    showLoading2();
                    saving = true;
                    // A copy is sent so later edits on screen do not alter what is being saved.
                    // The nickname is trimmed, stripped of invalid characters, has newlines turned
                    // into spaces and then passes through trimSpaces, in that order.
                    final AccountInfo info = accountInfo.copy();
                    info.nickname = StringUtil.trimSpaces(
                            StringUtil.removeInvalidChars(nicknameEdit.getText().toString().trim()).replace('\n', ' '));
                    // A null nickname is only reported; the request is still sent.
                    if (info.nickname == null) {
                        AccountInfo.reportEmptyNickname();
                    }
                    info.signature = signEdit.getText().toString().trim();
                    // birthdayChanged is set only when a date was picked on this screen.
                    if (!TextUtils.isEmpty(birthdayValue)) {
                        birthdayChanged = true;
                        info.birthday = birthdayValue;
                    }
                    // The check's answer goes to EditAttribActivityNicknameCheckCallback, which saves the
                    // profile once the name is free.
                    LoginManager.IsNickNameExistMessage message = new LoginManager.IsNickNameExistMessage(info,
                            new EditAttribActivityNicknameCheckCallback(this, info));
                    HttpManager.sendRequest(message);
                }
            } else {
                ToastUtils.showResource(BloodEyeApplication.getInstance(), R.string.hint_username_length_invalid,
                        Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Writes face, big face URL and the poster list reference into AccountManager's current info,
     * so poster changes hold even if the user leaves without saving.
     */
    private void syncToAccountManager() {
        AccountManager.getInstance().getCurrentInfo().bigFaceUrl = accountInfo.bigFaceUrl;
        AccountManager.getInstance().getCurrentInfo().face = accountInfo.face;
        AccountManager.getInstance().getCurrentInfo().posterItems = accountInfo.posterItems;
    }


    /**
     * Cuts text that exceeds a weighted length limit and flags the field as changed when it
     * differs from the loaded text. fieldType 1 is the nickname (non-ASCII counts double; a toast
     * appears and the keyboard hides on each cut), 2 the signature.
     */
    public class MagicTextLengthWatcher implements TextWatcher {
        private int fieldType;
        private int maxLength;
        private String originalText;
        /**
         * End index of the latest change, set by onTextChanged and walked back by afterTextChanged
         * while trimming.
         */
        private int changeEnd = 0;

        public MagicTextLengthWatcher(int maxLength, String originalText, int fieldType) {
            this.fieldType = fieldType;
            // A negative limit is clamped to 0.
            if (maxLength >= 0) {
                this.maxLength = maxLength;
            } else {
                this.maxLength = 0;
            }
            this.originalText = originalText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeEnd = start + count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Large overshoot, more than ten over: the span from maxLength to the end of the
            // change is cut in one step. Example: pasting 700 plain chars into an empty signature
            // gives changeEnd 700 and weight 700 > 610, so 600..700 is deleted, leaving 600.
            if (weightedLength(s) > maxLength + 10 && maxLength >= 0 && changeEnd >= 0 && maxLength < changeEnd
                    && changeEnd <= s.length()) {
                s.delete(maxLength, changeEnd);
                if (fieldType == 1) {
                    ToastUtils.showResource(BloodEyeApplication.getInstance(), R.string.nickname_length_too,
                            Toast.LENGTH_SHORT);
                    hideKeyboard();
                }
            }
            // Then one char just before changeEnd is removed at a time until the weight fits: a
            // 19-letter nickname plus one typed CJK character weighs 21 with changeEnd 20, so
            // index 19 is deleted and the weight drops to 19.
            while (weightedLength(s) > maxLength && changeEnd > 0) {
                --changeEnd;
                s.delete(changeEnd, changeEnd + 1);
                if (fieldType == 1) {
                    ToastUtils.showResource(BloodEyeApplication.getInstance(), R.string.nickname_length_too,
                            Toast.LENGTH_SHORT);
                    hideKeyboard();
                }
            }

            // With a null original nothing is flagged, and typing back to exactly the loaded text
            // does not clear flags already set.
            if (originalText != null && !originalText.equals(s.toString())) {
                markChanged();
                if (fieldType == 1) {
                    nicknameChanged = true;
                } else if (fieldType == 2) {
                    signChanged = true;
                }
            }
        }

        // for nicknames, characters outside printable ASCII count twice
        private int weightedLength(CharSequence s) {
            int len = 0;
            int slen = s.length();
            for (int i = 0; i < slen; ++i) {
                char c = s.charAt(i);
                // Example: "ab" plus one CJK character weighs 4 as a nickname and 3 as a
                // signature.
                if ((c < /* ' ' */ 32 || c > /* '~' */ 126) && fieldType == 1) {
                    len += 2;
                } else {
                    len += 1;
                }
            }
            return len;
        }
    }

    /**
     * Uses the decor view's token, so it works whichever field has focus.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }


    /**
     * Any result other than RESULT_OK is dropped, so a cancelled crop or interest pick changes
     * nothing. Crop requests go to CropHelper.a; the interest request replaces the list with the
     * "list" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_STICKER:
                CropHelper.a(this, requestCode, resultCode, data);
                break;
            case REQUEST_CAMERA:
                CropHelper.a(this, requestCode, resultCode, data);
                break;
            case REQUEST_CAMERA_RESULT:
                CropHelper.a(this, requestCode, resultCode, data);
                break;
            case REQUEST_SELECT_INTERESTS:
                if (this.accountInfo != null) {

                    // Guarded by the non-null check because the reload that creates accountInfo
                    // may not have finished yet.
                    this.accountInfo.interests = data.getStringArrayListExtra("list");
                    interestsAdapter.setInterests(accountInfo.interests);
                    markChanged();
                }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_attrib, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards the output to handleCoverAvatar only when cropParams.l is false; b(Uri) below
     * forwards without that check.
     */
    @Override
    public final void a(Uri outputUri) {
        boolean noCrop = cropParams.l;
        if (!noCrop)
            handleCoverAvatar(outputUri);

    }

    @Override
    public final void b(Uri outputUri) {
        handleCoverAvatar(outputUri);

    }

    /**
     * Decodes the output into a bitmap and hands it to avatarPresenter.updatePoster, whose result
     * arrives in onUpdateResult and then message 5, which hides loading. If decoding yields null,
     * loading is hidden here and nothing is uploaded. The file length is only logged.
     */
    private void handleCoverAvatar(Uri outputUri) {
        showLoading2();
        LogHelper.d(TAG, "handleCoverAvatar uri = " + outputUri);
        if (outputUri != null && !TextUtils.isEmpty(outputUri.getPath())) {
            File file = new File(outputUri.getPath());
            LogHelper.d(TAG, "handleCoverAvatar file.length = " + file.length());
        }
        Bitmap bitmap = BitmapUtil.a(BloodEyeApplication.getInstance(), outputUri);
        if (bitmap != null) {
            avatarPresenter.updatePoster(bitmap);
        } else {
            hideLoading2();
        }

    }


    @Override
    public final void b() {
        ToastUtils.show(BloodEyeApplication.getInstance(), "Crop canceled!", Toast.LENGTH_LONG);
    }

    @Override
    public final void a(String errorText) {
        ToastUtils.show(BloodEyeApplication.getInstance(), "Crop failed: " + errorText, Toast.LENGTH_LONG);
    }

    /**
     * Started with REQUEST_CAMERA_RESULT so onActivityResult routes its result to CropHelper.a.
     */
    @Override
    public final void a(Intent intent) {
        startActivityForResult(intent, REQUEST_CAMERA_RESULT);
    }

    @Override
    public final CropParams c() {
        return this.cropParams;
    }

    /**
     * A null context does nothing. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which
     * startActivity needs outside an activity; source is 0, so back only closes the screen.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, EditAttribActivity.class);
        intent.putExtra("key_source", 0);
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Turns the presenter's result into message 5: arg1 1 on success, with obj cast by case 5 to
     * the new poster list, and 2 otherwise.
     */
    @Override
    public final void onUpdateResult(int result, Object objParam) {
        LogHelper.d(TAG, "uploadAvatarAndCoverResult result = " + result + ", objParam = " + objParam);
        if (messageHandler == null) {
            return;
        }
        Message message = messageHandler.obtainMessage();
        message.what = 5;
        if (result == 1) {
            PostALGDataUtil.postEvent(2023);
            message.arg1 = 1;
            message.obj = objParam;
            messageHandler.sendMessage(message);

        } else {
            message.arg1 = 2;
            message.obj = objParam;
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public final void onUpdateFinished() {

    }

    /**
     * Made with the no-argument Handler constructor while the activity is constructed, so it runs
     * on the main thread's looper and all list and view changes below happen there. Codes: 1
     * saved, 3 video deleted, 4 video uploaded, 5 poster uploaded, 6 face set, 7 poster removed, 8
     * reload, 9 save failed, 10 sensitive signature.
     */
    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            // Boxed Integer, so List.remove(Object) is chosen and the placeholder is removed by
            // equality rather than at index 2.
            Integer addPlaceholder = 2;
            switch (message.what) {
                case 1: // saved
                    hideLoading2();
                    saving = false;
                    finish();
                    break;
                case 4: {
                    hideLoading2();
                    canExit = true;
                    if (message.arg1 == 1) {
                        PostALGDataUtil.postEvent(2024);
                        // The uploaded video replaces whatever the video grid held, and in
                        // accountInfo.posterItems it replaces an existing video at index 0 or is
                        // inserted in front of the images.
                        AccountInfo.PosterItem videoItem = (AccountInfo.PosterItem) message.obj;
                        posterVideoAdapter.items.clear();
                        posterVideoAdapter.items.add(videoItem);
                        posterVideoAdapter.notifyDataSetChanged();
                        if (accountInfo.posterItems.size() > 0 && !accountInfo.posterItems.get(0).isEmptyVideo) {
                            accountInfo.posterItems.remove(0);
                        }
                        accountInfo.posterItems.add(0, (AccountInfo.PosterItem) message.obj);
                        syncToAccountManager();
                    } else {
                        showToast(ApplicationDelegate.getContext().getText(R.string.network_unstable) + " UPLOAD_2:[" + message.obj + "]");
                    }

                    break;
                }
                case 3: {
                    hideLoading2();
                    canExit = true;
                    if (message.arg1 == 1) {
                        // The video grid holds one cell, so removing index 0 empties it and the
                        // Integer 1 placeholder goes back in.
                        if (posterVideoAdapter.items.size() == 1) {
                            posterVideoAdapter.items.remove(0);
                        }
                        if (posterVideoAdapter.items.size() == 0) {
                            posterVideoAdapter.items.add(Integer.valueOf(1));
                        }
                        posterVideoAdapter.notifyDataSetChanged();
                        // Index 0 of the poster list is removed only when it is a video, leaving
                        // image posters untouched.
                        if (accountInfo.posterItems.size() > 0 && !accountInfo.posterItems.get(0).isEmptyVideo) {
                            accountInfo.posterItems.remove(0);
                            syncToAccountManager();
                        }
                    } else {
                        showToast(ApplicationDelegate.getContext().getText(R.string.network_unstable) + " DELETE:[" + message.obj + "]");
                    }

                    break;
                }
                case 6: {
                //portrait change
                    hideLoading2();
                    if (message.arg1 == 1) {
                        // The chosen poster becomes the face and moves to index 0 of both the
                        // account list and the image grid, matching case 7, which takes the face
                        // from index 0.
                        accountInfo.bigFaceUrl = ((AccountInfo.PosterItem) message.obj).bigPoster;
                        accountInfo.face = ((AccountInfo.PosterItem) message.obj).poster;
                        for (int i = 0; i < accountInfo.posterItems.size(); i++) {
                            if (accountInfo.posterItems.get(i).equals(message.obj)) {
                                accountInfo.posterItems.remove(i);
                                accountInfo.posterItems.add(0, (AccountInfo.PosterItem) message.obj);
                                break;
                            }
                        }
                        posterImgAdapter.moveToFront(message.obj);
                        syncToAccountManager();
                        updateAvatarLinkVisibility(accountInfo.posterItems);
                    } else {
                        showToast(ApplicationDelegate.getContext().getText(R.string.network_unstable) + " SET:[" + message.obj + "]");
                    }

                    break;

                }
                case 7: {
                    hideLoading2();
                    if (message.arg1 == 1) {
                        // Removed by equality from both lists. Eight images mean no placeholder,
                        // so when a removal leaves seven the placeholder is added back. The face
                        // is then reset from the new first poster.
                        accountInfo.posterItems.remove(message.obj);
                        Object removed = message.obj;
                        if (posterImgAdapter.items.contains(removed)) {
                            posterImgAdapter.items.remove(removed);
                            if (posterImgAdapter.items.size() == 7 && !posterImgAdapter.items.contains(addPlaceholder)) {
                                posterImgAdapter.items.add(addPlaceholder);
                            }
                            posterImgAdapter.notifyDataSetChanged();
                        }

                        accountInfo.bigFaceUrl = accountInfo.posterItems.get(0).bigPoster;
                        accountInfo.face = accountInfo.posterItems.get(0).poster;
                        updatePosterListHeight();
                        syncToAccountManager();
                        updateAvatarLinkVisibility(accountInfo.posterItems);
                    } else {
                        showToast(ApplicationDelegate.getContext().getText(R.string.network_unstable) + " REMOVE:[" + message.obj + "]");
                    }

                    break;
                }

                case 5: {
                    hideLoading2();
                    if (message.arg1 == 1) {
                        // The returned list replaces posterItems and its last element is taken as
                        // the new poster for the grid, which gets the placeholder back while under
                        // eight cells. Message 8 follows 5000 ms later to refetch the account.
                        accountInfo.posterItems = (ArrayList<AccountInfo.PosterItem>) message.obj;
                        syncToAccountManager();
                        messageHandler.sendEmptyMessageDelayed(8, 5000L);
                        AccountInfo.PosterItem lastItem = accountInfo.posterItems.get(accountInfo.posterItems.size() - 1);
                        if (posterImgAdapter.items.contains(addPlaceholder)) {
                            posterImgAdapter.items.remove(addPlaceholder);
                        }
                        posterImgAdapter.items.add(lastItem);
                        if (posterImgAdapter.items.size() < 8) {
                            posterImgAdapter.items.add(addPlaceholder);
                        }
                        posterImgAdapter.notifyDataSetChanged();
                        updatePosterListHeight();
                        TaskManager.getInstance();
                        // Reports task 3 only while the task system says it is open.
                        if (TaskManager.isTaskOpen(3) && self != null) {
                            TaskRequestManager.getInstance().reportTask(AccountManager.getInstance().getAccountId(), "3", hashCode(), null);
                        }
                    } else {
                        // On failure a toast with a feedback action is shown unless the screen is
                        // finishing; exceptions while showing it are ignored.
                        final SpannableStringBuilder errorText = ToastManager.buildErrorText("327684", "change image failed.");
                        if (!isFinishing()) {
                            try {
                                ToastManager.getInstance().show(EditAttribActivity.this, errorText,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Commons.sendFeedback(EditAttribActivity.this, 1, errorText.toString());
                                            }
                                        });
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    break;
                }
                case 8:
                    // The delayed reload is skipped once the screen is finishing or destroyed.
                    if (!isFinishing() && !isDestroyed()) {
                        reloadAccountInfo();
                    }
                    break;
                case 9: // save failed
                    hideLoading2();
                    saving = false;
                    showToast(ApplicationDelegate.getContext().getText(com.cmcm.chat.R.string.message_for_network_error) + " SAVE:[" + message.obj + "]");
                    break;
                case 10: // signature contains sensitive words
                    hideLoading2();
                    saving = false;
                    showToast(ApplicationDelegate.getContext().getText(R.string.user_sign_sensitive));
                default:
                    break;
            }

            return;
        }
    };

}
