/*
 * Keeps one shared set of card lists for the home feeds and for the player that pages through
 * their videos. Each list is a BaseDataConfig under a list key in one of two maps: homePageConfigs
 * holds the cards a feed shows, and liveRoomConfigs holds the videos a player reads. Callers add
 * cards by type (video, banner, feed, PK, topic and others), and methods that append videos keep a
 * pinned end-marker card at the tail, reusing or removing it before an append and adding a new one
 * after. Each config also maps video ids to card indices; appendVideo, addFeedToLiveRoom,
 * indexPkCards and setItemPosition fill that map, and the remove and clear methods drop entries.
 * Feed videos are copied into the player map under buildShortVideoKey of the list key, while
 * findVideoPosition appends a missing video to both maps under the same key.
 */
package com.cmcm.homepage.presenter;

import android.text.TextUtils;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.presenter.bo.UserBO;
import com.cmcm.game.pkgame.data.PKVideoData;
import com.cmcm.homepage.preload.PreloadDataHelper;
import com.cmcm.homepage.presenter.bo.BaseDataConfig;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.social.bean.SocialTitleItemBean;
import com.cmcm.user.topic.bean.TopicVideoInfo;
import com.torrovex.tasksystem.banner.BannerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The maps and card lists are changed in place and handed out by reference: getCardList returns
 * the config's own list, so a caller who changes that list changes the stored one. Only
 * insertCard1077 takes a lock, on homePageConfigs.
 */
public class HomePageDataMgr {
    /**
     * Created by getPreloadDataHelper on its first call and stays null until then.
     */
    private PreloadDataHelper preloadDataHelper;
    /**
     * Cards a feed shows, keyed by list key; each BaseDataConfig also holds the list's video-id
     * positions and its page count.
     */
    public final HashMap<String, BaseDataConfig> homePageConfigs = new HashMap();
    /**
     * Player lists, keyed either by the plain list key (appendVideo, findVideoPosition) or by
     * buildShortVideoKey of it (addFeedToLiveRoom); removeConfig drops both forms.
     */
    public final HashMap<String, BaseDataConfig> liveRoomConfigs = new HashMap();
    /** The home lists' configs under the name the follow page reads them by. */
    public final HashMap<String, BaseDataConfig> configMap = homePageConfigs;
    public boolean loadingFlag;
    public int pageIndex = 1;
    /**
     * List keys without the "28_" prefix: isConfigKey tests membership with a linear scan, and
     * clearAllConfigs prefixes each entry before removing its configs, then empties this list.
     */
    public List<String> configKeys = new ArrayList(20);
    public boolean refreshFlag;
    public boolean restoreFlag;
    public String cursor = "0";
    /** Whether the home screen has set the lists up for its run; it clears this when it closes. */
    public boolean initialized;

    public interface DataChanged {
        void onDataChanged();
    }

    /**
     * Chooses which map a method reads or writes: HOME_PAGE for homePageConfigs, LIVE_ROOM for
     * liveRoomConfigs.
     */
    public enum DataType {
        HOME_PAGE,
        LIVE_ROOM
    }

    /**
     * The JVM initializes the holder class on first access, from getInstance or from the static
     * helpers that reach it. The single instance is therefore created once and lazily, without
     * explicit locking.
     */
    static final class InstanceHolder {
        private static final HomePageDataMgr instance = new HomePageDataMgr();
    }

    private HomePageDataMgr() {
    }

    /**
     * Every caller gets the same manager, so all of them share its maps and the lists inside them.
     */
    public static HomePageDataMgr getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the same helper on every call after the first, which creates it.
     */
    public final PreloadDataHelper getPreloadDataHelper() {
        if (this.preloadDataHelper == null) {
            this.preloadDataHelper = new PreloadDataHelper();
        }
        return this.preloadDataHelper;
    }

    /**
     * Returns true only when key is non-null, non-empty and equal to an entry of configKeys. The
     * comparison is exact and case-sensitive, and a null or empty key returns false before any
     * scan.
     */
    public final boolean isConfigKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        for (String s : this.configKeys) {
            if (key.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the key's config from both maps, along with the player config under its short video
     * key. The next getCardList or appendVideo for this key then starts from a new empty config,
     * and the removed cards and position maps go with the old configs.
     */
    public final void removeConfig(String key) {
        this.homePageConfigs.remove(key);
        this.liveRoomConfigs.remove(key);
        clearLiveRoomCache(key);
        clearConfigKeys(key);
    }

    /** Empties a list: its cards in both maps go, with their positions. */
    public final void clearCardList(String key) {
        removeConfig(key);
    }

    /**
     * Each entry is turned into the "28_" form before removal, so entries must be stored without
     * that prefix. For example, entry "5" removes the configs under "28_5" and under
     * "type_short_video_data_28_5".
     */
    public final void clearAllConfigs() {
        for (String str : this.configKeys) {
            removeConfig("28_".concat(String.valueOf(str)));
        }
        this.configKeys.clear();
    }

    /**
     * Uses the same prefixing as clearAllConfigs: "5" gives "28_5", and a null type gives
     * "28_null" through String.valueOf.
     */
    public static String buildConfigKey(String type) {
        return "28_".concat(String.valueOf(type));
    }

    /**
     * Removes every card of type 1 from both lists under the key: the video cards made by
     * appendVideo and the PK cards from addPkCard. It then clears both position maps, because the
     * stored indices no longer match the shortened lists.
     */
    public final void removeSingleVideoCards(String dataType) {
        removeCardsByTypeOne(DataType.HOME_PAGE, dataType);
        removeCardsByTypeOne(DataType.LIVE_ROOM, dataType);
        clearConfigKeys(dataType);
    }

    /**
     * Walks from the tail, so removing index i does not shift cards still to be visited. Returns
     * early when the chosen map has no config, and skips null cards.
     */
    private void removeCardsByTypeOne(DataType type, String dataType) {
        BaseDataConfig config = null;
        if (type == DataType.HOME_PAGE) {
            config = this.homePageConfigs.get(dataType);
            if (config == null) {
                return;
            }
        } else if (type == DataType.LIVE_ROOM) {
            config = this.liveRoomConfigs.get(dataType);
            if (config == null) {
                return;
            }
        }
        if (config != null) {
            ArrayList arrayList = (ArrayList) config.cardList;
            if (arrayList != null && !arrayList.isEmpty()) {
                for (int i = arrayList.size() - 1; i >= 0; i--) {
                    CardDataBO cardDataBO = (CardDataBO) arrayList.get(i);
                    if (cardDataBO != null && cardDataBO.type == 1) {
                        arrayList.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Leaves only banner cards (type 1020) and null entries in both lists under the key, then
     * clears both position maps.
     */
    public final void clearNonBannerCards(String dataType) {
        keepOnlyBannerCards(DataType.HOME_PAGE, dataType);
        keepOnlyBannerCards(DataType.LIVE_ROOM, dataType);
        clearConfigKeys(dataType);
    }

    /**
     * Uses the same backward walk as removeCardsByTypeOne, but removes every non-null card whose
     * type is not 1020.
     */
    private void keepOnlyBannerCards(DataType type, String dataType) {
        BaseDataConfig config = null;
        if (type == DataType.HOME_PAGE) {
            config = this.homePageConfigs.get(dataType);
            if (config == null) {
                return;
            }
        } else if (type == DataType.LIVE_ROOM) {
            config = this.liveRoomConfigs.get(dataType);
            if (config == null) {
                return;
            }
        }
        if (config != null) {
            ArrayList arrayList = (ArrayList) config.cardList;
            if (arrayList != null && !arrayList.isEmpty()) {
                for (int i = arrayList.size() - 1; i >= 0; i--) {
                    CardDataBO cardDataBO = (CardDataBO) arrayList.get(i);
                    if (cardDataBO != null && cardDataBO.type != 1020) {
                        arrayList.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Returns the first video of the card at cardIndex. Returns null when the config or list is
     * missing, when the index is at or past the end, or when that card has no videos.
     */
    public final VideoDataInfo getVideoAtIndex(DataType type, String dataType, int cardIndex) {
        BaseDataConfig config = null;
        if (type == DataType.HOME_PAGE) {
            config = this.homePageConfigs.get(dataType);
        } else if (type == DataType.LIVE_ROOM) {
            config = this.liveRoomConfigs.get(dataType);
        }
        if (config == null) {
            return null;
        }
        ArrayList arrayList = (ArrayList) config.cardList;
        if (arrayList == null || cardIndex >= arrayList.size() || ((CardDataBO) arrayList.get(cardIndex)).videos.isEmpty()) {
            return null;
        }
        return ((CardDataBO) arrayList.get(cardIndex)).videos.get(0);
    }

    /**
     * Returns the video at itemIndex inside the card at cardIndex, so a two-video PK card can be
     * read by side. For example, itemIndex 1 gives the right video of a PK card, and itemIndex 2
     * falls back to the left one.
     */
    public final VideoDataInfo getVideoAtIndexAndPosition(DataType dataType, String type, int cardIndex, int itemIndex) {
        BaseDataConfig config = null;
        if (dataType == DataType.HOME_PAGE) {
            config = this.homePageConfigs.get(type);
        } else if (dataType == DataType.LIVE_ROOM) {
            config = this.liveRoomConfigs.get(type);
        }
        if (config == null) {
            return null;
        }
        ArrayList arrayList = (ArrayList) config.cardList;
        if (arrayList == null) {
            return null;
        }
        // There is no range check on cardIndex here. When itemIndex is past the card's videos, the
        // first video is returned instead, or null when the card has none.
        if (itemIndex < ((CardDataBO) arrayList.get(cardIndex)).videos.size()) {
            return ((CardDataBO) arrayList.get(cardIndex)).videos.get(itemIndex);
        }
        if (((CardDataBO) arrayList.get(cardIndex)).videos.isEmpty()) {
            return null;
        }
        return ((CardDataBO) arrayList.get(cardIndex)).videos.get(0);
    }

    /**
     * Reads the player map only. When the first card holds a video, returns the last index of the
     * list: three video cards plus the trailing end marker give 4 - 1 = 3. Returns 0 when the
     * first card has no videos or the list is missing or empty; setVideoList treats 0 or less as a
     * player list not yet filled.
     */
    public final int getLastIndex(String type) {
        int position = 0;
        BaseDataConfig config = this.liveRoomConfigs.get(type);
        if (config == null) {
            return 0;
        }
        ArrayList arrayList = (ArrayList) config.cardList;
        if (arrayList != null && !arrayList.isEmpty() && !((CardDataBO) arrayList.get(0)).videos.isEmpty()) {
            position = arrayList.size() - 1;
        }
        return position;
    }

    /**
     * Removes every card in the key's home list whose extra is a FeedBO with that feed id,
     * compared ignoring case. The iterator's remove keeps the walk valid. Stored positions are not
     * touched here, and a missing config does nothing.
     */
    public final void removeFeedFromHome(String dataType, String shortId) {
        BaseDataConfig config = this.homePageConfigs.get(dataType);
        if (config == null) {
            return;
        }
        ArrayList arrayList = (ArrayList) config.cardList;
        if (!arrayList.isEmpty()) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                CardDataBO data = (CardDataBO) it.next();
                if (data.extra != null && (data.extra instanceof FeedBO) && ((FeedBO) data.extra).feedId.equalsIgnoreCase(shortId)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Removes from the key's player list each card whose videos include that id, and asks the
     * config to drop the video. The inner break is needed because the iterator has already removed
     * the card and must not remove it a second time.
     */
    public final void removeFeedFromLive(String type, String id) {
        BaseDataConfig config = this.liveRoomConfigs.get(type);
        if (config == null) {
            return;
        }
        ArrayList arrayList = (ArrayList) config.cardList;
        if (!arrayList.isEmpty()) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                CardDataBO cardData = (CardDataBO) it.next();
                if (cardData.videos != null && cardData.videos.size() > 0) {
                    for (int i = 0; i < cardData.videos.size(); i++) {
                        if (cardData.videos.get(i).videoId.equalsIgnoreCase(id)) {
                            it.remove();
                            config.removeVideo(id);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns -1 for a null video and for the signed-in account's own live video, so that video is
     * never put in a list. Otherwise a position already stored in the requested map wins. If none
     * is stored, the video is looked up in each map, appended where missing, and the position in
     * the requested map is returned.
     */
    public final int findVideoPosition(DataType type, String dataType, VideoDataInfo video) {
        if (video == null || (video.isLive() && TextUtils.equals(video.userId, AccountManager.getInstance().getAccountId()))) {
            return -1;
        }
        BaseDataConfig config = null;
        if (type == DataType.HOME_PAGE) {
            config = this.homePageConfigs.get(dataType);
        } else if (type == DataType.LIVE_ROOM) {
            config = this.liveRoomConfigs.get(dataType);
        }
        if (config != null) {
            int position = config.getPosition(video.videoId);
            if (position >= 0) {
                return position;
            }
        }
        // Not cached yet: append to each list that lacks it and return the position for the requested one
        int homePosition = getVideoPosition(DataType.HOME_PAGE, dataType, video);
        homePosition = homePosition >= 0 ? homePosition : appendVideo(DataType.HOME_PAGE, dataType, video);
        int livePosition = getVideoPosition(DataType.LIVE_ROOM, dataType, video);
        livePosition = livePosition >= 0 ? livePosition : appendVideo(DataType.LIVE_ROOM, dataType, video);
        // The two positions can differ. With home list [A, end marker] and an empty player list,
        // the new video reuses the marker at home index 1 and starts the player list at 0, so
        // HOME_PAGE gets 1 and LIVE_ROOM gets 0.
        if (type == DataType.HOME_PAGE) {
            return homePosition;
        }
        if (type == DataType.LIVE_ROOM) {
            return livePosition;
        }
        // Reached only for a null type, and by then the video has already been appended to both
        // maps.
        return -1;
    }

    /**
     * Player-map-only form of findVideoPosition with the same -1 cases. A stored position is
     * returned as is; otherwise the video is appended to the player list only, and the home list
     * is left alone.
     */
    public final int findLiveVideoPosition(String dataType, VideoDataInfo video) {
        if (video == null || (video.isLive() && TextUtils.equals(video.userId, AccountManager.getInstance().getAccountId()))) {
            return -1;
        }
        BaseDataConfig config = this.liveRoomConfigs.get(dataType);
        if (config != null) {
            int position = config.getPosition(video.videoId);
            if (position >= 0) {
                return position;
            }
        }
        int livePosition = appendVideo(DataType.LIVE_ROOM, dataType, video);
        return livePosition;
    }

    /**
     * Drops from both lists under the key each card that is not an end marker, has a non-null
     * first video, and whose first video is not live. Cards without videos and markers stay. Only
     * the first video decides, so a two-video card goes when its first side is not live.
     */
    public final void removeOfflineVideos(String dataType) {
        List configList = new ArrayList();
        configList.add(this.homePageConfigs.get(dataType));
        configList.add(this.liveRoomConfigs.get(dataType));
        Iterator it = configList.iterator();
        while (it.hasNext()) {
            BaseDataConfig baseDataConfig = (BaseDataConfig) it.next();
            if (baseDataConfig != null) {
                ArrayList arrayList = (ArrayList) baseDataConfig.cardList;
                if (arrayList != null) {
                    // Matches are gathered here and removed with removeAll after the walk.
                    // Removing directly from the list while its iterator is running would make the
                    // next call to next() throw ConcurrentModificationException.
                    ArrayList list = new ArrayList();
                    Iterator it2 = arrayList.iterator();
                    while (it2.hasNext()) {
                        CardDataBO data = (CardDataBO) it2.next();
                        if (!data.pinned && data.videos.size() > 0 && data.videos.get(0) != null) {
                            boolean isOnline;
                            if (data.videos.get(0).isLive()) {
                                isOnline = true;
                            } else {
                                isOnline = false;
                            }
                            if (!isOnline) {
                                list.add(data);
                                // The removed card's first video id is dropped from the position
                                // map at the same time. A later findVideoPosition then appends the
                                // video again instead of returning an index that no longer holds
                                // it.
                                baseDataConfig.removePosition(data.videos.get(0).videoId);
                            }
                        }
                    }
                    arrayList.removeAll(list);
                }
            }
        }
    }

    /**
     * Only looks up a stored position and never appends. Returns -1 when the map has no config for
     * the key; otherwise it returns whatever getPosition gives, which callers here treat as
     * missing when negative.
     */
    public final int getVideoPosition(DataType type, String dataType, VideoDataInfo video) {
        BaseDataConfig config = null;
        if (type == DataType.HOME_PAGE) {
            config = this.homePageConfigs.get(dataType);
        } else if (type == DataType.LIVE_ROOM) {
            config = this.liveRoomConfigs.get(dataType);
        }
        if (config == null) {
            return -1;
        }
        return config.getPosition(video.videoId);
    }

    /**
     * Same lookup as getVideoPosition, but for any key in the position map, such as an id passed
     * to setItemPosition.
     */
    public final int getPositionByKey(DataType type, String dataType, String key) {
        BaseDataConfig config = null;
        if (type == DataType.HOME_PAGE) {
            config = this.homePageConfigs.get(dataType);
        } else if (type == DataType.LIVE_ROOM) {
            config = this.liveRoomConfigs.get(dataType);
        }
        if (config == null) {
            return -1;
        }
        return config.getPosition(key);
    }

    /**
     * Creates and stores an empty config when the key has none, so a plain read registers the key.
     * Returns null only when type is neither enum value.
     */
    public final ArrayList<CardDataBO> getCardList(DataType type, String dataType) {
        BaseDataConfig config = null;
        if (type == DataType.HOME_PAGE) {
            config = this.homePageConfigs.get(dataType);
            if (config == null) {
                config = new BaseDataConfig(dataType);
                this.homePageConfigs.put(dataType, config);
            }
        } else if (type == DataType.LIVE_ROOM) {
            config = this.liveRoomConfigs.get(dataType);
            if (config == null) {
                config = new BaseDataConfig(dataType);
                this.liveRoomConfigs.put(dataType, config);
            }
        }
        if (config == null) {
            return null;
        }
        return (ArrayList) config.cardList;
    }

    /** Empties a home list before it is filled again. */
    public final void clearVideos(String dataType) {
        removeConfig(dataType);
    }

    /** A video appended to a home list. */
    public final int addVideo(String dataType, VideoDataInfo video) {
        return appendVideo(DataType.HOME_PAGE, dataType, video);
    }

    /**
     * Same as appendVideo; the two-argument addVideo fixes the map to HOME_PAGE.
     */
    public final int addVideo(DataType type, String dataType, VideoDataInfo video) {
        return appendVideo(type, dataType, video);
    }

    /**
     * Creates the config when missing, finds the index the video takes in the chosen list, stores
     * that index under the video id, and returns it. Returns -1 only for a null type or a null
     * card list. When it returns an index, the list ends with a fresh end marker added by
     * addEndMarker.
     */
    public final int appendVideo(DataType type, String dataType, VideoDataInfo video) {
        BaseDataConfig config = null;
        if (type == DataType.HOME_PAGE) {
            config = this.homePageConfigs.get(dataType);
            if (config == null) {
                config = new BaseDataConfig(dataType);
                this.homePageConfigs.put(dataType, config);
            }
        } else if (type == DataType.LIVE_ROOM) {
            config = this.liveRoomConfigs.get(dataType);
            if (config == null) {
                config = new BaseDataConfig(dataType);
                this.liveRoomConfigs.put(dataType, config);
            }
        }
        if (config == null) {
            return -1;
        }
        ArrayList arrayList = (ArrayList) config.cardList;
        if (arrayList == null) {
            return -1;
        }
        int s;
        CardDataBO cardData;
        // Empty list: the video gets a new card at index 0, and s = 0 is its start index.
        if (arrayList.size() == 0) {
            s = 0;
            cardData = new CardDataBO();
            cardData.type = 1;
            setCardFlag(video, cardData);
            cardData.pinned = false;
            cardData.videos.add(video);
            arrayList.add(0, cardData);
        } else {
            // Non-empty list: s starts at the tail index. It stays there when the tail marker is
            // reused, and moves to the new last index when a new card is appended.
            s = arrayList.size() - 1;
            cardData = (CardDataBO) arrayList.get(s);
            // An end marker at the tail is reused as the new video card
            if (cardData.pinned) {
                cardData.type = 1;
                setCardFlag(video, cardData);
                cardData.pinned = false;
                cardData.videos.add(video);
            } else {
                CardDataBO cardDataBO = new CardDataBO();
                cardDataBO.pinned = false;
                cardDataBO.type = 1;
                setCardFlag(video, cardDataBO);
                cardDataBO.videos.add(video);
                arrayList.add(cardDataBO);
                cardData = cardDataBO;
                s = arrayList.size() - 1;
            }
        }
        addEndMarker(arrayList);
        if (s >= 0) {
            // Position of the video within the list: the start index plus the video's index inside
            // its card. A new first card gives 0 + (1 - 1) = 0. A reused end marker at index 4
            // that now holds one video gives 4 + 0 = 4. A new card appended after 5 cards sits at
            // index 5, so the result is 5 + 0 = 5.
            int result = s + (cardData.videos.size() - 1);
            config.putPosition(video.videoId, result);
            return result;
        }
        return -1;
    }

    /**
     * Appends a new pinned card only when the list is non-empty and its last card is not already
     * pinned. Calling it twice therefore adds one marker, and an empty list stays empty.
     */
    private static void addEndMarker(ArrayList<CardDataBO> cards) {
        if (cards.size() > 0 && !cards.get(cards.size() - 1).pinned) {
            CardDataBO cardDataBO = new CardDataBO();
            cardDataBO.pinned = true;
            cards.add(cardDataBO);
        }
    }

    /**
     * Copies the video's flagged state into the card: cardFlag 1 when flagged, otherwise 0.
     * Nothing changes when either argument is null.
     */
    private static void setCardFlag(VideoDataInfo videoDataInfo, CardDataBO cardDataBO) {
        if (videoDataInfo != null && cardDataBO != null) {
            if (videoDataInfo.flagged) {
                cardDataBO.cardFlag = 1;
            } else {
                cardDataBO.cardFlag = 0;
            }
        }
    }

    /**
     * Reads pageCount from the home config and creates an empty config for an unknown key, so even
     * a read makes the key appear in homePageConfigs.
     */
    public final int getPageCount(String type) {
        BaseDataConfig config = this.homePageConfigs.get(type);
        if (config == null) {
            config = new BaseDataConfig(type);
            this.homePageConfigs.put(type, config);
        }
        return config.pageCount;
    }

    /**
     * Writes pageCount in the home map only, creating the config when missing.
     */
    public final void setPageCount(String type, int count) {
        BaseDataConfig config = this.homePageConfigs.get(type);
        if (config == null) {
            config = new BaseDataConfig(type);
            this.homePageConfigs.put(type, config);
        }
        config.pageCount = count;
    }

    /** The page to ask for next of a list, under the name the letters' lists use. */
    public final int getPage(String type) {
        return getPageCount(type);
    }

    /**
     * Alias of setPageCount, paired with getPage.
     */
    public final void setPage(String type, int page) {
        setPageCount(type, page);
    }

    /**
     * Appends a card of type 1026 carrying the feed to the home list. A 1026 card already at the
     * tail is replaced and its feed id dropped from the position map, so repeated calls keep one
     * such card at the end. The feed is then appended to the player list under its short video
     * key, with card type 1026.
     */
    public final void addShortVideo(String dataType, FeedBO feed) {
        BaseDataConfig config = this.homePageConfigs.get(dataType);
        if (config == null) {
            config = new BaseDataConfig(dataType);
            this.homePageConfigs.put(dataType, config);
        }
        ArrayList cards = (ArrayList) config.cardList;
        CardDataBO cardData = new CardDataBO();
        cardData.type = 1026;
        cardData.extra = feed;
        if (!cards.isEmpty() && ((CardDataBO) cards.get(cards.size() - 1)).type == 1026) {
            CardDataBO removed = (CardDataBO) cards.remove(cards.size() - 1);
            // The removed card's feed id leaves the position map only when its extra really is a
            // FeedBO; any other extra leaves the map unchanged.
            if (!(removed == null || removed.extra == null || !(removed.extra instanceof FeedBO))) {
                config.removePosition(((FeedBO) removed.extra).feedId);
            }
        }
        cards.add(cardData);
        addFeedToLiveRoom(dataType, feed, false, 1026);
    }

    /**
     * Puts the feed's 1026 card near the head of the home list. The first existing 1026 card is
     * removed along with its position. The new card then goes to index 0, or to index 1 when a
     * banner card (1020) holds index 0. The player list gets the video at its head through
     * addFeedToLiveRoomDefault with insertHeadAlways set.
     */
    public final void addFirstShortVideo(String dataType, FeedBO feed) {
        String.format("addFirstShortVideo: ");
        BaseDataConfig config = this.homePageConfigs.get(dataType);
        if (config == null) {
            config = new BaseDataConfig(dataType);
            this.homePageConfigs.put(dataType, config);
        }
        ArrayList cards = (ArrayList) config.cardList;
        CardDataBO cardData = new CardDataBO();
        cardData.type = 1026;
        cardData.extra = feed;
        if (!cards.isEmpty()) {
            int cardPosition = findCardPosition(dataType, 1026);
            // The bounds check turns the -1 returned when no 1026 card exists into no removal.
            if (cardPosition >= 0 && cardPosition < cards.size()) {
                CardDataBO feedBO = (CardDataBO) cards.remove(cardPosition);
                if (!(feedBO == null || feedBO.extra == null || !(feedBO.extra instanceof FeedBO))) {
                    config.removePosition(((FeedBO) feedBO.extra).feedId);
                }
            }
        }
        // Example: [banner, A, B] becomes [banner, new, A, B], and [A, B] becomes [new, A, B].
        if (cards.isEmpty() || ((CardDataBO) cards.get(0)).type != 1020) {
            cards.add(0, cardData);
        } else {
            cards.add(1, cardData);
        }
        addFeedToLiveRoomDefault(dataType, feed, true);
    }

    /**
     * Works on the list key "22" only, creating its home config when missing. Removes the first
     * 1026 card there along with its feed id's position. The player list under the short video key
     * is left unchanged.
     */
    public final void deleteFirstShortVideo() {
        String.format("deleteFirstShortVideo: ");
        BaseDataConfig config = this.homePageConfigs.get("22");
        if (config == null) {
            config = new BaseDataConfig("22");
            this.homePageConfigs.put("22", config);
        }
        ArrayList cards = (ArrayList) config.cardList;
        if (!cards.isEmpty()) {
            int cardPosition = findCardPosition("22", 1026);
            if (cardPosition >= 0 && cardPosition < cards.size()) {
                CardDataBO cardDataBO = (CardDataBO) cards.remove(cardPosition);
                if (!(cardDataBO == null || cardDataBO.extra == null || !(cardDataBO.extra instanceof FeedBO))) {
                    config.removePosition(((FeedBO) cardDataBO.extra).feedId);
                }
            }
        }
    }

    /**
     * Adds a card for the feed to the end of the home list unless a card whose FeedBO has the same
     * feed id (exact match) is already there. A null feed does nothing. The card type follows the
     * feed type, and video feeds are also appended to the player list.
     */
    public final void addFeedCardIfAbsent(String dataType, FeedBO feed) {
        if (feed != null) {
            BaseDataConfig config = this.homePageConfigs.get(dataType);
            if (config == null) {
                config = new BaseDataConfig(dataType);
                this.homePageConfigs.put(dataType, config);
            }
            ArrayList cards = (ArrayList) config.cardList;
            boolean found = false;
            // The scan stops at the first match from the tail. The direction does not change the
            // result, only how soon a recently added duplicate is found.
            for (int i = cards.size() - 1; i >= 0; i--) {
                CardDataBO cardData = (CardDataBO) cards.get(i);
                if (cardData.extra != null && (cardData.extra instanceof FeedBO) && TextUtils.equals(feed.feedId, ((FeedBO) cardData.extra).feedId)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                CardDataBO card = new CardDataBO();
                // INS_IMAGE maps to 1003 and REPLAY to 3, and both go to the home list only.
                // INS_VIDEO maps to 1004 and SHORT_VIDEO to 4, and both also go to the player
                // list, except a short video whose mediaType is "image".
                if (feed.feedType == FeedBO.FeedType.INS_IMAGE) {
                    card.type = 1003;
                } else if (feed.feedType == FeedBO.FeedType.INS_VIDEO) {
                    card.type = 1004;
                    addFeedToLiveRoomDefault(dataType, feed, false);
                } else if (feed.feedType == FeedBO.FeedType.REPLAY) {
                    card.type = 3;
                } else if (feed.feedType == FeedBO.FeedType.SHORT_VIDEO) {
                    card.type = 4;
                    if (!TextUtils.equals(feed.mediaType, "image")) {
                        addFeedToLiveRoomDefault(dataType, feed, false);
                    }
                } else {
                    // Feed types with no card mapping return here, leaving both lists unchanged.
                    return;
                }
                card.extra = feed;
                cards.add(card);
            }
        }
    }

    /**
     * Appends a card of type 1031 holding the user, with no duplicate check and no player-list
     * entry.
     */
    public final void addUserCard(String dataType, UserBO user) {
        BaseDataConfig config = this.homePageConfigs.get(dataType);
        if (config == null) {
            config = new BaseDataConfig(dataType);
            this.homePageConfigs.put(dataType, config);
        }
        ArrayList cards = (ArrayList) config.cardList;
        CardDataBO cardData = new CardDataBO();
        cardData.type = 1031;
        cardData.extra = user;
        cards.add(cardData);
    }

    /**
     * Passes -1 so that addFeedToLiveRoom derives the card type from the flag and the feed type.
     */
    private void addFeedToLiveRoomDefault(String type, FeedBO feed, boolean insertHeadAlways) {
        addFeedToLiveRoom(type, feed, insertHeadAlways, -1);
    }

    /**
     * Converts the feed to a VideoDataInfo marked as a short video and adds it as a one-video card
     * to the player list under buildShortVideoKey(type), creating that config when missing. With
     * insertHeadAlways, the card goes to index 0 and its stored position is 0. Otherwise it is
     * appended and its position is its index. In both cases an end marker ends the list
     * afterwards.
     */
    public final void addFeedToLiveRoom(String type, FeedBO feed, boolean insertHeadAlways, int dataType) {
        // The parameter is rebound to the short video key, so every lookup below, including
        // findCardPositionByType, uses that key and not the plain list key.
        type = buildShortVideoKey(type);
        BaseDataConfig config = this.liveRoomConfigs.get(type);
        if (config == null) {
            config = new BaseDataConfig(type);
            this.liveRoomConfigs.put(type, config);
        }
        ArrayList cards = (ArrayList) config.cardList;
        // The trailing marker is taken off first so that an appended card lands before it;
        // addEndMarker puts one back at the end.
        if (cards != null && cards.size() > 0) {
            CardDataBO data = (CardDataBO) cards.get(cards.size() - 1);
            if (data != null && data.pinned) {
                cards.remove(data);
            }
        }
        CardDataBO data2 = new CardDataBO();
        VideoDataInfo video = FeedBO.toVideoDataInfo(null, feed);
        video.statusInfo.access_status(1, 2);
        video.refreshStatus();
        video.extra = feed.extra;
        video.isShortVideo = true;
        boolean removed = false;
        // A dataType of -1 means the type is derived: 1026 for a head insert, 1004 for an
        // INS_VIDEO feed, and 4 otherwise. Any other value is used as given, as addShortVideo does
        // with 1026.
        if (dataType == -1) {
            if (insertHeadAlways) {
                data2.type = 1026;
            } else if (feed.feedType == FeedBO.FeedType.INS_VIDEO) {
                data2.type = 1004;
            } else {
                data2.type = 4;
            }
        } else {
            data2.type = dataType;
        }
        data2.videos.add(video);
        // A head insert first removes the first 1026 card of the player list together with its
        // feed id's position, so a new upload takes the place of the earlier one.
        if (insertHeadAlways) {
            if (!cards.isEmpty()) {
                int cardPosition = findCardPositionByType(DataType.LIVE_ROOM, type, 1026);
                new StringBuilder("HomePageDataMgr :: addLiveRoomShortVideoData() params: type = [").append(type).append("], cardPosition = [").append(cardPosition).append("], upload = [").append(insertHeadAlways).append("], dataType = [").append(dataType).append("]");
                // cardPosition is -1 when the player list has no 1026 card, and the bounds check
                // turns that into no removal.
                if (cardPosition >= 0 && cardPosition < cards.size()) {
                    CardDataBO feedBO = (CardDataBO) cards.remove(cardPosition);
                    if (!(feedBO == null || feedBO.extra == null || !(feedBO.extra instanceof FeedBO))) {
                        config.removePosition(((FeedBO) feedBO.extra).feedId);
                    }
                    removed = true;
                }
            }
            cards.add(0, data2);
            // shiftPositions runs only when nothing was removed. When a 1026 card was taken out
            // first, the removal plus the insert leave the list length unchanged.
            if (!removed) {
                config.shiftPositions();
            }
            config.putPosition(video.videoId, 0);
        } else {
            // Append example: with [A, B, marker], the marker was removed above, so the card lands
            // at index 2. Position 2 is stored, and a new marker follows: [A, B, new, marker].
            cards.add(data2);
            config.putPosition(video.videoId, cards.size() - 1);
        }
        addEndMarker(cards);
    }

    /**
     * Removes the player config stored under the short video key of type; the following
     * clearConfigKeys call looks up that same prefixed key in both maps.
     */
    private void clearLiveRoomCache(String type) {
        this.liveRoomConfigs.remove(buildShortVideoKey(type));
        clearConfigKeys(buildShortVideoKey(type));
    }

    /**
     * Drops the key's short-video player list and clears both position maps under the plain key.
     * It then removes from the home list every end marker and every card of the types tested
     * below. Cards of other types, such as banners (1020) and video cards (1), stay.
     */
    public final void removeDisplayCards(String dataType) {
        clearLiveRoomCache(dataType);
        clearConfigKeys(dataType);
        BaseDataConfig config = this.homePageConfigs.get(dataType);
        if (config != null) {
            ArrayList arrayList = (ArrayList) config.cardList;
            if (!arrayList.isEmpty()) {
                for (int i = arrayList.size() - 1; i >= 0; i--) {
                    CardDataBO cardDataBO = (CardDataBO) arrayList.get(i);
                    if (cardDataBO != null) {
                        boolean shouldRemove = cardDataBO.type == 1009 || cardDataBO.type == 1003 || cardDataBO.type == 1004 || cardDataBO.type == 3 || cardDataBO.type == 4 || cardDataBO.type == 1010 || cardDataBO.type == 1011 || cardDataBO.type == 1012 || cardDataBO.type == 1016 || cardDataBO.pinned;
                        if (shouldRemove) {
                            arrayList.remove(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first index of a card of that type in the home list, or -1 when the config, the
     * list or a match is missing.
     */
    public final int findCardPosition(String dataType, int cardType) {
        return findCardPositionByType(DataType.HOME_PAGE, dataType, cardType);
    }

    /**
     * Linear scan from index 0 that skips null cards; the first match wins.
     */
    private int findCardPositionByType(DataType type, String dataType, int cardType) {
        BaseDataConfig config = null;
        if (type == DataType.HOME_PAGE) {
            config = this.homePageConfigs.get(dataType);
        } else if (type == DataType.LIVE_ROOM) {
            config = this.liveRoomConfigs.get(dataType);
        }
        if (config == null) {
            return -1;
        }
        ArrayList arrayList = (ArrayList) config.cardList;
        if (arrayList == null || arrayList.isEmpty()) {
            return -1;
        }
        int i = 0;
        while (i < arrayList.size()) {
            CardDataBO cardDataBO = (CardDataBO) arrayList.get(i);
            if (cardDataBO == null || cardDataBO.type != cardType) {
                i++;
            } else {
                return i;
            }
        }
        return -1;
    }

    /**
     * Ignores null banner data and data whose list is null or empty. Otherwise keeps one banner
     * card at index 0. An existing banner at the head gets the new data; if the head is not a
     * banner, a new 1020 card is inserted there and every other card moves down by one.
     */
    public final void setBannerCard(String dataType, BannerData bannerData) {
        if (bannerData != null && bannerData.data != null && !bannerData.data.isEmpty()) {
            BaseDataConfig config = this.homePageConfigs.get(dataType);
            if (config == null) {
                config = new BaseDataConfig(dataType);
                this.homePageConfigs.put(dataType, config);
            }
            ArrayList arrayList = (ArrayList) config.cardList;
            if (arrayList.size() <= 0 || ((CardDataBO) arrayList.get(0)).type != 1020) {
                CardDataBO cardDataBO = new CardDataBO();
                cardDataBO.type = 1020;
                cardDataBO.extra = bannerData;
                arrayList.add(0, cardDataBO);
                return;
            }
            ((CardDataBO) arrayList.get(0)).extra = bannerData;
        }
    }

    /**
     * Removes only the banner card nearest the tail of the home list and returns. clearBannerCards
     * removes all banner cards from both maps.
     */
    public final void removeBannerCard(String dataType) {
        BaseDataConfig config = this.homePageConfigs.get(dataType);
        if (config != null) {
            ArrayList arrayList = (ArrayList) config.cardList;
            for (int i = arrayList.size() - 1; i >= 0; i--) {
                CardDataBO cardDataBO = (CardDataBO) arrayList.get(i);
                if (cardDataBO != null && cardDataBO.type == 1020) {
                    arrayList.remove(cardDataBO);
                    return;
                }
            }
        }
    }

    /**
     * Puts a 1021 card at the head unless the head already is one. An empty list just gets it as
     * its only card.
     */
    public final void addPlaceholderCard(String dataType) {
        BaseDataConfig config = this.homePageConfigs.get(dataType);
        if (config == null) {
            config = new BaseDataConfig(dataType);
            this.homePageConfigs.put(dataType, config);
        }
        ArrayList cards = (ArrayList) config.cardList;
        if (cards.size() <= 0) {
            CardDataBO cardDataBO = new CardDataBO();
            cardDataBO.type = 1021;
            cards.add(cardDataBO);
        } else if (((CardDataBO) cards.get(0)).type != 1021) {
            CardDataBO cardDataBO = new CardDataBO();
            cardDataBO.type = 1021;
            cards.add(0, cardDataBO);
        }
    }

    /**
     * Appends an end marker to the home list without checking the tail, so two calls leave two
     * markers. addEndMarker is the form that checks first.
     */
    public final void addEndMarkerCard(String dataType) {
        BaseDataConfig config = this.homePageConfigs.get(dataType);
        if (config == null) {
            config = new BaseDataConfig(dataType);
            this.homePageConfigs.put(dataType, config);
        }
        ArrayList cards = (ArrayList) config.cardList;
        if (cards == null) {
            cards = new ArrayList();
        }
        CardDataBO cardDataBO = new CardDataBO();
        cardDataBO.pinned = true;
        cards.add(cardDataBO);
    }

    /**
     * Removes only the end marker nearest the tail; earlier markers stay.
     */
    public final void removeEndMarker(String dataType) {
        BaseDataConfig config = this.homePageConfigs.get(dataType);
        if (config != null) {
            ArrayList cards = (ArrayList) config.cardList;
            for (int i = cards.size() - 1; i >= 0; i--) {
                CardDataBO card = (CardDataBO) cards.get(i);
                if (card != null && card.pinned) {
                    cards.remove(card);
                    return;
                }
            }
        }
    }

    /**
     * Removes only the 1009 card nearest the tail of the home list.
     */
    public final void removeCard1009(String dataType) {
        BaseDataConfig config = this.homePageConfigs.get(dataType);
        if (config != null) {
            ArrayList cards = (ArrayList) config.cardList;
            for (int i = cards.size() - 1; i >= 0; i--) {
                CardDataBO card = (CardDataBO) cards.get(i);
                if (card != null && card.type == 1009) {
                    cards.remove(card);
                    return;
                }
            }
        }
    }

    /**
     * The list a player opened from a card pages through: the player reads its videos from this
     * manager under the short video key of the list the card was bound from (addFeedToLiveRoom);
     * a key that is one already, as the player's own, stays.
     */
    public static String getPageSource(String dataKey) {
        return buildShortVideoKey(removeShortVideoPrefix(dataKey));
    }

    /**
     * Alias of getPageSource.
     */
    public static String getSourceParam(String dataKey) {
        return getPageSource(dataKey);
    }

    /**
     * Example: broadcast id "b1" and page 2 give "type_anchor_page_data_b1_2".
     */
    public static String buildAnchorPageKey(String broadcastId, int pageIndex) {
        return "type_anchor_page_data_" + broadcastId + "_" + pageIndex;
    }

    /**
     * Drops the first 22 characters, which is the length of both "type_short_video_data_" and
     * "type_anchor_page_data_". So "type_short_video_data_b1" gives "b1", and an anchor page key
     * gives "b1_2". A key shorter than 22 characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public static String stripKeyPrefix(String key) {
        return key.substring(22, key.length());
    }

    /**
     * Example: "5" gives "type_short_video_data_5". A key that already has the prefix would get it
     * twice, which is why getPageSource strips it first.
     */
    public static String buildShortVideoKey(String broadcastId) {
        return "type_short_video_data_".concat(String.valueOf(broadcastId));
    }

    /**
     * Removes every occurrence of the prefix, not only a leading one. Null and empty keys are
     * returned unchanged.
     */
    public static String removeShortVideoPrefix(String key) {
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        return key.replace("type_short_video_data_", "");
    }

    /** Where the card of the short video being uploaded (type 1026) is in a list, or -1. */
    public final int getUploadCardPosition(String dataType) {
        return findCardPosition(dataType, 1026);
    }

    /**
     * Static form of getUploadCardPosition. It goes through getCardList, so an unknown key also
     * gets an empty home config created.
     */
    public static int findShortVideoPosition(String dataType) {
        ArrayList arrayList = InstanceHolder.instance.getCardList(DataType.HOME_PAGE, dataType);
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                CardDataBO cardData = (CardDataBO) arrayList.get(i);
                if (cardData != null && cardData.type == 1026) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Clears the id-to-index maps of both configs under the key but leaves their cards. Later
     * position lookups for those videos then find nothing, and findVideoPosition appends them
     * again.
     */
    public final void clearConfigKeys(String key) {
        BaseDataConfig config = this.homePageConfigs.get(key);
        if (config != null) {
            config.positionMap.clear();
        }
        config = this.liveRoomConfigs.get(key);
        if (config != null) {
            config.positionMap.clear();
        }
    }

    /**
     * Stores an explicit position in the home map only, creating the config when missing.
     */
    public final void setItemPosition(String dataType, String videoId, int position) {
        BaseDataConfig config = this.homePageConfigs.get(dataType);
        if (config == null) {
            config = new BaseDataConfig(dataType);
            this.homePageConfigs.put(dataType, config);
        }
        config.putPosition(videoId, position);
    }

    /**
     * Appends a two-video card of type 1 (left then right, with the PK data as extra) unless both
     * videos already have stored positions in that map. No position is stored here; indexPkCards
     * later maps both ids to the card's index. Any type other than HOME_PAGE, null included, uses
     * the player map.
     */
    public final void addPkCard(DataType type, String dataType, VideoDataInfo leftCard, VideoDataInfo rightCard, PKVideoData pkVideoData) {
        HashMap dataMap;
        if (type == DataType.HOME_PAGE) {
            dataMap = this.homePageConfigs;
        } else {
            dataMap = this.liveRoomConfigs;
        }
        BaseDataConfig config = (BaseDataConfig) dataMap.get(dataType);
        if (config == null) {
            config = new BaseDataConfig(dataType);
            if (type == DataType.HOME_PAGE) {
                this.homePageConfigs.put(dataType, config);
            } else {
                this.liveRoomConfigs.put(dataType, config);
            }
        }
        if (config.getPosition(leftCard.videoId) < 0 || config.getPosition(rightCard.videoId) < 0) {
            ArrayList cardList = (ArrayList) config.cardList;
            CardDataBO pk = new CardDataBO();
            pk.type = 1;
            pk.extra = pkVideoData;
            pk.videos.add(leftCard);
            pk.videos.add(rightCard);
            cardList.add(pk);
        }
    }

    /**
     * Takes end markers out of both lists under the key and, through addEndMarker, puts one back
     * at the tail of each list that is not empty.
     */
    public final void removeEndMarkers(String dataType) {
        BaseDataConfig config1 = this.homePageConfigs.get(dataType);
        BaseDataConfig config2 = this.liveRoomConfigs.get(dataType);
        if (config1 != null) {
            ArrayList cards = (ArrayList) config1.cardList;
            for (int i = 0; i < cards.size(); i++) {
                if (((CardDataBO) cards.get(i)).pinned) {
                    cards.remove(cards.get(i));
                }
            }
            addEndMarker(cards);
        }
        if (config2 != null) {
            ArrayList cards = (ArrayList) config2.cardList;
            for (int i = 0; i < cards.size(); i++) {
                if (((CardDataBO) cards.get(i)).pinned) {
                    cards.remove(cards.get(i));
                }
            }
            addEndMarker(cards);
        }
    }

    /**
     * Maps both video ids of every two-video card in the key's player list to that card's index;
     * for example, a PK card at index 3 makes both sides resolve to 3. Cards with one video or
     * none are left out.
     */
    public final void indexPkCards(String dataType) {
        BaseDataConfig config = this.liveRoomConfigs.get(dataType);
        if (config == null) {
            return;
        }
        ArrayList cards = (ArrayList) config.cardList;
        for (int i = 0; i < cards.size(); i++) {
            CardDataBO cardData = (CardDataBO) cards.get(i);
            if (cardData.videos != null && cardData.videos.size() == 2) {
                config.putPosition(cardData.videos.get(0).videoId, i);
                config.putPosition(cardData.videos.get(1).videoId, i);
            }
        }
    }

    /**
     * Removes every banner card (1020) from both lists under the key.
     */
    public final void clearBannerCards(String date) {
        removeBannerCardsByType(DataType.HOME_PAGE, date);
        removeBannerCardsByType(DataType.LIVE_ROOM, date);
    }

    private void removeBannerCardsByType(DataType dataType, String type) {
        BaseDataConfig config = null;
        if (dataType == DataType.HOME_PAGE) {
            config = this.homePageConfigs.get(type);
            if (config == null) {
                return;
            }
        } else if (dataType == DataType.LIVE_ROOM) {
            config = this.liveRoomConfigs.get(type);
            if (config == null) {
                return;
            }
        }
        if (config != null) {
            ArrayList arrayList = (ArrayList) config.cardList;
            if (arrayList != null && !arrayList.isEmpty()) {
                for (int i = arrayList.size() - 1; i >= 0; i--) {
                    CardDataBO cardDataBO = (CardDataBO) arrayList.get(i);
                    if (cardDataBO != null && cardDataBO.type == 1020) {
                        arrayList.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Removes every end marker from the home list, walking from the tail. Unlike removeEndMarkers,
     * it does not add one back.
     */
    public final void removeEndMarkersFromHome(String dataType) {
        DataType type = DataType.HOME_PAGE;
        BaseDataConfig config = null;
        if (type == DataType.HOME_PAGE) {
            config = this.homePageConfigs.get(dataType);
            if (config == null) {
                return;
            }
        } else if (type == DataType.LIVE_ROOM) {
            config = this.liveRoomConfigs.get(dataType);
            if (config == null) {
                return;
            }
        }
        if (config != null) {
            ArrayList arrayList = (ArrayList) config.cardList;
            if (arrayList != null && !arrayList.isEmpty()) {
                for (int i = arrayList.size() - 1; i >= 0; i--) {
                    CardDataBO cardDataBO = (CardDataBO) arrayList.get(i);
                    if (cardDataBO != null && cardDataBO.pinned) {
                        arrayList.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Removes every 1057 card from the home list under the key.
     */
    public final void removeCard1057(String dataType) {
        DataType type = DataType.HOME_PAGE;
        BaseDataConfig config = null;
        if (type == DataType.HOME_PAGE) {
            config = this.homePageConfigs.get(dataType);
            if (config == null) {
                return;
            }
        } else if (type == DataType.LIVE_ROOM) {
            config = this.liveRoomConfigs.get(dataType);
            if (config == null) {
                return;
            }
        }
        if (config != null) {
            ArrayList arrayList = (ArrayList) config.cardList;
            if (arrayList != null && !arrayList.isEmpty()) {
                for (int i = arrayList.size() - 1; i >= 0; i--) {
                    CardDataBO cardDataBO = (CardDataBO) arrayList.get(i);
                    if (cardDataBO != null && cardDataBO.type == 1057) {
                        arrayList.remove(i);
                    }
                }
            }
        }
    }

    /** Puts the card, as it is, at the end of the key's list, and its video in the key's player list. */
    public final void addCard(String dataType, CardDataBO card) {
        // getCardList creates the config if needed. The card is added as it is, with no end-marker
        // handling.
        getCardList(DataType.HOME_PAGE, dataType).add(card);
        // Only the first video goes to the player list, through findLiveVideoPosition, so the
        // account's own live video and ids already positioned are skipped.
        if (!card.videos.isEmpty()) {
            findLiveVideoPosition(dataType, card.videos.get(0));
        }
    }

    /**
     * For a card whose extra is a FeedBO, builds a new feed card through addFeedCardIfAbsent. This
     * happens between taking the last end marker off and appending a new one, so the feed card
     * lands before the marker. The passed card itself is never stored, and for other extras only
     * the marker is removed and re-added.
     */
    public final void addCardData(String dataType, CardDataBO card) {
        if (card != null) {
            BaseDataConfig dataConfig = this.homePageConfigs.get(dataType);
            // dataConfig2 only registers the new config; the methods called below look it up again
            // themselves.
            if (dataConfig == null) {
                BaseDataConfig dataConfig2 = new BaseDataConfig(dataType);
                this.homePageConfigs.put(dataType, dataConfig2);
            }
            removeEndMarker(dataType);
            if (card.extra != null && (card.extra instanceof FeedBO)) {
                addFeedCardIfAbsent(dataType, (FeedBO) card.extra);
            }
            addEndMarkerCard(dataType);
        }
    }

    /**
     * Accepts only non-null cards of type 1048 with an extra, which is read as TopicVideoInfo. The
     * card is appended to the home list. The first video of each of its video cards is appended to
     * the player list under the fixed key "59", not under dataType.
     */
    public final void addTopicCard(String dataType, CardDataBO card) {
        if (card != null && card.extra != null && card.type == 1048) {
            BaseDataConfig config = this.homePageConfigs.get(dataType);
            if (config == null) {
                config = new BaseDataConfig(dataType);
                this.homePageConfigs.put(dataType, config);
            }
            ArrayList cards = (ArrayList) config.cardList;
            cards.add(card);
            ArrayList<CardDataBO> topicVideos = ((TopicVideoInfo) card.extra).videoCards;
            for (int i = 0; i < topicVideos.size(); i++) {
                CardDataBO topicVideo = topicVideos.get(i);
                if (!(topicVideo == null || topicVideo.videos == null || topicVideo.videos.size() <= 0)) {
                    VideoDataInfo video = topicVideo.videos.get(0);
                    if (video != null) {
                        appendVideo(DataType.LIVE_ROOM, "59", video);
                    }
                }
            }
        }
    }

    /**
     * Appends a non-null 1049 card that has an extra to the home list as it is; anything else is
     * ignored.
     */
    public final void addType1049Card(String dataType, CardDataBO card) {
        if (card != null && card.extra != null && card.type == 1049) {
            BaseDataConfig config = this.homePageConfigs.get(dataType);
            if (config == null) {
                config = new BaseDataConfig(dataType);
                this.homePageConfigs.put(dataType, config);
            }
            ArrayList cards = (ArrayList) config.cardList;
            cards.add(card);
        }
    }

    /**
     * Fills the lists from videoList only when getLastIndex reports an unfilled player list (0 or
     * less) for the key. Type-1 cards and both position maps are cleared first, then each video
     * goes through findVideoPosition, which appends it to both maps in list order. Null or empty
     * input, or an already filled player list, changes nothing.
     */
    public final void setVideoList(String dataType, ArrayList<VideoDataInfo> videoList) {
        if (videoList != null) {
            if (!videoList.isEmpty()) {
                DataType dataType2 = DataType.HOME_PAGE;
                if (getLastIndex(dataType) <= 0) {
                    removeSingleVideoCards(dataType);
                    int length = videoList.size();
                    // Example: starting from empty lists with videos A and B, the home list and
                    // the player list each become [A, B, marker], and positions A→0 and B→1 are
                    // stored in both.
                    for (int i = 0; i < length; i++) {
                        VideoDataInfo video = videoList.get(i);
                        findVideoPosition(DataType.HOME_PAGE, dataType, video);
                    }
                }
            }
        }
    }

    /**
     * Same as addPkCard, but the card type is 5, so removeSingleVideoCards, which removes type 1,
     * leaves these cards in place.
     */
    public final void addPkCardType5(DataType type, String dataType, VideoDataInfo leftCard, VideoDataInfo rightCard, PKVideoData pkVideoData) {
        HashMap dataMap;
        if (type == DataType.HOME_PAGE) {
            dataMap = this.homePageConfigs;
        } else {
            dataMap = this.liveRoomConfigs;
        }
        BaseDataConfig config = (BaseDataConfig) dataMap.get(dataType);
        if (config == null) {
            config = new BaseDataConfig(dataType);
            if (type == DataType.HOME_PAGE) {
                this.homePageConfigs.put(dataType, config);
            } else {
                this.liveRoomConfigs.put(dataType, config);
            }
        }
        if (config.getPosition(leftCard.videoId) < 0 || config.getPosition(rightCard.videoId) < 0) {
            ArrayList cardList = (ArrayList) config.cardList;
            CardDataBO pk = new CardDataBO();
            pk.type = 5;
            pk.extra = pkVideoData;
            pk.videos.add(leftCard);
            pk.videos.add(rightCard);
            cardList.add(pk);
        }
    }

    /**
     * Appends a 1058 card carrying the item, with no duplicate check.
     */
    public final void addSocialTitleCard(String dataType, SocialTitleItemBean itemBean) {
        BaseDataConfig config = this.homePageConfigs.get(dataType);
        if (config == null) {
            config = new BaseDataConfig(dataType);
            this.homePageConfigs.put(dataType, config);
        }
        ArrayList cards = (ArrayList) config.cardList;
        CardDataBO cardDataBO = new CardDataBO();
        cardDataBO.type = 1058;
        cardDataBO.extra = itemBean;
        cards.add(cardDataBO);
    }

    /**
     * Puts the card's first video in the player list under broadcastId through findVideoPosition.
     * That call also appends the video to the home list under the same key when it is missing
     * there.
     */
    public final void addVideoToLive(String broadcastId, CardDataBO data) {
        if (data != null) {
            ArrayList<VideoDataInfo> videos = data.videos;
            if (videos != null && !videos.isEmpty()) {
                findVideoPosition(DataType.LIVE_ROOM, broadcastId, videos.get(0));
            }
        }
    }

    /**
     * Appends a 1067 card for a non-null object without checking for an existing one. addOnceCard
     * adds one only when none exists.
     */
    public final void addObjectCard(String dataType, Object object) {
        if (object != null) {
            BaseDataConfig baseDataConfig = this.homePageConfigs.get(dataType);
            if (baseDataConfig == null) {
                baseDataConfig = new BaseDataConfig(dataType);
                this.homePageConfigs.put(dataType, baseDataConfig);
            }
            ArrayList arrayList = (ArrayList) baseDataConfig.cardList;
            CardDataBO cardData = new CardDataBO();
            cardData.type = 1067;
            cardData.extra = object;
            arrayList.add(cardData);
        }
    }

    /**
     * Adds a 1067 card only when the home list has none. An empty list gets it directly. Otherwise
     * the list is scanned from the head: at the first card that is an end marker or of type 1066,
     * 1074 or 1064, the last end marker of the list "106" is removed and the card is appended to
     * the end of this key's list. A null card, or no such card, ends the scan with nothing added.
     */
    public final void addOnceCard(String dataType, Object object) {
        BaseDataConfig baseDataConfig = this.homePageConfigs.get(dataType);
        if (baseDataConfig == null) {
            baseDataConfig = new BaseDataConfig(dataType);
            this.homePageConfigs.put(dataType, baseDataConfig);
        }
        ArrayList arrayList = (ArrayList) baseDataConfig.cardList;
        if (InstanceHolder.instance.findCardPosition(dataType, 1067) == -1) {
            if (arrayList.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    CardDataBO cardData = (CardDataBO) arrayList.get(i);
                    if (cardData == null) {
                        return;
                    }
                    if (cardData.pinned || cardData.type == 1066 || cardData.type == 1074 || cardData.type == 1064) {
                        removeEndMarker("106");
                        CardDataBO cardData1 = new CardDataBO();
                        cardData1.type = 1067;
                        cardData1.extra = object;
                        arrayList.add(cardData1);
                        return;
                    }
                }
                return;
            }
            CardDataBO cardData = new CardDataBO();
            cardData.type = 1067;
            cardData.extra = object;
            arrayList.add(cardData);
        }
    }

    /** The list's country tab card (1067) shows this data: the card there gets it, or one is added. */
    public final void setCountryTabData(String dataType, Object object) {
        ArrayList<CardDataBO> cards = getCardList(DataType.HOME_PAGE, dataType);
        int position = findCardPosition(dataType, 1067);
        // The position < cards.size() check guards against the -1 of a missing card. A found card
        // only has its extra replaced and keeps its place.
        if (cards != null && position >= 0 && position < cards.size()) {
            cards.get(position).extra = object;
        } else {
            addOnceCard(dataType, object);
        }
    }

    /**
     * An unknown key gets an empty home config and nothing else. Removes the tail card only when
     * it is a 1067 card and findCardPosition puts the first 1067 card after index 0; an end marker
     * is then appended in its place.
     */
    public final void removeCard1067(String dataType) {
        BaseDataConfig baseDataConfig = this.homePageConfigs.get(dataType);
        if (baseDataConfig == null) {
            baseDataConfig = new BaseDataConfig(dataType);
            this.homePageConfigs.put(dataType, baseDataConfig);
        }
        ArrayList arrayList = (ArrayList) baseDataConfig.cardList;
        if (InstanceHolder.instance.findCardPosition(dataType, 1067) > 0) {
            if (arrayList.size() > 0) {
                CardDataBO cardDataBO = (CardDataBO) arrayList.get(arrayList.size() - 1);
                if (cardDataBO != null && cardDataBO.type == 1067) {
                    arrayList.remove(cardDataBO);
                    addEndMarkerCard(dataType);
                }
            }
        }
    }

    /**
     * Holds the homePageConfigs lock while it finds or creates the config and inserts a 1077 card
     * at index 1, or at index 2 when a banner card exists anywhere in the list. Example: [banner,
     * A, B] becomes [banner, A, 1077, B], and [A] becomes [A, 1077]. An empty list is left
     * unchanged because index 1 is past its size.
     */
    public final void insertCard1077(String key) {
        int i = 0;
        synchronized (homePageConfigs) {
            BaseDataConfig baseDataConfig = this.homePageConfigs.get(key);
            if (baseDataConfig == null) {
                baseDataConfig = new BaseDataConfig(key);
                this.homePageConfigs.put(key, baseDataConfig);
            }
            ArrayList arrayList = (ArrayList) baseDataConfig.cardList;
            if (arrayList == null) {
                arrayList = new ArrayList();
            }
            // Insert after the banner card when one is present
            if (InstanceHolder.instance.findCardPosition(key, 1020) > -1) {
                i = 1;
            }
            int i2 = i + 1;
            if (i2 <= arrayList.size()) {
                CardDataBO cardDataBO = new CardDataBO();
                cardDataBO.type = 1077;
                arrayList.add(i2, cardDataBO);
            }
        }
    }
}
