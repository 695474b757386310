package com.cmcm.homepage.view.card;

import android.view.View;

import com.cmcm.live.R;
import com.cmcm.user.social.card.SocialBeamVideoCard;
import com.cmcm.user.social.card.SocialPKVideoCard;
import com.cmcm.user.social.card.SocialPlaygroundCard;
import com.cmcm.user.social.card.SocialTitleItemCard;

/**
 * Makes the card of each card type; the lists create their cards through it from their view
 * types. A type with no card of its own gets the undefined-type card. A list view's rows reuse
 * the card tagged on the row they recycle, else a new card of the type; the factory keeps none.
 */
public class CardFactory {

    /** The card for a list view's row of the given type, convertView being the recycled row. */
    public static synchronized BaseCard createCard(BaseCard.CardType type, View convertView) {
        // a list view recycles a row only into a row of the same view type
        Object tagged = convertView == null ? null : convertView.getTag(R.id.card_id);
        if (tagged instanceof BaseCard) {
            return (BaseCard) tagged;
        }
        return createCard(type);
    }

    /** Called at the home screen's end; each row holds its own card, so nothing is kept here. */
    public static synchronized void clear() {
    }

    public static BaseCard createCard(BaseCard.CardType type) {
        if (type == null) {
            return new UndefinedTypeCard();
        }
        switch (type) {
            case CARD_VIDEO_LAST:
                return new VideoLastCard();
            case CARD_VIDEO_FEATURE:
                return new VideoFeatureCard();
            case CARD_BANNER_ITEM:
                return new BannerCard();
            case CARD_FEATURE_OPERATION:
                return new VideoFeatureOperationCard();
            case CARD_FEATURE_GAME_BANNER:
                return new GameBannerCard();
            case CARD_VIDEO_GAME:
                return new VideoGameCard();
            case CARD_VIDEO_SHORT:
                return new HomeVideoShortCard();
            case CARD_UPLOAD_SHORT_VIDEO:
                return new VideoShortCard();
            case CARD_PK:
                return new PKVideoCard();
            case CARD_WATCH_LIVE_END_VIDEO:
                return new EndWatchVideoCard();
            case CARD_REPLAY_END_VIDEO:
                return new ReplayEndVideoCard();
            case CARD_FEED_REPLAY:
                return new FeedReplayCard();
            case CARD_FEED_TOP_ITEM:
                return new FeedTopItemCard();
            case CARD_INS_IMG:
                return new InsImgCard();
            case CARD_INS_VIDEO:
                return new InsVideoCard();
            case CARD_PROFILE_FEED_ITEM:
                return new AnchorFeedCard();
            case CARD_SHORT_VIDEO_FOLLOW:
                return new ShortVideoCard();
            case CARD_ANCHOR_SHORT_VIDEO:
                return new AnchorShortVideoCard();
            case CARD_PERSONAL_SHORT_VIDEO:
                return new PersonalShortVideoCard();
            case CARD_PERSONAL_EMPTY_ITEM:
                return new PersonalEmptyItemCard();
            case CARD_PERSONAL_FIXED_ITEM:
                return new PersonalFixedItemCard();
            case CARD_PERSONAL_INS_NOT_BIND:
                return new PersonalInsNotBindCard();
            case CARD_PERSONAL_INS_TOKEN_ERROR:
                return new PersonalInsTokenErrorCard();
            case CARD_PERSONAL_INS_EMPTY:
                return new PersonalInsEmptyCard();
            case CARD_ANCHOR_PERSONAL_BADGE:
                return new PersonalBadgeCard();
            case CARD_ANCHOR_PERSONAL_BOARD:
                return new PersonalBoardCard();
            case CARD_ANCHOR_PERSONAL_MSG:
                return new PersonalMsgCard();
            case CARD_ANCHOR_PERSONAL_TAG:
                return new PersonalTagCard();
            case CARD_SOCIAL_BEAM_VIDEO:
                return new SocialBeamVideoCard();
            case CARD_SOCIAL_PK_VIDEO:
                return new SocialPKVideoCard();
            case CARD_SOCIAL_PLAYGROUND_ITEM:
                return new SocialPlaygroundCard();
            case CARD_SOCIAL_TITLE_ITEM:
                return new SocialTitleItemCard();
            case CARD_WORLD_AROUND:
                return new WorldAroundCard();
            case CARD_WORLD_TITLE:
                return new WorldTitleCard();
            case CARD_WORLD_SELECT_COUNTRY:
                return new WorldSelectCountryCard();
            case CARD_WORLD_LEADERBOARD:
                return new WorldLeaderBoardCard();
            case CARD_WORLD_LAST_RANK:
                return new WorldLastRankCard();
            case CARD_WORLD_RANK_HEAD:
                return new WorldCurrentRankHeadCard();
            case CARD_WORLD_CURRENT_RANK:
                return new WorldCurrentRankCard();
            case CARD_WORLD_LOW_DATA_ITEM:
                return new WorldLowDataCard();
            case CARD_GAME_OPERATION_ITEM:
                return new GameOperationCard();
            case CARD_SEARCH_HEAD:
                return new SearchHeadCard();
            case CARD_SEARCH_COMMON:
                return new SearchCommonCard();
            case CARD_SEARCH_GAME:
                return new SearchGameCard();
            case CARD_SEARCH_GLOBAL:
                return new SearchGlobalCard();
            case CARD_SEARCH_INTEREST:
                return new SearchInterestCard();
            case CARD_SEARCH_TOPIC:
                return new SearchTopicCard();
            default:
                return new UndefinedTypeCard();
        }
    }
}
