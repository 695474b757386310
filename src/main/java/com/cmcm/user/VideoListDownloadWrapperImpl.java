/*
 * Requests pages of videos, feeds, countries, topics and search hits from the server and turns
 * each reply into cards that HomePageDataMgr keeps under a config key. Most load methods build a
 * request whose callback posts a Runnable onto the caller's Handler; the Runnable builds a result
 * object and sends it back to that same Handler as a Message with a fixed or caller-chosen what
 * code. Most result builders follow one shape: a result code other than 1 returns an empty result,
 * a refresh (fromHead) first clears the key's old cards, each parsed item is placed into the key's
 * card list, the page count grows when items arrived, and notifyDataChanged tells listeners about
 * the key. The add*Card methods instead append marker cards to HomePageDataWrapper's configs map.
 * The feed and feedConsumed fields are the only instance state, and only the tag loader sets them.
 */
package com.cmcm.user;

import android.os.Handler;
import android.os.Message;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.UIUtils;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.dynamic.model.FeedMessage;
import com.cmcm.dynamic.presenter.FeedPresenter;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.game.playground.LiveGameVideoListMessage;
import com.cmcm.homepage.HomePageDataWrapper;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.BaseDataConfig;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.letter.message.GroupGetLiveMembersMessage;
import com.cmcm.live.R;
import com.cmcm.record.game.GameType;
import com.cmcm.record.game.GameVideoListMessage;
import com.cmcm.search.message.QueryHotLiveVideoMessage;
import com.cmcm.search.message.QuerySearchTopicInterestMsg;
import com.cmcm.user.World.bean.WorldTitleItemBean;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.global.model.GlobalCountry3Message;
import com.cmcm.user.global.model.GlobalVideoMessage;
import com.cmcm.user.global.presenter.bo.GlobalCountry3BO;
import com.cmcm.user.message.QueryBoyVideoMessage;
import com.cmcm.user.message.QueryTalentVideoMessage;
import com.cmcm.user.tag.SearchMessage;
import com.cmcm.user.tag.SearchTopicMessage;
import com.cmcm.user.topic.bean.TopicVideoInfo;
import com.cmcm.user.topic.controller.TopicDataController;
import com.torrovex.cmvideo.chat.request.result.VideoTopicInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListDownloadWrapperImpl extends VideoListDownloadWrapper {

    /** The feed a tag list opens with, and whether it was put first in the list since the refresh. */
    FeedBO feed;
    boolean feedConsumed;

    /**
     * Appends one type 1057 card whose extra is the localized video title string; unlike the other
     * add methods there is no duplicate check, so each call adds another title card to the end of
     * the list.
     */
    @Override
    public final void addVideoTitleCard(String key) {
        // Cards here go into HomePageDataWrapper's configs map, not HomePageDataMgr's homePageConfigs,
        // so these add methods and the result builders below fill separate maps.
        HomePageDataWrapper wrapper = HomePageDataWrapper.getInstance();
        String title = UIUtils.getString2(R.string.playground_item_video_title);
        // Each add method creates the config the first time its key is seen, so an unknown key is
        // never an error and the card simply starts a new list.
        BaseDataConfig config = wrapper.configs.get(key);
        if (config == null) {
            config = new BaseDataConfig(key);
            wrapper.configs.put(key, config);
        }
        // The raw ArrayList cast assumes config.cards is an ArrayList; any other List type would
        // fail here with ClassCastException.
        ArrayList cards = (ArrayList) config.cards;
        CardDataBO card = new CardDataBO();
        card.type = 1057;
        card.extra = title;
        cards.add(card);
    }

    @Override
    public final void addRecommendUserCard(String key) {
        HomePageDataWrapper wrapper = HomePageDataWrapper.getInstance();
        BaseDataConfig config = wrapper.configs.get(key);
        if (config == null) {
            config = new BaseDataConfig(key);
            wrapper.configs.put(key, config);
        }
        ArrayList cards = (ArrayList) config.cards;
        // Only the card at index 1 is checked, not the whole list: cards [title, 1010] get nothing
        // more, but an empty list, a single card, or a different type at index 1 all get a 1010
        // card appended, even if a 1010 card sits at some other index.
        if (1 >= cards.size() || ((CardDataBO) cards.get(1)).type != 1010) {
            CardDataBO card = new CardDataBO();
            card.type = 1010;
            cards.add(card);
        }
    }

    @Override
    public final void addRecommendTopicCard(String key) {
        HomePageDataWrapper wrapper = HomePageDataWrapper.getInstance();
        BaseDataConfig config = wrapper.configs.get(key);
        if (config == null) {
            config = new BaseDataConfig(key);
            wrapper.configs.put(key, config);
        }
        ArrayList cards = (ArrayList) config.cards;
        // Same index-1 test as the recommended-user card, for type 1011; for example cards [title]
        // get a 1011 card appended, while cards [title, 1011, other] stay as they are.
        if (1 >= cards.size() || ((CardDataBO) cards.get(1)).type != 1011) {
            CardDataBO card = new CardDataBO();
            card.type = 1011;
            cards.add(card);
        }
    }

    @Override
    public final void addLeadingCard(String key) {
        HomePageDataWrapper wrapper = HomePageDataWrapper.getInstance();
        BaseDataConfig config = wrapper.configs.get(key);
        if (config == null) {
            config = new BaseDataConfig(key);
            wrapper.configs.put(key, config);
        }
        ArrayList cards = (ArrayList) config.cards;
        // Looks only at the last card, so calls made one after another add a single 1016 card; an
        // empty list always gets one, and a list whose last card is of any other type gets another
        // one.
        if (cards.size() <= 0 || ((CardDataBO) cards.get(cards.size() - 1)).type != 1016) {
            CardDataBO card = new CardDataBO();
            card.type = 1016;
            cards.add(card);
        }
    }

    @Override
    public final void loadAnchorFeeds(final Handler handler, final int direction, final String configKey,
            final int action, final int pageIndex) {
        // Result handling lives in the anchor-feed callback, which carries this instance together
        // with the key, page index, direction and action into the Runnable it posts.
        FeedPresenter.getInstance().requestFeeds(configKey, direction,
                new VideoListDownloadWrapperImplAnchorFeedCallback(this, handler, configKey, pageIndex, direction, action));
    }

    @Override
    public final void loadFeeds(final Handler handler, final int direction, final String configKey, final int action,
            final String strCurFeedId) {
        FeedPresenter.getInstance().requestFeeds(configKey, direction, new AsyncActionCallback() {

            @Override
            public final void onResult(final int resultCode, final Object result) {
                if (handler != null) {
                    // Posting to the Handler runs result building, which changes HomePageDataMgr's
                    // shared card lists, on the Handler's thread rather than on the thread that
                    // delivered the reply; with a null Handler the reply is dropped and nothing is
                    // sent.
                    handler.post(new Runnable() {

                        @Override
                        public final void run() {
                            if (handler != null) {
                                // A direction of 1 is passed on as the fromHead flag, so direction
                                // 1 means a refresh from the top and every other value means a
                                // later page; the finished result goes back as what 101.
                                MsgResultInfo resultInfo = buildFeedResult(resultCode, result, strCurFeedId,
                                        direction == 1, action);
                                Message msg = handler.obtainMessage();
                                msg.what = 101;
                                msg.obj = resultInfo;
                                handler.sendMessage(msg);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public final void loadGlobalCountries(final Handler handler, final int direction, final boolean firstLoad,
            final int requestId) {
        // requestId goes into the request itself, while the country callback keeps the Handler and
        // firstLoad so that its Runnable can build the result with buildGlobalCountryResult.
        GlobalCountry3Message msgCountry = new GlobalCountry3Message(direction,
                new VideoListDownloadWrapperImplCountryCallback(this, handler, firstLoad), requestId);
        HttpManager.sendRequest(msgCountry);
    }

    /**
     * Turns a GlobalCountry3Message reply into one country header card per country followed by
     * that country's live videos. resultInfo.pageCount is taken before this page is counted: with
     * a stored count of 2 the result reports 2, and the store becomes 3 once countries arrived. A
     * code other than 1 returns null data and no page count; a code of 1 with a null result
     * reports resultCode 2.
     */
    static MsgResultInfo buildGlobalCountryResult(String configKey, boolean fromHead, Object result, int resultCode) {
        if (resultCode != 1) {
            MsgResultInfo resultInfo = new MsgResultInfo();
            resultInfo.fromHead = fromHead;
            resultInfo.data = null;
            return resultInfo;
        }
        MsgResultInfo resultInfo = new MsgResultInfo();
        resultInfo.data = result;
        resultInfo.resultCode = resultCode;
        resultInfo.fromHead = fromHead;
        resultInfo.pageCount = HomePageDataMgr.getInstance().getPageCount(configKey);
        if (result != null) {
            try {
                if (fromHead) {
                    HomePageDataMgr mgr = HomePageDataMgr.getInstance();
                    // On a refresh the key is taken out of the tracked key list and its key state
                    // is cleared before the old cards are pruned.
                    mgr.configKeys.remove(configKey);
                    mgr.clearConfigKeys(configKey);
                    BaseDataConfig config = mgr.homePageConfigs.get(configKey);
                    if (config != null) {
                        ArrayList cards = (ArrayList) config.cards;
                        if (!cards.isEmpty()) {
                            // drop the country cards and temporary cards left from the previous load
                            for (int i = cards.size() - 1; i >= 0; i--) {
                                CardDataBO card = (CardDataBO) cards.get(i);
                                if (card != null && (card.type == 1034 || card.type == 1 || card.pinned)) {
                                    cards.remove(i);
                                }
                            }
                        }
                    }
                }
                GlobalCountry3Message.Result countryResult = (GlobalCountry3Message.Result) result;
                List countries = countryResult.countries;
                if (countries != null && !countries.isEmpty()) {
                    // The end marker is removed once before the loop and again for each country
                    // just before that country's header card is appended.
                    HomePageDataMgr.getInstance().removeEndMarker(configKey);
                    for (int i = 0; i < countries.size(); i++) {
                        GlobalCountry3BO country = (GlobalCountry3BO) countries.get(i);
                        if (country != null) {
                            HomePageDataMgr mgr = HomePageDataMgr.getInstance();
                            BaseDataConfig config = mgr.homePageConfigs.get(configKey);
                            if (config == null) {
                                config = new BaseDataConfig(configKey);
                                mgr.homePageConfigs.put(configKey, config);
                            }
                            ArrayList cards = (ArrayList) config.cards;
                            mgr.removeEndMarker(configKey);
                            // Each country gives one 1034 card carrying countryInfo, then its
                            // videos are placed by findVideoPosition under the LIVE_ROOM data
                            // type; for example two countries with 3 and 0 videos give two header
                            // cards and three video placements.
                            CardDataBO card = new CardDataBO();
                            card.type = 1034;
                            card.extra = country.countryInfo;
                            cards.add(card);
                            ArrayList<VideoDataInfo> videos = country.videos;
                            if (videos != null && !videos.isEmpty()) {
                                for (int j = 0; j < videos.size(); j++) {
                                    VideoDataInfo videoInfo = videos.get(j);
                                    if (videoInfo != null) {
                                        mgr.findVideoPosition(HomePageDataMgr.DataType.LIVE_ROOM, configKey,
                                                videoInfo);
                                    }
                                }
                            }
                        }
                    }
                    resultInfo.hasData = true;
                    // hasMore holds only when nextPage is exactly 1, and the page count grows by
                    // one per non-empty reply, not once per country.
                    resultInfo.hasMore = countryResult.nextPage == 1;
                    int pageCount = HomePageDataMgr.getInstance().getPageCount(configKey) + 1;
                    HomePageDataMgr.getInstance().setPageCount(configKey, pageCount);
                } else if (countryResult.nextPage == 0) {
                    HomePageDataMgr.getInstance().removeEndMarker(configKey);
                }
            } catch (Exception e) {
                // Any failure, such as a reply that is not a GlobalCountry3Message.Result, nulls
                // data but keeps resultCode 1, and cards already pruned or added before the
                // failure stay as they are.
                e.printStackTrace();
                resultInfo.data = null;
            }
        } else {
            resultInfo.resultCode = 2;
        }
        // Listeners hear about the key on every path that got past the result-code check,
        // including a null result and a caught failure.
        notifyDataChanged(configKey);
        return resultInfo;
    }

    @Override
    public final void loadUserShortVideos(final Handler handler, final String key, final int direction) {

        UserShortVideoMessage msg = new UserShortVideoMessage(key, direction, new AsyncActionCallback() {

            @Override
            public final void onResult(final int resultCode, final Object result) {
                if (handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public final void run() {
                            if (handler != null) {
                                // The stored key is turned into a config key before building, the
                                // action is fixed at 4, and a direction of 1 again counts as a
                                // refresh.
                                MsgResultInfo resultInfo = buildFeedResult(resultCode, result,
                                        HomePageDataMgr.buildConfigKey(key),
                                        direction == 1, 4);
                                if (resultInfo.data != null) {
                                    // The tracked key list is capped: at 20 or more keys the
                                    // oldest one (index 0) is removed and its display cards
                                    // dropped, using buildConfigKey on the stored raw key. This
                                    // eviction runs for any non-null data, even a reply with no
                                    // feeds, so with 20 keys an empty reply still shrinks the list
                                    // to 19.
                                    if (HomePageDataMgr.getInstance().configKeys.size() >= 20) {
                                        HomePageDataMgr.getInstance().removeDisplayCards(HomePageDataMgr
                                                .buildConfigKey(HomePageDataMgr.getInstance().configKeys.remove(0)));
                                    }
                                    // Only a FeedMessage.Result with at least one feed reaches the
                                    // Handler; empty replies, failures and other result types send
                                    // no message at all, so the caller hears nothing for them.
                                    if ((result instanceof FeedMessage.Result) && (((FeedMessage.Result) result).feeds.size() > 0)) {
                                        // The raw key, not the built config key, is what gets
                                        // stored, and only when it is not already tracked.
                                        if (!(HomePageDataMgr.getInstance().isConfigKey(key))) {
                                                HomePageDataMgr.getInstance().configKeys.add(key);
                                        }
                                        Message msg = handler.obtainMessage();
                                        msg.what = 1;
                                        msg.obj = resultInfo;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    });

                }
            }
        });
        HttpManager.sendRequest(msg);
    }

    @Override
    public final void loadRecommendShortVideos(final Handler handler, final boolean isPullRefresh, final int pageIndex) {
        // Page size 20; replies are built under key "35" and go back as what 16.
        RecommendShortVideoMessage msg = new RecommendShortVideoMessage(isPullRefresh, pageIndex, 20,
                new AsyncActionCallback() {

                    @Override
                    public final void onResult(final int resultCode, final Object object) {
                        if (handler != null) {
                            handler.post(new Runnable() {

                                @Override
                                public final void run() {
                                    if (handler != null) {
                                        MsgResultInfo resultInfo = parseShortVideoResult(resultCode, object,
                                                "35", isPullRefresh);
                                        Message msg = handler.obtainMessage();
                                        msg.what = 16;
                                        msg.obj = resultInfo;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });
                        }
                    }
                }
        );
        HttpManager.sendRequest(msg);
    }

    @Override
    public final void loadLiveGameVideos(final Handler handler, final boolean isPullDown, final int pageIndex, final int position) {
        // Page size 30 under key "42"; position is never sent to the server and is only copied
        // onto the result before the message goes out.
        LiveGameVideoListMessage m = new LiveGameVideoListMessage(isPullDown, pageIndex, 30,
                new AsyncActionCallback() {
                    @Override
                    public final void onResult(final int resultCode, final Object result) {
                        if (handler != null) {
                            handler.post(new Runnable() {

                                @Override
                                public final void run() {
                                    if (handler != null) {
                                        MsgResultInfo resultInfo = parseMainPageResult("42",
                                                isPullDown, result, resultCode);
                                        Message msg = handler.obtainMessage();
                                        msg.what = 106;
                                        msg.obj = resultInfo;
                                        resultInfo.position = position;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });

                        }
                    }
                }
        );
        HttpManager.sendRequest(m);
    }

    @Override
    public final void loadPkTopicVideos(final Handler handler, final boolean isPullRefresh, final int topicId,
            final int sort, final int pageSize) {
        // Uses the caller's page size and parses the reply under key "7". It is sent as what 202
        // with the result code in arg1, the same what that loadTopicSearchVideos uses with a
        // MsgResultInfo in obj, so a receiver of 202 has to check the object's type.
        SearchTopicMessage msg = new SearchTopicMessage(topicId, sort, pageSize,
                new AsyncActionCallback() {

                    @Override
                    public final void onResult(final int resultCode, final Object object) {
                        if (handler != null) {
                            handler.post(new Runnable() {

                                @Override
                                public final void run() {
                                    if (handler != null) {
                                        AccountActionUtil.SearchResult searchResult = parsePkResult("7",
                                                isPullRefresh, object, resultCode);
                                        Message msg = handler.obtainMessage();
                                        msg.what = 202;
                                        msg.arg1 = resultCode;
                                        msg.obj = searchResult;
                                        handler.sendMessage(msg);
                                    }
                                }

                            });

                        }
                    }
                }
        );
        HttpManager.sendRequest(msg);
    }

    @Override
    public final void loadGameVideos(final Handler handler, final boolean isPullDown, final int pageIndex, final int position,
            final int gametype, final int feedFrom) {
        // Page size 30; feedFrom is only passed on to the request, and position is copied onto the
        // result just as in loadLiveGameVideos.
        GameVideoListMessage msg = new GameVideoListMessage(isPullDown, pageIndex, 30,
                gametype, new AsyncActionCallback() {
            @Override
            public final void onResult(final int resultCode, final Object result) {
                if (handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public final void run() {
                            if (handler != null) {
                                MsgResultInfo resultInfo = parseMainPageResult("" + GameType.getTypeKey(gametype),
                                        isPullDown, result, resultCode);
                                Message msg = handler.obtainMessage();
                                msg.what = 105;
                                msg.obj = resultInfo;
                                resultInfo.position = position;
                                handler.sendMessage(msg);
                            }
                        }
                    });
                }
            }
        }, feedFrom);
        HttpManager.sendRequest(msg);
    }

    /**
     * Reads data.isnext, data.topicInfo and data.videos from a JSONObject reply. It returns null
     * for a code other than 1 or for a null result, and a refresh clears the key's cards only when
     * a result is present. A missing data member or a non-JSONObject result throws, which is
     * caught, so the caller gets a SearchResult with default fields; notifyDataChanged still runs
     * for a null result.
     */
    public static AccountActionUtil.SearchResult parsePkResult(String configKey, boolean fromHead, Object result,
            int resultCode) {
        if (resultCode != 1) {
            return null;
        }
        if (fromHead) {
            if (result != null) {
                HomePageDataMgr.getInstance().removeConfig(configKey);
            }
        }
        AccountActionUtil.SearchResult searchResult = new AccountActionUtil.SearchResult();
        if (result != null) {
            try {
                JSONObject jsonReslt = (JSONObject)result;
                // get, not opt: a reply without data stops parsing here, before any field of the
                // search result is set.
                JSONObject data = (JSONObject) jsonReslt.get("data");
                searchResult.nextPage = data.optInt("isnext");
                searchResult.topicInfo = parseTopicInfo(data.optJSONObject("topicInfo"));
                // Besides returning the list, parseVideoList places each video into the key's
                // cards and increases the page count.
                searchResult.videos = parseVideoList(configKey, fromHead, data.optJSONArray("videos"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            searchResult = null;
        }
        notifyDataChanged(configKey);
        return searchResult;
    }

    @Override
    public final void loadActivityShortVideos(final Handler handler, final boolean isPullRefresh, final int pageIndex, final String topicId) {
        // Page size 20 under key "37", the one key for which parseShortVideoResult keeps a 1033
        // header card; the result goes back as what 17.
        ShortVideoActivityMessage msg =
                new ShortVideoActivityMessage(isPullRefresh, pageIndex,
                        topicId, 20, new AsyncActionCallback() {
                    @Override
                    public final void onResult(final int resultCode, final Object object) {
                        if (handler != null) {
                            handler.post(new Runnable() {

                                @Override
                                public final void run() {
                                    if (handler != null) {
                                        MsgResultInfo resultInfo = parseShortVideoResult(resultCode, object,
                                                "37", isPullRefresh);
                                        Message msg = handler.obtainMessage();
                                        msg.what = 17;
                                        msg.obj = resultInfo;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });
                        }
                    }
                }
                );
        HttpManager.sendRequest(msg);
    }

    /**
     * Hands each non-null feed of a FeedMessage.Result to addFeedCardIfAbsent under the key. A
     * code other than 1 returns null data, a null result sets resultCode 2, and any exception,
     * including a result of some other type, nulls data. hasMore and the page count are set only
     * when the reply has feeds, so an empty page leaves both as they were; for example a stored
     * count of 4 becomes 5 only when feeds arrive.
     */
    private static MsgResultInfo parseShortVideoResult(int resultCode, Object result, String configKey,
            boolean fromHead) {
        if (resultCode != 1) {
            MsgResultInfo resultInfo = new MsgResultInfo();
            resultInfo.fromHead = fromHead;
            resultInfo.data = null;
            return resultInfo;
        }
        MsgResultInfo resultInfo = new MsgResultInfo();
        resultInfo.fromHead = fromHead;
        resultInfo.data = result;
        resultInfo.resultCode = resultCode;
        if (result != null) {
            try {
                if (fromHead) {
                    HomePageDataMgr.getInstance().removeConfig(configKey);
                }
                FeedMessage.Result r = (FeedMessage.Result) result;
                List<FeedBO> shortVideos = r.feeds;
                // Only a refresh of key "37" that carries a non-null extra touches the header
                // card; for other keys and later pages extra reaches the caller only on
                // resultInfo.
                if (fromHead && configKey.equals("37")) {
                    HomePageDataMgr mgr = HomePageDataMgr.getInstance();
                    Object extra = r.extra;
                    if (extra != null) {
                        BaseDataConfig config = mgr.homePageConfigs.get(configKey);
                        if (config == null) {
                            config = new BaseDataConfig(configKey);
                            mgr.homePageConfigs.put(configKey, config);
                        }
                        ArrayList cards = (ArrayList) config.cards;
                        // put the header card first, or update the existing one
                        if (mgr.findCardPosition(configKey, 1033) == -1) {
                            CardDataBO card = new CardDataBO();
                            card.type = 1033;
                            card.extra = extra;
                            cards.add(0, card);
                        } else {
                            ((CardDataBO) cards.get(mgr.findCardPosition(configKey, 1033))).extra = extra;
                        }
                    }
                }
                // extra is copied on every successful parse, even when the page holds no feeds.
                resultInfo.extra = r.extra;
                if (shortVideos != null && !shortVideos.isEmpty()) {
                    for (int i = 0; i < shortVideos.size(); ++i) {
                        FeedBO feedBO = shortVideos.get(i);
                        if (feedBO != null) {
                            HomePageDataMgr.getInstance().addFeedCardIfAbsent(configKey, feedBO);
                        }
                    }
                    resultInfo.hasMore = r.hasMore;
                    int pageCount = HomePageDataMgr.getInstance().getPageCount(configKey) + 1;
                    HomePageDataMgr.getInstance().setPageCount(configKey, pageCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultInfo.data = null;
            }
        } else {
            resultInfo.resultCode = 2;
        }
        notifyDataChanged(configKey);
        return resultInfo;
    }

    @Override
    public final void loadGlobalVideos(final Handler handler, final boolean isRefresh, final int pageNumber,
                                  final String country, final String lan, final int feedFrom) {
        // Page size 30; country and language go only to the request, and the reply is built under
        // key "16" and sent back as what 1.
        GlobalVideoMessage msg = new GlobalVideoMessage(isRefresh,
                pageNumber, 30, country, lan,
                new AsyncActionCallback() {
                    @Override
                    public final void onResult(final int resultCode, final Object object) {
                        if (handler != null) {
                            handler.post(new Runnable() {

                                @Override
                                public final void run() {
                                    if (handler != null) {
                                        MsgResultInfo resultInfo = parseMainPageResult("16",
                                                isRefresh, object, resultCode);
                                        Message msg = handler.obtainMessage();
                                        msg.what = 1;
                                        msg.obj = resultInfo;
                                        handler.sendMessage(msg);
                                    }
                                }

                            });

                        }
                    }
                }, feedFrom);
        HttpManager.sendRequest(msg);
    }

    @Override
    public final void loadTagShortVideos(final Handler handler, final boolean isPullRefresh, final int pageIndex,
            final String topicName, final String configKey, FeedBO feedBO) {
        // The feed is replaced on every call, but feedConsumed is cleared only on a pull refresh,
        // so a later page keeps whatever flag the last load left; the tag callback receives this
        // instance along with the key and the refresh flag.
        feed = feedBO;
        if (isPullRefresh) {
            feedConsumed = false;
        }
        TagShortVideoMessage msg = new TagShortVideoMessage(isPullRefresh, pageIndex, 20, topicName,
                new VideoListDownloadWrapperImplTagVideoCallback(this, handler, configKey, isPullRefresh));
        HttpManager.sendRequest(msg);
    }

    @Override
    public final void searchTag(final Handler handler, final boolean isPullRefresh, final String key,
            final int type) {
        // Search type 2 with page size 10; the search key itself serves as the config key, and the
        // reply goes back as what 201 with the result code in arg1.
        SearchMessage msgTag = new SearchMessage(2, key
                , type, 10, new AsyncActionCallback() {
            @Override
            public final void onResult(final int resultCode, final Object object) {
                if (handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public final void run() {
                            if (handler != null) {
                                AccountActionUtil.SearchResult searchResult = buildSearchResult(key,
                                        isPullRefresh, object, resultCode);
                                Message msg = handler.obtainMessage();
                                msg.what = 201;
                                msg.arg1 = resultCode;
                                msg.obj = searchResult;
                                handler.sendMessage(msg);
                            }
                        }

                    });

                }
            }
        }
        );
        HttpManager.sendRequest(msgTag);
    }

    /**
     * Parses a tag search JSONObject where type, keyword and location are required and read in
     * that order. A reply missing type leaves every field at its default; one missing location
     * keeps type, keyword, next_page and description but has no descriptions or videos. next_page
     * defaults to 1 and description to an empty string. Null is returned for a code other than 1
     * or a null result.
     */
    private static AccountActionUtil.SearchResult buildSearchResult(String configKey, boolean fromHead, Object result,
            int resultCode) {
        if (resultCode != 1) {
            return null;
        }
        if (fromHead) {
            if (result != null) {
                HomePageDataMgr.getInstance().removeConfig(configKey);
            }
        }
        AccountActionUtil.SearchResult searchResult = new AccountActionUtil.SearchResult();
        if (result != null) {
            try {
                JSONObject data = (JSONObject)result;
                searchResult.type = data.getInt("type");
                searchResult.keyword = data.getString("keyword");
                searchResult.nextPage = data.optInt("next_page", 1);
                searchResult.description = data.optString("description", "");
                searchResult.descriptions = parseTagDescriptions(data.getJSONArray("location"));
                searchResult.videos = parseVideoList(configKey, fromHead, data.optJSONArray("data_info"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            searchResult = null;
        }
        // Notification runs after every code of 1, including a null result and a parse that failed
        // part way.
        notifyDataChanged(configKey);
        return searchResult;
    }

    @Override
    public final void loadTopicDetail(final Handler handler, final boolean isRefresh, final String id,
            final int what, final int sortType, final String configKey) {
        // what is passed only to the request; replies always come back as what 111, with the
        // caller's configKey holding the cards.
        TopicDataController.requestTopicVideos(sortType, id, what, new AsyncActionCallback() {
            @Override
            public final void onResult(final int resultCode, final Object object) {
                if (handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public final void run() {
                            if (handler != null) {
                                MsgResultInfo resultInfo = buildTopicDetailResult(configKey, isRefresh,object, resultCode);
                                Message msg = handler.obtainMessage();
                                msg.what = 111;
                                msg.obj = resultInfo;
                                handler.sendMessage(msg);
                            }
                        }

                    });

                }
            }
        });
    }

    /**
     * Builds a TopicVideoInfo from data.topicInfo and data.uinfo and places each of data.videos
     * under the key, stamped with data.rid. On success resultInfo.data is replaced by the
     * TopicVideoInfo. A refresh clears the key before parsing, so a refresh whose parse fails
     * still leaves the key empty. data, topicInfo and uinfo are fetched with opt but then used
     * directly, so if any is missing the exception is caught and resultCode becomes 2.
     */
    private static MsgResultInfo buildTopicDetailResult(String configKey, boolean fromHead, Object result, int resultCode) {
        if (resultCode != 1) {
            MsgResultInfo resultInfo = new MsgResultInfo();
            resultInfo.fromHead = fromHead;
            resultInfo.data = null;
            return resultInfo;
        }
        MsgResultInfo resultInfo = new MsgResultInfo();
        resultInfo.data = result;
        resultInfo.resultCode = resultCode;
        resultInfo.fromHead = fromHead;
        if(fromHead){
            HomePageDataMgr.getInstance().removeConfig(configKey);
        }
        try {
            if (result != null) {
                JSONObject resultObj = (JSONObject)result;
                JSONObject data = resultObj.optJSONObject("data");
                JSONObject topicObj = data.optJSONObject("topicInfo");
                String rid = data.optString("rid");
                JSONArray videos = data.optJSONArray("videos");
                TopicVideoInfo topicVideoInfo = new TopicVideoInfo();
                topicVideoInfo.topicId = topicObj.optString("topicid");
                topicVideoInfo.topicName = topicObj.optString("topicname");
                topicVideoInfo.img = topicObj.optString("img");
                topicVideoInfo.num = topicObj.optInt("num");
                topicVideoInfo.desc = topicObj.optString("desc");
                // isfollow defaults to 0 when the field is absent.
                topicVideoInfo.isFollow = topicObj.optInt("isfollow",0);
                topicVideoInfo.shareUrl = topicObj.optString("shareurl");
                resultInfo.data = topicVideoInfo;
                JSONArray arrayUinfo = data.optJSONArray("uinfo");
                // Each uinfo entry gives one smallcover URL in order; entries that are not JSON
                // objects are skipped.
                for(int i=0;i<arrayUinfo.length();i++){
                    JSONObject JUinfo = arrayUinfo.optJSONObject(i);
                    if(JUinfo!=null){
                        String topicHeaderUrl = JUinfo.optString("smallcover");
                        topicVideoInfo.headerUrls.add(topicHeaderUrl);
                    }
                }
                if(fromHead){
                    HomePageDataMgr.getInstance().removeConfig(configKey);
                }
                if(videos!=null&&videos.length()>0){
                    for (int i = 0; i < videos.length(); i++) {
                        VideoDataInfo videoInfo = VideoDataInfo.fromJson(videos.optJSONObject(i));
                        if (videoInfo != null) {
                            videoInfo.rid = rid;
                            HomePageDataMgr.getInstance().findVideoPosition(HomePageDataMgr.DataType.HOME_PAGE
                                    , configKey, videoInfo);
                        }
                    }
                    resultInfo.hasData = true;
                }

                // hasData only means the videos array was non-empty, even if every entry failed to
                // parse; for example a count of 3 becomes 4 after such a page and stays 3 after an
                // empty one, and hasMore needs next_page to be exactly 1.
                resultInfo.hasMore = data.optInt("next_page") == 1 ? true : false;
                int pageCount = HomePageDataMgr.getInstance().getPageCount(configKey);
                if (resultInfo.hasData) {
                    pageCount++;
                }
                HomePageDataMgr.getInstance().setPageCount(configKey, pageCount);
            } else {
                resultInfo.resultCode = 2;
            }
        } catch (Exception ce) {
            ce.printStackTrace();
            resultInfo.resultCode = 2;
        }
        // Unlike most builders here, listeners are told only when videos arrived, not after every
        // successful reply.
        if (resultInfo.hasData) {
            notifyDataChanged(configKey);
        }
        return resultInfo;
    }

    @Override
    public final void loadLiveMembers(final Handler handler, final boolean isRefresh,
                                  final String feedId, final int what, final String configKey) {
        // Page size 10; what is passed to the request, and the group callback carries this
        // instance, the refresh flag and the key.
        GroupGetLiveMembersMessage getLiveMemMsg = new GroupGetLiveMembersMessage(feedId, what, 10,
                new VideoListDownloadWrapperImplGroupLiveCallback(this, handler, isRefresh, configKey));
        HttpManager.sendRequest(getLiveMemMsg);
    }

    /**
     * For a GroupGetLiveMembersMessage.Result, a refresh lays out a type 4 title card and one 1068
     * card per banner, then a type 5 title card and the videos; later pages only append videos. A
     * result of another type keeps resultCode 1 and adds nothing. Unlike the other builders, the
     * failure path leaves fromHead unset.
     */
    static MsgResultInfo buildLiveMembersResult(boolean fromHead, String key, Object result, int resultCode) {
        if (resultCode != 1) {
            MsgResultInfo resultInfo = new MsgResultInfo();
            resultInfo.data = null;
            return resultInfo;
        }
        MsgResultInfo resultInfo = new MsgResultInfo();
        resultInfo.data = result;
        resultInfo.resultCode = resultCode;
        try {
            if (result != null) {
                if (result instanceof GroupGetLiveMembersMessage.Result) {
                    GroupGetLiveMembersMessage.Result r = (GroupGetLiveMembersMessage.Result) result;
                    // The count is read before removeConfig runs, and that value, plus one if
                    // videos arrived, is what gets stored back.
                    int pageCount = HomePageDataMgr.getInstance().getPageCount(key);
                    if (fromHead) {
                        HomePageDataMgr.getInstance().removeConfig(key);
                    }
                    // Banners are laid out only on a refresh; banners sent with a later page are
                    // ignored.
                    if (fromHead && r.banners != null && r.banners.size() > 0) {
                        WorldTitleItemBean titleItem = new WorldTitleItemBean(4);
                        HomePageDataMgr.getInstance().addObjectCard(key, titleItem);
                        for (int i = 0; i < r.banners.size(); i++) {
                            GroupGetLiveMembersMessage.BannerInfo bannerInfo = r.banners.get(i);
                            if (bannerInfo != null) {
                                HomePageDataMgr mgr = HomePageDataMgr.getInstance();
                                BaseDataConfig config = mgr.homePageConfigs.get(key);
                                if (config == null) {
                                    config = new BaseDataConfig(key);
                                    mgr.homePageConfigs.put(key, config);
                                }
                                ArrayList cards = (ArrayList) config.cards;
                                CardDataBO card = new CardDataBO();
                                card.type = 1068;
                                card.extra = bannerInfo;
                                cards.add(card);
                            }
                        }
                    }
                    if (r.videos != null && r.videos.size() > 0) {
                        // The type 5 title card depends on videos being present, so a refresh with
                        // banners but no videos ends with banner cards only.
                        if (fromHead) {
                            WorldTitleItemBean titleItem = new WorldTitleItemBean(5);
                            HomePageDataMgr.getInstance().addObjectCard(key, titleItem);
                        }
                        for (int i = 0; i < r.videos.size(); i++) {
                            VideoDataInfo videoInfo = r.videos.get(i);
                            if (videoInfo != null) {
                                HomePageDataMgr.getInstance().findVideoPosition(HomePageDataMgr.DataType.HOME_PAGE, key, videoInfo);
                            }
                        }
                        resultInfo.hasData = true;
                    }
                    if (resultInfo.hasData) {
                        pageCount++;
                    }
                    HomePageDataMgr.getInstance().setPageCount(key, pageCount);
                }
            } else {
                resultInfo.resultCode = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultInfo.resultCode = 2;
        }
        if (resultInfo.hasData) {
            notifyDataChanged(key);
        }
        return resultInfo;
    }

    /**
     * Null in, null out; the opt getters return default values for missing fields, so a topicInfo
     * with no keys still gives a filled VideoTopicInfo with topicId 0.
     */
    private static VideoTopicInfo parseTopicInfo(JSONObject topicInfo) {
        if (topicInfo == null) {
            return null;
        }
        VideoTopicInfo info = new VideoTopicInfo();
        try {
            info.topicId = topicInfo.optInt("topicId");
            info.name = topicInfo.optString("name");
            info.desc = topicInfo.optString("desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns every parsed entry, including nulls from VideoDataInfo.fromJson, while also placing
     * each non-null video into the key's cards. Entries that are not JSON objects throw and are
     * skipped, so the list can be shorter than the array; a null array gives null and touches
     * nothing.
     */
    private static List<VideoDataInfo> parseVideoList(String configKey, boolean fromHead, JSONArray videos) {
        if (videos == null) {
            return null;
        }

        List<VideoDataInfo> data = new ArrayList<VideoDataInfo>();
        for (int i = 0; i < videos.length(); i++) {
            try {
                VideoDataInfo videoInfo = VideoDataInfo.fromJson(videos.getJSONObject(i));
                data.add(videoInfo);
                if (videoInfo != null) {
                    // For an offline video on a later page, removeOfflineVideos runs on the key
                    // before it is placed; on a refresh that step is skipped, and both branches
                    // then place the video in the same way.
                    if (videoInfo.isOffline()) {
                        if (!fromHead) {
                            HomePageDataMgr.getInstance().removeOfflineVideos(configKey);
                        }
                        HomePageDataMgr.getInstance().findVideoPosition(HomePageDataMgr.DataType.HOME_PAGE
                                , configKey, videoInfo);
                    } else {
                        HomePageDataMgr.getInstance().findVideoPosition(HomePageDataMgr.DataType.HOME_PAGE
                                , configKey, videoInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The page count grows by one for any non-empty array, even if no entry parsed; for
        // example a count of 1 becomes 2.
        if (videos.length() > 0) {
            int pageIndex = HomePageDataMgr.getInstance().getPageCount(configKey);
            HomePageDataMgr.getInstance().setPageCount(configKey, ++pageIndex);
        }
        // parsePkResult, buildSearchResult and buildTopicSearchVideoResult call notifyDataChanged
        // again after this returns, so one reply notifies the key twice.
        notifyDataChanged(configKey);
        return data;
    }

    /**
     * Never returns null: a null array gives an empty list. type defaults to -1, and entries that
     * are not objects are skipped, so the list can be shorter than the array.
     */
    private static List<AccountActionUtil.TagSpecialDescription> parseTagDescriptions(JSONArray location) {
        List<AccountActionUtil.TagSpecialDescription> ret = new ArrayList<AccountActionUtil.TagSpecialDescription>();
        if (location == null) {
            return ret;
        }
        JSONObject descObject = new JSONObject();
        for (int i = 0; i < location.length(); i++) {
            try {
                AccountActionUtil.TagSpecialDescription d = new AccountActionUtil.TagSpecialDescription();
                descObject = location.getJSONObject(i);
                d.type = descObject.optInt("type", -1);
                d.keyword = descObject.optString("keyword");
                d.uid = descObject.optString("uid");
                d.vid = descObject.optString("vid");
                d.url = descObject.optString("url");
                ret.add(d);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public final void loadTopicInterests(final String key, final boolean isPullRefresh, final Handler handler, final int msgWhat, final int pageIndex, int pageCount) {
        QuerySearchTopicInterestMsg msg =
                new QuerySearchTopicInterestMsg(pageIndex, 1, new AsyncActionCallback() {
                    @Override
                    public final void onResult(final int resultCode, final Object object) {
                        if (handler != null) {
                            handler.post(new Runnable() {

                                @Override
                                public final void run() {
                                    if (handler != null) {
                                        MsgResultInfo resultInfo = buildTopicInterestResult(key,
                                                isPullRefresh, object, resultCode);
                                        // Message.obtain gives a message with no target, which
                                        // sendMessage fills in with this Handler; the caller
                                        // chooses the what code.
                                        Message msg = Message.obtain();
                                        msg.what = msgWhat;
                                        msg.obj = resultInfo;
                                        handler.sendMessage(msg);
                                    }
                                }

                            });

                        }
                    }
                }, pageCount);
        HttpManager.sendRequest(msg);
    }

    /**
     * Reads data.interests.video_list and places each video under the key, stamped with data.rid.
     * The refresh clear comes only after data and interests are read, so a reply missing either
     * fails with resultCode 2 and leaves the old cards in place, while a code other than 1 returns
     * null data.
     */
    private static MsgResultInfo buildTopicInterestResult(String key, boolean fromHead, Object result, int resultCode) {
        if (resultCode != 1) {
            MsgResultInfo resultInfo = new MsgResultInfo();
            resultInfo.fromHead = fromHead;
            resultInfo.data = null;
            return resultInfo;
        }
        //成功情况
        MsgResultInfo resultInfo = new MsgResultInfo();
        resultInfo.data = result;
        resultInfo.resultCode = resultCode;
        resultInfo.fromHead = fromHead;

        try {
            if (result != null) {
                JSONObject object = (JSONObject) result;
                JSONObject dataObj = object.optJSONObject("data");
                JSONObject interestObj = dataObj.optJSONObject("interests");
                String rid = dataObj.optString("rid");
                JSONArray videolist = interestObj.optJSONArray("video_list");
                if (fromHead) {
                    HomePageDataMgr.getInstance().removeConfig(key);
                }
                if (videolist != null && videolist.length() > 0) {
                    for (int i = 0; i < videolist.length(); i++) {
                        VideoDataInfo videoInfo = VideoDataInfo.fromJson(videolist.optJSONObject(i));
                        if (videoInfo != null) {
                            videoInfo.rid = rid;
                            HomePageDataMgr.getInstance().findVideoPosition(HomePageDataMgr.DataType.HOME_PAGE
                                    , key, videoInfo);
                        }
                    }
                    resultInfo.hasData = true;
                }
                // hasMore comes from interests.next_page, not from data, and the page count grows
                // only when video_list was non-empty.
                resultInfo.hasMore = interestObj.optInt("next_page") == 1 ? true : false;
                int pageCount = HomePageDataMgr.getInstance().getPageCount(key);
                if (resultInfo.hasData) {
                    pageCount++;
                }
                HomePageDataMgr.getInstance().setPageCount(key, pageCount);
            } else {
                resultInfo.resultCode = 2;
            }
        } catch (Exception ce) {
            ce.printStackTrace();
            resultInfo.resultCode = 2;
        }
        if (resultInfo.hasData) {
            notifyDataChanged(key);
        }
        return resultInfo;
    }

    @Override
    public final void loadBoyVideos(final Handler handler, final boolean isPullDown, final int pageIndex) {
        // Only the page index goes to the request; replies are built under key "25" and sent back
        // as what 101.
        QueryBoyVideoMessage m = new QueryBoyVideoMessage(pageIndex,
                new AsyncActionCallback() {
                    @Override
                    public final void onResult(final int resultCode, final Object object) {
                        if (handler != null) {
                            handler.post(new Runnable() {

                                @Override
                                public final void run() {
                                    if (handler != null) {
                                        MsgResultInfo resultInfo = parseMainPageResult("25",
                                                isPullDown, object, resultCode);
                                        Message msg = handler.obtainMessage();
                                        msg.what = 101;
                                        msg.obj = resultInfo;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });

                        }
                    }
                }
        );
        HttpManager.sendRequest(m);
    }

    @Override
    public final void loadTopicSearchVideos(final Handler handler, final boolean isPullRefresh, final int topicId, final int sort) {
        // Fixed page size 30 under key "58"; unlike loadPkTopicVideos the result carries no topic
        // info, only hasMore and the cards placed under the key.
        SearchTopicMessage msg = new SearchTopicMessage(topicId, sort, 30,
                new AsyncActionCallback() {

                    @Override
                    public final void onResult(final int resultCode, final Object object) {
                        if (handler != null) {
                            handler.post(new Runnable() {

                                @Override
                                public final void run() {
                                    if (handler != null) {
                                        MsgResultInfo resultInfo = buildTopicSearchVideoResult("58",
                                                isPullRefresh, object, resultCode);
                                        Message msg = handler.obtainMessage();
                                        msg.what = 202;
                                        msg.arg1 = resultCode;
                                        msg.obj = resultInfo;
                                        handler.sendMessage(msg);
                                    }
                                }

                            });

                        }
                    }
                }
        );
        HttpManager.sendRequest(msg);
    }

    /**
     * A code other than 1 reports fromHead as true whatever isRefresh was. The list returned by
     * parseVideoList is thrown away, so the videos reach the caller only through the key's cards.
     * A null result keeps resultCode 1 with null data, unlike the builders that switch to 2.
     */
    private static MsgResultInfo buildTopicSearchVideoResult(String key, boolean isRefresh, Object result
            , int resultCode) {
        if (resultCode != 1) {
            MsgResultInfo resultInfo = new MsgResultInfo();
            resultInfo.fromHead = true;
            resultInfo.data = null;
            return resultInfo;
        }
        if (isRefresh) {
            if (result != null) {
                HomePageDataMgr.getInstance().removeConfig(key);
            }
        }
        MsgResultInfo resultInfo = new MsgResultInfo();
        resultInfo.resultCode = resultCode;
        resultInfo.fromHead = isRefresh;
        resultInfo.data = result;
        if (result != null) {
            try {
                JSONObject resultObj = (JSONObject) result;
                // get, not opt: a reply without data throws here, so hasMore stays unset and no
                // videos are placed.
                JSONObject data = (JSONObject) resultObj.get("data");
                resultInfo.hasMore = data.optInt("isnext") == 1 ? true : false;
                parseVideoList(key, isRefresh, data.optJSONArray("videos"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassCastException cce) {
                cce.printStackTrace();
            }
        }
        notifyDataChanged(key);
        return resultInfo;
    }

    @Override
    public final void loadHotLiveVideos(final Handler handler, final boolean isRefresh, final int pageIndex) {
        // Replies are built under key "51" and sent back as what 502.
        QueryHotLiveVideoMessage m = new QueryHotLiveVideoMessage(pageIndex,
                new AsyncActionCallback() {
                    @Override
                    public final void onResult(final int resultCode, final Object object) {
                        if (handler != null) {
                            handler.post(new Runnable() {

                                @Override
                                public final void run() {
                                    if (handler != null) {
                                        MsgResultInfo resultInfo = parseMainPageResult("51",
                                                isRefresh, object, resultCode);
                                        Message msg = handler.obtainMessage();
                                        msg.what = 502;
                                        msg.obj = resultInfo;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });

                        }
                    }
                }
        );
        HttpManager.sendRequest(m);
    }


    @Override
    public final void loadTalentVideos(final Handler handler, final boolean isPullDown, final int pageIndex) {
        // Replies are built under key "27" and sent back as what 101, the same code that
        // loadBoyVideos and loadFeeds use.
        QueryTalentVideoMessage m = new QueryTalentVideoMessage(pageIndex,
                new AsyncActionCallback() {
                    @Override
                    public final void onResult(final int resultCode, final Object object) {
                        if (handler != null) {
                            handler.post(new Runnable() {

                                @Override
                                public final void run() {
                                    if (handler != null) {
                                        MsgResultInfo resultInfo = parseMainPageResult("27",
                                                isPullDown, object, resultCode);
                                        Message msg = handler.obtainMessage();
                                        msg.what = 101;
                                        msg.obj = resultInfo;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });

                        }
                    }
                }
        );
        HttpManager.sendRequest(m);
    }
}
