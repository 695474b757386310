/*
 * Shows a bottom-anchored dialog with up to three share buttons and the count of shares, and hands
 * a tap on a button to ShareMgr to carry out the share. The calls must come in order: newInstance
 * stores the context, video and count; onCreate sets the share type to 512 and creates the
 * ShareMgr; onCreateDialog builds the dialog from the stored context; and onViewCreated asks the
 * ShareMgr for each button's icon, title and source. A tap calls share, which fills a
 * LiveShareData from the video, source and type. Activity results are passed on to the ShareMgr so
 * it can finish shares that return through another screen.
 */
package com.cmcm.cmlive.activity.uplivend.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.BaseShareModule;
import com.cmcm.live.utils.ShareMgr;
import com.cmcm.livesdk.R;
import com.keniu.security.util.MemoryDialog;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class LiveEndShareFragment extends DialogFragment implements View.OnClickListener {
    private VideoDataInfo videoInfo;
    private TextView shareCountView;
    private int shareCount;
    protected ShareMgr shareMgr = null;
    private int shareType;

    private Context context;

    /**
     * Three slots that match the three button and label pairs in the layout, filled in
     * onViewCreated.
     */
    private ImageView[] shareImages = new ImageView[3];
    private TextView[] shareTexts = new TextView[3];
    private LiveEndShareFragment(){

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on to the ShareMgr because a share started through it may report back through
        // this fragment's activity result.
        shareMgr.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {

    }

    public final void share(VideoDataInfo videoInfo, int shareFrom, int shareType) {
        if (this.shareMgr == null) {
            this.shareMgr = new ShareMgr(this, shareType);
        }

        BaseShareModule.LiveShareData shareData = new BaseShareModule.LiveShareData();
        shareData.videoInfo = videoInfo;
        shareData.shareType = shareType;
        shareData.shareSource = shareFrom;
        shareData.withSpecial = false;

        // Type 512 selects version 1 and title 3, and any other type selects version 2 and title
        // 4. Button taps always pass the shareType set in onCreate, 512, so they take the first
        // branch.
        if(shareType == 512){
            shareData.shareVersion = 1;
            shareData.shareTitle = 3;
        }else {
            shareData.shareVersion = 2;
            shareData.shareTitle = 4;
        }

        // The subtitle code is chosen in a fixed order. With no video it is 0. Otherwise it is 2
        // when the video has a primary subtitle, even if it also has a secondary one. It is 5 when
        // only a secondary subtitle exists, and 1 when neither does.
        if(null != videoInfo) {
            if (videoInfo.hasPrimaryShareSubtitle()) {
                shareData.shareSubtitle = 2;
            } else if (videoInfo.hasSecondaryShareSubtitle()) {
                shareData.shareSubtitle = 5;
            } else {
                shareData.shareSubtitle = 1;
            }
        }
        else{
            shareData.shareSubtitle = 0;
        }

        // shareMgr was already set at the top of this method, so the share call below always has a
        // manager.
        if (this.shareMgr == null) {
            this.shareMgr = new ShareMgr(this, shareData.shareType);
        }
        this.shareMgr.share(shareData);

    }

    /**
     * Stores the context, video and share count straight on the fields, not in an arguments
     * bundle, so they exist only on this instance.
     */
    public static LiveEndShareFragment newInstance (@NotNull Context context, VideoDataInfo videoInfo,
                                                    int shareCount) {
        LiveEndShareFragment baseDialog = new LiveEndShareFragment();

        baseDialog.context = context;

        baseDialog.videoInfo = videoInfo;
        baseDialog.shareCount = shareCount;

        return baseDialog;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Relies on the context stored by newInstance. A tap outside the dialog or a back press
        // dismisses it.
        Dialog dialog = new MemoryDialog(context, R.style.live_end_style);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, the window is stretched to full width, sized to its
        // content in height and anchored to the bottom of the screen.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the share type before any button exists, so every share started from this dialog
        // uses type 512.
        shareType = 512;
        if (this.shareMgr == null) {
            this.shareMgr = new ShareMgr(this, shareType);
        }

    }

    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The three arrays come from the ShareMgr created in onCreate and are matched by index, so
        // slot i uses icon, title and source i.
        int[] buttonIds = this.shareMgr.getShareIconIds();
        int[] titleIds = this.shareMgr.getShareTitleIds();
        final int[] shareFrom = this.shareMgr.getShareSources();

        firstImage = (ImageView) view.findViewById(R.id.img_share_first);
        TextView firstTv = (TextView) view.findViewById(R.id.tv_share_first);
        secondImage = (ImageView) view.findViewById(R.id.img_share_second);
        TextView secondTv = (TextView)view.findViewById(R.id.tv_share_second);
        thirdImage = (ImageView)view.findViewById(R.id.img_share_third);
        TextView thirdTv = (TextView)view.findViewById(R.id.tv_share_third);

        shareImages[0] = firstImage;
        shareImages[1] = secondImage;
        shareImages[2] = thirdImage;

        shareTexts[0] = firstTv;
        shareTexts[1] = secondTv;
        shareTexts[2] = thirdTv;

        for(int i = 0; i < shareImages.length; i++) {
            final int position = i;
            ImageView shareImage = shareImages[i];
            TextView shareText = shareTexts[i];
            if (shareImage != null && shareText != null) {
                // A slot is shown only when both the icon and title arrays reach its index. For
                // example, two icons and two titles fill the first two slots and hide the third.
                if(buttonIds != null
                        && position < buttonIds.length && position < titleIds.length) {
                    shareImage.setImageResource(buttonIds[position]);
                    shareText.setText(titleIds[position]);
                    shareImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap does nothing when no video was given or when the sources array
                            // is shorter than the slot index.
                            if (LiveEndShareFragment.this.videoInfo != null) {
                                if(position < shareFrom.length) {
                                    LiveEndShareFragment.this.share(LiveEndShareFragment.this.videoInfo,
                                            shareFrom[position],shareType);
                                }
                            }
                        }
                    });
                }else{
                    shareImage.setVisibility(View.GONE);
                    shareText.setVisibility(View.GONE);
                }
            }
        }
        shareCountView = (TextView) view.findViewById(R.id.new_uplive_end_share_count);
        // Locale.US keeps the count in ASCII digits whatever the device language; a count of 42
        // shows as "42".
        shareCountView.setText(String.format(Locale.US, "%d", shareCount));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_new_uplive_end_share, container, false);
    }

    /**
     * Shows the dialog only when it is not already added, visible or showing, and a manager is
     * given, so repeated calls do not stack copies. An IllegalStateException from the fragment
     * manager, such as a commit after state has been saved, is printed and the dialog is not
     * shown.
     */
    public final void show(FragmentManager fm) {
        if (!isAdded() && !isVisible() && fm != null) {
            if (getDialog() == null || !getDialog().isShowing()) {
                try {
                    super.show(fm, "live end fragment");
                } catch (IllegalStateException e) {

                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Declares no methods.
     */
    public interface ILiveShareCallBack {
    }

}
