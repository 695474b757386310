package com.cmcm.homepage.view.card;

import android.graphics.Bitmap;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.view.ListAnimImageView;

/**
 * What a video card tells its list: a video was clicked, its cover was loaded, a card was bound.
 * The lists implement each event under one of several names; a call under the first name reaches
 * whichever of them the list implements.
 */
public interface OnVideoCardListener {

    default void onVideoClick(VideoDataInfo info, Bitmap cover, int position) {
        onVideoEvent(info, cover, position);
    }

    default void onVideoEvent(VideoDataInfo info, Bitmap cover, int position) {
        onVideoCardClick(info, cover, position);
    }

    default void onVideoCardClick(VideoDataInfo info, Bitmap cover, int position) {
    }

    default void onCoverLoaded(ListAnimImageView.UrlData urlData) {
        onImageLoaded(urlData);
    }

    default void onImageLoaded(ListAnimImageView.UrlData urlData) {
        onUrlData(urlData);
    }

    default void onUrlData(ListAnimImageView.UrlData urlData) {
        onImageClick(urlData);
    }

    default void onImageClick(ListAnimImageView.UrlData urlData) {
    }

    default void onCardBind(CardDataBO card, int position) {
        onCardClick(card, position);
    }

    default void onBindCard(CardDataBO card, int position) {
        onCardBind(card, position);
    }

    default void onItemBind(CardDataBO card, int position) {
        onCardBind(card, position);
    }

    default void onCardClick(CardDataBO card, int position) {
        onCardBound(card, position);
    }

    default void onCardBound(CardDataBO card, int position) {
    }
}
