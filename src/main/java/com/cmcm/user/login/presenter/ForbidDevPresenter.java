/*
 * Asks the server whether this device is forbidden and stores the answer in ServiceConfigManager's
 * device-forbidden flag. checkDeviceForbidden builds a LoginManager.DeviceForbiddenMessage with a
 * callback and sends it through HttpManager. The flag changes only inside that callback, after the
 * response arrives.
 */
package com.cmcm.user.login.presenter;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.calvatra.login.util.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：是否在禁止证件列表中 <br>
 */
public class ForbidDevPresenter {

    private LoginManager.DeviceForbiddenMessage forbiddenMessage = null;

    public void checkDeviceForbidden() {

        forbiddenMessage = new LoginManager.DeviceForbiddenMessage(new AsyncActionCallback() {

            @Override
            public void onResult(int code, Object obj) {
                // Only code 200 is handled; for any other code the stored flag keeps its previous
                // value.
                if (code == 200) {
                    JSONObject jsonObject = null;
                    try {
                        // The response is read as a JSON string holding a data object; a missing
                        // key or malformed text ends in the catch and leaves the flag unchanged.
                        jsonObject = new JSONObject((String) obj);
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String devicesstatus = dataObj.getString("devicesstatus");
                        // "1" marks the device forbidden and "0" clears the flag; any other status
                        // leaves it as it was.
                        if(devicesstatus.equals("1")) {
                            ServiceConfigManager configManager = ServiceConfigManager.getInstance(BloodEyeApplication.getContext());
                            configManager.setDeviceForbidden(true);

                        }else if(devicesstatus.equals("0")){
                            ServiceConfigManager configManager = ServiceConfigManager.getInstance(BloodEyeApplication.getContext());
                            configManager.setDeviceForbidden(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        if(forbiddenMessage != null) {
            HttpManager.send(forbiddenMessage);
        }
    }


}
