/*
 * Maps Java field names to the mostly snake_case key strings, plus a few non-key values: license
 * file names, an hour in milliseconds and two int type codes. Every field is public static and not
 * final, so any code can reassign it at runtime. Several fields share one string; for example,
 * adLink, adLinkKey and adLinkAlt are all "ad_link", so any of these names yields the same key.
 */
package com.sensetime.sensearsourcemanager.params;

public class ParamKeys {

    public static String faceCount = "face_count";
    public static String status = "status";
    public static String reason = "reason";

    public static String data = "data";
    /**
     * Same string as the private SIGN constants in SignConfig and SignKeys.
     */
    public static String sign = "sign";
    /**
     * The key is the short form "pos", not "position".
     */
    public static String position = "pos";
    public static String url = "url";
    /**
     * Capitalized like the standard HTTP Authorization header name, unlike the other lowercase
     * keys.
     */
    public static String authorization = "Authorization";
    public static String createTime = "create_time";
    public static String expire = "expire";

    public static String  result = "result";

    public static String  licenseUrl = "license_url";
    /**
     * A file name rather than a key.
     */
    public static String licFileName = "SenseME_Online.lic";
    /**
     * Same name as licFileName with a leading underscore.
     */
    public static String licFileHiddenName = "_SenseME_Online.lic";

    /**
     * advertisementId maps to "advertisement_id", and the remaining fields here follow the same
     * camelCase to snake_case pattern.
     */
    public static String  advertisementId = "advertisement_id";
    public static String thumbnail = "thumbnail";
    public static String type = "type";
    public static String link = "link";
    public static String adLink = "ad_link";
    public static String materialFileId = "material_file_id";
    public static String requestId = "request_id";
    public static String commissionUnitPrice = "commission_unit_price";
    public static String audienceCount = "audience_count";
    public static String materialName = "material_name";
    public static String displayTime = "display_time";
    public static String displayFrames = "display_frames";

    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3600000. It is typed long, so arithmetic with it
     * is done in long; 1000 hours is 3600000000, past the int maximum of 2147483647.
     */
    public  static  long hourMillis = 3600000L;
    public static String amount = "amount";

    /**
     * thumbnailKey, materialNameKey and commissionUnitPriceKey repeat the strings of thumbnail,
     * materialName and commissionUnitPrice.
     */
    public static String thumbnailKey = "thumbnail";
    public static String materialNameKey = "material_name";
    public static String commissionUnitPriceKey = "commission_unit_price";
    public static String completedTime = "completed_time";
    public static String curPage = "cur_page";
    public static String pageSize = "page_size";

    /**
     * Screen and image sizes and click points each have their own key.
     */
    public static String screenSize = "screen_size";
    public static String screenClickPoint = "screen_click_point";
    public static String imageSize = "image_size";
    public static String imageClickPoint = "image_click_point";

    public static String renderType = "render_type";
    public static String confirmResult = "confirm_result";
    public static String grabResult = "grab_result";
    public static String broadcasterId = "broadcaster_id";
    public static String groupId = "group_id";
    public static String supportAdModes = "support_ad_modes";
    public static String adMode = "ad_mode";

    public static String userId = "user_id";
    public static String uuid = "uuid";
    public static String userName = "user_name";
    public static String bizType = "biz_type";
    public static String birthday = "birthday";
    public static String broadcasterName = "broadcaster_name";
    public static String gender = "gender";
    public static String address = "address";
    public static String triggers = "triggers";
    public static String triggerAction = "trigger_action";
    public static String actionId = "action_id";
    public static String actionTip = "action_tip";
    public static String instructions = "instructions";
    public static String extendInfo = "extend_info";
    public static String extendInfo2 = "extend_info2";

    public static String exposureTime = "exposure_time";
    public static String adSlogan = "ad_slogan";
    public static String ideaId = "idea_id";
    public static String clickTime = "click_time";

    /**
     * adLinkKey and adSloganKey repeat adLink and adSlogan.
     */
    public static String ads = "ads";
    public static String adLinkKey = "ad_link";
    public static String adSloganKey = "ad_slogan";
    public static String minAdTime = "min_ad_time";
    public static String startTime = "start_time";
    public static String endTime = "end_time";

    /**
     * grabStatus, grabStartTime and grabEndTime keep the grab_ prefix, while grabbed is a
     * single-word key.
     */
    public static String grabStatus = "grab_status";
    public static String grabbed = "grabbed";
    public static String grabStartTime = "grab_start_time";
    public static String grabEndTime = "grab_end_time";

    /**
     * adStatus uses "ad_status", distinct from status's plain "status".
     */
    public static String adStatus = "ad_status";
    public static String desc = "desc";
    public static String completed = "completed";
    public static String remainingStock = "remaining_stock";
    public static String total = "total";
    /**
     * An int code, not a key; typeTwo further down holds 2.
     */
    public static int  typeOne = 1;
    /**
     * live, rtmp, hosts, title and hub are single-word keys equal to their field names.
     */
    public static String live = "live";
    public static String rtmp = "rtmp";
    public static String hosts = "hosts";
    /**
     * The field is idKey, but the string is just "id".
     */
    public static String idKey = "id";
    public static String title = "title";
    public static String hub = "hub";

    public static String commission = "commission";
    /**
     * "reportdata" has no underscore, unlike requestReportData's "request_report_data".
     */
    public static String reportData = "reportdata";
    public static String videoId = "video_id";
    public static String videoLink = "video_link";
    public static String advertisementInfos = "advertisement_infos";
    public static String tags = "tags";
    public static String followCount = "follow_count";
    public static String fansCount = "fans_count";
    public static String currentAudienceCount = "current_audience_count";
    public static String imei = "imei";
    /**
     * imeiMd5 and androidIdMd5 are keys separate from imei and androidId.
     */
    public static String imeiMd5 = "imei_md5";
    public static String androidId = "android_id";
    public static String androidIdMd5 = "android_id_md5";
    public static String model = "model";
    public static String channel = "channel";
    public static String idfa = "idfa";
    public static String osVersion = "os_version";
    public static String networkType = "network_type";

    /**
     * Contact and location keys; latitude and longitude are separate strings.
     */
    public static String telephone = "telephone";
    public static String email = "email";
    public static String latitude = "latitude";
    public static String longitude = "longitude";
    public static String postcode = "postcode";
    public static String fansId = "fans_id";
    public static String age = "age";
    public static String stayTime = "stay_time";
    public static String fansName = "fans_name";
    /**
     * A third field holding "ad_link", after adLink and adLinkKey.
     */
    public static String adLinkAlt = "ad_link";

    public static String hotlink = "hotlink";
    public static String effectiveWatchTime = "effective_watch_time";
    public static String playback = "playback";

    /**
     * An int code, not a key, alongside typeOne's 1.
     */
    public static int typeTwo = 2;
    public static String appId = "app_id";
    public static String appKey = "app_key";
    public static String appVersion = "app_version";
    public static String sdkKey = "sdk_key";
    public static String sdkVersion = "sdk_version";
    /**
     * configuration, featureConfiguration, dcConfiguration and flowctrlConfiguration are four
     * distinct keys.
     */
    public static String configuration = "configuration";
    public static String featureConfiguration = "feature_configuration";
    public static String logEnable = "log_enable";
    public static String dcConfiguration = "dc_configuration";
    public static String appList = "app_list";
    /**
     * enable, globalEnable, adEnable and logEnable are separate keys.
     */
    public static String enable = "enable";
    public static String frequency = "frequency";
    public static String lastUpdate = "last_update";
    public static String flowctrlConfiguration = "flowctrl_configuration";
    public static String globalEnable = "global_enable";
    public static String adEnable = "ad_enable";
    public static String requestReportData = "request_report_data";
    public static String supportedClients = "supported_clients";

    public static String icon = "icon";
    /**
     * Repeats extendInfo's "extend_info".
     */
    public static String extendInfoKey = "extend_info";
    public static String name = "name";
    public static String timestamp = "timestamp";
    /**
     * Distinct from materialFileId's "material_file_id".
     */
    public static String materialId = "material_id";
}
