/*
 * Fragment that lets the broadcaster pick, crop and upload a cover picture before going live. A
 * tap on the cover, or on the start button while no cover is ready, checks storage permission and
 * launches the crop helper's picking intent. The crop result comes back through the CropHandler
 * callbacks, which report tracking, hand the bitmap to the avatar presenter and preview it. The
 * presenter's upload result is posted to uiHandler, which updates coverReady, the start button's
 * text color and the tip, and asks the activity to restart preparing. coverReady is the shared
 * state that decides what the start button does.
 */
package com.cmcm.cmlive.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.livesdk.R;
import com.cmcm.user.ToastManager;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.login.presenter.UploadAvatarPresenter;
import com.cmcm.util.PermissionUtil;
import com.cmcm.view.RoundRectImageView;
import com.ralviria.recordlib.service.util.LogHelper;

import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CompressImageUtils;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

public class UploadCoverFragment extends BaseFra implements View.OnClickListener, UploadAvatarPresenter.OnUpdateAvatarListener, CropHandler {

    /**
     * Inflated only while null, so the same view, and the picture shown in it, is reused whenever
     * onCreateView runs again.
     */
    private View rootView;
    private TextView startLiveButton;
    private View uploadTip;
    private View closeButton;
    private UpLiveActivity liveActivity;
    private CropParams cropParams;
    private Animation bgAnimOne;
    Animation bgAnimTwo;
    Animation bgAnimThree;
    Animation bgAnimFour;
    /**
     * True after an upload succeeds. It decides whether the start button proceeds or asks for a
     * picture, and it is reported as kid in pick tracking.
     */
    private boolean coverReady;
    RoundRectImageView coverImage;
    /**
     * Set in onViewCreated, so crop callbacks that upload must arrive after the view is created.
     */
    private UploadAvatarPresenter avatarPresenter = null;
    /**
     * Bound to the looper of the thread that constructs the fragment, so the view changes made
     * from upload results run on that thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            BaseActivity activity = (BaseActivity) getActivity();
            // Drops the message when the host activity is gone, finishing or destroyed, so late
            // upload results never touch a dead activity's views.
            if (activity == null || activity.isFinishing() || activity.destroyed) return;
            // Code 1 is what onUpdateResult posts on success. It marks the cover ready, gives the
            // button white text, hides the tip and lets the activity restart its preparation.
            if (msg.what == 1) {
                coverReady = true;
                if (coverReady) {
                    startLiveButton.setBackgroundResource(R.drawable.start_up_live_btn_selector);
                    startLiveButton.setTextColor(liveActivity.getResources().getColor(R.color.white));
                } else {
                    startLiveButton.setBackgroundResource(R.drawable.start_up_live_btn_selector);
                    startLiveButton.setTextColor(liveActivity.getResources().getColor(R.color.cannot_up_live_color));
                }
                uploadTip.setVisibility(View.INVISIBLE);
                liveActivity.restartPrepare();
            } else if (msg.what == 257) {
                coverReady = true;
                if (coverReady) {
                    startLiveButton.setBackgroundResource(R.drawable.start_up_live_btn_selector);
                    startLiveButton.setTextColor(liveActivity.getResources().getColor(R.color.white));
                } else {
                    startLiveButton.setBackgroundResource(R.drawable.start_up_live_btn_selector);
                    startLiveButton.setTextColor(liveActivity.getResources().getColor(R.color.cannot_up_live_color));
                }
                uploadTip.setVisibility(View.INVISIBLE);
                liveActivity.restartPrepare();
            } else if (msg.what == 258) //更新封面失败
            {
                // Code 258 clears readiness, greys the button text and shows the set-cover failure
                // toast.
                coverReady = false;
                startLiveButton.setBackgroundResource(R.drawable.start_up_live_btn_selector);
                startLiveButton.setTextColor(liveActivity.getResources().getColor(R.color.cannot_up_live_color));
                ToastUtils.show(liveActivity, liveActivity.getString(R.string.set_cover_failed), 0);
            } else {
                // Any other code, including the 2 that onUpdateResult posts on failure, clears
                // readiness and puts the upload icon back in place of the previewed picture.
                coverReady = false;
                startLiveButton.setBackgroundResource(R.drawable.start_up_live_btn_selector);
                startLiveButton.setTextColor(liveActivity.getResources().getColor(R.color.cannot_up_live_color));
                coverImage.setImageResource(R.drawable.upload_icon);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an UpLiveActivity, or this cast throws ClassCastException.
        liveActivity = (UpLiveActivity) getActivity();
        // Kept for the fragment's lifetime and reconfigured on each pick in pickPicture.
        cropParams = new CropParams(ApplicationDelegate.getContext());
        coverReady = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.layout_upload, null);

        // Views are looked up again on every call so the fields point into rootView even when it
        // was reused.
        coverImage = (RoundRectImageView) rootView.findViewById(R.id.edit_live_cover);
        startLiveButton = (TextView) rootView.findViewById(R.id.txt_video_start_live);
        uploadTip = rootView.findViewById(R.id.upload_tip);
        closeButton = rootView.findViewById(R.id.img_close);

        startLiveButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Four alpha animations alternate between two animation resources. Their listeners do
        // nothing on start, end or repeat.
        bgAnimOne = AnimationUtils.loadAnimation(ApplicationDelegate.getContext(), R.anim.alpha_anim_prepare_bg);
        bgAnimOne.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bgAnimTwo = AnimationUtils.loadAnimation(ApplicationDelegate.getContext(), R.anim.alpha_anim_prepare_bg2);
        bgAnimTwo.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bgAnimThree = AnimationUtils.loadAnimation(ApplicationDelegate.getContext(), R.anim.alpha_anim_prepare_bg);
        bgAnimThree.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bgAnimFour = AnimationUtils.loadAnimation(ApplicationDelegate.getContext(), R.anim.alpha_anim_prepare_bg2);
        bgAnimFour.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter reports upload outcomes back through onUpdateResult on this fragment.
        avatarPresenter = new UploadAvatarPresenter(getActivity(), this);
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
    public final void a(Uri uri) {
        // Applies the returned image only while cropParams.l is false, whereas b(Uri) applies it
        // unconditionally.
        if (!cropParams.l) {
            applyCroppedImage(uri);
        }
    }

    @Override
    public final void b(Uri uri) {
        applyCroppedImage(uri);
    }

    /**
     * Reports a pick with status 1 and the current readiness, then decodes the Uri into a bitmap
     * and starts the upload through the presenter. It previews the bitmap right away, before the
     * upload result arrives.
     */
    private void applyCroppedImage(Uri uri) {
        BaseTracerImpl traccer = new BaseTracerImpl("kewl_60010");
        traccer.putString("kid", coverReady ? "1" : "0").putString("userid2", AccountManager.getInstance().getAccountId()).putString("status", "1").report();
        Bitmap bitmap = BitmapUtil.a(ApplicationDelegate.getContext(), uri);
        avatarPresenter.updateAvatar(bitmap);
        coverImage.setImageBitmap(bitmap);
    }

    @Override
    public final void b() {
        ToastUtils.show(ApplicationDelegate.getContext(), "Crop canceled!", 1);
    }

    @Override
    public final void a(String message) {
        // Reports a failed crop with kid 3 under the same event as upload outcomes, then toasts
        // the failure message.
        BaseTracer traccer = new BaseTracerImpl("kewl_uphoto");
        traccer.putInt("source", 2);
        traccer.putInt("kid", 3);
        traccer.report();
        ToastUtils.show(ApplicationDelegate.getContext(), "Crop failed: " + message, 1);
    }

    @Override
    public final void a(Intent intent) {
        try {
            // 0x7f is request code 127, one of the two codes that onActivityResult passes on to
            // CropHelper.
            this.startActivityForResult(intent, 0x7f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final CropParams c() {
        return cropParams;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result with code 127 or 128 is passed to CropHelper, which calls back into this
        // fragment as its CropHandler. Any non-OK result is tracked as status 2 with the current
        // readiness.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 128) {
                CropHelper.a(this, requestCode, resultCode, data);
            } else if (requestCode == 127) {
                CropHelper.a(this, requestCode, resultCode, data);
            }
        } else {
            BaseTracerImpl traccer = new BaseTracerImpl("kewl_60010");
            traccer.putString("kid", coverReady ? "1" : "0").putString("userid2", AccountManager.getInstance().getAccountId()).putString("status", "2").report();
        }

        // Code 2 is the storage permission request. It is checked whatever the resultCode is, and
        // picking starts once no storage permission is still denied.
        if (requestCode == 2) {
            if (!PermissionUtil.hasDeniedPermission(PermissionUtil.storagePermissions)) {
                pickPicture();
            }
        }
    }

    public final void hideRootView() {
        // After this, isViewVisible reports false.
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_live_cover) {//点击图片选择封面
            checkPermissionAndPick();
        } else if (id == R.id.img_close) {//关闭直播间
            liveActivity.finish();
        } else if (id == R.id.txt_video_start_live) {//开始直播按钮
            // With a ready cover, the start button hands control back to the activity's
            // preparation; otherwise it starts picking a picture.
            if (coverReady)
                liveActivity.restartPrepare();
            else
                checkPermissionAndPick();
        }
    }

    private void checkPermissionAndPick() {
        // Requests permission with code 2 while any storage permission is denied. The answer
        // arrives in onRequestPermissionsResult, which picks on grant.
        if (PermissionUtil.hasDeniedPermission(PermissionUtil.storagePermissions)) {
            PermissionUtil.requestFragmentPermissions(this, PermissionUtil.storagePermissions, 2);
        } else {
            pickPicture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 2) {
            if (!PermissionUtil.hasDeniedPermission(PermissionUtil.storagePermissions)) {
                pickPicture();
            } else {
                // If permission is still denied after the request, the denied-permission dialog is
                // shown with code 291.
                PermissionUtil.showPermissionDeniedDialog(hostActivity, permissions, false, 291);
            }
        }
    }

    private void pickPicture() {
        // Reconfigures cropParams before each pick and builds the pick intent from them. If no
        // intent is built or starting it throws, execution falls through to CropHelper.b.
        if (cropParams != null) {
            cropParams.b = CropHelper.a();
            cropParams.k = true;
            cropParams.l = CompressImageUtils.a();
            final Intent intent = CropHelper.a(cropParams);
            if (intent != null) {
                try {
                    // Started through the activity with code 127, unlike a(Intent), which starts
                    // from this fragment, so the result is delivered to the activity's
                    // onActivityResult.
                    liveActivity.startActivityForResult(intent, 0x7f);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.d("IMG_PICK", "UploadCoverFragment pickPicture e = " + e.toString());
                }
            }
            CropHelper.b();
        }
    }

    private String coverPath = null;

	@Override
	public final boolean isViewVisible() {
		return (rootView.getVisibility() == View.VISIBLE);
	}

	//----------- 上传封面相关回调---------//
	@Override
	public final void onUpdateResult(final int errorCode, Object data) {
		// Posts a handler message rather than changing views here, so the UI updates run on
		// uiHandler's looper whatever thread calls back.
		Message msg = uiHandler.obtainMessage();
		// errorCode 1 means success: it is tracked as kid 0 and posted as code 1. Any other
		// errorCode is tracked as kid 1, shows an error toast whose tap sends feedback, and is
		// posted as code 2.
		if (errorCode == 1) {
			BaseTracer traccer = new BaseTracerImpl("kewl_uphoto");
			traccer.putInt("source", 2);
			traccer.putInt("kid", 0);
			traccer.report();
			msg.what = 1;
			uiHandler.sendMessage(msg);
		} else {
			BaseTracer traccer = new BaseTracerImpl("kewl_uphoto");
			traccer.putInt("source", 2);
			traccer.putInt("kid", 1);
			traccer.report();
			final SpannableStringBuilder builder = ToastManager.buildErrorText("327682", "unknown error");
			FragmentActivity activity = getActivity();
			// The toast is skipped when the fragment is detached, but the failure message is still
			// posted.
			if (activity != null) {
				ToastManager.getInstance().show(activity, builder, new UploadCoverFragmentClickListener(this, builder));
			}
			msg.what = 2;
			uiHandler.sendMessage(msg);
		}
	}

    @Override
    public final void onUpdateFinished() {
    }
}
