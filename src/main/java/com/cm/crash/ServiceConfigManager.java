/*
 * Keeps app-wide and per-user settings in a named preferences store, with a small in-memory map in
 * front of it so that values just written read back at once. Each put writes into one shared
 * editor and into the map. The map is cleared and the editor applied once the map reaches ten
 * entries, or whenever the app is not reported to be in the foreground. clearAndCommit forces a
 * synchronous commit. Each get looks in the map first, using an entry only when its type matches,
 * and otherwise falls back to the store. One instance exists per process, built from the context
 * held when the holder class first loads; setAppStatus supplies the foreground check.
 */
package com.cm.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.cm.common.sp.SharedPreferencesStore;

import java.util.HashMap;
import java.util.Map;

public class ServiceConfigManager {

	/**
	 * Holds values written since the last flush, keyed exactly as in the store. It is also the
	 * lock for hasKey, putCache, getCached and clearAndCommit.
	 */
	private final Map<String, Object> cache = new HashMap<String, Object>();

	private String prefsName = null;

	private SharedPreferencesStore store = null;

	private volatile boolean initialized = false;
	
	/**
	 * One editor shared by every put. Its pending changes are not visible to reads from store
	 * until they are applied or committed, so the cache covers reads in that gap.
	 */
	SharedPreferences.Editor editor = null;

	// ---------------------------------------------------------------

	ServiceConfigManager(Context mContext, byte b) {
		// Delegates to the private constructor; the byte argument is not used.
		this(mContext);
	}

	private ServiceConfigManager(Context mContext) {
		prefsName = new String(Env.getPackageName2() + "_preferences");
		// The store is named by the package name plus "_preferences", the same string kept in
		// prefsName.
		store = SharedPreferencesStore.getInstance(mContext, Env.getPackageName2() + "_preferences");
		// The editor is taken once here and reused for the whole life of the singleton.
		editor = store.edit();
	}

	public final void saveLocalBulletin(String key,
			String content) {
		putString(key + "_local_bulletin", content);

	}

	public final void saveLocalShopBulletin(String key,
			String content) {

		putString(key + "_local_shop_bulletin", content);

	}

	public final void setNotDisturbStatus(String key) {

		putInt("greet_msg_not_disturb_status_" + key, 1);
	}

	public final void setNotDisturbEveryday(String key, long startTime,
			long endTime) {

		// Start and end are joined with an underscore, so 1000 and 2000 are stored as "1000_2000"
		// under a key that ends in the given key.
		putString("greet_msg_not_disturb_everyday_10_" + key, startTime + "_"
				+ endTime);

	}

	public final void setUnreadNoticeCount(String accid, long count) {

		// There is no separator before the id, so accid "7" gives the key "unread_notice_count7".
		// A null id is appended as the text "null", as for every concatenated key here.
		putLong("unread_notice_count" + accid, count);

	}

	public final String getLastLoginEmail() {

		return getString("last_login_email", /* NOI18N */"");

	}

	public final String getLastLoginPhone() {

		return getString("last_login_phone", /* NOI18N */"");

	}

	public final long getLastTimeMomentMsg() {

		// The default is the current time, so a missing value reads as "now" and differs on each
		// call.
		return getLong("last_time_moment_msg",
				System.currentTimeMillis());

	}

	public final void setMapCachePrepare(String type, String md5) {

		putString("map_cache_prepare" + type, md5);

	}

	public final void setNotifiOpened(boolean isOpen) {

		putBoolean("notifi_manager_sp_notifi_is_opened", isOpen);

	}

	public final void setNotifiBlockTime(boolean isOpen) {

		putBoolean("notifi_block_time", isOpen);

	}

	public final int getNotifiStartHour() {

		// Defaults to hour 22 when nothing is stored; getNotifiEndHour below defaults to 8.
		return getInt("notifi_start_hour", 22);

	}

	public final int getNotifiEndHour() {

		return getInt("notifi_end_hour", 8);

	}

	public final void setDeviceForbidden(boolean isForbidden) {

		putBoolean("device_forbidden", isForbidden);

	}

	public final String getGidFamilyUpgrade() {

		return getString("gid_family_upgrade", /* NOI18N */"");

	}

	public final int getHasWatchLive(String tag) {

		return getInt("has_watch_live" + tag, 0);

	}

	public final void setHasWatchLive(String tag, int times) {

		putInt("has_watch_live" + tag, times);

	}

	// ---------------------------------------------------------------

	private static Context appContext = null;

	public static ServiceConfigManager getInstance(Context mContext) {
		if(mContext != null) {			
			// The application context is stored rather than the caller's context. It is only used
			// if this call is the one that first loads InstanceHolder.
			appContext = mContext.getApplicationContext();
		}
		// The first access initialises InstanceHolder, which builds the instance from whatever
		// appContext holds at that moment. Later calls update appContext but return the same
		// instance.
		return InstanceHolder.instance;
	}

	static final class InstanceHolder {
		/**
		 * Class initialisation runs once, so the constructor runs once per process even with
		 * concurrent first calls.
		 */
		private final static ServiceConfigManager instance = new ServiceConfigManager(appContext, (byte) 0);
	}

	// -------------------------------------------------------

	public final boolean hasKey(String key) {
			boolean has = false;
			synchronized (cache) {
				// A key counts as present if it sits in the cache, even with a null value from
				// putString, or if it is already in the store.
				has = cache.containsKey(key) || store.contains(key);
			}
			return has;
	}

	//获取，保存 Integer

	public final void setInt(String key, int value) {
		putInt(key, value);
	}

	public final void setBoolean(String key, boolean value) {
		putBoolean(key, value);
	}

	public final void setString(String key, String value) {
		putString(key, value);
	}

	public final void putInt(String key, int value) {

		editor.putInt(key, value);

		// The editor is written first and the cache second, so a flush triggered by putCache also
		// applies this value.
		putCache(key, Integer.valueOf(value));

	}

	public final int getInt(String key, int defValue) {

		Object cached = getCached(key);

		// A cached value of another type, such as a Long under a key read as int, is ignored, and
		// the store is asked instead.
		if (cached != null && cached instanceof Integer) {

			return ((Integer) cached).intValue();

		}

		// Reached on a cache miss, including after a flush has emptied the map. Flushed values are
		// then read back from the store.
		return store.getInt(key, defValue);

	}

	//获取，保存 Long

	public final long getLong(String key, long defValue) {

		Object cached = getCached(key);

		if (cached != null && cached instanceof Long) {

			return ((Long) cached).longValue();

		}

		return store.getLong(key, defValue);

	}

	public final void putLong(String key, long value) {

		editor.putLong(key, value);

		putCache(key, Long.valueOf(value));

	}

	//获取，保存 String

	public final String getString(String key, String defValue) {

		Object cached = getCached(key);

		if (cached != null && cached instanceof String) {

			return (String) cached;

		}

		return store.getString(key, defValue);

	}

	public final void putString(String key, String value) {

		// A null value is cached as a null entry, which getString treats as a miss and passes
		// through to the store. On the editor, a null string is the same as a remove.
		editor.putString(key, value);

		putCache(key, value);

	}

	//获取，boolean 

	public final void putBoolean(String key, boolean value) {

		editor.putBoolean(key, value);

		putCache(key, Boolean.valueOf(value));

	}

	public final boolean getBoolean(String key, boolean defValue) {

		Object cached = getCached(key);

		if (cached != null && cached instanceof Boolean) {

			return ((Boolean) cached).booleanValue();

		}

		return store.getBoolean(key, defValue);

	}	
	
	
	
	public final long getFirstInstallTime() {

		return this.getLong("cm_first_install_time", 0);

	}

	// ---------------------------------------------------------------

	public final void setLoginSid(String targetUrl) {

		putString("com.cm.show.LOGIN_SID_INIT", targetUrl);

	}

	public final String getLoginSid() {

		return getString("com.cm.show.LOGIN_SID_INIT", ""/* NOI18N */);

	}
	
	
	public final void setGifticonClickTime(String uid, long time){
		putLong("gifticon_click_time" + uid, time);
	}
	
	public final void setSendgiftToastTime(String uid, long time){
		putLong("sendgift_toast_time" + uid, time);
	}
	
	public final long getSendgiftToastTime(String uid){
		return getLong("sendgift_toast_time" + uid, 0);
	}

	// ---------------------------------------------------------------

	/** When the location was last reported ("HH:mm"). */
	public static final String KEY_LAST_UPDATE_TIME = "location_last_update_time";

	/** Whether the broadcaster turned the mirrored output of the front camera off. */
	public final boolean isMirrorDisabled() {
		return getBoolean("uplive_mirror_disabled", false);
	}

	/** When the user last sent a gift, by uid. */
	public final void saveGiftSendTime(String uid, long time) {
		putLong("gift_send_time" + uid, time);
	}

	public final long getGiftSendTime(String uid) {
		return getLong("gift_send_time" + uid, 0L);
	}

	public final void markNewUser() {

		putBoolean("is_new_user", true);

	}
	
	
	public final String getRegionIdentifyUserList(){
		return getString("region_identify_user_list", "");
	}
	
	public final void setTestSwitchShow(boolean show){
		putBoolean("test_switch_show", show);
	}
	public final String getDbRedunChaterIds() {
		return getString("db_redun_chater_ids", "");
	}
	
	public final int getUpliveTimes(String tag) {
		return getInt("uplive_times" + tag, 0);
	}

	public final String getDebugServerUrl() {
		// Returns the built-in URL until setDebugServerUrl stores another.
		return getString("debug_server_url", "http://debug-server.example");

	}
	
	public final void setDebugServerUrl(String serverUrl) {
		putString("debug_server_url", serverUrl);
	}

	public final String getCountryCodeLocal() {
		return getString("country_code_local", "");

	}

	public final boolean isRecordShareSaveVideo( String uid) {
		return getBoolean("record_share_save_video"+uid, true);

	}
	
	public final void setRecordShare( String uid, boolean isdeapFace,int s,String key) {
		// The key is uid, key and the boolean joined with no separators, so uid "42", key "cover"
		// and true give "42covertrue".
		putInt( uid+key+isdeapFace,s);
	}
	public final int getRecordShare( String uid,boolean isdeapFace,String key) {
		// -1 is returned when nothing was stored under that combined key.
		return getInt( uid+key+isdeapFace, -1);
	}
	public final void markRecordShare( String uid , boolean isdeapFace , String key) {
		putInt( uid+key+isdeapFace,1);
	}
	
	public final boolean isShowInviteDialog(String shareDialog) {
		return getBoolean(shareDialog + "show_invite_dialog", false);
	}
	
	public final void setGroupShareTime(String uid ,String type, long time) {
		putLong( uid +"group_share_time"+type, time);
	}

	public final long getGroupShareTime(String uid ,String type) {
		return getLong( uid +"group_share_time"+type, 0);
	}
	
	public final void setGroupShareSelected(String uid, boolean selected) {
		putBoolean( uid +"group_share_is_selected", selected);
	}
	
	
	public final long getAtTime(String uid, String countrycode) {
		return getLong("at_time"+ uid+ countrycode, 0);
	}
	public final int getAtCount(String uid ,String countrycode) {
		// When unset, the count reads as 2, the same value setAtCount writes.
		return getInt("at_count"+  uid+countrycode, 2);
	}
	public final void setAtCount(String uid, String countrycode) {
		putInt("at_count"+ uid+countrycode, 2);
	}
	
	public final long getSplashOpenTime(String uid){
		return this.getLong(uid + "splash_open_time", 0);
	}
	
	public final void setShortvideoOpen(boolean open){
		putBoolean("shortvideo_open", open);
	}
	
	public final String getVideoNewSelect(){
		return getString("video_new_select", "-1");
	}
	
	public final void markNewUserFollow(String uid) {

        putBoolean(uid + "new_user_follow", true);

    }
	
	public final boolean isProfileClosed(String uid) {
		return getBoolean("profile_close"+uid,true);
	}
	
	public final void setProfileClosed(String uid, boolean closed) {
		putBoolean("profile_close"+uid, closed);
	}
	
	public final void setAppLan(int position) {
		putInt("app_lan", position);
	}
	
	public final void markContentPreferencesReport(String uid) {
		putBoolean("content_preferences_report_" + uid, true);
	}
	
	public final void markFondRedPointShow(String uid) {

        putBoolean("fond_red_point_show_" + uid, true);

    }
	
	public final void markBadgeRedPoint() {

        putBoolean("badge_red_point", true);

    }
	
	public final void setFondRedPointShowDate(String uid, String yymmdd) {
		putString("fond_red_point_show_date_"+uid, yymmdd);
	}
	
	public final String getLetterRemindDialogInfo(){
		return getString("letter_remind_dialog_info", "");
	}
	
	public final void setLetterRemindDialogInfo(String info){
		putString("letter_remind_dialog_info", info);
	}
	

	private void putCache(String key, Object value) {
		synchronized (cache) {
			cache.put(key, value);

			// A null appStatus counts as background, so until setAppStatus is called every put
			// flushes at once.
			boolean isUiForeground = appStatus != null
					&& appStatus.isForeground();
			// While in the foreground, writes batch up. With nine distinct keys cached, a tenth
			// new key makes the size 10, which clears the map and applies the editor. Writing a
			// key that is already cached does not grow the map.
			if (cache.size() >= 10 || !isUiForeground) {
				clearCache();
			}
		}
	}

	private Object getCached(String key) {
		synchronized (cache) {
			return cache.get(key);
		}
	}

	private void clearCache() {
		cache.clear();
		// Called with the cache lock held; apply writes to memory at once and to disk in the
		// background.
		SharePreferenceUtil.apply(editor);
	}

	public final void clearAndCommit() {
		synchronized (cache) {
			if (!cache.isEmpty()) {
				cache.clear();
			}
		}
		// The commit runs outside the lock and writes synchronously, so it blocks the calling
		// thread until the disk write ends.
		editor.commit();
	}

	public final long getTimeTriviaAlarm(String uid) {
		return getLong(uid+"time_trivia_alarm", 0);
	}
	
	public final void setTimeTriviaAlarm(String uid, long time) {
		putLong(uid+"time_trivia_alarm", time);
	}
	
	public final void resetPlateDiamondDialogShow(String uid){
		putBoolean("plate_diamond_dialog_show" + uid, false);
	}
	
	public final boolean isPlateDiamondDialogShow(String uid){
		return getBoolean("plate_diamond_dialog_show" + uid, true);
	}
	
	public final void setSwipeLive(String uid, boolean isSwipeLive) {
		putBoolean("swipe_live" + uid, isSwipeLive);
	}
	
	public final boolean isSwipeLive(String uid) {
		return getBoolean("swipe_live" + uid, true);
	}
	
	public final void setSwipeLiveFor(String uid, boolean isswipelive){
		// The key here is uid before "swipe_live", the reverse of setSwipeLive, so isSwipeLive
		// does not read what this method stores.
		putBoolean(uid + "swipe_live", isswipelive);
	}

	private static IAppStatus appStatus = null;

	public static void setAppStatus(IAppStatus status) {
		// This is a static field, so it applies to the singleton whenever it is set; until then
		// putCache treats the app as in the background.
		appStatus = status;
	}

	public final void markAgreePolicyFromHome(String uid) {
        putBoolean("is_agree_policy_from_home_"+uid, true);
    }

	
	public final boolean isAgreePolicyFromHome(String uid) {
        return getBoolean("is_agree_policy_from_home_"+uid, false);
    }
	
	public final void setAgreePolicyVersion(String uid, int version) {
        putInt("is_agree_policy_version_"+uid, version);
    }
	
	public final int getAgreePolicyVersion(String uid) {
        // When no version is stored for the uid, this returns 10001.
        return getInt("is_agree_policy_version_"+uid, 10001);
    }

	public final void setOrderOfNavigation(String order) {
		putString("order_of_navigation", order);
	}
	
	public final String getLastShowRatingDialog() {
		return getString("last_show_rating_dialog","");
	}
	
	public final void disableRegisterAppLifeStatus() {
		putBoolean("register_app_life_status",false);
	}
	
	public final Long getCheckLastLogUploadTime(){
		// The primitive long from getLong is boxed into a Long; the setters below unbox their
		// argument, so passing null throws.
		return getLong("check_lastLogUploadTime", 0);
	}
	
	public final void setCheckLastLogUploadTime(Long time){
		putLong("check_lastLogUploadTime", time);
	}

	public final Long getCheckLastBatchCheckTime(){
		return getLong("check_lastBatchCheckTime", 0);
	}

	public final void setCheckLastBatchCheckTime(Long time){
		putLong("check_lastBatchCheckTime", time);
	}
	public final boolean hasBatchCheckFail(){
		return getBoolean("check_hasBatchCheckFail", false);
	}

	public final void setBatchCheckFail(boolean fail){
		putBoolean("check_hasBatchCheckFail", fail);
	}

	public final Long getCheckSingleRetryTimeout(){
		return getLong("check_singleRetryTimeout", 5000);
	}

	public final void setCheckSingleRetryTimeout(Long timeout){
		putLong("check_singleRetryTimeout", timeout);
	}

	public final Long getCheckAllRetryTimeout(){
		return getLong("check_allRetryTimeout", 15000);
	}

	public final void setCheckAllRetryTimeout(Long timeout){
		putLong("check_allRetryTimeout", timeout);
	}

	public final void setJsonArrayStringCheckPhoneNumber(String string){
		putString("json_array_string_check_phone_number", string);
	}

	public final void setMultivcallplayEmptyTimeout(int timeout) {
		putInt("set_multivcallplay_emptytimeout", timeout);
	}

	public final int getMultivcallplayEmptyTimeout() {
		return getInt("set_multivcallplay_emptytimeout", 10);
	}
	
	public final void setMultivcallplayEmptyTimeoutValue(final int value) {
		// This writes the same key as setMultivcallplayEmptyTimeout, so the two setters overwrite
		// each other.
		putInt("set_multivcallplay_emptytimeout", value);
	}

	public final void markMonsterGuideShow() {
        putBoolean("monster_guide_show", true);
    }

	public final boolean isMonsterGuideShow() {
        return getBoolean("monster_guide_show", false);
    }

	/** The broadcast went to the background to be continued (the home offers to go back to it). */
	public final void markUpliveContinue() {
		putBoolean("uplive_continue", true);
	}

	/** Whether the new user's invite guide was shown in the room of this host. */
	public final boolean isNewUserGuideShown(String uid) {
		return getBoolean("new_user_guide_shown_" + uid, false);
	}

	public final boolean isUserClickLiveFollowBtn(String type) {
		return getBoolean("is_user_click_live_follow_btn_"+type,false);
	}

	public final void markUserClickLiveFollowBtn(String type) {
		putBoolean("is_user_click_live_follow_btn_"+type, true);
	}

	public final void setOrderOfSocial(String order) {
		putString("order_of_social", order);
	}
	
	public final void setServerCountryCode(String code){
		this.putString("server_country_code", code);
	}

	public final boolean isUserFunctionSwitchOn(String type) {
		// Only a stored value of exactly 1 counts as on; 0, a missing key and any other number are
		// off.
		return getInt("user_function_switch" + type, 0) == 1;
	}

	public final void setUserFunctionSwitch(String type, int switchOn){
		putInt("user_function_switch" + type, switchOn);
	}

	public final boolean consumeShowSwitchBigGuide() {
		// The read happens before the write, so the first call sees the default 0 and returns
		// true. Every later call sees 1 and returns false.
		int guideHasShown = getInt("show_switch_big_guide", 0);
		putInt("show_switch_big_guide", 1);
		return guideHasShown == 0;
	}
	public final void setWorldSelectPopup(String uid ,String flag){
		putString(uid + "world_select_popup",flag);
	}
	public final String getWorldSelectPopup(String uid){
		return getString(uid + "world_select_popup","");
	}
	public final void setWorldSelectCountry ( String uid, String remark){
		putString(uid + "world_select_country",remark);
	}
	public final String getWorldSelectCountry(String uid){
		return getString(uid + "world_select_country","");
	}
	public final boolean isUpliveMirrorOpen(){
		// The mirror state is kept as an int under its own key, separate from the boolean
		// "uplive_mirror_disabled" read by isMirrorDisabled. Only a stored value of 1 returns
		// true.
		return getInt("uplive_is_open_mirror", 0) == 1;
	}
	public final void markBadgeUtilCrash() {

		putBoolean("badgeutil_crash_flag", true);
	}
	public final void setBadgeUtilNumFlag( String uid ,int flag){
		putInt(uid + "badgeutil_num_flag",flag);
	}
	public final void setBadgeUtilDisturbNumFlag(String uid ,int flag){
		putInt(uid + "badgeutil_disturbnum_flag", flag);
	}
	public final boolean isVisitorRecommendShown(String uId){

		return getBoolean(uId + "visitor_recommend_isshow", false);
	}
	public final void markVisitorRecommendShown(String uId){

		putBoolean(uId + "visitor_recommend_isshow", true);
	}
	public final void setTmxSessionId(String sessionId) {
		putString("tmx_session_id", sessionId );
	}
	public final String getTmxSessionId() {
		return getString("tmx_session_id","");
	}
	public interface IAppStatus {
		/**
		 * Supplied through setAppStatus. A false result makes every put flush the cache and apply
		 * the editor.
		 */
		boolean isForeground();
	}
}
