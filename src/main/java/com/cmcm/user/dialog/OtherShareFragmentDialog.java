/*
 * Shows another user's profile card and share options in a full-screen dialog fragment.
 * onCreateView reads the AccountInfo from the arguments and embeds an OtherShareFragment set up
 * with the account's share URL and avatar. bindAccountInfo then fills the card's views and builds
 * one pill-shaped label per impression tag. onActivityCreated sets the dialog's cancel and key
 * behaviour, and onStart stretches the window to match its parent over a colored backdrop.
 */
package com.cmcm.user.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cmcm.cmlive.activity.fragment.OtherShareFragment;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.hostTag.model.TagModel;
import com.cmcm.user.view.RadioTextView;
import com.cmcm.util.UserUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Dialog that shows a user's profile card together with share options.
 */
public class OtherShareFragmentDialog extends DialogFragment {
    SimpleDraweeView iconView;
    private OtherShareFragment shareFragment;
    private View contentView;

    private TextView idText, nameText, diamondText, fansText, descText;
    private LinearLayout tagLayout;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(STYLE_NORMAL, R.style.OtherShareDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.other_share_layout, container, false);
        // Expects the arguments bundle to carry an AccountInfo under the key "account"; without it
        // the fragment dismisses itself and returns the inflated view unfilled.
        AccountInfo accountInfo = getArguments().getParcelable("account");
        if (accountInfo == null) {
            dismiss();
            return contentView;
        }
        // The child fragment gets the account's share URL, and the avatar URL is passed as its
        // share_capture argument.
        shareFragment = new OtherShareFragment();
        Bundle args = new Bundle();
        args.putString("share_url", accountInfo.shareUrl);
        args.putString("share_capture", accountInfo.face);
        shareFragment.setArguments(args);
        // commitAllowingStateLoss lets the transaction go through even after the host state has
        // been saved, where commit would throw.
        getChildFragmentManager().beginTransaction().replace(R.id.other_share, shareFragment).commitAllowingStateLoss();
        bindAccountInfo(accountInfo);
        return contentView;
    }

    private void bindAccountInfo(AccountInfo accountInfo) {
        // All lookups go through contentView, so this must run after onCreateView has inflated it.
        iconView = (SimpleDraweeView) contentView.findViewById(R.id.other_share_icon);
        idText = (TextView) contentView.findViewById(R.id.other_share_id);
        nameText = (TextView) contentView.findViewById(R.id.other_share_name);
        diamondText = (TextView) contentView.findViewById(R.id.other_share_diamond_num);
        fansText = (TextView) contentView.findViewById(R.id.other_share_fans_num);
        tagLayout = (LinearLayout) contentView.findViewById(R.id.other_share_tag_layout);
        descText = (TextView) contentView.findViewById(R.id.other_share_desc);
        ImageView closeImg = (ImageView) contentView.findViewById(R.id.other_share_close);

        iconView.setImageURI(accountInfo.face);
        nameText.setText(accountInfo.nickname);
        // Follower and diamond counts go through UserUtils.formatNumber before display, while the
        // short id is shown raw after an "ID: " prefix.
        fansText.setText(UserUtils.formatNumber(accountInfo.followerCount));
        diamondText.setText(UserUtils.formatNumber(accountInfo.diamond));
        idText.setText("ID: " + accountInfo.shortId);

        // Tag views are added in list order; a null or empty list adds none.
        List<TagModel> tags = accountInfo.impressionTags;
        if (tags != null && tags.size() >0) {
            for (int i = 0; i < tags.size(); i++) {
                RadioTextView tagView = new RadioTextView(getContext());
                tagView.setText(tags.get(i).name);

                // A '#' is prepended to the tag color, e.g. "FF5722" becomes "#FF5722";
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
                int color = Color.parseColor("#" + tags.get(i).color);

                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(color);
                // A large corner radius such as 90 px fully rounds the ends of a short label,
                // giving a pill shape.
                drawable.setCornerRadius(90.0f);
                tagView.setBackground(drawable);
                tagView.setPaddingRelative(DimenUtils.dpToPx(8.0f), DimenUtils.dpToPx(2.0f),
                        DimenUtils.dpToPx(8.0f), DimenUtils.dpToPx(4.0f));
                tagView.setTextSize(12.0f);
                tagView.setTextColor(Color.WHITE);

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins sets 6 dp on left and right, and setMarginStart/End set the same 6 dp
                // for the layout direction, so spacing matches in both LTR and RTL.
                param.setMargins(DimenUtils.dpToPx(6.0f), 0, DimenUtils.dpToPx(6.0f), 0);
                param.setMarginStart(DimenUtils.dpToPx(6.0f));
                param.setMarginEnd(DimenUtils.dpToPx(6.0f));
                tagView.setLayoutParams(param);
                tagLayout.addView(tagView);
            }
        }

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog can be cancelled, but not by touching outside it. The key listener dismisses
        // on any key event and returns false, so the event is not marked as consumed.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                dialogInterface.dismiss();
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // The color string is in #AARRGGBB form, so E6 is the alpha over black.
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6000000")));
            window.setGravity(Gravity.CENTER);
            // Clearing the decor view's padding, together with the MATCH_PARENT size below, lets
            // the content reach the window edges.
            window.getDecorView().setPaddingRelative(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // full screen
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
