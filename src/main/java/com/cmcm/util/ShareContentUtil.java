/*
 * Returns share texts from the cloud config group "share_txt". The five standard texts fall back
 * to bundled string resources. Every other lookup falls back to "", so callers must treat an empty
 * string as "not configured".
 */
package com.cmcm.util;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.livesdk.R;

public class ShareContentUtil {
    public static String getSelfLiveShareText(){
        // The resource default is loaded on every call, even when the cloud config has its own
        // value.
        String normalDefault = ApplicationDelegate.getContext().getString(R.string.share_info_from_self_live);
        String normal = CloudConfigExtra.getString(
                "share_txt", "share_1", normalDefault);
        return normal;
    }

    public static String getWatchLiveShareText(){
        String normalDefault = ApplicationDelegate.getContext().getString(R.string.share_info_from_watch_live);
        // The keys do not follow the method order: self live is share_1, self replay share_2,
        // watch live share_3, watch replay share_4 and screen record share_5.
        String normal = CloudConfigExtra.getString(
                "share_txt", "share_3", normalDefault);
        return normal;
    }

    public static String getWatchReplayShareText(){
        String normalDefault = ApplicationDelegate.getContext().getString(R.string.share_info_from_watch_replay);
        String normal = CloudConfigExtra.getString(
                "share_txt", "share_4", normalDefault);
        return normal;
    }

    public static String getSelfReplayShareText(){
        String normalDefault = ApplicationDelegate.getContext().getString(R.string.share_info_from_self_replay);
        String normal = CloudConfigExtra.getString(
                "share_txt", "share_2", normalDefault);
        return normal;
    }

    public static String getScreenRecordShareText(){
        String normalDefault = ApplicationDelegate.getContext().getString(R.string.screen_record_share);
        String normal = CloudConfigExtra.getString(
                "share_txt", "share_5", normalDefault);
        return normal;
    }

    /**
     * Looks up any key in the same group; there is no resource fallback.
     */
    public static String getShareText(String key) {
        String source = CloudConfigExtra.getString("share_txt", key, "");
        return source;
    }

    public static String getVoiceAnchorShareText() {
        String voiceAnchor = CloudConfigExtra.getString("share_txt", "voiceanchor", "");
        return voiceAnchor;
    }

    /** Comma-separated ids of the voice-vote hosts whose rooms get the vote share text. */
    public static String getVoiceVoteHostIds() {
        return CloudConfigExtra.getString("share_txt", "voicevote", "");
    }

    /**
     * The notitle, fallback, live, video and pk prefixes below follow the same pattern and return
     * "" when unset.
     */
    public static String getNoTitlePrefix() {
        return CloudConfigExtra.getString("share_txt", "notitle", "");
    }

    public static String getFallbackPrefix() {
        return CloudConfigExtra.getString("share_txt", "fallback", "");
    }

    public static String getLiveSharePrefix() {
        return CloudConfigExtra.getString("share_txt", "live", "");
    }

    public static String getVideoSharePrefix() {
        return CloudConfigExtra.getString("share_txt", "video", "");
    }

    /** The PK share text configured for this host, or "" when there is none. */
    public static String getPkShareText(String hostId) {
        // The key is built per host: hostId "123" looks up "pk_123", and a null hostId looks up
        // "pk_null" through Java string concatenation.
        return CloudConfigExtra.getString("share_txt", "pk_" + hostId, "");
    }

    public static String getPkSharePrefix() {
        return CloudConfigExtra.getString("share_txt", "pk", "");
    }
}
