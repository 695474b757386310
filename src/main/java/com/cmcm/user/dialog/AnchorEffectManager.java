/*
 * Owns the anchor card's header views (background, frame, avatar and content background) and keeps
 * them sized and themed. The constructor finds the views in the dialog window, gives the avatar
 * frame a white border and, after the content view's queued runnable runs, sizes the background
 * and frame from its width. switchAccount fetches a user's effects and passes the urls through
 * showEffect, which records the last shown url in bgTag and frameTag so an unchanged image is not
 * reloaded. AnchorEffectCallback drives the same package-private fields.
 */
package com.cmcm.user.dialog;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.bag.message.EffectListMessage;
import com.cmcm.user.bag.model.ProductEffect;
import com.cmcm.user.bag.view.LevelHeadView;
import com.cmcm.view.ServerFrescoImage;

public class AnchorEffectManager {
    /**
     * Last background url shown, or null once the background is hidden.
     */
    String bgTag;
    ServerFrescoImage bgImage;
    View contentBg;
    String frameTag;
    ServerFrescoImage frameImage;
    /**
     * Main-looper handler through which network results reach the views.
     */
    public Handler mainHandler;
    LevelHeadView headView;
    private Window window;

    public AnchorEffectManager(Window window) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.window = window;
        this.bgImage = (ServerFrescoImage) this.window.findViewById(R.id.bg_dialog_anchor_header);
        this.frameImage = (ServerFrescoImage) this.window.findViewById(R.id.frame_dialog_anchor_header);
        this.headView = (LevelHeadView) this.window.findViewById(R.id.layout_head);
        LevelHeadView levelHeadView = this.headView;
        // Gives the avatar frame an opaque white border of width 1, only when the frame view
        // exists.
        int color = Color.parseColor("#FFFFFFFF");
        if (levelHeadView.frameView != null) {
            levelHeadView.frameView.setBorder(1, color);
        }
        this.contentBg = this.window.findViewById(R.id.layout_content_bg);
        final View contentBg = this.contentBg;
        // Posting to the view defers sizing until it can report a width; a width still 0 falls
        // back to the screen width in portrait (orientation 1) and to 375 dp otherwise.
        contentBg.post(new Runnable() {

            public final void run() {
                int width = contentBg.getWidth();
                if (width == 0) {
                    if (BloodEyeApplication.getContext().getResources().getConfiguration().orientation == 1) {
                        width = DimenUtils.getScreenWidth();
                    } else {
                        width = DimenUtils.dpToPx(375.0f);
                    }
                }
                ConstraintLayout.LayoutParams bgParams = (ConstraintLayout.LayoutParams) bgImage.getLayoutParams();
                if (bgParams == null) {
                    bgParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, (width * 19) / 25);
                }
                // Background height is 19/25 of the width and frame height 18/125, truncated by
                // integer division: width 1080 gives 820 and 155. The casts assume both images sit
                // in a ConstraintLayout.
                bgParams.height = (width * 19) / 25;
                bgImage.setLayoutParams(bgParams);
                ConstraintLayout.LayoutParams frameParams = (ConstraintLayout.LayoutParams) frameImage.getLayoutParams();
                if (frameParams == null) {
                    frameParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, (width * 18) / 125);
                }
                frameParams.height = (width * 18) / 125;
                frameImage.setLayoutParams(frameParams);
            }
        });
    }

    /**
     * Loads the effects in use of the card's user and shows the anchor-card effect (type "14"):
     * its first url is the background, its second the frame. An image is loaded again only when
     * its url changed; without the effect both are hidden.
     */
    public final void switchAccount(final String uid, String ownerUid) {
        // An empty uid sends no request and leaves the shown images as they are.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        EffectListMessage message = new EffectListMessage(uid, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object obj) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a successful Result whose uid equals this request's uid is applied.
                        if (result != 1 || !(obj instanceof EffectListMessage.Result)
                                || !TextUtils.equals(uid, ((EffectListMessage.Result) obj).uid)) {
                            return;
                        }
                        ProductEffect effect = ((EffectListMessage.Result) obj).effects.get("14");
                        bgTag = showEffect(bgImage, bgTag, effect == null ? null : effect.getUrl(0));
                        frameTag = showEffect(frameImage, frameTag, effect == null ? null : effect.getUrl(1));
                    }
                });
            }
        });
        HttpManager.send(message);
    }

    /**
     * Returns the url now on screen, which the caller stores as the new tag. Example: shownUrl "a"
     * and url "a" keep the image and return "a"; an empty url hides the view and returns null, so
     * the next non-empty url is always loaded.
     */
    private static String showEffect(ServerFrescoImage image, String shownUrl, String url) {
        // A missing view keeps the previous tag.
        if (image == null) {
            return shownUrl;
        }
        if (TextUtils.isEmpty(url)) {
            image.setVisibility(View.GONE);
            return null;
        }
        image.setVisibility(View.VISIBLE);
        if (!TextUtils.equals(url, shownUrl)) {
            image.displayImage(url, 0);
        }
        return url;
    }
}
