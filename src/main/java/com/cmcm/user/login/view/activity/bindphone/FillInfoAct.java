/*
 * Drives the profile form shown after login, with fields for name, gender, birthday, avatar and,
 * for some US accounts, an invite code. onCreate copies the current account, fills the fields with
 * values or hint-coloured placeholders, and attaches this package's listeners. Those listeners
 * update package-visible fields such as nameFilled, genderSet and birthdayValid. checkNickname
 * sends the name to the server; with type 2 (from Next) it submits the whole profile through
 * AttribEditHelper, while types 0 and 1 only show the outcome. A text colour equal to hintColor
 * marks a placeholder rather than a value.
 */
package com.cmcm.user.login.view.activity.bindphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.user.GenderSelectDialog;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AttribEditHelper;
import com.cmcm.user.login.presenter.LoginTransferUtil;
import com.cmcm.user.login.presenter.UploadAvatarPresenter;
import com.cmcm.user.login.presenter.util.StringUtil;
import com.cmcm.user.login.presenter.util.UploadAvatarAsyncTask;
import com.cmcm.user.login.view.activity.LoginBaseAct;
import com.cmcm.user.login.view.ui.NicknameExistDialog;
import com.cmcm.user.login.view.ui.RegisterBottomButton;
import com.cmcm.user.login.view.ui.RegisterInvalidTipView;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.UserUtils;
import com.ralviria.recordlib.service.util.LogHelper;

import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化信息页面
 */
public class FillInfoAct extends LoginBaseAct {

    /**
     * Shown for placeholder text such as the "optional" and "required" prompts, so the user can
     * tell a prompt from a real value. Package-visible because the name field's focus listener
     * also uses it.
     */
    static int hintColor = Color.parseColor("#C1C1C1");
    /**
     * Colour of real values; checkNickname and the name focus listener treat any name colour other
     * than hintColor as a typed name.
     */
    static int textColor = Color.parseColor("#333333");
    /**
     * Applied to the name only when a check that is not type 1 gets status 603.
     */
    private static int errorColor = Color.parseColor("#FF2266");

    /**
     * Seeds the date picker until a date is picked; DatePickedListener overwrites all three.
     */
    int birthYear = 1990;
    int birthMonth = 1;
    int birthDay = 1;
    String birthdayString = "";
    String nameInput = "";
    String genderCode = "";
    /**
     * Set only when the account has both suggestName and nickname, otherwise empty.
     * NextClickListener opens the nickname dialog instead of a server check when the typed name
     * still equals it.
     */
    String originalName = ""; // 原始名字
    /**
     * Passed to GenderSelectDialog as its preselection; it is ALL until a gender is chosen.
     */
    GenderSelectDialog.GENDER selectedGender = GenderSelectDialog.GENDER.ALL;

    // 是否点击了名字输入框
    boolean nameClicked;
    // 是否选择了生日
    boolean birthdayPicked;

    /**
     * nameFilled, birthdayValid and genderSet are the three conditions updateNextButton requires.
     */
    boolean nameFilled;
    boolean birthdayValid;
    boolean genderSet;
    boolean avatarUploaded;

    /**
     * cropParams and avatarPresenter are created by AddAvatarClickListener, and onActivityResult
     * uses both, so a crop result relies on that listener having run first.
     */
    CropParams cropParams;
    UploadAvatarPresenter avatarPresenter;
    ImageView avatarPlusView;
    AccountInfo accountInfo;
    EditText nameEdit;
    TextView genderText;
    TextView birthdayText;
    RoundImageView avatarView;
    View recommendLayout;
    RegisterBottomButton nextButton;
    /**
     * Holds at most one dialog: NextClickListener dismisses any old one before showing a new one,
     * and NicknameDialogListener nulls it when it closes it.
     */
    NicknameExistDialog nicknameDialog;
    /**
     * Non-null while a gender dialog is open; GenderClickListener opens one only when this is
     * null, and GenderDialogDismissListener resets it.
     */
    GenderSelectDialog genderDialog;

    private EditText codeEdit;
    private View codeLayout;
    private RegisterInvalidTipView tipView;
    /**
     * Guards only type-0 checks: it is set when one starts and cleared when its reply is handled,
     * so repeated focus changes do not stack requests.
     */
    private boolean submitting;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fill_info);

        readPageFromIntent();

        final TextView birthdayTip = (TextView) findViewById(R.id.birthday_tip);
        birthdayTip.setText("(" + getString(R.string.edit_info_birthday_tip) + ")");

        recommendLayout = findViewById(R.id.recommend_name_layout);
        recommendLayout.setOnClickListener(new RecommendLayoutClickListener(this));

        tipView = (RegisterInvalidTipView) findViewById(R.id.view_invalid_tip);
        avatarView = (RoundImageView) findViewById(R.id.add_avatar);
        avatarView.setOnClickListener(new AddAvatarClickListener(this));
        avatarPlusView = (ImageView) findViewById(R.id.add_avatar_plus);

        nameEdit = (EditText) findViewById(R.id.txt_name);
        nameEdit.setOnClickListener(new NameClickListener(this));
        nameEdit.addTextChangedListener(new NameTextWatcher(this));
        // Both watchers see every edit, and the length watcher trims text to its weighted limit.
        nameEdit.addTextChangedListener(new MagicTextLengthWatcher());
        nameEdit.setOnFocusChangeListener(new NameFocusChangeListener(this));
        nameEdit.setOnEditorActionListener(new NameEditorActionListener(this));

        genderText = (TextView) findViewById(R.id.txt_gender);
        View layout = findViewById(R.id.layout_gender);
        layout.setOnClickListener(new GenderClickListener(this));

        birthdayText = (TextView) findViewById(R.id.txt_birthday);
        birthdayText.setOnClickListener(new BirthdayClickListener(this));

        nextButton = (RegisterBottomButton) findViewById(R.id.btn_next);
        nextButton.setBtnText(R.string.next);
        // Stays disabled until updateNextButton below finds all three conditions met.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new NextClickListener(this));

        codeLayout = findViewById(R.id.layout_code);
        codeEdit = (EditText) findViewById(R.id.txt_code);

        // 复制当前账号的信息
        accountInfo = AccountManager.getInstance().getCurrentInfo().copy();
        // An account with a suggested name keeps its current nickname here for NextClickListener
        // to compare against.
        if (!TextUtils.isEmpty(accountInfo.suggestName) && !TextUtils.isEmpty(accountInfo.nickname)) {
            originalName = accountInfo.nickname;
        }

        if (!TextUtils.isEmpty(accountInfo.nickname)) {
            nameEdit.setText(accountInfo.nickname);
            nameFilled = true;
        } else {
            // 没有获取到名字，默认姓名非必填
            nameEdit.setText(R.string.login_edit_profile_optional);
            nameEdit.setTextColor(hintColor);
            // Marked filled although the field holds only the placeholder, so a missing name does
            // not block Next; checkNickname reads hint-coloured text as an empty name.
            nameFilled = true;
        }

        birthdayText.setText(R.string.login_edit_profile_required);
        birthdayText.setTextColor(hintColor);
        // Checks the placeholder text just set, so this is UserUtils' verdict on the placeholder,
        // not on a date.
        birthdayValid = UserUtils.isBirthdayValidString(birthdayText.getText().toString().trim());

        genderText.setText(R.string.login_edit_profile_optional);
        genderText.setTextColor(hintColor);
        // The code starts from the account's sex and genderSet is true, so gender does not block
        // Next at first; GenderSelectedListener replaces the code with 1, 0 or -1.
        genderCode = accountInfo.sex;
        genderSet = true; // 默认是全部

        // The invite code row is shown only for US accounts when CloudConfigDefine allows it.
        if (TextUtils.equals(accountInfo.countryCode, "US") && CloudConfigDefine.isOfflineInviteShown()) {
            codeLayout.setVisibility(View.VISIBLE);
        }

        updateNextButton();

        if (accountInfo != null) {
            // Event 2 with zeros in every flag slot, since no field has been touched yet.
            LoginReportUtil.report(2, accountInfo.loginType.isNewAccount ? 1 : 3, LoginReportUtil.getLoginTypeValue(accountInfo.loginType), 0, 0, 0, 0, 0);
        }

        addNotHideSoftInputView(nameEdit);

        // Event 71 with the login type, plus 1 for a new user or 2 otherwise, taken from the
        // is_new_user config flag; NextClickListener tracks 72 the same way.
        SensorsTracerUtils.trackLoginFull(
            (byte) 71,
            SensorsTracerUtils.toInfocCode(AccountManager.getInstance().getCurrentInfo().loginType.code),
            (byte) (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("is_new_user", false) ? 1 : 2)
            //1：新用户,2：老用户
        );
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for request codes 127 and 128 go to CropHelper; cancelled or
        // unrelated results are ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == 127 ||
                requestCode == 128)) {
            CropHelper.a(new CropHandler() {
                @Override
                public void a(Intent intent) {
                    // The result of this launch comes back here with request code 127.
                    startActivityForResult(intent, 127);
                }

                @Override
                public void b(Uri uri) {
                    Bitmap updatedPhoto = BitmapUtil.a
                            (BloodEyeApplication.getAppContext(), uri);
                    // The static flag is set only for new accounts, and only before the upload
                    // starts.
                    if (accountInfo.loginType.isNewAccount) {
                        UploadAvatarAsyncTask.fromNewAccount = true;
                    }
                    // The upload outcome arrives through the AvatarUpdateListener that this
                    // presenter was built with.
                    avatarPresenter.updateAvatar(updatedPhoto);
                }

                @Override
                public void a(String msg) {
                }

                @Override
                public void b() {
                }

                @Override
                public CropParams c() {
                    return cropParams;
                }

                @Override
                public void a(Uri uri) {
                    if (cropParams != null && !cropParams.l) {
                        Bitmap updatedPhoto = BitmapUtil.a
                                (BloodEyeApplication.getAppContext
                                        (), uri);
                        if (accountInfo.loginType.isNewAccount) {
                            UploadAvatarAsyncTask.fromNewAccount = true;
                        }
                        avatarPresenter.updateAvatar(updatedPhoto);
                    }
                }
            }, requestCode, resultCode, data);
        }
    }

    /**
     * NameTextWatcher and DatePickedListener call this after changing one of the three conditions.
     */
    final void updateNextButton() {
        if (genderSet && birthdayValid && nameFilled) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * Shows the text as a NORMAL tip whose links respond to taps and show no highlight colour.
     */
    void showTip(String html) {
        final TextView tip = tipView.getTipTv();
        tip.setText(html);

        // make links work
        tip.setMovementMethod(LinkMovementMethod.getInstance());
        // remove highlight color of link
        tip.setHighlightColor(getResources().getColor(R.color.transparent));
        tipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
    }

    /**
     * Type 0 comes from the name field losing focus, 1 from the recommend row and 2 from Next.
     * Only type 2 submits on status 200, only type 0 is de-duplicated, and only type 1 fills in
     * the server's suggestion on status 603. accountInfo is filled before the request, so a submit
     * sends the same values that were checked.
     */
    final void checkNickname(final int type) {
        // 防止多次提交
        if (type == 0) {
            if (submitting) return;
            else submitting = true;
        }

        // Line breaks are replaced with spaces so the nickname stays on one line before it is
        // formatted. The hint-coloured placeholder of an account without a name is no name.
        String typed = nameEdit.getCurrentTextColor() == hintColor ? "" : nameEdit.getText().toString();
        accountInfo.nickname = StringUtil.removeInvalidChars(typed.trim()).replace('\n', ' ');
        accountInfo.nickname = StringUtil.formatNickname(accountInfo.nickname);

        // Once a date is picked this is the formatted date, for example 1995-3-7.
        accountInfo.birthday = birthdayText.getText().toString();
        accountInfo.sex = genderCode;

        if (accountInfo.nickname == null) { // 名字无效， 则特权无效
            AccountInfo.clearPrerogative();
        }


        AbstractLoginRunner.checkNickNameExist(accountInfo, new AsyncActionCallback() {
            @Override
            public void onResult(int result, final Object obj) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // check whether dead
                        if (isFinishing() || isDestroyed())
                            return;

                        // Stays -1 when obj is null; a JSON reply without status gives 0 from
                        // optInt; both end in the default branch.
                        int status = -1;
                        String nameSuggest = "";
                        if (obj != null) {
                            try {
                                JSONObject jsonObject = new JSONObject((String) obj);
                                status = jsonObject.optInt("status");

                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                if (null != jsonData) {
                                    nameSuggest = jsonData.optString("suggest_nickname");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // status is still -1 after a parse failure, so the default branch
                                // below also runs.
                                ToastUtils.showResource(BloodEyeApplication.getAppContext(),
                                        com.cmcm.chat.R.string.message_for_network_error, Toast.LENGTH_SHORT);
                            }
                        }
                        LogHelper.d("FillInfoAct",
                                "checkNicknameIsExist result = " + result + " obj = " + obj +
                                        " suggestName = " + nameSuggest);

                        // Cleared before the status is handled, so a new type-0 check can start
                        // while this outcome is still shown.
                        if (type == 0) {
                            submitting = false;
                        }

                        switch (status) {
                            case 200:
                                // Only Next submits; the invite code is sent only while codeEdit
                                // is visible, and is otherwise an empty string.
                                if (type == 2) {
                                    String code = "";
                                    if (codeEdit.getVisibility() == View.VISIBLE) {
                                        code = codeEdit.getText().toString();
                                    }

                                    AttribEditHelper.submit(accountInfo, code, new AttribEditCallback(FillInfoAct.this));
                                } else {
                                    // Types 0 and 1 hide the loading indicator here; type 2 leaves
                                    // that to AttribEditCallback.
                                    recommendLayout.setVisibility(View.GONE);
                                    hideLoading2();
                                }
                                break;
                            case 603:
                                hideLoading2();

                                // Type 1 shows the name as a real value; other types colour it as
                                // an error and show the recommend row, whose tap runs a type-1
                                // check.
                                if (type == 1) {
                                    if (!TextUtils.isEmpty(nameSuggest)) {
                                        // Setting the text runs NameTextWatcher, which updates
                                        // nameFilled and the Next button.
                                        nameEdit.setText(nameSuggest);
                                    }
                                    nameEdit.setTextColor(textColor);
                                    recommendLayout.setVisibility(View.GONE);

                                } else {
                                    recommendLayout.setVisibility(View.VISIBLE);
                                    nameEdit.setTextColor(errorColor);

                                    String html = getString(R.string.nickname_exist_hint);
                                    showTip(html);

                                    if (accountInfo != null) {
                                        // Event 4 with the same done/not-done flags as the page's
                                        // other reports.
                                        LoginReportUtil.report(4, accountInfo.loginType.isNewAccount ? 1 : 3,
                                                LoginReportUtil.getLoginTypeValue(accountInfo.loginType),
                                                2,
                                                avatarUploaded ? 1 : 2,
                                                nameClicked ? 1 : 2,
                                                LoginReportUtil.getGenderValue(accountInfo.sex),
                                                birthdayPicked ? 1 : 2);
                                    }
                                }
                                break;
                            case 400:
                                hideLoading2();
                                ToastUtils.showResource(FillInfoAct.this, R.string.nickname_empty, 0);
                                break;
                            case 602:
                                hideLoading2();
                                ToastUtils.showResource(FillInfoAct.this, R.string.nickname_sensitive, 0);
                                break;
                            // Any status not listed here, including one from a non-JSON reply,
                            // is handled as a network error.
                            case -1:
                            default:
                                hideLoading2();
                                ToastUtils.showResource(FillInfoAct.this, com.cmcm.chat.R.string.message_for_network_error, 0);
                                break;
                        }
                    }
                });
            }
        });

    }

    /**
     * Does nothing for a null context; from is passed as the LOGIN_PARAM_FROM extra.
     */
    public static void start(Context context, int from) {
        if (context == null) return;
        Intent intent = BaseActivity.createIntent(context, FillInfoAct.class, (byte) 0);
        intent.putExtra("LOGIN_PARAM_FROM", from);
        context.startActivity(intent);
    }

    /**
     * The body is empty and never calls super, so the back key does not leave this page.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * edit text 限制长度用的类
     */
    public static class MagicTextLengthWatcher implements TextWatcher {

        /**
         * End index of the latest change, set by onTextChanged; afterTextChanged deletes backwards
         * from here.
         */
        private int lastChangeEnd = 0;
        /**
         * Limit in measureLength units: printable ASCII counts 1 and any other char counts 2, so
         * 20 allows 20 ASCII or 10 other chars.
         */
        private int maxLength = 20;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.lastChangeEnd = start + count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // when user pasted a long long text, more than max length + 10
            // delete the extra words pasted
            if (measureLength(s) > (maxLength + 10) && maxLength >= 0 && lastChangeEnd >= 0 && maxLength < lastChangeEnd && lastChangeEnd <= s.length()) {
                // Cuts large pastes in one step: pasting 40 ASCII chars into an empty field gives
                // 40 units, more than 30, so indexes 20 to 40 are deleted and the loop below has
                // nothing left to do.
                s.delete(maxLength, lastChangeEnd);
            }

            // delete the words pasted or input left of the cursor
            // until the length is less than maxLength chars
            while (measureLength(s) > maxLength && lastChangeEnd > 0) {
                // Removes one char just left of the change end at a time. For example, typing 'a'
                // after 10 non-ASCII chars gives 21 units, and the loop deletes that 'a' while
                // keeping the earlier text.
                lastChangeEnd--;
                s.delete(lastChangeEnd, lastChangeEnd + 1);
            }
        }

        private static int measureLength(CharSequence s) {
            int length = 0;
            int slen = s.length();
            for (int i = 0; i < slen; i++) {
                char c = s.charAt(i);
                // Space through tilde is the printable ASCII range.
                if (c >= ' ' && c <= '~') {
                    length++;
                } else {
                    length += 2;
                }
            }
            return length;
        }
    }

    /**
     * Handles the NicknameExistDialog that NextClickListener opens when the name still equals
     * originalName. Both callbacks dismiss the dialog and drop the reference. Editing moves focus
     * to the name field. Using the allocated name fills the field with the account's suggestName,
     * or with the constructor's name if that is empty, unless transferRequired sends the user on
     * through LoginTransferUtil.
     */
    final class NicknameDialogListener implements NicknameExistDialog.OnNicknameDialogListener {
        private boolean transferRequired = false;
        private String suggestedName = "";

        public NicknameDialogListener(String nickname) {
            suggestedName = nickname;
        }

        @Override
        public void onEditNicknameClick() {
            if (nicknameDialog != null && nicknameDialog.isShowing()) {
                nicknameDialog.dismiss();
                nicknameDialog = null;
            }
            // Gaining focus makes NameFocusChangeListener clear a hint-coloured placeholder.
            nameEdit.requestFocus();
        }

        @Override
        public void onUseAllocatedNickname(AccountInfo accountInfo) {
            if (nicknameDialog != null && nicknameDialog.isShowing()) {
                nicknameDialog.dismiss();
                nicknameDialog = null;
            }

            if (transferRequired) {
                LoginTransferUtil.navigateAfterLogin(FillInfoAct.this);
            } else {
                if (!TextUtils.isEmpty(accountInfo.suggestName)) {
                    nameEdit.setText(accountInfo.suggestName);
                } else {
                    nameEdit.setText(suggestedName);
                }
            }
        }
    }
}
