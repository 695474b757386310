/*
 * Sends a talent-verification application as one multipart HTTP POST body. The constructor makes a
 * per-request boundary and switches the base message to multipart mode with it. It then loads the
 * picture named by the apply record into bytes, builds the body from ten URL-encoded text fields
 * plus one JPEG part, and calls build(). Both parameter getters return null, so the fields travel
 * only in that body. onRawResultContent turns the server reply into a Result.
 */
package com.cmcm.user.anchor.level;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AttribEditHelper;
import com.cmcm.user.account.SessionManager;
import com.torrovex.money.util.Base64;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hybridsquad.android.library.BitmapUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 达人认证 申请认证
 */
public class AnchorApplyMsg extends SessionManager.BaseSessionHttpMsg2 {

    private ApplyBO applyInfo;
    private String boundary;

    public AnchorApplyMsg(@NonNull ApplyBO applyInfo, AsyncActionCallback callback) {
        super(true);
        this.applyInfo = applyInfo;
        // The boundary is "----" plus the Base64 of "abc" followed by the current milliseconds, so
        // two requests made in different milliseconds get different boundaries.
        boundary = "----" + Base64.encode(("abc" + System.currentTimeMillis()).getBytes());

        // Multipart mode must use the same boundary string that buildMultipartBody later reads
        // from the field. It is set before the body is built.
        enableMultipartMode(boundary);

        //预处理照片上传
        Uri imageUri = Uri.parse(this.applyInfo.access_social_pic("", 1));
        // The picture location comes from the apply record as a URI string, and the image is
        // decoded from the app context rather than from any caller's context.
        Bitmap bitmap = BitmapUtil.a(BloodEyeApplication.getAppContext(), imageUri);
        byte[] imageBytes = AttribEditHelper.bitmapToBytes(bitmap);
        // If no bytes come back, an empty array is used, so the social_pic part is still sent,
        // just with no content.
        if (imageBytes == null) {
            imageBytes = new byte[0];
        }
        // Body and callback are set before build(), which runs last on the finished message.
        setReqBinaryData(buildMultipartBody(imageBytes));
        setCallback(callback);
        build();
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/anchor/applyTalentVerified";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String result) {
        try {
            Result resultObj = new Result();
            JSONObject jsonObject = new JSONObject(result);
            // Only an outer "status" of 200 counts as success. A missing or non-object "data"
            // still returns 1, but no result object is set. Any other status or unparsable text
            // returns 2.
            if (jsonObject.optInt("status") == 200) {
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    resultObj.status = jsonObject.optInt("status");
                    setResultObject(resultObj);
                }
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * Part template with three %s slots filled in this order: boundary, field name, value. Each
     * part opens with a newline and "--" plus the boundary, and every line ends in a bare "\n".
     */
    private static final String formData = ""
            + "\n--%s"
            + "\n"
            + "Content-Disposition: form-data; name=\"%s\"\n"
            + "\n"
            + "%s"
            + "\n";

    /**
     * For example, boundary "----X", key "email" and value "a%40b.com" yield
     * "\n------X\nContent-Disposition: form-data; name=\"email\"\n\na%40b.com\n".
     */
    private static String buildFormPart(String boundary, String key, String value) {
        return String.format(formData, boundary, key, value);
    }

    /**
     * Collects the pieces in a list: ten text parts in fixed order, the image header joined to the
     * image bytes, and a closing boundary line. It then copies them into one array.
     */
    private byte[] buildMultipartBody(byte[] imageBody) {

        List<byte[]> byteArrayList = new ArrayList<>();

        //userid
        String formPart = buildFormPart(boundary, "userid", java.net.URLEncoder.encode(AccountManager.getInstance().getAccountId()));
        byteArrayList.add(formPart.getBytes());

        //token
        formPart = buildFormPart(boundary, "token", java.net.URLEncoder.encode(SessionManager.getInstance().getToken()));
        byteArrayList.add(formPart.getBytes());

        //tuid
        formPart = buildFormPart(boundary, "tuid", java.net.URLEncoder.encode(this.applyInfo.access_tuid("", 1)));
        byteArrayList.add(formPart.getBytes());

        //full_name
        formPart = buildFormPart(boundary, "full_name", java.net.URLEncoder.encode(this.applyInfo.access_full_name("", 1)));
        byteArrayList.add(formPart.getBytes());

        //email
        formPart = buildFormPart(boundary, "email", java.net.URLEncoder.encode(this.applyInfo.access_email("", 1)));
        byteArrayList.add(formPart.getBytes());

        //phone
        formPart = buildFormPart(boundary, "phone", java.net.URLEncoder.encode(this.applyInfo.access_phone("", 1)));
        byteArrayList.add(formPart.getBytes());

        //address
        formPart = buildFormPart(boundary, "address", java.net.URLEncoder.encode(this.applyInfo.access_address("", 1)));
        byteArrayList.add(formPart.getBytes());

        //remark
        formPart = buildFormPart(boundary, "remark", java.net.URLEncoder.encode(this.applyInfo.access_remark("", 1)));
        byteArrayList.add(formPart.getBytes());

        //t_video_url
        formPart = buildFormPart(boundary, "t_video_url", java.net.URLEncoder.encode(this.applyInfo.access_t_video_url("", 1)));
        byteArrayList.add(formPart.getBytes());

        //apply_type
        formPart = buildFormPart(boundary, "apply_type", java.net.URLEncoder.encode(this.applyInfo.access_apply_type("", 1)));
        byteArrayList.add(formPart.getBytes());


        // The image part always declares field social_pic, file name social_pic.jpg and type
        // image/jpeg.
        String imageFormat = "image/jpeg";
        String tempImageKey = "social_pic";
        String tempFileName = tempImageKey + ".jpg";
        String imagePart = ""
                + "\n--" + boundary + "\n"
                + "Content-Disposition: form-data; name=\"" + tempImageKey + "\"; filename=\"" + tempFileName + "\"" + "\n"
                + "Content-Type: " + imageFormat + "\n"
                + "\n";

        byte[] formBytes = imagePart.getBytes();

        // The buffer is sized exactly to the header plus the image, so array() returns the whole
        // joined part with no spare bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(formBytes.length + imageBody.length);
        byteBuffer.put(formBytes);
        byteBuffer.put(imageBody);
        byteArrayList.add(byteBuffer.array());

        // A last boundary line follows the image bytes to close the final part.
        imagePart = "\n\n--" + boundary + "\n";
        byteArrayList.add(imagePart.getBytes());

        // The first pass sums every piece's length so the second pass can fill a single buffer of
        // exactly that size. array() then returns the full backing array.
        int totalLen = 0;
        for (int i = 0; i < byteArrayList.size(); i++) {
            totalLen += byteArrayList.get(i).length;
        }

        ByteBuffer allByteBuffer = ByteBuffer.allocate(totalLen);
        for (int i = 0; i < byteArrayList.size(); i++) {
            allByteBuffer.put(byteArrayList.get(i));
        }
        return allByteBuffer.array();
    }

    /**
     * Holds the inner "status" read from the reply's "data" object.
     */
    public static class Result {
        int status;
    }
}
