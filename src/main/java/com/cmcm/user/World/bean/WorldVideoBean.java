/*
 * Groups one page of world videos into three card lists (all videos, recommended and hot), each
 * starting empty, plus paging numbers and a total count.
 */
package com.cmcm.user.World.bean;

import com.cmcm.homepage.presenter.bo.CardDataBO;

import java.util.ArrayList;

public class WorldVideoBean {
    public ArrayList<CardDataBO> videos = new ArrayList<>();
    public ArrayList<CardDataBO> recommendVideos = new ArrayList<>();
    public ArrayList<CardDataBO> hotVideos = new ArrayList<>();
    public int totalCount;
    public int pageIndex;
    public int pageSize;
}
