/*
 * Pager adapter that shows one CMVideoPlayerFragment per live-room video held by the
 * HomePageDataMgr singleton, looked up by room type, position and video type. The constructor
 * pre-builds the start page's fragment and stores it in fragmentMap, which getItem returns for
 * that position; other positions get a fresh fragment, and instantiateItem then binds each
 * fragment to its video. stateMap marks pages as instantiated (1) or destroyed (2). With
 * refreshEnabled, item ids and positions follow video ids, so a data change can move or drop
 * pages; otherwise positions never change.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.dynamic.presenter.bo.UserBO;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.BaseDataConfig;
import com.cmcm.homepage.presenter.bo.CardDataBO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CMVideoPlayerAdapter extends FragmentPagerAdapter implements HomePageDataMgr.DataChanged {
    /**
     * Maps each position to the fragment currently instantiated there; destroyItem removes the
     * entry.
     */
    public HashMap<Integer, CMVideoPlayerFragment> fragmentMap = new HashMap<>();
    private HomePageDataMgr dataMgr = HomePageDataMgr.getInstance();
    int startPosition = 0;
    /** The start page's fragment was handed to the activity. */
    boolean initFragmentTaken = false;
    boolean ignoreRefresh = false;
    boolean refreshEnabled = false;
    private String roomType = "1";
    private int videoType = 0;

    FragmentManager fragmentManager = null;
    /**
     * Maps a position to its page state, 1 after instantiateItem and 2 after destroyItem; entries
     * are overwritten, never removed.
     */
    public HashMap<Integer, Integer> stateMap = new HashMap<Integer, Integer>();

    public CMVideoPlayerAdapter(FragmentManager fm, int startPosition, int videoType, String roomType, boolean refreshEnabled) {
        super(fm);
        this.fragmentManager = fm;
        this.startPosition = startPosition;
        this.refreshEnabled = refreshEnabled;
        CMVideoPlayerFragment fragment = new CMVideoPlayerFragment();
        this.roomType = roomType;
        this.videoType = videoType;
        VideoDataInfo firstVideoInfo = dataMgr.getVideoAtIndexAndPosition(HomePageDataMgr.DataType.LIVE_ROOM, this.roomType, this.startPosition, videoType);
        fragment.setVideoDataInfo(firstVideoInfo);
        // Only the pre-built start fragment gets needReload false; fragments made in getItem keep
        // their default.
        fragment.needReload = false;
        fragmentMap.put(this.startPosition, fragment);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The super call reuses a fragment the FragmentManager already holds for this item id, or
        // calls getItem; either way the video is set again here.
        CMVideoPlayerFragment fragment = (CMVideoPlayerFragment) super.instantiateItem(container, position);
        // info is dereferenced below, so the data manager must return a video for every position
        // below getCount().
        VideoDataInfo info = dataMgr.getVideoAtIndexAndPosition(HomePageDataMgr.DataType.LIVE_ROOM, this.roomType, position, this.videoType);
        new StringBuilder("instantiateItem  VideoDataInfo = ").append(info.videoId).append("      url::   ").append(info.videoUrl);
        fragment.setVideoDataInfo(info);
        fragmentMap.put(position, fragment);
        stateMap.put(position,1);
        new StringBuilder("instantiateItem  fragment = ").append(fragment);
        new StringBuilder("instantiateItem mFragmentMaps  == ").append(fragmentMap.size()).append(" position = ").append(position);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Beyond the detach that super performs, the fragment is removed outright and pending
        // transactions run at once, so a later item with the same id gets a new fragment.
        super.destroyItem(container, position, object);
        new StringBuilder("destroyItem position = ").append(position).append(" mFragmentMaps = ").append(fragmentMap.size()).append("       object:::").append(object);
        fragmentMap.remove(position);
        stateMap.put(position, 2);
        fragmentManager.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }


    @Override
    public Fragment getItem(int position) {
        CMVideoPlayerFragment cmVideoPlayerFragmen = fragmentMap.get(position);
        new StringBuilder(" getItem cmVideoPlayerFragmen = ").append(cmVideoPlayerFragmen).append(" position = ").append(position);
        // Only the pre-built start fragment is normally in the map here, because instantiateItem
        // fills the map after getItem runs.
        return cmVideoPlayerFragmen != null ? cmVideoPlayerFragmen : new CMVideoPlayerFragment();
    }

    @Override
    public int getCount() {
        // The page count is the data manager's last index for this room type.
        int lastIndex = dataMgr.getLastIndex(this.roomType);
        return lastIndex;
    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the fragment's video in the flattened list of all card videos. When the
     * video is missing it returns -2, which is PagerAdapter.POSITION_NONE, so the pager destroys
     * that page.
     */
    @Override
    public int getItemPosition(Object object) {
        if (refreshEnabled) {
            CMVideoPlayerFragment fragment = (CMVideoPlayerFragment) object;
            List<VideoDataInfo> list = null;
            BaseDataConfig dataConfig = null;
            if (HomePageDataMgr.DataType.LIVE_ROOM == HomePageDataMgr.DataType.HOME_PAGE) {
                dataConfig = dataMgr.homePageConfigs.get(roomType);
            } else if (HomePageDataMgr.DataType.LIVE_ROOM == HomePageDataMgr.DataType.LIVE_ROOM) {
                dataConfig = dataMgr.liveRoomConfigs.get(roomType);
            }
            if (dataConfig != null) {
                // Cards are flattened in order: cards A and B, with videos [v1] and [v2, v3], give
                // the list v1, v2, v3.
                ArrayList<CardDataBO> tmpList = (ArrayList<CardDataBO>) dataConfig.cardList;
                if (!tmpList.isEmpty()) {
                    list = new ArrayList<>();
                    for (int index = 0; index < tmpList.size(); index++) {
                        for (int index1 = 0; index1 < tmpList.get(index).videos.size(); index1++) {
                            list.add(tmpList.get(index).videos.get(index1));
                        }
                    }
                }
            }
            int index = -2;
            for (int i = 0; list != null && i < list.size(); i++) {
                new StringBuilder(" getItemPosition     bo.videoId:::::").append(list.get(i).videoId).append("      videoId:::::").append(fragment.videoDataInfo.videoId);
                if (list.get(i).videoId.equalsIgnoreCase(fragment.videoDataInfo.videoId)) {
                    index = i;
                    break;
                }
            }
            return index;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    @Override
    public long getItemId(int position) {
        if (refreshEnabled) {
            VideoDataInfo dataInfo = dataMgr.getVideoAtIndex(HomePageDataMgr.DataType.LIVE_ROOM, this.roomType, position);
            if (dataInfo == null) {
                return super.getItemId(position);
            } else {
                // The id mixes the video id with the position. For example, video "abc" at
                // position 2 hashes "abc2", so a different video at the same position gets a new
                // fragment tag.
                long id = (dataInfo.videoId + position).hashCode();
                return id;
            }
        } else {
            return super.getItemId(position);
        }
    }

    /** The followed user whose videos the player is showing (from the follow card), if any. */
    private static UserBO currentUser;

    /** The player moved to a video of this user: a new user's follow card counts as shown. */
    public static void setCurrentUser(UserBO user) {
        // Reports only when the user is a different object from the current one, so repeat calls
        // with the same object report once; null clears the user without reporting.
        if (user != null && user != currentUser) {
            reportFollowShow(user);
        }
        currentUser = user;
    }

    public static UserBO getCurrentUser() {
        return currentUser;
    }

    public static void reportFollowShow(UserBO userBo) {
        int NORMAL_VIDEO = 0;
        int isFollow = 1;
        BaseTracer bt = new BaseTracerImpl("kewl_video_folllowshow");
        bt.putInt("action", 2);
        // vid is the user's first video id, or "0" when the user has no videos.
        BaseTracer bt1 = bt.putString("vid", userBo.videoIds.size() > 0 ? userBo.videoIds.get(0) : "0")
                .putString("fuserid", userBo.uid);
        // types is 2 when recommendType is "1" and 1 otherwise; video_type is always 0.
        if ("1".equals(userBo.recommendType)) {
            isFollow = 2;
        }
        bt1.putInt("types", isFollow);
        bt1.putInt("video_type", NORMAL_VIDEO);
        bt1.report();
    }

}
