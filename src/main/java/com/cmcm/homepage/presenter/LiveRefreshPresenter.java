/*
 * Builds comma-separated live video id strings for one tab from the live-room card list that
 * HomePageDataMgr holds for that tab. getLiveIdsFrom takes its tab from the ILiveListener given to
 * the constructor. It walks forward from a starting id and collects up to five distinct ids. The
 * static getLiveIdRange needs no listener and collects the video id at each index of an inclusive
 * range.
 */
package com.cmcm.homepage.presenter;

import android.text.TextUtils;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.user.VideoListDownloadWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新直播列表的 presenter
 */
public class LiveRefreshPresenter {

    public ILiveListener mListener;
    /**
     * Holds the beginId of the latest getLiveIdsFrom call that got past the null and empty check.
     */
    private String mLastLiveId;

    public LiveRefreshPresenter(ILiveListener liveListener) {
        this.mListener = liveListener;
    }

    /**
     * 从beginId开始，获取最多5个直播id，以逗号分隔
     */
    public final String getLiveIdsFrom(String beginId) {
        // With no listener or an empty beginId, the method returns beginId unchanged, so null
        // stays null and "" stays "".
        if (mListener == null || TextUtils.isEmpty(beginId)) {
            return beginId;
        }
        mLastLiveId = beginId;
        final String tabId = mListener.getTabId();
        ArrayList<CardDataBO> cards = HomePageDataMgr.getInstance().getCardList(
                HomePageDataMgr.DataType.LIVE_ROOM, tabId);
        // When the tab has no cards, the result is "" even though beginId is non-empty.
        if (cards == null || cards.isEmpty()) {
            return "";
        }

        List<String> ids = new ArrayList<String>();
        // beginId always comes first, and the contains check below keeps any card carrying the
        // same id from adding it again.
        ids.add(beginId);
        int neededPosition = HomePageDataMgr.getInstance().getPositionByKey(
                HomePageDataMgr.DataType.LIVE_ROOM, tabId, beginId);
        // When the key has no valid position, the loop is skipped and the result is just beginId.
        if (neededPosition >= 0 && neededPosition < cards.size()) {
            // The cap of 5 counts beginId. For example, if beginId's own card sits at position 3
            // and the cards after it are type-1 cards with new ids, then position 3 is skipped as
            // a duplicate and positions 4 to 7 fill the list to five.
            for (int i = neededPosition; i < cards.size() && ids.size() < 5; i++) {
                CardDataBO card = cards.get(i);
                if (card == null) {
                    continue;
                }
                // 只取类型为1的卡片的第一个视频
                if (card.type == 1 &&
                        card.videos != null && card.videos.size() > 0) {
                    VideoDataInfo videoInfo = card.videos.get(0);
                    if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoId)
                            && !ids.contains(videoInfo.videoId)) {
                        ids.add(videoInfo.videoId);
                    }
                }
            }
        }

        if (ids.isEmpty()) {
            return "";
        }

        return TextUtils.join(",", ids);
    }


    /**
     * Both bounds are inclusive, and negative or reversed bounds give an empty list. For example,
     * from=2 and to=5 over 4 cards checks only indexes 2 and 3. Unlike getLiveIdsFrom, there is no
     * type filter and no de-duplication.
     */
    public static List<String> getLiveIdRange(String tabId, int from, int to) {
        List<String> idList = new ArrayList<String>();
        if (from < 0 || to < 0 || to < from) {
            return idList;
        }
        ArrayList<CardDataBO> cards = HomePageDataMgr.getInstance().getCardList(
                HomePageDataMgr.DataType.LIVE_ROOM, tabId);
        if (cards == null || cards.isEmpty()) {
            return idList;
        }
        for (int i = from; i <= to; i++) {
            if (i < cards.size()) {
                VideoDataInfo videoDataInfo = HomePageDataMgr.getInstance().getVideoAtIndex(
                        HomePageDataMgr.DataType.LIVE_ROOM, tabId, i);
                if (videoDataInfo != null && !TextUtils.isEmpty(videoDataInfo.videoId)) {
                    idList.add(videoDataInfo.videoId);
                }
            }
        }
        return idList;
    }

    /**
     * 刷新列表回调
     */
    public interface ILiveListener {
        VideoListDownloadWrapper getDownloadWrapper();

        /**
         * This is read on every getLiveIdsFrom call, so a changed tab takes effect on the next
         * call.
         */
        String getTabId();
    }
}
