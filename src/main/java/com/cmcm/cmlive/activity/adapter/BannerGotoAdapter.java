package com.cmcm.cmlive.activity.adapter;

import android.text.TextUtils;

import com.cmcm.live.utils.GotoStaticUtil;
import com.torrovex.tasksystem.banner.BannerItemData;

/**
 * Where a banner leads: the page of the app its banner type names (1 going live, 6 a live by
 * its video id, 7 a web page), else its link.
 */
public class BannerGotoAdapter implements GotoPage {
    private final BannerItemData item;

    public BannerGotoAdapter(BannerItemData item) {
        this.item = item;
    }

    @Override
    public GotoStaticUtil.TYPE getType() {
        if (item == null) {
            return GotoStaticUtil.TYPE.ERROR;
        }
        int page = item.bannertype;
        if (page == 1 || page == 6 || page == 7) {
            return GotoStaticUtil.TYPE.INNER;
        }
        return TextUtils.isEmpty(item.url) && TextUtils.isEmpty(item.extra) ? GotoStaticUtil.TYPE.ERROR : GotoStaticUtil.TYPE.OUTER;
    }

    @Override
    public int getPageId() {
        return item == null ? -1 : item.bannertype;
    }

    @Override
    public GotoStaticUtil.SOURCE getSource() {
        return GotoStaticUtil.SOURCE.BANNER;
    }
}
