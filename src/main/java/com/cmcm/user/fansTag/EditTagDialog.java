/*
 * Full-screen editor for the user's own fans tag, with a remaining-characters tip and an OK
 * button. The text watcher keeps currentText, the tip and the OK button's enabled state in step
 * with what is typed. OK writes currentText into tag and opens EditTagAlertDialog with this dialog
 * as its listener. The alert's OK tap comes back into onClick, which runs a sensitive-word check
 * and submits through MyFansTagUtil.changeTag. The result is then handled on the main thread by
 * status, and the package-level listener is told about a change or a rejection.
 */
package com.cmcm.user.fansTag;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fansTag.bean.MyTag;
import com.cmcm.user.fansTag.message.ChangeMyTagMessage;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.wordcheck.WordChecker;

public class EditTagDialog extends Dialog implements View.OnClickListener {

    private LowMemImageView okButton;
    private ViewGroup parentLayout;
    private TextView tipTextView;
    MyTag tag;
    FansTagView fansTagView;
    private EditTagDialog(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
    }

    public static EditTagDialog create(MyTag tag, Activity context) {
        EditTagDialog dialog = new EditTagDialog(context, R.style.edit_fanstag_dialog);
        dialog.tag = MyTag.copy(tag);
        // Back can still cancel, but a tap outside does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edittag);
        Window window = getWindow();
        if(window != null) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        findViewById(R.id.btn_close).setOnClickListener(this);
        parentLayout = (ViewGroup) findViewById(R.id.parent_layout);
        parentLayout.setOnClickListener(this);
        okButton = (LowMemImageView) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        fansTagView = (FansTagView) findViewById(R.id.fanstag_view);
        fansTagView.setTextWatcher(textWatcher);
        tipTextView = (TextView) findViewById(R.id.tip_tv);
        progressView = findViewById(R.id.progress_wait);
        if(tag != null) {
            fansTagView.bind(tag);
            // The text at first equals tag's own text, so there is nothing to submit until the
            // user edits it.
            okButton.setEnabled(false);
            // Besides setting the tip, this seeds currentText, so OK without any edit writes back
            // the tag's own text.
            tipTextView.setText(buildTipText(tag.getTagTxt()));
        }
    }

    /**
     * Has a side effect: it stores text in currentText, which the OK branch copies into tag. The
     * count is 8 minus the length, so "abc" gives 5, and null or "" gives 8. Text longer than 8
     * characters gives a negative number.
     */
    private String buildTipText(String text) {
        currentText = text;
        int balance = 8;
        if(!TextUtils.isEmpty(text)) {
            balance -= text.length();
        }
        return ApplicationDelegate.getContext().getString(R.string.fanstag_edit_tips, balance);
    }
    private String currentText;
    private Activity activity;

    View progressView;
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.btn_close) {
            dismiss();
        } else if(viewId == R.id.btn_ok) {
            if(this.tag == null) return;
            // Writing currentText into tag before opening the alert lets the alert preview the new
            // text. It also makes tag.getTagTxt() equal the typed text from here on.
            tag.setTagTxt(currentText);
            // Passing this as the listener routes the alert's OK view back into this onClick,
            // under the fanstag_ok_btn branch.
            EditTagAlertDialog dialog = EditTagAlertDialog.create(this.tag, getContext(), this);
            dialog.show();
        } else if(viewId == R.id.fanstag_ok_btn) {
            if(this.tag == null || fansTagView == null) return;
            // On a sensitive-word hit no request is sent and the editor stays open. Every path
            // that returns the user to editing calls setTextWatcher(textWatcher) again.
            if(WordChecker.getInstance().containsSensitiveWord(tag.getTagTxt(),"")) {
                ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.fanstag_edit_wordcheck_tips, Toast.LENGTH_SHORT);
                fansTagView.setTextWatcher(textWatcher);
                return;
            }
            // Ends editing before the request: the bound label is shown, and the input is hidden,
            // unfocused and stripped of its own watcher.
            fansTagView.bind(this.tag);
            // 结束编辑：显示标签，隐藏输入框
            if(fansTagView.contentText != null) {
                fansTagView.contentText.setVisibility(View.VISIBLE);
            }
            if(fansTagView.editText != null) {
                fansTagView.editText.setVisibility(View.GONE);
                fansTagView.editText.clearFocus();
                fansTagView.editText.removeTextChangedListener(fansTagView.editWatcher);
            }
            // Hidden again as the first step of the callback, whatever the result.
            progressView.setVisibility(View.VISIBLE);
            MyFansTagUtil.changeTag(this.tag.getTagTxt(), new AsyncActionCallback() {
                @Override
                public void onResult(final int code, final Object data) {
                    // Every view update in the result handling is posted to the main thread.
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressView.setVisibility(View.GONE);
                            // Only code 1 with a ChangeMyTagMessage.Result payload counts as an
                            // answer. Anything else shows the network toast.
                            if(code != 1 || data == null || !(data instanceof ChangeMyTagMessage.Result)) {
                                ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.network_unstable, Toast.LENGTH_SHORT);
                                fansTagView.setTextWatcher(textWatcher);
                                return;
                            }
                            ChangeMyTagMessage.Result mresult = (ChangeMyTagMessage.Result) data;
                            if (mresult == null) {
                                return;
                            }
                            // Status 1 marks the tag accepted, reports it, updates the account
                            // balance from remainGold and closes the dialog. Status 0 shows the
                            // network toast, status 2 calls onTagRejected and keeps the dialog
                            // open, and status 3 shows the duplicate-tag toast. Any other status
                            // only hides the progress view.
                            if (mresult.status == 1) {
                                if (tag != null) {
                                    tag.tagStatus = 1;
                                }
                                if (listener != null) {
                                    listener.onTagChanged(tag);
                                }
                                AccountManager.getInstance().setBalance(mresult.remainGold);
                                dismiss();
                            } else if (mresult.status == 0) {
                                ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.network_unstable, Toast.LENGTH_SHORT);
                                fansTagView.setTextWatcher(textWatcher);
                            } else if (mresult.status == 2) {
                                fansTagView.setTextWatcher(textWatcher);
                                if (listener != null) {
                                    listener.onTagRejected();
                                }
                            } else if (mresult.status == 3) {
                                ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.fanstag_duplicate_tag, Toast.LENGTH_SHORT);
                                fansTagView.setTextWatcher(textWatcher);
                            }
                        }
                    });
                }
            });
        } else if(viewId == R.id.parent_layout) {
            // Taps on the backdrop hide the soft keyboard. The activity must still be alive and
            // the view must have a window token.
            IBinder binder = v.getWindowToken();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && binder != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(binder,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public interface TagDataChangeListener {
        void onTagChanged(MyTag tag);
        void onTagRejected();
    }
    /**
     * Package-level field with no setter shown here. While it is null, results are still applied
     * but nobody is notified.
     */
    TagDataChangeListener listener;

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Converted to a String before posting, because the Editable can change before the
            // Runnable runs.
            final String text = editable.toString();
            MainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(tipTextView == null || okButton == null) return;
                    if(!TextUtils.isEmpty(text)) {
                        // Compared with tag's current text, which changes once OK has been
                        // pressed. If the user types "abc", presses OK and then cancels the alert,
                        // OK stays disabled until the text differs from "abc".
                        if(!TextUtils.equals(text, tag.getTagTxt())) {
                            okButton.setEnabled(true);
                        } else {
                            okButton.setEnabled(false);
                        }
                        tipTextView.setText(buildTipText(text));
                    } else {
                        okButton.setEnabled(false);
                        // An empty field shows the full count of 8 and clears currentText.
                        tipTextView.setText(buildTipText(""));
                    }
                }
            });
        }
    };
}
