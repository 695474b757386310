/*
 * Collects an email address, checks its format, and asks the server to send a binding verification
 * email by passing a SnsBindModel.SendEmailBindVerifiMsg to HttpManager. Each stage is reported to
 * the host EmailBindActivity through statusCallback, which the host must set before the button
 * does anything. A text watcher compares each new length with lastLength to choose between the
 * normal look and the error look, and formatError links a failed check to the next deletion. All
 * view restyling is posted to uiHandler.
 */
package com.cmcm.user.account.social.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.user.account.social.model.network.SnsBindModel;
import com.cmcm.user.account.social.view.activity.EmailBindActivity;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.login.view.ui.ActCustomTitleLayout;
import com.cmcm.user.login.view.ui.EmailAutoCompleteTextView;
import com.cmcm.util.UIUtil;
import com.cmcm.util.UserUtils;

/**
 * 邮箱绑定输入邮箱界面
 */

public class EmailBindInputemailFrg extends BaseFra {
    /**
     * Set by the host. While it is null the bottom button does nothing, and the delete icon
     * restyles the views but leaves the text alone.
     */
    public EmailBindActivity.OnBindBtnStatusCall statusCallback;
    /**
     * Holds the text read on the latest bottom button click that passed the callback check.
     */
    private String email;
    private View rootView = null;
    ImageView emailIcon = null;
    ImageView deleteAllImg = null;
    TextView divider = null;
    private ActCustomTitleLayout titleLayout = null;
    TextView bottomButton = null;
    EmailAutoCompleteTextView emailInput = null;
    /**
     * Length seen by the previous onTextChanged call. It is compared with currentLength to tell
     * apart a first character, a full clear, a deletion and growth.
     */
    int lastLength = 0;
    int currentLength = 0;
    /**
     * Set by a failed format check. It is cleared by the next deletion, but only while
     * statusCallback is set.
     */
    boolean formatError = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_email_bind_input_em, null);

        titleLayout = (ActCustomTitleLayout) rootView.findViewById(R.id.layout_title_email_bind);
        bottomButton = (TextView) rootView.findViewById(R.id.email_bind_input_botton_btn);
        // The button starts out not clickable, and any branch of the text watcher except a plain
        // deletion enables it.
        bottomButton.setClickable(false);
        emailInput = (EmailAutoCompleteTextView) rootView.findViewById(R.id.edit_email_account_input);
        emailIcon = (ImageView) rootView.findViewById(R.id.email_bind_email_img);
        divider = (TextView) rootView.findViewById(R.id.email_bind_line);
        deleteAllImg = (ImageView) rootView.findViewById(R.id.email_bind_delete_all);
        // The delete icon stays hidden until a failed format check or a failed send shows it.
        deleteAllImg.setVisibility(View.GONE);

        titleLayout.withTitleBack().withTitleText().setTitleText(getString(R.string.email_bind_input_e_title));
        titleLayout.setOnComponentClicked(new ActCustomTitleLayout.OnComponentClicked() {
            @Override
            public void onComponentSelected(byte b) {
                // The click is forwarded only while the host is a live EmailBindActivity; other
                // component codes do nothing.
                if (b == 2) {   //标题栏组件2被点击
                    if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof EmailBindActivity) {
                        ((EmailBindActivity) getActivity()).handleTitleClick();
                    }
                }
            }
        });
        //邮箱绑定底部按钮响应事件回调
        bottomButton.setOnClickListener(clickListener);
        //清空输入操作
        deleteAllImg.setOnClickListener(clickListener);
        //edittext文字状态变化监听
        emailInput.addTextChangedListener(new UIUtil.SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "a" into an empty field gives 1 and 0, so the pink icon appears.
                // Clearing the field gives 0 and a gray icon. Going from 5 to 4 characters counts
                // as a deletion and does something only after a format error. Growing, or pasting
                // several characters into an empty field, falls through to the last branch.
                currentLength = s.length();
                //开始输入
                if (currentLength == 1 && lastLength == 0) {
                    // Posting defers the restyle until after this callback returns, instead of
                    // changing the views while the text change is still being dispatched.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            deleteAllImg.setVisibility(View.GONE);
                            // The normal look has a gray divider, black text and a red, clickable
                            // button, and it is shared by every branch except the error paths.
                            divider.setBackgroundColor(Color.parseColor("#FFB3B4B3"));
                            emailInput.setTextColor(Color.parseColor("#FF000000"));

                            bottomButton.setBackgroundResource(R.drawable.bg_email_bind_red_bottom_btn);
                            bottomButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                            bottomButton.setClickable(true);

                            emailIcon.setImageResource(R.drawable.email_bind_pink_email);
                        }

                    });
                } else if (currentLength == 0) {  //全删除了
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deleteAllImg.setVisibility(View.GONE);
                            divider.setBackgroundColor(Color.parseColor("#FFB3B4B3"));
                            emailInput.setTextColor(Color.parseColor("#FF000000"));

                            bottomButton.setBackgroundResource(R.drawable.bg_email_bind_red_bottom_btn);
                            bottomButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                            bottomButton.setClickable(true);

                            // Only empty input shows the gray icon. Every other normal-look branch
                            // uses the pink one.
                            emailIcon.setImageResource(R.drawable.email_bind_gray_email);

                        }

                    });
                } else if (currentLength < lastLength) { //正在删除
                    // A deletion right after a format error tells the host that the input changed
                    // and brings back the normal look. Later deletions do nothing until another
                    // error.
                    if (formatError) { //之前报过格式错误
                        if (statusCallback != null) {
                            statusCallback.onStatusChanged(EmailBindActivity.BindStatus.E_INPUT_CHANGE);
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    deleteAllImg.setVisibility(View.GONE);
                                    divider.setBackgroundColor(Color.parseColor("#FFB3B4B3"));
                                    emailInput.setTextColor(Color.parseColor("#FF000000"));

                                    bottomButton.setBackgroundResource(R.drawable.bg_email_bind_red_bottom_btn);
                                    bottomButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                                    bottomButton.setClickable(true);

                                    emailIcon.setImageResource(R.drawable.email_bind_pink_email);
                                }
                            });
                            // Clearing the flag means E_INPUT_CHANGE is sent once per format
                            // error, not on every backspace.
                            formatError = false;
                        }
                    }

                } else {
                    // A longer text, or a same-length replacement, always returns to the normal
                    // look with the pink icon.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deleteAllImg.setVisibility(View.GONE);
                            divider.setBackgroundColor(Color.parseColor("#FFB3B4B3"));
                            emailInput.setTextColor(Color.parseColor("#FF000000"));

                            bottomButton.setBackgroundResource(R.drawable.bg_email_bind_red_bottom_btn);
                            bottomButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                            bottomButton.setClickable(true);

                            emailIcon.setImageResource(R.drawable.email_bind_pink_email);
                        }
                    });
                }
                // This is updated after the branch choice, so the next call compares against the
                // length from this call.
                lastLength = s.length();
            }
        });

        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Next action acts like a tap on the bottom button and then hides
                // the keyboard. Returning false leaves the event unconsumed so default handling
                // still runs, and the catch keeps a failed service lookup from throwing out of the
                // listener.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    try {
                        bottomButton.performClick();
                        InputMethodManager imm = (InputMethodManager) BloodEyeApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        return rootView;
    }

    /**
     * The bottom button and the delete icon share one listener, which tells them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            //邮箱绑定底部按钮
            if (id == R.id.email_bind_input_botton_btn) {
                if (statusCallback != null) {
                    email = emailInput.getText().toString();
                    //判断邮箱格式
                    if (!UserUtils.isValidEmail(email)) {
                        formatError = true;
                        statusCallback.onStatusChanged(EmailBindActivity.BindStatus.E_FORMAT_ERROR);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                deleteAllImg.setVisibility(View.VISIBLE);
                                emailIcon.setImageResource(R.drawable.email_bind_email_wrong_ico);
                                divider.setBackgroundColor(Color.parseColor("#FFFF1C65"));
                                emailInput.setTextColor(Color.parseColor("#FFFF1C65"));
                                bottomButton.setBackground(getResources().getDrawable(R.drawable.bg_email_bind_gray_bottom_btn));
                                bottomButton.setTextColor(Color.parseColor("#4D333333"));
                                bottomButton.setClickable(false);
                            }
                        });
                        return;
                    }

                    // A final copy is taken for the callback because the email field can be
                    // overwritten by a later click before the response arrives.
                    final String emailAccount = email;
                    //发送绑定验证邮件
                    if (statusCallback != null && EmailBindInputemailFrg.this.getActivity() != null
                            && !EmailBindInputemailFrg.this.getActivity().isFinishing()
                            && EmailBindInputemailFrg.this.getActivity() instanceof EmailBindActivity) {

                        ((EmailBindActivity) EmailBindInputemailFrg.this.getActivity()).showLoading2();
                        //处理业务逻辑部分
                        SnsBindModel.SendEmailBindVerifiMsg verifiAccout = new SnsBindModel.SendEmailBindVerifiMsg(email, new AsyncActionCallback() {
                            @Override
                            public void onResult(final int resultCode, final Object obj) {
                                // The result is handled on uiHandler, and isActivityAvailable is
                                // checked again there because the activity may have finished or
                                // been replaced while the request was pending.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A result code of 1 stores the address on the activity
                                        // and opens the verification page. Any other code hides
                                        // the loading view, shows the error look and reports
                                        // E_NOT_SEND.
                                        if (resultCode == 1) {
                                            if (isActivityAvailable()) {
                                                //进入验证页面
                                                ((EmailBindActivity) getActivity()).hideLoading2();
                                                ((EmailBindActivity) getActivity()).bindEmail = emailAccount;
                                                statusCallback.onStatusChanged(EmailBindActivity.BindStatus.E_OPENVERIFI_PAGE);
                                            }
                                        } else {
                                            if (isActivityAvailable()) {
                                                ((EmailBindActivity) getActivity()).hideLoading2();
                                                // This is already running on uiHandler, so the
                                                // nested post runs after this runnable ends. That
                                                // means E_NOT_SEND is reported before the error look
                                                // is applied.
                                                uiHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        deleteAllImg.setVisibility(View.VISIBLE);
                                                        emailIcon.setImageResource(R.drawable.email_bind_email_wrong_ico);
                                                        divider.setBackgroundColor(Color.parseColor("#FFFF1C65"));
                                                        emailInput.setTextColor(Color.parseColor("#FFFF1C65"));
                                                        bottomButton.setBackground(getResources().getDrawable(R.drawable.bg_email_bind_gray_bottom_btn));
                                                        bottomButton.setTextColor(Color.parseColor("#4D333333"));
                                                        bottomButton.setClickable(false);
                                                    }
                                                });
                                                statusCallback.onStatusChanged(EmailBindActivity.BindStatus.E_NOT_SEND);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        //发送处理
                        HttpManager.send(verifiAccout);
                    }
                }
            //邮箱删除按钮
            } else if (id == R.id.email_bind_delete_all) {
                // This restores the normal look with the gray icon, and then, while the callback
                // is set, clears the text and reports E_DELET_ALL. setText("") also fires the
                // watcher's empty branch, which posts the same styling again.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deleteAllImg.setVisibility(View.GONE);
                        divider.setBackgroundColor(Color.parseColor("#FFB3B4B3"));
                        emailInput.setTextColor(Color.parseColor("#FF000000"));

                        bottomButton.setBackgroundResource(R.drawable.bg_email_bind_red_bottom_btn);
                        bottomButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                        bottomButton.setClickable(true);

                        emailIcon.setImageResource(R.drawable.email_bind_gray_email);
                    }

                });
                if (statusCallback != null) {
                    emailInput.setText("");
                    statusCallback.onStatusChanged(EmailBindActivity.BindStatus.E_DELET_ALL);
                }
            }

        }
    };

    /**
     * Guards the casts to EmailBindActivity and the use of statusCallback inside the asynchronous
     * result handler. It is true only for a live EmailBindActivity host while the callback is set.
     */
    final boolean isActivityAvailable() {
        return getActivity() != null && getActivity() instanceof EmailBindActivity && !getActivity().isFinishing() && statusCallback != null;
    }
}
