package com.cmcm.user;

import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.OnCardListener;

final class VideoRecommendActivity$5 implements OnCardListener {
    final VideoRecommendActivity activity;

    VideoRecommendActivity$5(VideoRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCardEvent(byte event, Object data, int position) {
        // Any card event marks a click for the onStop report; a video id is captured only when the
        // data is a FeedBO.
        activity.cardClicked = true;
        if (data != null) {
            if (data instanceof FeedBO) {
                activity.selectedVideoId = ((FeedBO) data).videoId;
            }
        }
    }

    @Override
    public final void onCardUpdate(int position, CardDataBO cardData) {
    }
}
