/*
 * Builds card lists per video source type, one BaseDataConfig each, kept in HomePageDataMgr's
 * homePageConfigs map. Each add method fetches or creates the config for the source type and
 * appends one card whose extra holds the given result. The 1039, 1040, 1041, 1042 and 1045 methods
 * also push the first video of each nested card into the LIVE_ROOM data under a fixed key. The
 * 1072 and 1073 setters instead update an existing card in place or insert one after the leading
 * run of certain card types. The shared instance comes from getInstance.
 */
package com.cmcm.homepage;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.BaseDataConfig;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.search.bean.SearchCommonResult;
import com.cmcm.search.bean.SearchGlobalResult;
import com.cmcm.search.bean.SearchHeadResult;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageDataWrapper {
    /**
     * Created lazily with double-checked locking in getInstance; the constructor is public too,
     * and any instance built works on the same HomePageDataMgr maps.
     */
    private static HomePageDataWrapper instance;
    /**
     * The same map object as HomePageDataMgr's homePageConfigs, so every card added here is seen
     * through the manager, keyed by video source type.
     */
    public final HashMap<String, BaseDataConfig> configs;
    private final HashMap<String, BaseDataConfig> cachedConfigs;

    public static HomePageDataWrapper getInstance() {
        if (instance == null) {
            synchronized (HomePageDataWrapper.class) {
                if (null == instance) {
                    instance = new HomePageDataWrapper();
                }
            }
        }
        return instance;
    }

    public HomePageDataWrapper() {
        configs = HomePageDataMgr.getInstance().homePageConfigs;
        cachedConfigs = HomePageDataMgr.getInstance().liveRoomConfigs;
    }

    /**
     * Appends a 1039 card carrying the whole result, even when result.cards is null or empty.
     * Then, for each nested card with videos, only its first video is appended to the LIVE_ROOM
     * data under key "45"; for nested cards A (two videos), null and B (no videos), only A's first
     * video is added.
     */
    public final void addCardType1039(String videoSourceType, SearchCommonResult result) {
        if (result == null) {
            return;
        }

        // Gets or creates the config for this source type, so the first call for a new type starts
        // its card list.
        BaseDataConfig configBase = this.configs.get(videoSourceType);
        if (configBase == null) {
            configBase = new BaseDataConfig(videoSourceType);
            this.configs.put(videoSourceType, configBase);
        }
        // The cast assumes the config's cards list is an ArrayList.
        ArrayList<CardDataBO> cardsListBO = (ArrayList<CardDataBO>) configBase.cards;

        CardDataBO card1039 = new CardDataBO();
        card1039.type = 1039;
        card1039.extra = result;

        cardsListBO.add(card1039);

        ArrayList<CardDataBO> cards39 = result.cards;
        if (cards39 == null || cards39.isEmpty()) {
            return;
        }

        for (int i = 0; i < cards39.size(); i++) {
            CardDataBO card = cards39.get(i);
            if (card == null || card.videos == null || card.videos.size() <= 0) {
                continue;
            }
            HomePageDataMgr.getInstance().appendVideo(HomePageDataMgr.DataType.LIVE_ROOM, "45", card.videos.get(0));
        }
    }

    /**
     * Same steps as addCardType1039, but the card has type 1040 and first videos go to LIVE_ROOM
     * under key "46".
     */
    public final void addCardType1040(String videoSourceType, SearchCommonResult result) {
        if (result == null) {
            return;
        }
        BaseDataConfig configBase = this.configs.get(videoSourceType);
        if (configBase == null) {
            configBase = new BaseDataConfig(videoSourceType);
            this.configs.put(videoSourceType, configBase);
        }
        ArrayList<CardDataBO> cardsListBO = (ArrayList<CardDataBO>) configBase.cards;

        CardDataBO card1040 = new CardDataBO();
        card1040.type = 1040;
        card1040.extra = result;

        cardsListBO.add(card1040);

        ArrayList<CardDataBO> cards40 = result.cards;
        if (cards40 == null || cards40.isEmpty()) {
            return;
        }
        for (int i = 0; i < cards40.size(); i++) {
            CardDataBO card = cards40.get(i);
            if (card == null || card.videos == null || card.videos.size() <= 0) {
                continue;
            }
            HomePageDataMgr.getInstance().appendVideo(HomePageDataMgr.DataType.LIVE_ROOM, "46", card.videos.get(0));
        }

    }

    /**
     * Same as addCardType1039 with type 1041 and LIVE_ROOM key "47".
     */
    public final void addCardType1041(String videoSourceType, SearchCommonResult result) {
        if (result == null) {
            return;
        }
        BaseDataConfig configBase = this.configs.get(videoSourceType);
        if (configBase == null) {
            configBase = new BaseDataConfig(videoSourceType);
            this.configs.put(videoSourceType, configBase);
        }
        ArrayList<CardDataBO> cardsListBO = (ArrayList<CardDataBO>) configBase.cards;

        CardDataBO card1041 = new CardDataBO();
        card1041.type = 1041;
        card1041.extra = result;

        cardsListBO.add(card1041);

        ArrayList<CardDataBO> cards41 = result.cards;
        if (cards41 == null || cards41.isEmpty()) {
            return;
        }

        for (int i = 0; i < cards41.size(); i++) {
            CardDataBO card = cards41.get(i);
            if (card == null || card.videos == null || card.videos.size() <= 0) {
                continue;
            }
            HomePageDataMgr.getInstance().appendVideo(HomePageDataMgr.DataType.LIVE_ROOM, "47", card.videos.get(0));
        }
    }

    /**
     * Same as addCardType1039 with type 1042 and LIVE_ROOM key "48".
     */
    public final void addCardType1042(String videoSourceType, SearchCommonResult result) {
        if (result == null) {
            return;
        }
        BaseDataConfig configBase = this.configs.get(videoSourceType);
        if (configBase == null) {
            configBase = new BaseDataConfig(videoSourceType);
            this.configs.put(videoSourceType, configBase);
        }
        ArrayList<CardDataBO> cardsListBO = (ArrayList<CardDataBO>) configBase.cards;

        CardDataBO card1042 = new CardDataBO();
        card1042.type = 1042;
        card1042.extra = result;

        cardsListBO.add(card1042);

        ArrayList<CardDataBO> cards5 = result.cards;
        if (cards5 == null || cards5.isEmpty()) {
            return;
        }
        for (int i = 0; i < cards5.size(); i++) {
            CardDataBO card = cards5.get(i);
            if (card == null || card.videos == null || card.videos.size() <= 0) {
                continue;
            }
            HomePageDataMgr.getInstance().appendVideo(HomePageDataMgr.DataType.LIVE_ROOM, "48", card.videos.get(0));
        }
    }

    /**
     * Static helper that hands only the first video of the card to
     * HomePageDataMgr.findVideoPosition for the HOME_PAGE data of the source type; a null card or
     * an empty video list does nothing.
     */
    public static void notifyHomePageFirstVideo(String videoSourceType, CardDataBO card) {
        if (card == null) {
            return;
        }

        ArrayList<VideoDataInfo> videos = card.videos;
        if (videos == null || videos.isEmpty()) {
            return;
        }
        VideoDataInfo videoDataInfo = videos.get(0);
        HomePageDataMgr.getInstance().findVideoPosition(HomePageDataMgr.DataType.HOME_PAGE, videoSourceType, videoDataInfo);
    }

    /**
     * Same as addCardType1039 with type 1045 and LIVE_ROOM key "57".
     */
    public final void addCardType1045(String videoSourceType, SearchCommonResult result) {
        if (result == null) {
            return;
        }
        BaseDataConfig configBase = this.configs.get(videoSourceType);
        if (configBase == null) {
            configBase = new BaseDataConfig(videoSourceType);
            this.configs.put(videoSourceType, configBase);
        }
        ArrayList<CardDataBO> cardsListBO = (ArrayList<CardDataBO>) configBase.cards;

        CardDataBO card1045 = new CardDataBO();
        card1045.type = 1045;
        card1045.extra = result;

        cardsListBO.add(card1045);

        ArrayList<CardDataBO> cards45 = result.cards;
        if (cards45 == null || cards45.isEmpty()) {
            return;
        }

        for (int i = 0; i < cards45.size(); i++) {
            CardDataBO card = cards45.get(i);
            if (card == null || card.videos == null || card.videos.size() <= 0) {
                continue;
            }
            HomePageDataMgr.getInstance().appendVideo(HomePageDataMgr.DataType.LIVE_ROOM, "57", card.videos.get(0));
        }
    }

    /**
     * Updates the existing 1072 card or inserts one: if findCardPosition reports a position other
     * than -1, only that card's extra is replaced and its place is kept; otherwise a new card is
     * created. The returned position is used as an index into this config's list.
     */
    public final void setCardType1072Data(String videoSourceType, Object data) {
        BaseDataConfig configBase = this.configs.get(videoSourceType);
        if (configBase == null) {
            configBase = new BaseDataConfig(videoSourceType);
            this.configs.put(videoSourceType, configBase);
        }
        ArrayList<CardDataBO> cardsListBO = (ArrayList<CardDataBO>) configBase.cards;

        int cardType1072Pos = HomePageDataMgr.getInstance().findCardPosition(videoSourceType, 1072);
        // -1 means no 1072 card exists yet for this source type.
        if (cardType1072Pos == -1) {
            if (cardsListBO.size() > 0) {
                // insert after the leading 1071/1070 cards
                int index = 0;
                // Counts the run of 1071 and 1070 cards at the head of the list; for [1071, 1070,
                // 1039] the index is 2 and the new card lands before 1039, and if every card is
                // 1070 or 1071 the index equals the size and the card goes last.
                for (CardDataBO temp : cardsListBO) {
                    if (temp.type == 1071 || temp.type == 1070) {
                        index++;
                    } else {
                        break;
                    }
                }

                CardDataBO card1072 = new CardDataBO();
                card1072.type = 1072;
                card1072.extra = data;

                cardsListBO.add(index, card1072);
            } else {
                // With no cards yet, the new card becomes the only one.
                CardDataBO card1072 = new CardDataBO();
                card1072.type = 1072;
                card1072.extra = data;

                cardsListBO.add(card1072);
            }

        } else {
            // Only extra changes; the card keeps its type and place.
            CardDataBO card1072 = cardsListBO.get(cardType1072Pos);
            card1072.extra = data;
        }
    }


    /**
     * Same update-or-insert logic as setCardType1072Data for type 1073, but the leading run it
     * skips also includes 1072 cards, so a 1073 card lands after any 1072 card placed at the head.
     */
    public final void setCardType1073Data(String videoSourceType, Object data) {
        BaseDataConfig configBase = this.configs.get(videoSourceType);
        if (configBase == null) {
            configBase = new BaseDataConfig(videoSourceType);
            this.configs.put(videoSourceType, configBase);
        }
        ArrayList<CardDataBO> cardsListBO = (ArrayList<CardDataBO>) configBase.cards;

        int cardType1073Pos = HomePageDataMgr.getInstance().findCardPosition(videoSourceType, 1073);
        if (cardType1073Pos == -1) {
            if (cardsListBO.size() > 0) {
                // insert after the leading 1071/1070/1072 cards
                int index = 0;
                // For [1070, 1072, 1040] the count stops at 2, so the 1073 card goes between 1072
                // and 1040.
                for (CardDataBO temp : cardsListBO) {
                    if (temp.type == 1071 || temp.type == 1070 || temp.type == 1072) {
                        index++;
                    } else {
                        break;
                    }
                }

                CardDataBO card1073 = new CardDataBO();
                card1073.type = 1073;
                card1073.extra = data;

                cardsListBO.add(index, card1073);
            } else {
                CardDataBO card1073 = new CardDataBO();
                card1073.type = 1073;
                card1073.extra = data;

                cardsListBO.add(card1073);
            }

        } else {
            CardDataBO card1073 = cardsListBO.get(cardType1073Pos);
            card1073.extra = data;
        }
    }

    /** Appends a card of the given type holding extra to the list of the source type. */
    private void appendCard(String videoSourceType, int type, Object extra) {
        BaseDataConfig configBase = this.configs.get(videoSourceType);
        if (configBase == null) {
            configBase = new BaseDataConfig(videoSourceType);
            this.configs.put(videoSourceType, configBase);
        }
        CardDataBO card = new CardDataBO();
        card.type = type;
        card.extra = extra;
        ((ArrayList<CardDataBO>) configBase.cards).add(card);
    }

    /** The search page's interests row (1060). */
    public final void addCardType1060(String videoSourceType, Object extra) {
        // A null extra adds nothing, so no empty 1060 card appears.
        if (extra != null) {
            appendCard(videoSourceType, 1060, extra);
        }
    }

    /** The search page's countries (1038). */
    public final void addCardType1038(String videoSourceType, SearchGlobalResult result) {
        // Null results are dropped; the card's extra is the SearchGlobalResult itself.
        if (result != null) {
            appendCard(videoSourceType, 1038, result);
        }
    }

    /** A section head of the search page (1043). */
    public final void addCardType1043(String videoSourceType, SearchHeadResult result) {
        if (result != null) {
            appendCard(videoSourceType, 1043, result);
        }
    }

    /** The search page's topics card (1050), its topics in the card's extra. */
    public final void addTopic(String videoSourceType, CardDataBO card) {
        // Only the incoming card's extra is reused: a new 1050 card wraps it and the card passed
        // in is not added; a null card or extra adds nothing.
        if (card != null && card.extra != null) {
            appendCard(videoSourceType, 1050, card.extra);
        }
    }
}
