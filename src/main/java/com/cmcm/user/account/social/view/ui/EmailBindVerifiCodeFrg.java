/*
 * A fragment where the user enters the six-digit code mailed to the address held by the host
 * EmailBindActivity, and which binds that address to the account. A text watcher turns the confirm
 * button on or off from the input length. Confirm sends an EmailBindVerifiMsg request, and on
 * result 1 passes the same code to EmailBindPresenter.bindAccount. Each outcome is reported to
 * bindStatusCallback as a BindStatus value, so the host must set that callback before confirm or
 * resend does anything. Resend restarts a 60-second Timer that keeps the resend button unclickable
 * while it counts down. All view updates are posted through uiHandler.
 */
package com.cmcm.user.account.social.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.social.model.network.SnsBindModel;
import com.cmcm.user.account.social.presenter.email.EmailBindPresenter;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;
import com.cmcm.user.account.social.view.activity.EmailBindActivity;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.login.view.ui.ActCustomTitleLayout;
import com.cmcm.util.UIUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class EmailBindVerifiCodeFrg extends BaseFra {
  private View rootView = null;

  private ActCustomTitleLayout titleLayout = null;
  ImageView emailImage = null;
  TextView confirmButton = null;
  private TextView resendButton = null;
  EditText codeInput = null;
  private TextView emailText = null;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
      @Nullable Bundle bundle) {
    // The view is inflated without a parent, so it is attached only when it is returned to the
    // fragment framework.
    rootView = View.inflate(getActivity(), R.layout.fragment_email_bind_verifi_code, null);

    titleLayout = (ActCustomTitleLayout) rootView.findViewById(R.id.layout_title_email_verifi);
    emailImage = (ImageView) rootView.findViewById(R.id.email_verifi_email_img);
    confirmButton = (TextView) rootView.findViewById(R.id.email_verifi_botton_btn);
    resendButton = (TextView) rootView.findViewById(R.id.email_verifi_resend);
    codeInput = (EditText) rootView.findViewById(R.id.email_verifi_editer);
    emailText = (TextView) rootView.findViewById(R.id.email_verifi_e_adr);

    // The address comes from the host's bindEmail field; if there is no host or it is finishing,
    // email stays "" and the label shows it as it is.
    if (getActivity() != null && !getActivity().isFinishing()) {
      email = ((EmailBindActivity) getActivity()).bindEmail;
    }
    emailText.setText(email);

    titleLayout.withTitleBack().withTitleText().setTitleText(
        getString(R.string.email_bind_verification_title));
    titleLayout.setOnComponentClicked(new ActCustomTitleLayout.OnComponentClicked() {
      @Override
      public final void onComponentSelected(byte b) {
        // Only component value 2 closes the host with its transition; other values are ignored.
        if (b == 2) {
          if (getActivity() != null && !getActivity().isFinishing()
              && getActivity() instanceof EmailBindActivity) {
            ((EmailBindActivity) getActivity()).finishWithTransition();
          }
        }
      }
    });

    confirmButton.setOnClickListener(clickListener);
    // Input is capped at 6 characters, so the watcher below only ever sees lengths 0 to 6, and
    // length 6 means a full-length code.
    InputFilter[] filters = {new InputFilter.LengthFilter(6)};
    codeInput.setFilters(filters);
    codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The keyboard's Next action runs the same confirm path as a tap and then hides the soft
        // keyboard; returning false leaves the event unconsumed.
        if (i == EditorInfo.IME_ACTION_NEXT) {
          try {
            //simulate click to inspect the legitimacy of verify code
            confirmButton.performClick();
            InputMethodManager imm = (InputMethodManager) BloodEyeApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        return false;
      }
    });
    codeInput.addTextChangedListener(new UIUtil.SimpleTextWatcher() {
      @Override public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int length = charSequence.length();
        // Under six characters the image turns gray and confirm is disabled, e.g. deleting one
        // digit from "123456" leaves 5 and locks the button again.
        if (length < 6) {
          uiHandler.post(new Runnable() {
            @Override
            public final void run() {
              emailImage.setImageResource(R.drawable.email_verifi_gray);
              confirmButton.setBackground(
                  BloodEyeApplication.getInstance().getResources().getDrawable(
                      R.drawable.bg_email_bind_gray_bottom_btn));
              confirmButton.setTextColor(Color.parseColor("#4D333333"));
              confirmButton.setClickable(false);
            }
          });
          return;
        }
        // Exactly six characters enables the red confirm styling; whether they are digits is
        // checked only on click.
        if (length == 6) {
          uiHandler.post(new Runnable() {
            @Override
            public final void run() {
              emailImage.setImageResource(R.drawable.email_verifi_red);
              confirmButton.setBackground(BloodEyeApplication.getInstance().getResources().getDrawable(
                  R.drawable.bg_email_bind_red_bottom_btn));
              confirmButton.setTextColor(Color.parseColor("#FFFFFFFF"));
              confirmButton.setClickable(true);
            }
          });
          return;
        }
      }
    });

    resendButton.setOnClickListener(clickListener);

    // The resend lock starts as soon as the view is created, so the first resend is possible only
    // after the countdown ends.
    startResendCountdown();

    return rootView;
  }

  /**
   * email is the address used by both requests; code keeps the last submitted text and is reused
   * as the bind token.
   */
  String email = "";
  String code = "";

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View view) {
      switch (view.getId()) {
        case R.id.email_verifi_botton_btn:
          // With no status callback a confirm tap does nothing, not even the gray reset.
          if (bindStatusCallback == null) {
            return;
          }
          code = codeInput.getText().toString();
          // Requires six characters that are all digits; "12a456" gets past the length filter and
          // enables the button, but fails here, resets the button to gray and reports
          // E_VERIFICODE_ERROR.
          if (code.length() != 6 || !(Pattern.compile("[0-9]*").matcher(code).matches())) {
            uiHandler.post(new Runnable() {
              @Override public final void run() {
                emailImage.setImageResource(R.drawable.email_verifi_gray);
                confirmButton.setBackground(
                    BloodEyeApplication.getInstance().getResources().getDrawable(
                        R.drawable.bg_email_bind_gray_bottom_btn));
                confirmButton.setTextColor(Color.parseColor("#4D333333"));
                confirmButton.setClickable(false);
              }
            });

            bindStatusCallback.onStatusChanged(EmailBindActivity.BindStatus.E_VERIFICODE_ERROR);
            return;
          }
          // A second guard sends the request only while the host is a live EmailBindActivity.
          if (bindStatusCallback == null || getActivity() == null || getActivity().isFinishing()
              || !(getActivity() instanceof EmailBindActivity)) {
            return;
          }
          final BaseActivity activity = (BaseActivity) getActivity();
          // Loading stays visible across both the verify and the bind requests and is hidden by
          // their result branches below.
          activity.showLoading2();

          HttpManager.send(new SnsBindModel.EmailBindVerifiMsg(EmailBindVerifiCodeFrg.this.email,
              EmailBindVerifiCodeFrg.this.code,
              new AsyncActionCallback() {
                @Override
                public final void onResult(final int result, final Object obj) {
                  uiHandler.post(new Runnable() {
                    @Override public final void run() {

                      // Result 1 means the code was accepted; the same code then goes through a
                      // second request that binds the address.
                      if (result == 1) {
                        if (getActivity() == null || getActivity().isFinishing()
                            || bindStatusCallback == null) {
                          return;
                        }
                        // Code verified, now bind the email with it
                        final BaseActivity mBaseActivity = (BaseActivity) getActivity();

                        // The address serves as both the uid and the user name, the verified code
                        // is the access token, and snsLink is the current account's shareUrl.
                        SnsAccountBO snsBo = new SnsAccountBO();
                        snsBo.snsName = "Email";
                        snsBo.snsAccessToken = code;
                        snsBo.snsUid = EmailBindVerifiCodeFrg.this.email;
                        snsBo.userName = EmailBindVerifiCodeFrg.this.email;

                        AccountInfo info = AccountManager.getInstance().getCurrentInfo();
                        snsBo.snsLink = info.shareUrl;

                        new EmailBindPresenter(new AsyncActionCallback() {
                          @Override
                          public final void onResult(final int result, final Object obj) {
                            uiHandler.post(new Runnable() {
                              @Override
                              public final void run() {
                                // Only bind results 1 (E_ALL_SUCCESS) and 2 (E_BIND_ERROR) are
                                // handled; each hides loading first, and only if the activity is
                                // still alive.
                                if (result == 1) {
                                  // send email and code bind success!
                                  if (mBaseActivity != null && !mBaseActivity.isFinishing() && bindStatusCallback != null) {
                                    mBaseActivity.hideLoading2();
                                    bindStatusCallback.onStatusChanged(
                                        EmailBindActivity.BindStatus.E_ALL_SUCCESS);
                                  }
                                } else if (result == 2) {
                                  // send email and code bind failed!
                                  if (mBaseActivity != null && !mBaseActivity.isFinishing() && bindStatusCallback != null) {
                                    mBaseActivity.hideLoading2();
                                    bindStatusCallback.onStatusChanged(
                                        EmailBindActivity.BindStatus.E_BIND_ERROR);
                                  }
                                }
                              }
                            });
                          }
                        }).bindAccount(snsBo, null, code);
                      } else {
                        // Any verify result other than 1 hides loading, disables confirm until the
                        // user edits the field back to six characters, and reports
                        // E_VERIFICODE_ERROR.
                        activity.hideLoading2();
                        uiHandler.post(new Runnable() {
                          @Override public final void run() {
                            emailImage.setImageResource(R.drawable.email_verifi_gray);
                            confirmButton.setBackground(BloodEyeApplication.getInstance().getResources().getDrawable(R.drawable.bg_email_bind_gray_bottom_btn));
                            confirmButton.setTextColor(Color.parseColor("#4D333333"));
                            confirmButton.setClickable(false);
                          }
                        });
                        bindStatusCallback.onStatusChanged(EmailBindActivity.BindStatus.E_VERIFICODE_ERROR);
                      }
                    }
                  });
                }
              }));

          break;
        case R.id.email_verifi_resend:
          // Resend restarts the 60-second lock, clears the field (which grays confirm through the
          // watcher) and asks for a new code.
          startResendCountdown();
          codeInput.setText("");
          // send request again for getting a new Verification code
          sendEmailVerifiMessage(EmailBindVerifiCodeFrg.this.email);
          break;
      }
    }
  };

  /**
   * Set by the host; while it is null, confirm returns at once and no new code is requested.
   */
  public EmailBindActivity.OnBindBtnStatusCall bindStatusCallback;

  // request a new verification code for the email
  void sendEmailVerifiMessage(String email) {
    if (bindStatusCallback == null || getActivity() == null || getActivity().isFinishing()
        || !(getActivity() instanceof EmailBindActivity)) {
      return;
    }
    ((EmailBindActivity) getActivity()).showLoading2();

    HttpManager.send(new SnsBindModel.SendEmailBindVerifiMsg(this.email,
        new AsyncActionCallback() {
          @Override public final void onResult(final int result, final Object obj) {
            uiHandler.post(new Runnable() {
              @Override public final void run() {
                // A response that arrives after the fragment is detached is dropped before
                // getActivity() is cast.
                if (!isAdded()){
                  return;
                }
                // Both outcomes hide loading; only a failure also grays confirm and reports
                // E_NOT_SEND.
                if (result == 1) {
                  ((EmailBindActivity) getActivity()).hideLoading2();
                } else {
                  ((EmailBindActivity) getActivity()).hideLoading2();
                  uiHandler.post(new Runnable() {
                    @Override public final void run() {
                      emailImage.setImageResource(R.drawable.email_verifi_gray);
                      confirmButton.setBackground(BloodEyeApplication.getInstance().getResources().getDrawable(R.drawable.bg_email_bind_gray_bottom_btn));
                      confirmButton.setTextColor(Color.parseColor("#4D333333"));
                      confirmButton.setClickable(false);
                    }
                  });
                  bindStatusCallback.onStatusChanged(EmailBindActivity.BindStatus.E_NOT_SEND);
                }
              }
            });
          }
        }));
  }

  /**
   * resend button's downcounter
   */
  int resendCountdown = 60;
  /**
   * Runs one tick per second on its own thread; it is replaced on each start and set to null when
   * the count runs out.
   */
  Timer resendTimer;

  /**
   * The count goes from 60 to 0, one step per tick: at 0 s the label shows "60s", at 59 s it shows
   * "1s" and the count reaches 0, and at 60 s the tick restores the resend text, makes the button
   * clickable and cancels the timer.
   */
  private void startResendCountdown() {
    resendButton.setClickable(false);
    resendCountdown = 60;
    resendTimer = new Timer("RESEND_COUNT_DOWN");
    TimerTask task = new TimerTask() {
      @Override
      public final void run() {
        uiHandler.post(new Runnable() {
          @Override
          public final void run() {
            // If the host is gone the timer is cancelled, but this tick still goes on to update
            // the label.
            if (!(getActivity() != null && !getActivity().isFinishing())) {
              resendTimer.cancel();
            }
            if (resendCountdown <= 0) {
              resendButton.setClickable(true);
              resendButton.setText(
                  BloodEyeApplication.getInstance().
                      getString(R.string.email_verifi_resend));

              if (resendTimer != null) {
                resendTimer.cancel();
                resendTimer = null;
              }

              return;
            }

            resendButton.setText(
                String.valueOf(resendCountdown).concat("s"));
            resendCountdown--;
          }
        });
      }
    };
    // Zero delay makes the first tick show "60s" at once, and ticks then repeat every 1000 ms.
    resendTimer.scheduleAtFixedRate(task, 0, 1000);
  }
}
