/*
 * Builds a single shared list of in-app web page addresses once, when the class is first loaded.
 * Most entries come from static fields or getters of other classes, and the rest append a fixed
 * path to the web host. Each string is captured at that moment, so a later change to a host or
 * getter result is not reflected in the list. The list is public, mutable and unsynchronized, so
 * callers can read it and also add to it.
 */
package com.cmcm.util;

import com.cmcm.cmlive.activity.SettingAct;
import com.cmcm.game.turnplate.TurnplatePresenter;
import com.cmcm.letter.view.ui.FamilyPrivilegeConfig;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.calvatra.login.util.LoginUtil;
import com.cmcm.user.LevelActivity;
import com.cmcm.user.personal.fragment.MyAttributeBaseFragment;
import com.torrovex.cmvideo.chat.bonus.BonusSettingDialog;

import java.util.ArrayList;
import java.util.List;

public class WebConstants {


    // known web page urls
    public static List<String> webUrls = new ArrayList<>();
    static{
        webUrls.add(TurnplatePresenter.turnplatePageUrl);
        webUrls.add(TurnplatePresenter.turnplateDetailUrl);
        webUrls.add(ServerAddressUtils.getGuardUrl());
        webUrls.add(ServerAddressUtils.getRankListUrl());
        webUrls.add("http://www.calvatra.com/app/faq/game.html");
        webUrls.add("http://www.calvatra.com/activity/2017/gameapplyandguideline/index.html");

        webUrls.add(LevelActivity.levelUrl);
        // Host-relative pages are built by concatenating getWebHost() with a path, so they follow
        // whatever host that getter returns while this block runs.
        webUrls.add(ServerAddressUtils.getWebHost() + "/app/fans/index.html");

        webUrls.add(ServerAddressUtils.getWebHost() + "/app/fans/fans.html");
        webUrls.add(ServerAddressUtils.getWebHost() + "/app/fans/details.html");

        webUrls.add(LoginUtil.getLoginPageUrl());
        webUrls.add(UserUtils.dashboardUrl);
        webUrls.add(MyAttributeBaseFragment.getAcademyUrl());
        webUrls.add(ServerAddressUtils.getWebHost() + "/app/newstar/index.html");
        webUrls.add(SettingAct.getAccountPageUrl());
        webUrls.add(FamilyPrivilegeConfig.dailyUrl);
        webUrls.add(FamilyPrivilegeConfig.privilegeUrl);

        webUrls.add(ServerAddressUtils.getWebHost() +"/app/kingdom-task/dist/index.html");

        webUrls.add(ServerAddressUtils.getEventPageUrl());

        webUrls.add(ServerAddressUtils.getStarlightDailyUrl());
        // bonus detail
        webUrls.add(BonusSettingDialog.getBonusDetailUrl());

        // This entry keeps a fragment route and a trailing '?', so the exact text stored here
        // includes both.
        webUrls.add(ServerAddressUtils.getWebHost() + "/app/newwithdraw/dist/index.html#/index?");
        webUrls.add(CloudConfigDefine.getTransactionUrl());
        webUrls.add(CloudConfigDefine.getTransactionUrl());
    }

}
