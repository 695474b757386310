/*
 * Shows a centered end-of-session dialog with the live's follower and diamond totals and up to
 * three share buttons. onCreateView inflates the layout, fills the share icons from ShareMgr,
 * styles the window, then sends a UnionLiveDivideMessage for the live id. The request callback
 * posts a DivideResultRunnable on a main-looper handler, and that runnable writes the count
 * fields. Share results return through onActivityResult to the same ShareMgr. Dismissing or
 * destroying the dialog notifies dismissListener, and onDestroy drops any pending handler posts.
 */
package com.cmcm.cmlive.activity.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.BaseShareModule;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ShareMgr;
import com.cmcm.livesdk.R;
import com.cmcm.view.RTLDialogFragment;
import com.cmcm.view.RoundRectShape;
import com.torrovex.cmvideo.chat.grouplive.message.UnionLiveDivideMessage;

public class UnionLiveEndDialogFragment extends RTLDialogFragment implements View.OnClickListener {
    VideoDataInfo videoData;
    public OnDismissListener dismissListener;
    /**
     * Package-private so DivideResultRunnable can update these three views.
     */
    View progressView;
    TextView fansText;
    TextView diamondText;
    private View contentView;
    private ImageView[] shareViews;
    private ImageView firstShareView;
    private ImageView secondShareView;
    private ImageView thirdShareView;
    private ImageView closeButton;
    /**
     * Created lazily in onCreateView or on a share click, then reused so onActivityResult reaches
     * the instance that started the share.
     */
    ShareMgr shareMgr = null;
    Handler handler;
    int shareMode;

    public interface OnDismissListener {
        void onDismiss();
    }

    public UnionLiveEndDialogFragment() {
        // Bound to the main looper so posted results touch views on the UI thread, whatever thread
        // the callback uses.
        handler = new Handler(Looper.getMainLooper());
        // One slot per share image view in the layout.
        shareViews = new ImageView[3];
    }

    /**
     * videoData is set only by this factory, so it is lost if the system recreates the fragment
     * with the no-arg constructor; onCreateView then skips the request when it is missing.
     */
    public static UnionLiveEndDialogFragment newInstance(VideoDataInfo videoData) {
        UnionLiveEndDialogFragment fragment = new UnionLiveEndDialogFragment();
        fragment.videoData = videoData;
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        contentView = inflater.inflate(R.layout.dialog_union_end, container, false);
        if (!CommonsSDK.isShareDisabled()) {
            // The same value goes to ShareMgr and is set as shareType on every share.
            shareMode = 512;
            if (shareMgr == null) {
                shareMgr = new ShareMgr(this, shareMode);
            }
            // Icons and types are index-aligned with the slots: slot i shows icon i and shares
            // with type i. For example, two icons fill slots 0 and 1 and hide slot 2.
            final int[] firstAndDefaultShare = shareMgr.getShareIcons();
            final int[] shareFrom = shareMgr.getShareTypes();
            firstShareView = (ImageView) contentView.findViewById(R.id.dialog_share_first_iv);
            secondShareView = (ImageView) contentView.findViewById(R.id.dialog_share_second_iv);
            thirdShareView = (ImageView) contentView.findViewById(R.id.dialog_share_third_iv);
            shareViews[0] = firstShareView;
            shareViews[1] = secondShareView;
            shareViews[2] = thirdShareView;
            for (int i = 0; i < shareViews.length; i++) {
                final ImageView view = shareViews[i];
                if (view != null) {
                    if (firstAndDefaultShare != null && i < firstAndDefaultShare.length) {
                        view.setImageResource(firstAndDefaultShare[i]);

                        // The anonymous listener needs an effectively final copy, since i keeps
                        // changing as the loop runs.
                        final int position = i;

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // shareFrom is checked separately because the icon and type arrays
                                // can differ in length; a slot with no matching type does nothing
                                // when tapped.
                                if (videoData != null && position < shareFrom.length) {
                                    VideoDataInfo info = videoData;
                                    int shareFromId = shareFrom[position];
                                    int shareModeId = shareMode;
                                    if (info != null) {
                                        if (shareMgr == null) {
                                            shareMgr = new ShareMgr(UnionLiveEndDialogFragment.this, shareModeId);
                                        }
                                        BaseShareModule.LiveShareData liveShareData = new BaseShareModule.LiveShareData();
                                        liveShareData.videoInfo = info;
                                        liveShareData.shareType = shareModeId;
                                        liveShareData.shareSource = shareFromId;
                                        liveShareData.withSpecial = false;
                                        shareMgr.share(liveShareData);
                                    }
                                }
                            }
                        });
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // With sharing disabled, the whole share row is hidden and the shareViews slots stay
            // null.
            contentView.findViewById(R.id.ll_share).setVisibility(View.GONE);
        }
        closeButton = (ImageView) contentView.findViewById(R.id.dialog_close_iv);
        closeButton.setOnClickListener(UnionLiveEndDialogFragment.this);
        diamondText = (TextView) contentView.findViewById(R.id.dialog_diamond_tv);
        fansText = (TextView) contentView.findViewById(R.id.dialog_fans_tv);
        progressView = contentView.findViewById(R.id.dialog_progress);
        // White rounded background with a 10dp corner radius, drawn in code.
        contentView.findViewById(R.id.dialog_container).setBackgroundDrawable(new ShapeDrawable(new RoundRectShape(0, Color.WHITE, Color.parseColor("#FFFFFFFF"), DimenUtils.dpToPx(10.0F))));
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded container visible, shown
            // full width, wrapping its height and centered.
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // Without videoData there is no live id, so no request is sent and the counts keep their
        // layout defaults.
        if (videoData == null) {
            return contentView;
        }
        UnionLiveDivideMessage message = new UnionLiveDivideMessage(videoData.liveId, new AsyncActionCallback() {
            @Override
            public void onResult(final int types, final Object result) {
                // The result goes through the handler to a runnable that rechecks the fragment
                // state before touching any view.
                handler.post(new DivideResultRunnable(UnionLiveEndDialogFragment.this, types, result));
            }
        });
        HttpManager.sendRequest(message);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the activity is finishing or destroyed.
        if (v != null && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (v == closeButton) {
                // DialogFragment.dismiss goes through the fragment manager, so it runs only while
                // the fragment is attached.
                if (isAdded() && getFragmentManager() != null) {
                    dismiss();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so a share flow that ShareMgr started for a result can complete.
        ShareMgr shareMgr = UnionLiveEndDialogFragment.this.shareMgr;
        if (shareMgr != null) {
            shareMgr.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void dismiss() {
        // The listener is notified after the dialog itself is dismissed.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is also notified on destroy, so it can be called from both dismiss and
        // onDestroy for one dialog.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (handler != null) {
            // A null token removes every pending post, including a queued DivideResultRunnable, so
            // no result is applied after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
