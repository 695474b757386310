/*
 * Builds the endpoint and page URLs the app calls. API endpoints come from getApiHost, which
 * returns the configured debug server when testEnv is set and HostDefine's live host otherwise.
 * Web pages use the flavor's web host, which does not follow testEnv. Static fields are computed
 * once at class load from the service config and the flavor. The getters read testEnv on every
 * call, so changing it at runtime moves API URLs but not serviceHost or cmsGlbUrl.
 */
package com.cmcm.live.utils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.CalvaTraCommonFlavor;
import com.cmcm.http.check.HostDefine;

public class ServerAddressUtils {

    public class SERVER_STATUS_CODE {
    }

    public static class VIDEO_STATUS {
    }

    public static class RISK_CONTROL_STATUS {
    }

    /**
     * True only in debug builds, where it follows the network_env config flag with default true;
     * otherwise it is isDebug itself, which is false. Being public and non-final, later writes
     * affect every getter that reads it.
     */
    public static boolean testEnv = CommonConflict.isDebug ? ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("network_env",true) : CommonConflict.isDebug;

    /**
     * Read once at class initialization; cmsGlbUrl below is derived from this value.
     */
    public static final String serviceHost = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getDebugServerUrl();

    private static final String cmsGlbUrl = serviceHost + "/cms-glb";

    public static final String flavorBaseUrl = CalvaTraCommonFlavor.getSecretKey();
    public static final String flavorDomain = CalvaTraCommonFlavor.getFlavorDomain();

    /**
     * Ends with "?" so callers can append query parameters directly.
     */
    public static final String userPageUrl = CalvaTraCommonFlavor.getWebHost()+ "/user/index.html?";
    public static final String vipPaypalUrl = CalvaTraCommonFlavor.getWebHost() + "/activity/2017/vippaypal/index.html";
    public static String[] qaHosts = new String[]{
            "http://qa01.example",
            "http://qa02.example",
            "http://qa03.example",
            "http://qa04.example",
            "http://qa05.example",
            "http://qa06.example",
            "http://qa07.example",
            "http://qa08.example",
            "http://qa09.example",
            "http://qa10.example",
            "http://qa11.example",
            "http://qa12.example",
            "http://qa13.example",
            "http://qa14.example",
            "http://qa15.example",
            "http://qa16.example",
            "http://qa17.example",
            "http://qa18.example",
            "http://qa19.example",
            "http://qa17.example",
            "http://qa20.example"};

    /**
     * Every API endpoint below goes through here, so the environment switch moves them all
     * together.
     */
    public static String getApiHost(){
        return testEnv ? serviceHost : HostDefine.getLiveHost();
    }

    /** The API host, under the name some request classes use. */
    public static String getServerAddress() {
        return getApiHost();
    }

    /**
     * Both this and getSiteHost return the same flavor web host.
     */
    public static String getWebHost() {
        return CalvaTraCommonFlavor.getWebHost();
    }

    public static String getSiteHost() {
        return CalvaTraCommonFlavor.getWebHost();
    }

    /**
     * Group endpoints share this "/igrp" prefix, while family and familyTask endpoints sit
     * directly under the API host. Example: with API host H, getGroupMembersUrl gives H +
     * "/igrp/1/grp/get/members".
     */
    private static String getIgrpBase() {
        return getApiHost() + "/igrp";
    }

    public static String getGroupMembersUrl(){
        return getIgrpBase() + "/1/grp/get/members";
    }

    public static String getGroupCreateUrl(){
        return getIgrpBase() + "/1/grp/post/create";
    }

    public static String getGroupInfoUrl(){
        return getIgrpBase() + "/1/grp/get/basicinfo";
    }

    public static String getGroupInfoUpdateUrl(){
        return getIgrpBase() + "/1/grp/post/basicinfo";
    }

    /**
     * The two add-member endpoints use path version 2, while the other group endpoints use 1.
     */
    public static String getAddMemberRequestUrl(){
        return getIgrpBase() + "/2/grp/post/addmbrreq";
    }

    public static String getAddMemberConfirmUrl(){
        return getIgrpBase() + "/2/grp/post/addmbrconfirm";
    }

    public static String getFamilyDeleteUrl(){
        return getApiHost() + "/family/delete";
    }

    public static String getOwnedGroupsUrl() {
        return getIgrpBase() + "/1/grp/get/listown";
    }

    public static String getGroupListUrl() {
        return getIgrpBase() + "/1/grp/get/list";
    }

    public static String getRecommendGroupsUrl() {
        return getIgrpBase() + "/1/grp/get/recommends";
    }

    public static String getManageAdminUrl() {
        return getIgrpBase() + "/1/grp/post/manageadm";
    }

    public static String getFamilyQuitUrl(){
        return getApiHost() + "/family/quit";
    }

    public static String getFollowingGroupsUrl() {
        return getIgrpBase() + "/1/grp/get/following";
    }

    public static String getGroupQuotaUrl() {
        return getIgrpBase() + "/1/grp/get/quota";
    }

    public static String getGroupTagsUrl(){
        return getIgrpBase() + "/1/grp/get/tags";
    }

    public static String getGroupPrefUrl(){
        return getIgrpBase() + "/1/grp/get/pref";
    }

    public static String getSavePrefUrl(){
        return getIgrpBase() + "/1/grp/post/pref";
    }

    public static String getComplainUrl(){
        return getIgrpBase() + "/1/grp/post/complain";
    }

    public static String getBuyLimitUrl(){
        return getIgrpBase() + "/1/grp/post/buy/lmtcnt";
    }

    public static String getBuyQuotaUrl(){
        return getIgrpBase() + "/1/grp/post/buy/quota";
    }

    public static String getFreeUpdateLimitUrl(){
        return getIgrpBase() + "/1/grp/post/free/update/lmtcnt";
    }

    public static String getFamilyIconListUrl(){
        return getApiHost() + "/family/iconlist";
    }

    public static String getFamilyUpgradeUrl(){
        return getApiHost() + "/family/upgrade";
    }

    public static String getTestIncomeUrl(){
        return getApiHost() + "/familyTask/testIncome";
    }

    public static String getSetMainUrl(){
        return getApiHost() + "/family/setmain";
    }

    public static String getSetReadyUrl(){
        return getApiHost() + "/familyTask/setReady";
    }

    public static String getMainExpireUrl(){
        return getApiHost() + "/family/getMainExpire";
    }

    public static String getRedHotUrl(){
        return getApiHost() + "/familyTask/redhot";
    }
    public static String getAboutUsUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/?f=aboutus";
    }

    /**
     * In the test environment a fixed URL is returned without going through
     * HostDefine.resolveHost.
     */
    public static String getLdcUrl() {
        if (testEnv) {
            return "http://qa-stats.example/v1";
        }
        return HostDefine.resolveHost("https://stats.example") + "/v1";
    }

    /**
     * The page path depends on isMatchProduct, which selects between the dist build and the plain
     * page.
     */
    public static String getRankListUrl() {
        if(CommonsSDK.isMatchProduct()) {
            return CalvaTraCommonFlavor.getWebHost() + "/app/rank-list/dist/index.html?country_code=";
        }else{
            return CalvaTraCommonFlavor.getWebHost() + "/app/rank-list/index.html?country_code=";
        }

    }

    public static String getAnswerListUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/media/answer/list.html";
    }

    public static String getAnswerRuleUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/media/answer/rule.html";
    }

    public static String getWithdrawDevUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/app/withdraw-live-dev/";
    }

    public static String getWithdrawUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/app/withdraw-live/";
    }

    public static String getFansRuleUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/app/fans/rule.html";
    }

    public static String getGuardUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/app/fans/guardNew.html";
    }

    /**
     * The test environment uses cmsGlbUrl, built on serviceHost at class load; otherwise a
     * resolved host plus "/cms-glb" is used. Both then get the client_push path.
     */
    public static String getClientPushUrl(){
        return (testEnv ? cmsGlbUrl :
                HostDefine.resolveHost("https://main.example") + "/cms-glb")
                + "/particle/client_push";
    }

    public static String getStarlightDailyUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/app/starlight/dist/index.html#/daily";
    }

    public static String getEventPageUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/app/event/dist/index.html";
    }

    public static String getStarlightUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/app/starlight/dist/index.html#/";
    }

    public static String getSignInEverydayUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/app/signInEveryday/dist/sign.html#/";
    }

    /**
     * The only web-host URL here that varies with testEnv: it appends "?host=test" in the test
     * environment.
     */
    public static String getAnchorTaskUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/app/anchortask/dist/index.html" + (testEnv ? "?host=test" : "");
    }

    public static String getTermsUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/protocol/terms_new.html";
    }

    /**
     * The three cover pages differ only in page name and countryCode.
     */
    public static String getYfCoverSaUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/activity/2019/dist/yfCover/sa.html?countryCode=sa&source=5&source_type=featured";
    }

    public static String getYfCoverTwUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/activity/2019/dist/yfCover/tw.html?countryCode=tw&source=5&source_type=featured";
    }

    public static String getYfCoverUsUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/activity/2019/dist/yfCover/index.html?countryCode=us&source=5&source_type=featured";
    }

    public static String getGarticInitUrl() {
        return getApiHost() + "/Gartic/init";
    }

    public static String getGarticLanguageUrl() {
        return getApiHost() + "/Gartic/getLanguage";
    }

    public static String getGarticSubmitLanguageUrl() {
        return getApiHost() + "/Gartic/submitLanguage";
    }

    public static String getGarticSubmitWordUrl() {
        return getApiHost() + "/Gartic/submitWord";
    }

    public static String getGarticSubmitAnswerUrl() {
        return getApiHost() + "/Gartic/submitAnswer";
    }

    public static String getGarticDisbandUrl() {
        return getApiHost() + "/Gartic/disband";
    }

    public static String getGarticSketchpadUrl() {
        return getApiHost() + "/Gartic/sketchpad";
    }

    public static String getGarticPiecewiseUrl() {
        return getApiHost() + "/Gartic/piecewise";
    }

    public static String getAudioGamesUrl() {
        return getApiHost() + "/Index/audiogames";
    }

    /**
     * union signing
     */
    public static String getUnionSigningUrl(){
        return getApiHost() + "/union/doSigning";

    }

    public static String getNewUserGuideUrl(){
        return getApiHost() + "/level/newUserGuide";
    }

    public static String getVipUrl() {
        return CalvaTraCommonFlavor.getWebHost() + "/app/vip/dist/index.html";
    }

    public static String getUploadUrl() {
        return getApiHost() + "/Upload/getuploadurl";
    }

    public static String getPayUrl() { return CalvaTraCommonFlavor.getWebHost() + "/app/pay"; }

    /**
     * Example: with API host H, true gives H + "/tv/createvideo" and false gives H +
     * "/live/createvideo".
     */
    public static String getCreateVideoUrl(boolean removeWaterMark) {
        return getApiHost() + (removeWaterMark ? "/tv" : "/live") + "/createvideo";
    }
}
