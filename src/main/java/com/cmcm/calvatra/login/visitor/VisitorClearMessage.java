/*
 * Builds a signed POST request that asks the server to delete the entry for this device,
 * identified by its encoded device info. The response body is never inspected.
 */
package com.cmcm.calvatra.login.visitor;

import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

public class VisitorClearMessage extends SessionManager.BaseSessionHttpMsg2 {

    private static final String TAG = VisitorClearMessage.class.getSimpleName();

    @Override
    public String getPostTextParam() {
        // The parameter map, including device_type and the encoded device id, goes to
        // SignatureGen.generate, and its output becomes the request body.
        Map<String, String> map = new HashMap<>();
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("device_type", "android");
        map.put("device_id", CommonsSDK.getDeviceInfoEncoded());

        return SignatureGen.generate(map);
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return "http://api-test.example/1/api/device/delete";
    }

    @Override
    public int onRawResultContent(String content) {
        // always reported as success
        return 1;
    }

    protected VisitorClearMessage() {
        super(false);
    }

}
