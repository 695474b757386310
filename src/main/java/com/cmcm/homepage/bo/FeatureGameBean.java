package com.cmcm.homepage.bo;

import com.cmcm.cmlive.activity.VideoDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The game banner of the home list: its title, its background (and the one for right-to-left
 * layouts) and the game lives it slides through.
 */
public class FeatureGameBean {
    public String title;
    public String backgroundUrl;
    public String rtlBackgroundUrl;
    public List<VideoDataInfo> videoList = new ArrayList<>();
}
