package com.cmcm.cmlive.activity.adapter;

import android.text.TextUtils;

import com.cmcm.live.utils.GotoStaticUtil;
import com.cmcm.user.login.view.BO.SplashGotoBO;

/**
 * Where a splash ad leads: a page of the app when its target is a page number, else its link
 * outside the app.
 */
public class SplashGotoAdapter implements GotoPage {
    private final SplashGotoBO bo;
    private final int pageId;

    public SplashGotoAdapter(SplashGotoBO bo) {
        this.bo = bo;
        int page = -1;
        if (bo != null && !TextUtils.isEmpty(bo.gotoValue) && TextUtils.isDigitsOnly(bo.gotoValue)) {
            try {
                page = Integer.parseInt(bo.gotoValue);
            } catch (NumberFormatException e) {
                page = -1;
            }
        }
        this.pageId = page;
    }

    @Override
    public GotoStaticUtil.TYPE getType() {
        if (pageId != -1) {
            return GotoStaticUtil.TYPE.INNER;
        }
        return bo != null && !TextUtils.isEmpty(bo.url) ? GotoStaticUtil.TYPE.OUTER : GotoStaticUtil.TYPE.ERROR;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public GotoStaticUtil.SOURCE getSource() {
        return GotoStaticUtil.SOURCE.SPLASH;
    }
}
