/*
 * Request that forwards a signed body to another URL through /forwarding/forwardqcloud on the API
 * host. getPostTextParam puts body, sign and url into a map and sends the string
 * SignatureGen.getSignedParams builds from it. onRawResultContent parses the outer JSON, then
 * parses its data field as a second JSON string and copies its code into Result. Unlike the other
 * messages here, a parse failure still stores a Result, with code left at -1, and returns 2.
 */
package com.torrovex.cmvideo.chat.vcall.host;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReSendQAVMixStreamMessage extends SessionManager.BaseSessionHttpMsg2 {

    String body;
    String sign;
    String url;

    public ReSendQAVMixStreamMessage(String body, String sign, String url ,AsyncActionCallback listener)
    {
        super(true);
        this.body = body;
        this.sign = sign;
        this.url = url;
        setCallback(listener);
        build();
    }

    public static class Result
    {
        /**
         * -1 stays when parsing fails; a successful parse that lacks code gives 0 through optInt.
         */
        public int code = -1;
    }

    @Override
    public String getBaseUrl()
    {
        return ServerAddressUtils.getApiHost() + "/forwarding/forwardqcloud";
    }

    @Override
    public Map<String, String> getGetTextParam()
    {
        return null;
    }

    @Override
    public String getPostTextParam()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("body", body);
        params.put("sign", sign);
        params.put("url", url);

        return SignatureGen.getSignedParams(params);
    }

    @Override
    public int onRawResultContent(String results)
    {
        int resultCode = 2;
        if (TextUtils.isEmpty(results))
        {
            return resultCode;
        }

        Result retObject = new Result();
        // The regex matches a literal backslash followed by n, the two-character escape, not a
        // real newline. For example, a response containing {\n"code":0} becomes {"code":0} before
        // the outer parse.
        String after = results.replaceAll("\\\\n","");
        try
        {
            JSONObject dataObject = new JSONObject(after);
            // optString returns an empty string when data is absent, and parsing an empty string
            // throws, so a missing data field ends in the catch block.
            String string = dataObject.optString("data");
            JSONObject object = new JSONObject(string);
            if(string != null)
            {
                retObject.code = object.optInt("code");
            }
            setResultObject(retObject);
            resultCode = 1;
        } catch (JSONException e)
        {
            e.printStackTrace();
            setResultObject(retObject);
            resultCode = 2;
        }
        return resultCode;
    }
}
