/*
 * Applies the effects returned for an anchor card to AnchorEffectManager's views. onResult moves
 * onto the manager's main-thread handler, reads the card effect under key "14" to choose the
 * background and frame images, then the head effect under key "3" to decorate headView. Fixed-tier
 * ids load images by tag and square the card's corners, while ids 1501 to 1503 load server urls
 * instead.
 */
package com.cmcm.user.dialog;

import android.graphics.Color;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.bag.message.EffectListMessage;
import com.cmcm.user.bag.model.ProductEffect;

final class AnchorEffectCallback implements AsyncActionCallback {
    /**
     * Every view changed here is a field of this manager and is read at run time on the main
     * thread.
     */
    final AnchorEffectManager manager;

    AnchorEffectCallback(AnchorEffectManager anchorEffectManager) {
        this.manager = anchorEffectManager;
    }

    /**
     * The outcome code is not consulted: any obj that is an EffectListMessage.Result with a
     * non-null effects map is applied, and anything else is dropped.
     */
    public final void onResult(final int result, final Object obj) {

        // Posting to the main-looper handler lets a network thread deliver the result while every
        // view change happens on the UI thread.
        manager.mainHandler.post(new Runnable() {

            public final void run() {
                int headEffectId = 0;
                if ((obj instanceof EffectListMessage.Result) && ((EffectListMessage.Result) obj).effects != null) {
                    EffectListMessage.Result result = (EffectListMessage.Result) obj;
                    ProductEffect headEffect = null;
                    ProductEffect cardEffect = result.effects != null ? result.effects.get("14") : null;
                    // A missing card effect maps to 0, which matches no case, so the card images
                    // stay as they were. Example: effectId 1020 loads the lv50 background and
                    // frame tags.
                    switch (cardEffect == null ? 0 : cardEffect.effectId) {
                        // Every tag-based case runs the same four steps: background tag, frame
                        // tag, zero corner radius and a white content background.
                        case 1000:
                            manager.bgImage.displayImageByTag("bg_anchor_card_lv10.png");
                            manager.frameImage.displayImageByTag("frame_anchor_card_lv10.png");
                            // Themed cards use square corners and a white content background.
                            manager.bgImage.setRadius(0, 0, 0, 0);
                            manager.contentBg.setBackgroundColor(Color.WHITE);
                            break;
                        case 1010:
                            manager.bgImage.displayImageByTag("bg_anchor_card_lv20.png");
                            manager.frameImage.displayImageByTag("frame_anchor_card_lv20.png");
                            manager.bgImage.setRadius(0, 0, 0, 0);
                            manager.contentBg.setBackgroundColor(Color.WHITE);
                            break;
                        case 1020:
                            manager.bgImage.displayImageByTag("bg_anchor_card_lv50.png");
                            manager.frameImage.displayImageByTag("frame_anchor_card_lv50.png");
                            manager.bgImage.setRadius(0, 0, 0, 0);
                            manager.contentBg.setBackgroundColor(Color.WHITE);
                            break;
                        case 1030:
                            manager.bgImage.displayImageByTag("bg_anchor_card_lv80.png");
                            manager.frameImage.displayImageByTag("frame_anchor_card_lv80.png");
                            manager.bgImage.setRadius(0, 0, 0, 0);
                            manager.contentBg.setBackgroundColor(Color.WHITE);
                            break;
                        case 1040:
                            manager.bgImage.displayImageByTag("bg_anchor_card_lv115.png");
                            manager.frameImage.displayImageByTag("frame_anchor_card_lv115.png");
                            manager.bgImage.setRadius(0, 0, 0, 0);
                            manager.contentBg.setBackgroundColor(Color.WHITE);
                            break;
                        case 1050:
                            manager.bgImage.displayImageByTag("bg_anchor_card_lv125.png");
                            manager.frameImage.displayImageByTag("frame_anchor_card_lv125.png");
                            manager.bgImage.setRadius(0, 0, 0, 0);
                            manager.contentBg.setBackgroundColor(Color.WHITE);
                            break;
                        case 1060:
                            manager.bgImage.displayImageByTag("bg_anchor_card_lv135.png");
                            manager.frameImage.displayImageByTag("frame_anchor_card_lv135.png");
                            manager.bgImage.setRadius(0, 0, 0, 0);
                            manager.contentBg.setBackgroundColor(Color.WHITE);
                            break;
                        case 1070:
                            manager.bgImage.displayImageByTag("bg_anchor_card_lv145.png");
                            manager.frameImage.displayImageByTag("frame_anchor_card_lv145.png");
                            manager.bgImage.setRadius(0, 0, 0, 0);
                            manager.contentBg.setBackgroundColor(Color.WHITE);
                            break;
                        case 1201:
                            manager.bgImage.displayImageByTag("bg_anchor_card_firstcharge.png");
                            manager.frameImage.displayImageByTag("frame_anchor_card_firstcharge.png");
                            manager.bgImage.setRadius(0, 0, 0, 0);
                            manager.contentBg.setBackgroundColor(Color.WHITE);
                            break;
                        // Url-driven cases change only the image they name and leave the corner
                        // radius and content background untouched; a null or empty url list
                        // changes nothing.
                        case 1502:
                            if (!(cardEffect.urls == null || cardEffect.urls.isEmpty())) {
                                manager.bgImage.displayImage(cardEffect.urls.get(0), 0);
                            }
                            break;
                        case 1501:
                            if (!(cardEffect.urls == null || cardEffect.urls.isEmpty())) {
                                manager.frameImage.displayImage(cardEffect.urls.get(0), 0);
                            }
                            break;
                        // Needs at least two urls: the first goes to the frame and the second to
                        // the background; with fewer, neither image changes.
                        case 1503:
                            if (cardEffect.urls != null && cardEffect.urls.size() > 1) {
                                manager.frameImage.displayImage(cardEffect.urls.get(0), 0);
                                manager.bgImage.displayImage(cardEffect.urls.get(1), 0);
                            }
                            break;
                        case 11001:
                            manager.bgImage.displayImageByTag("bg_anchor_card_host50.png");
                            manager.frameImage.displayImageByTag("frame_anchor_card_host_50.png");
                            manager.bgImage.setRadius(0, 0, 0, 0);
                            manager.contentBg.setBackgroundColor(Color.WHITE);
                            break;
                        case 90002:
                            manager.bgImage.displayImageByTag("bg_anchor_card_host_45.png");
                            manager.frameImage.displayImageByTag("frame_anchor_card_host_45.png");
                            manager.bgImage.setRadius(0, 0, 0, 0);
                            manager.contentBg.setBackgroundColor(Color.WHITE);
                            break;
                    }
                    // The head effect is read independently of the card switch, so it still
                    // applies when no card case matched.
                    if (result.effects.get("3") != null) {
                        headEffect = result.effects.get("3");
                    }
                    // Id 0 means no head effect and leaves headView untouched.
                    if (headEffect == null) {
                        headEffectId = 0;
                    } else {
                        headEffectId = headEffect.effectId;
                    }
                    if (headEffectId != 0) {
                        // Id 4502 prefers the second url and otherwise falls through to the first,
                        // as every other id does. Example: 4502 with an empty getUrl(1) shows
                        // getUrl(0).
                        if (headEffectId == 4502 && !TextUtils.isEmpty(headEffect.getUrl(1))) {
                            manager.headView.showEffect(headEffectId, headEffect.getUrl(1));
                            return;
                        }
                        manager.headView.showEffect(headEffectId, headEffect.getUrl(0));
                    }
                }
            }
        });
    }
}
