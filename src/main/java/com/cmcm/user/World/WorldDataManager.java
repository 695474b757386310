/*
 * Loads the world page data and turns the JSON reply into a flat list of CardDataBO entries for a
 * DataLoadCallback. loadWorldList first checks the preloaded result under key "7". A finished
 * preload is parsed at once, and a preload that is still loading gets a listener that parses it
 * when it completes. Otherwise a QueryWorldMsg for region is sent through HttpManager. Each path
 * posts parseResult onto the given Handler, so parsing and the callback run on that handler's
 * thread. Results are appended to the shared cards field, and hasMore is refreshed from the
 * reply's paging flag.
 */
package com.cmcm.user.World;

import android.os.Handler;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.IDataRequestCallback;
import com.cmcm.homepage.preload.PreloadInfo;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.user.World.bean.CountryBean;
import com.cmcm.user.World.bean.QueryWorldMsg;
import com.cmcm.user.World.bean.VideoDataExtendInfo;
import com.cmcm.user.World.bean.WorldCountryBean;
import com.cmcm.user.World.bean.WorldLastRankBean;
import com.cmcm.user.World.bean.WorldLeaderBean;
import com.cmcm.user.World.bean.WorldListParameter;
import com.cmcm.user.World.bean.WorldTitleItemBean;
import com.cmcm.user.World.bean.WorldVideoBean;
import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * World的数据加载管理类
 */
public class WorldDataManager {

    /**
     * Set by parseVideoInfo and true only when next_page is 1; it keeps its last value when a
     * reply has no video_info.
     */
    public boolean hasMore;
    /**
     * Accumulates across parseResult calls; nothing in this class clears it, and the same list
     * object is handed to the callback.
     */
    ArrayList<CardDataBO> cards = new ArrayList<>();
    DataLoadCallback callback;
    IDataRequestCallback requestCallback;
    /**
     * Used only for the network query; a preloaded result is taken as it is.
     */
    String region;

    final void loadWorldList(Handler handler) {
        PreloadInfo preloadInfo = HomePageDataMgr.getInstance().getPreloadDataHelper().getPreloadInfo("7");
        if (preloadInfo != null) {
            if (preloadInfo.isLoaded()) {
                // With a null handler, a loaded preload is dropped and no request is sent either,
                // because the method returns right after.
                if (handler != null) {
                    handler.post(() -> onPreloadReady(preloadInfo));
                }
                return;
            } else if (preloadInfo.isLoading()) {
                //预加载没有完成，等预加载完成后，使用此数据进行解析
                preloadInfo.loadListener = (info) -> deliverPreload(handler, info);
                // Returning here leaves the work to the preload listener set just above, so no
                // second network request is made while the preload runs.
                return;
            }
        }
        // Network path: the response code and result reach parseResult with isPreload false on the
        // handler's thread; with a null handler the reply is discarded.
        QueryWorldMsg queryMsg = new QueryWorldMsg(region, new AsyncActionCallback() {
            @Override
            public final void onResult(final int code, final Object result) {
                final Handler handler2 = handler;
                if (handler2 != null) {
                    handler2.post(new Runnable() {
                        @Override
                        public final void run() {
                            WorldDataManager.this.parseResult(code, result, false);
                        }
                    });
                }
            }
        });
        HttpManager.send(queryMsg);
    }

    /**
     * Parses a preload that had already finished before loadWorldList ran.
     */
    private void onPreloadReady(PreloadInfo preInfo) {
        parseResult(preInfo.resultCode, preInfo.result, true);
    }

    /**
     * Called when a pending preload completes; it moves to the handler so that parsing runs on the
     * same thread as the other two paths.
     */
    private void deliverPreload(Handler handler, PreloadInfo preInfo) {
        if (preInfo != null && handler != null) {
            handler.post(() -> handlePreload(preInfo));
        }
    }

    private void handlePreload(PreloadInfo preInfo) {
        parseResult(preInfo.resultCode, preInfo.result, true);
    }

    /**
     * Only code 1 with a JSONObject counts as success. It appends, in order, a leaderboard card
     * (1064), a previous-ranking card (1074), a head card (1066), the remaining videos (type 1),
     * then a title card (1067) followed by the global videos (1078). Any other code or result
     * gives the callback an empty list and null country data. A success reply without a data
     * object only logs and never calls back.
     */
    private void parseResult(int type, Object result, boolean isPreload) {
        // requestCallback learns that the request ended before any parsing, on both success and
        // failure.
        if (requestCallback != null) {
            requestCallback.onRequestFinished();
        }

        if (type == 1 && result instanceof JSONObject) {
            JSONObject jsonObject = ((JSONObject) result).optJSONObject("data");
            if (jsonObject != null) {
                //1.首先解析国家信息
                WorldCountryBean worldCountryBean = WorldCountryBean.parse(jsonObject.optJSONObject("country_list"));
                //2.解析排行榜信息
                List<WorldLeaderBean> leaderBeans = WorldLeaderBean.parse(jsonObject.optJSONArray("regional_data"));
                if (leaderBeans != null && leaderBeans.size() > 0) {
                    CardDataBO cardDataBO = new CardDataBO();
                    cardDataBO.type = 1064;
                    cardDataBO.extra = leaderBeans;
                    cards.add(cardDataBO);
                }
                //3.解析上期排行榜信息
                WorldLastRankBean lastRank = WorldLastRankBean.parse(jsonObject.optJSONObject("before_data"));
                if (lastRank != null && lastRank.rankList != null && lastRank.rankList.size() > 0) {
                    CardDataBO lastRankCard = new CardDataBO();
                    lastRankCard.type = 1074;
                    lastRankCard.extra = lastRank;
                    cards.add(lastRankCard);
                }
                //4.解析视频列表
                WorldVideoBean videoBean = parseVideoInfo(jsonObject);
                // videos holds at most the first entry of video_list and recommendVideos holds the
                // rest, so adding them in this order keeps the server's order.
                if (videoBean.videos != null && videoBean.videos.size() > 0) {
                    cards.addAll(videoBean.videos);
                }
                if (videoBean.recommendVideos != null && videoBean.recommendVideos.size() > 0) {//普通地视频列表
                    cards.addAll(videoBean.recommendVideos);
                }

                WorldListParameter.Parameter param = WorldListParameter.getInstance().getParameter();
                //从配置文件中获取默认地
                String defaultContinentId = ServiceConfigManager.getInstance(ApplicationDelegate.getApplication()).getWorldSelectPopup(AccountManager.getInstance().getAccountId());
                if (worldCountryBean != null) {
                    CountryBean currentCountry = worldCountryBean.getCurrentCountry();
                    if (currentCountry != null && !TextUtils.isEmpty(currentCountry.code)) {
                        defaultContinentId = currentCountry.code;
                    }
                }

                // Paging values trace through parseVideoInfo as follows: pageSize receives
                // current_num, pageIndex receives supplement and currentNum receives
                // original_page.
                param.serviceConfig = defaultContinentId;
                param.pageSize = videoBean.totalCount;
                param.pageIndex = videoBean.pageSize;
                param.currentNum = videoBean.pageIndex;

                WorldListParameter.getInstance().parameter = param;
                //5.解析全球推荐视频列表
                ArrayList<CardDataBO> hotVideos = videoBean.hotVideos;
                if (hotVideos != null && hotVideos.size() > 0) {
                    // The global list is introduced by a title card whose extra is a
                    // WorldTitleItemBean built with 6; with no global videos, no title card is
                    // added either.
                    WorldTitleItemBean titleItemBean = new WorldTitleItemBean(6);

                    CardDataBO titleCardDataBO = new CardDataBO();
                    titleCardDataBO.type = 1067;
                    titleCardDataBO.extra = titleItemBean;

                    cards.add(titleCardDataBO);

                    cards.addAll(hotVideos);
                }
                // The callback gets the shared cards list itself, not a copy.
                if (callback != null) {
                    callback.onDataReady(cards, worldCountryBean, isPreload);
                }

            } else {
                LogHelper.d("WorldDataManager", "parseWorldListResult jsonObject == null");
            }
        } else if (callback != null) {
            callback.onDataReady(new ArrayList<>(), null, isPreload);
        }

    }

    /**
     * When video_info is missing, the returned WorldVideoBean has none of its fields set here, and
     * hasMore is left unchanged; the caller's null checks on the lists cover this case.
     */
    private WorldVideoBean parseVideoInfo(JSONObject jsonObject) {
        WorldVideoBean result = new WorldVideoBean();
        if (jsonObject != null) {
            JSONObject dataJSON = jsonObject.optJSONObject("video_info");
            if (dataJSON != null) {

                JSONArray array = dataJSON.optJSONArray("video_list");
                int total = dataJSON.optInt("current_num");
                int pageSize = dataJSON.optInt("supplement");
                int pageIndex = dataJSON.optInt("original_page");

                if (array != null) {
                    // 處理第一條
                    ArrayList<CardDataBO> firstCards = new ArrayList<>();
                    ArrayList<CardDataBO> otherCards = new ArrayList<>();
                    // Ranks are 1-based positions in video_list. For example, index 0 becomes a
                    // type 1066 head card with rank 1 and the parsed extension as extra, and index
                    // 2 becomes a type 1 card with rank 3.
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject object = array.optJSONObject(i);
                        VideoDataInfo videoData = VideoDataInfo.parse(object);
                        if (i == 0) {
                            CardDataBO cardDataBO = new CardDataBO();
                            cardDataBO.type = 1066;
                            videoData.rank = i + 1;
                            JSONObject extension = object.optJSONObject("extension");
                            VideoDataExtendInfo extendInfo = VideoDataExtendInfo.parse(extension);

                            cardDataBO.videos.add(videoData);
                            cardDataBO.extra = extendInfo;
                            firstCards.add(cardDataBO);

                        } else {
                            CardDataBO cardDataBO = new CardDataBO();
                            cardDataBO.type = 1;
                            videoData.rank = i + 1;
                            cardDataBO.videos.add(videoData);
                            otherCards.add(cardDataBO);
                        }
                    }
                    result.videos = firstCards;
                    result.recommendVideos = otherCards;
                }

                //全球推薦視頻
                ArrayList<CardDataBO> globalCards = new ArrayList<>();
                JSONArray globalVideos = dataJSON.optJSONArray("global_video_list");
                if (globalVideos != null && globalVideos.length() > 0) {
                    // Global videos are ranked separately, starting from 1, so the first global
                    // card has rank 1 even when video_list had ten entries.
                    for (int i = 0; i < globalVideos.length(); i++) {
                        VideoDataInfo videoDataInfo = VideoDataInfo.parse(globalVideos.optJSONObject(i));
                        CardDataBO cardDataBO = new CardDataBO();
                        cardDataBO.type = 1078;
                        videoDataInfo.rank = i + 1;
                        cardDataBO.videos.add(videoDataInfo);
                        globalCards.add(cardDataBO);
                    }
                }


                result.totalCount = total;
                result.pageSize = pageSize;
                result.pageIndex = pageIndex;
                result.hotVideos = globalCards;

                // Any value other than 1, including a missing key, means there is no further page.
                hasMore = dataJSON.optInt("next_page", 0) == 1;

            }
        }
        return result;
    }

    /**
     * Receives the parsed cards, the country data (null on failure) and whether the data came from
     * a preload.
     */
    interface DataLoadCallback {
        void onDataReady(ArrayList<CardDataBO> cards, WorldCountryBean countryBean, boolean isPreload);
    }

}
