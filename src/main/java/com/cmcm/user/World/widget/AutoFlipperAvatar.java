/*
 * Shows one ranking category as a clickable card. The card has a ViewFlipper of three-avatar
 * pages, one page per rank detail, under a background image and a coloured title. setData rebuilds
 * the pages and sets the image and title. The flipper never starts by itself, so pages change only
 * when a caller invokes showNext. A click opens the link of the first detail and posts an event
 * number chosen by its category.
 */
package com.cmcm.user.World.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.util.PostALGDataUtil;
import com.cmcm.livesdk.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.World.bean.WorldRankDetailBean;
import com.cmcm.util.LanguageUtil;
import com.cmcm.view.ServerImageView;

import java.util.List;

public class AutoFlipperAvatar extends FrameLayout implements View.OnClickListener {
    private ViewFlipper flipper;
    private ServerImageView bgImage;
    private TextView title;

    private Context context;

    /**
     * Replaced only when setData gets a non-empty list; onClick reads only its first element.
     */
    private List<WorldRankDetailBean> data;

    public AutoFlipperAvatar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AutoFlipperAvatar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoFlipperAvatar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_world_flipper_avatar, this);
        initViews();
    }

    private void initViews() {
        flipper = (ViewFlipper) findViewById(R.id.world_flipper_root);
        bgImage = (ServerImageView) findViewById(R.id.world_flipper_bg);
        title = (TextView) findViewById(R.id.world_flipper_title);

        flipper.setInAnimation(context, R.anim.voice_vote_in);
        flipper.setOutAnimation(context, R.anim.voice_vote_out);
        // Auto-start is off, so pages change only through showNext; the 3000 ms interval applies
        // only if startFlipping is called.
        flipper.setAutoStart(false);
        flipper.setFlipInterval(3000);
        // The whole card is the click target, so a tap on any page goes to onClick.
        setOnClickListener(this);
    }

    public void setData(List<WorldRankDetailBean> detailBeans) {
        if (flipper != null && bgImage != null && title != null) {
            // A null or empty list keeps the previous pages, image, title and data, but the
            // right-to-left mirroring below is still applied.
            if (detailBeans != null && detailBeans.size() > 0) {
                this.data = detailBeans;
                flipper.removeAllViews();
                for (int i = 0; i < detailBeans.size(); i++) {
                    ThreeAvatarView avatarView = new ThreeAvatarView(this.context);
                    WorldRankDetailBean bean = detailBeans.get(i);
                    if (bean != null) {
                        avatarView.setData(bean.users);
                        flipper.addView(avatarView);
                        // The background and title are overwritten on every iteration, so the last
                        // non-null bean decides them; for beans [sender, receiver] the card ends
                        // with the receiver image, title and colour.
                        bgImage.displayImage(bean.icon, 0);
                        // The three known types map to string resources; any other type shows its
                        // raw rankType text as the title.
                        title.setText(TextUtils.equals(bean.rankType, "sender") ? ApplicationDelegate.getContext().getString(R.string.world_board_gifter) :
                                TextUtils.equals(bean.rankType, "receiver") ? ApplicationDelegate.getContext().getString(R.string.world_board_diamond) :
                                        TextUtils.equals(bean.rankType, "recharge") ? ApplicationDelegate.getContext().getString(R.string.world_board_recharge) : bean.rankType);
                        // Colours follow the same three-way choice, and an unknown type falls back
                        // to opaque black.
                        title.setTextColor(Color.parseColor(TextUtils.equals(bean.rankType, "sender") ? "#FF9301" :
                                TextUtils.equals(bean.rankType, "receiver") ? "#199EFF" :
                                        TextUtils.equals(bean.rankType, "recharge") ? "#993CF5" : "#FF000000"));
                    }
                }
            }
            // Mirrors the background in right-to-left layouts; setting 0 otherwise undoes an
            // earlier mirror if the direction changed between calls.
            if (LanguageUtil.isRtl()) {
                bgImage.setRotationY(180);
            } else {
                bgImage.setRotationY(0);
            }
        }
    }

    public final void showNext() {
        if (flipper != null) {
            flipper.showNext();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the first detail is used, whichever page is showing; an empty link returns before
        // launching or posting anything.
        if (data != null && data.size() > 0) {
            String link = data.get(0).link;
            if (TextUtils.isEmpty(link)) return;
            ActivityAct.launch(context, link);

            // The event number depends on the first detail's type; other types launch the link but
            // post no event.
            if (TextUtils.equals(data.get(0).rankType, "sender")) {
                PostALGDataUtil.post(701);
            } else if (TextUtils.equals(data.get(0).rankType, "receiver")) {
                PostALGDataUtil.post(702);
            } else if (TextUtils.equals(data.get(0).rankType, "recharge")) {
                PostALGDataUtil.post(703);
            }
        }
    }
}
