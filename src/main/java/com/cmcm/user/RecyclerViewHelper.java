/*
 * Gathers the videos of the cards now on screen in a RecyclerView. It reads the visible adapter
 * range from a linear layout manager or a two-span staggered grid and walks that range over the
 * CardDataBO list with the same indexes. Each card whose item view is attached and visible turns
 * into zero or more VideoDataInfo entries, chosen by the card's type and the caller's type
 * argument. Feed cards are converted through FeedBO.toVideoDataInfo and marked as feed videos, and
 * banner cards go through BannerItemData.castToVideoDataInfo.
 */
package com.cmcm.user;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.torrovex.tasksystem.banner.BannerItemData;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewHelper {
    /**
     * Returns null, not an empty list, when either argument is null or the data list is empty.
     * Otherwise it returns a new list that may be empty. Type 1 takes type-1 card videos and feed
     * cards of types 4, 1003 and 1004. Type 2 takes type-1 card videos, type-4 feed cards only,
     * banners (1061) and 1065 video lists. Any other type value yields an empty list.
     */
    public static List<VideoDataInfo> collectVisibleVideos(RecyclerView list, List<CardDataBO> dataList, int type) {
        if (list == null || dataList == null || dataList.isEmpty()) return null;

        ArrayList<VideoDataInfo> videoDataInfos = new ArrayList<>();

        RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
        // With any other layout manager both stay 0, so only position 0 is examined.
        int begin = 0, end = 0;

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            begin = manager.findFirstVisibleItemPosition();
            end = manager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            // Sized for a two-span grid, and only these two entries are read below.
            int[] beginPositions = new int[2];
            int[] endPositions = new int[2];

            manager.findFirstVisibleItemPositions(beginPositions);
            manager.findLastVisibleItemPositions(endPositions);

            // The earliest of the two spans starts the range: spans at 6 and 5 give begin 5.
            begin = Math.min(beginPositions[0], beginPositions[1]);
            // The end takes the larger span position, so a lower item in either span is included.
            end = Math.max(endPositions[0], endPositions[1]);
        }

        Rect rect = new Rect();
        list.getGlobalVisibleRect(rect);

        // A layout with nothing visible reports -1 (RecyclerView.NO_POSITION), which yields an
        // empty list here rather than null.
        if (begin < 0 || end < begin) {
            return videoDataInfos;
        }

        // The size bound keeps i inside dataList even when the layout reports positions past its
        // end.
        for (int i = begin; (i <= end && i < dataList.size()); i++) {
            View view = layoutManager.findViewByPosition(i);

            // Positions with no attached view, or with a view that is not VISIBLE, are skipped
            // entirely.
            if (view != null && view.getVisibility() == View.VISIBLE) {
                CardDataBO cardDataBO = dataList.get(i);
                // Type-1 cards hold their own videos list, and null entries in it are dropped.
                if (cardDataBO.type == 1 && cardDataBO.videos.size() > 0) {
                    int size = cardDataBO.videos.size();

                    for (int ii = 0; ii < size; ii++) {
                        VideoDataInfo plusOneVideo = cardDataBO.videos.get(ii);
                        if (plusOneVideo != null && (type == 1 || type == 2)) {
                            videoDataInfos.add(plusOneVideo);
                        }
                    }
                } else if ((cardDataBO.type == 4
                        || cardDataBO.type == 1003
                        || cardDataBO.type == 1004)
                        && cardDataBO.extra != null) {
                    if (cardDataBO.extra instanceof FeedBO) {
                        FeedBO feedBO = (FeedBO) cardDataBO.extra;
                        // A fresh VideoDataInfo is built from the feed. For image media the access
                        // status is set before refreshState() is called, and then rid and the feed
                        // flag are copied over.
                        VideoDataInfo videoDataInfo = FeedBO.toVideoDataInfo(null, feedBO);
                        if (TextUtils.equals(feedBO.mediaType, "image")) {
                            videoDataInfo.accessInfo.access_status(3, 2);
                        }
                        videoDataInfo.refreshState();
                        videoDataInfo.rid = feedBO.rid;
                        videoDataInfo.isFeedVideo = true;

                        // Type 2 keeps only type-4 feed cards, while type 1 keeps all three feed
                        // card types.
                        if (type == 2 && cardDataBO.type == 4) {
                            videoDataInfos.add(videoDataInfo);
                        } else if (type == 1) {
                            videoDataInfos.add(videoDataInfo);
                        }
                    }
                } else if (cardDataBO.type == 1061) {
                    Object extra = cardDataBO.extra;
                    if (extra != null && extra instanceof BannerItemData) {
                        // The conversion may return null, which is checked before adding.
                        VideoDataInfo videoDataInfo = BannerItemData.castToVideoDataInfo((BannerItemData) extra);
                        if (type == 2 && videoDataInfo != null) {
                            videoDataInfos.add(videoDataInfo);
                        }
                    }
                } else if (cardDataBO.type == 1065) {
                    ArrayList<VideoDataInfo> videos = cardDataBO.videos;
                    for (int ii = 0; ii < videos.size(); ii++) {
                        VideoDataInfo videoDataInfo = videos.get(ii);
                        if (type == 2 && videoDataInfo != null) {
                            videoDataInfos.add(videoDataInfo);
                        }
                    }
                }
            }
        }

        return videoDataInfos;
    }
}
