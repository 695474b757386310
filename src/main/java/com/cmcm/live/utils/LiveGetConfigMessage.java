/*
 * A session HTTP message that posts signed device hardware details to the API host's
 * /init/getconfig path and applies the reply. The raw body goes to LiveConfig first. Then the
 * audience_config object under data.ddconfig supplies playback timeouts, which are written to
 * ServiceConfigManager. The constructor turns on signing, batching and a report flag and sets an
 * empty callback, so the reply is used only inside onRawResultContent.
 */
package com.cmcm.live.utils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.device.DeviceUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.LiveConfig;
import com.cm.common.util.StringUtil;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.util.CloudConfigDefine;
import com.ralviria.recordlib.service.model.processor.CpuInfo;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveGetConfigMessage extends SessionManager.BaseSessionHttpMsg2 {
    public LiveGetConfigMessage() {
        super(true);
        addSignature();
        setCanBatch(true);
        // The callback does nothing, so nothing outside this class is told about the result.
        setCallback(new AsyncActionCallback() {
            @Override
            public void onResult(int errorCode, Object content) {
            }
        });
        setSenorsReport(true);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/init/getconfig";
    }

    /**
     * LiveConfig parses the content before the empty check, so it also receives empty replies.
     * Every path returns 1, so the return value does not tell an applied reply from a rejected
     * one.
     */
    @Override
    public int onRawResultContent(String content) {
        LiveConfig.getInstance().parseConfig(content);
        if (StringUtil.isEmpty(content)) {
            return 1;
        }
        try {
            JSONObject result = new JSONObject(content);
            // The body's own status field must be 200. The HTTP status is not checked here.
            if (result.optInt("status") != 200) {
                return 1;
            }
            JSONObject data = result.optJSONObject("data");
            // If "data" is missing, this line throws a NullPointerException, the catch swallows
            // it, and nothing below is applied.
            JSONObject ddconfig = data.optJSONObject("ddconfig");
            if (ddconfig == null) {
                return 1;
            }
            JSONObject audience_config = ddconfig.optJSONObject("audience_config");
            if (audience_config == null) {
                return 1;
            }
            if (audience_config.has("first_frame_timeout")) {
                // Seconds are turned into milliseconds, so first_frame_timeout 8 becomes 8000. The
                // cast to long comes before the multiply, so large values do not overflow int.
                ServiceConfigManager.getInstance(ApplicationDelegate.getApplication()).setCheckSingleRetryTimeout(Long.valueOf(((long) audience_config.getInt("first_frame_timeout")) * 1000));
            }
            if (audience_config.has("timeout")) {
                ServiceConfigManager.getInstance(ApplicationDelegate.getApplication()).setCheckAllRetryTimeout(Long.valueOf(((long) audience_config.getInt("timeout")) * 1000));
            }
            // When the cloud value is above zero it is used for any key the server leaves out.
            if (CloudConfigDefine.getMultiDowngradeInitTimeLimit() > 0) {
                // With a cloud limit of 15, a reply without the key gives 15, and one with the key
                // set to 20 gives 20. When the cloud limit is 0 or less, only a key in the reply
                // changes the setting.
                ServiceConfigManager.getInstance(ApplicationDelegate.getApplication()).setMultivcallplayEmptyTimeout(audience_config.optInt("multiple_init_time_limit", CloudConfigDefine.getMultiDowngradeInitTimeLimit()));
            } else if (audience_config.has("multiple_init_time_limit")) {
                ServiceConfigManager.getInstance(ApplicationDelegate.getApplication()).setMultivcallplayEmptyTimeout(audience_config.getInt("multiple_init_time_limit"));
            }
            if (CloudConfigDefine.getMultiDowngradeStreamEmptyTimeLimit() > 0) {
                // Follows the same fallback as above. These two limits are passed on unscaled,
                // unlike the two timeouts above, which are multiplied by 1000.
                ServiceConfigManager.getInstance(ApplicationDelegate.getApplication()).setMultivcallplayEmptyTimeoutValue(audience_config.optInt("multiple_stream_empty_time_limit", CloudConfigDefine.getMultiDowngradeStreamEmptyTimeLimit()));
            } else if (audience_config.has("multiple_stream_empty_time_limit")) {
                ServiceConfigManager.getInstance(ApplicationDelegate.getApplication()).setMultivcallplayEmptyTimeoutValue(audience_config.getInt("multiple_stream_empty_time_limit"));
            }
        } catch (Exception e) {
        }
        return 1;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // No query parameters are sent, because all data travels in the POST body.
        return null;
    }

    @Override
    public String getPostTextParam() {
        // Each value has "" appended, so a null value is sent as the text "null".
        Map<String, String> map = new HashMap();
        map.put("cpu_name", CpuInfo.getInstance().getHardware() + "");
        map.put("model", DeviceUtils.model + "");
        map.put("cores", DeviceUtils.getCpuCores() + "");
        map.put("memory", DeviceUtils.getTotalMemory(ApplicationDelegate.getApplication()) + "");
        map.put("freq", DeviceUtils.getCpuMaxFreq() + "");
        return SignatureGen.signParams(map);
    }
}
