package com.cmcm.cmlive.activity.adapter;

import android.text.TextUtils;

import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.live.utils.GotoStaticUtil;
import com.torrovex.tasksystem.banner.BannerItemData;
import com.torrovex.tasksystem.operation.GameOperationBo;

/**
 * Where an operation card of the home leads: a banner's page or link (as {@link BannerGotoAdapter}),
 * a game operation's banner, or a feed's link (a page number, else a link outside the app).
 */
public class OperationGotoAdapter implements GotoPage {
    private final GotoStaticUtil.TYPE type;
    private final int pageId;

    public OperationGotoAdapter(BannerItemData item) {
        BannerGotoAdapter banner = new BannerGotoAdapter(item);
        this.type = banner.getType();
        this.pageId = banner.getPageId();
    }

    public OperationGotoAdapter(GameOperationBo operation) {
        this(operation == null ? null : operation.bannerItemData);
    }

    public OperationGotoAdapter(FeedBO feed) {
        String link = feed == null ? null : feed.link;
        if (!TextUtils.isEmpty(link) && TextUtils.isDigitsOnly(link) && link.length() < 9) {
            this.type = GotoStaticUtil.TYPE.INNER;
            this.pageId = Integer.parseInt(link);
        } else {
            this.type = TextUtils.isEmpty(link) ? GotoStaticUtil.TYPE.ERROR : GotoStaticUtil.TYPE.OUTER;
            this.pageId = -1;
        }
    }

    /** The kind of jump, for the operation's report: 1 a page of the app, 2 a link, 0 none. */
    public int getGotoType() {
        return type == GotoStaticUtil.TYPE.INNER ? 1 : type == GotoStaticUtil.TYPE.OUTER ? 2 : 0;
    }

    @Override
    public GotoStaticUtil.TYPE getType() {
        return type;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public GotoStaticUtil.SOURCE getSource() {
        return GotoStaticUtil.SOURCE.OPERATION;
    }
}
