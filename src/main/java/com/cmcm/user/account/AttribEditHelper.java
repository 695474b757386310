/*
 * Sends profile edits to the API host as HTTP posts and turns each reply into a result code, 1 for
 * success and 2 or another code for failure. Image uploads go through upload(): it JPEG-encodes
 * each bitmap, builds an UploadMessage with a multipart body, and wraps the caller's callback with
 * notifying() so the attached callback also hears the result. Text-only calls use FieldsMessage,
 * which signs its fields. submitAppeal builds its UploadMessage directly, so its result reaches
 * only the callback it was given. tuid comes from AccountManager and the token from SessionManager
 * at the moment a request is built.
 */
package com.cmcm.user.account;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.message.DeleteUserVideoMessage;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the edits of a profile: the avatar, cover, poster and group images (as JPEG uploads), the
 * profile fields of a new account, and the check of a name and signature. An upload's result is
 * its reply's "data" object; the attached callback hears every upload's result too.
 */
public class AttribEditHelper {
    /**
     * Volatile, so a callback running on another thread reads the latest value set by
     * attachCallback. It is shared by every upload routed through notifying().
     */
    private static volatile AsyncActionCallback attachedCallback;

    /**
     * Passing null detaches the current callback; only one can be attached at a time.
     */
    public static void attachCallback(AsyncActionCallback callback) {
        attachedCallback = callback;
    }

    /** The bitmap as JPEG at quality 90, or null without one. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        // A recycled bitmap counts as missing, like null. Callers treat a null return as a failed
        // encode and report result 2.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * A multipart post of text fields and JPEG parts. Status 200 gives 1 with the "data" object,
     * anything else 2 with the raw reply.
     */
    static class UploadMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final String path;

        UploadMessage(String path, Map<String, String> fields, Map<String, byte[]> images, AsyncActionCallback callback) {
            super(false);
            this.path = path;
            // The boundary joins two hex clocks, for example "----" + "1a2b" + "18f3c". Every part
            // delimiter and the closing marker in buildBody use this same string.
            String boundary = "----" + Long.toHexString(System.nanoTime()) + Long.toHexString(System.currentTimeMillis());
            enableMultipartMode(boundary);
            setReqBinaryData(buildBody(boundary, fields, images));
            setCallback(callback);
            build();
        }

        static byte[] buildBody(String boundary, Map<String, String> fields, Map<String, byte[]> images) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // Copies the caller's map so it is left unchanged. tuid and token replace any
                // same-named fields, and field order follows HashMap iteration.
                Map<String, String> all = new HashMap<>(fields);
                all.put("tuid", AccountManager.getInstance().getAccountId());
                all.put("token", SessionManager.getInstance().getToken());
                for (Map.Entry<String, String> field : all.entrySet()) {
                    // A null field value is written as an empty part, not as the text "null".
                    out.write(("\n--" + boundary + "\nContent-Disposition: form-data; name=\"" + field.getKey()
                            + "\"\n\n" + (field.getValue() == null ? "" : field.getValue()) + "\n").getBytes("UTF-8"));
                }
                for (Map.Entry<String, byte[]> image : images.entrySet()) {
                    // Each image part is named by its key, with the key plus ".jpg" as the
                    // filename, such as face.jpg. The raw JPEG bytes follow the headers.
                    out.write(("\n--" + boundary + "\nContent-Disposition: form-data; name=\"" + image.getKey()
                            + "\"; filename=\"" + image.getKey() + ".jpg\"\nContent-Type: image/jpeg\n\n").getBytes("UTF-8"));
                    out.write(image.getValue());
                }
                out.write(("\n--" + boundary + "--\n").getBytes("UTF-8"));
            } catch (java.io.IOException e) {
                // If any write fails, the whole body becomes empty rather than a partly written
                // one.
                return new byte[0];
            }
            return out.toByteArray();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + path;
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            // Null here, since every field travels in the multipart body set in the constructor.
            return null;
        }

        @Override
        protected String getPostTextParam() {
            return null;
        }

        @Override
        protected int onRawResultContent(String response) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.optInt("status") != 200) {
                    return 2;
                }
                JSONObject data = json.optJSONObject("data");
                // A reply without a data object still yields an empty JSONObject, so callers that
                // check for a JSONObject on result 1 take the success path.
                setResultObject(data == null ? new JSONObject() : data);
                return 1;
            } catch (Exception e) {
                return 2;
            }
        }
    }

    /** Posts signed fields; status 200 gives 1. The result stays the raw reply. */
    static class FieldsMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final String path;
        private final Map<String, String> fields;

        FieldsMessage(String path, Map<String, String> fields, AsyncActionCallback callback) {
            super(true);
            this.path = path;
            this.fields = fields;
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + path;
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        protected String getPostTextParam() {
            // Copies the fields and adds tuid, then signs the whole map. Unlike uploads, no token
            // field is added here.
            HashMap<String, String> map = new HashMap<>(fields);
            map.put("tuid", AccountManager.getInstance().getAccountId());
            return SignatureGen.sign(map);
        }

        @Override
        protected int onRawResultContent(String response) {
            try {
                // Any status other than 200, or a reply that is not JSON, gives 2.
                return new JSONObject(response).optInt("status") == 200 ? 1 : 2;
            } catch (Exception e) {
                return 2;
            }
        }
    }

    private static AsyncActionCallback notifying(final AsyncActionCallback callback) {
        return new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                // The given callback runs first, then the attached one. The attached one is
                // skipped when it is the same object, so it is not called twice.
                if (callback != null) {
                    callback.onResult(result, obj);
                }
                // Read once into a local, so a concurrent attachCallback(null) between the check
                // and the call cannot cause a null call.
                AsyncActionCallback attached = attachedCallback;
                if (attached != null && attached != callback) {
                    attached.onResult(result, obj);
                }
            }
        };
    }

    private static void upload(String path, Map<String, String> fields, Map<String, byte[]> images, AsyncActionCallback callback) {
        // Any image that failed to encode stops the upload before a request is built, and both
        // callbacks get 2 with a null object.
        for (byte[] bytes : images.values()) {
            if (bytes == null) {
                notifying(callback).onResult(2, null);
                return;
            }
        }
        HttpManager.getInstance().sendRequest(new UploadMessage(path, fields, images, notifying(callback)));
    }

    private static Map<String, byte[]> image(String name, Bitmap bitmap) {
        // A LinkedHashMap keeps the image parts in the order they are added, which fixes the order
        // of parts in the body.
        Map<String, byte[]> images = new LinkedHashMap<>();
        images.put(name, bitmapToBytes(bitmap));
        return images;
    }

    /**
     * The avatar, big and small. On success the account takes the new face urls (data.face and
     * data.big_face) and is stored.
     */
    public static void uploadAvatar(final AccountInfo account, Bitmap cover, Bitmap thumbnail, final AsyncActionCallback callback) {
        // face holds the thumbnail and big_face the cover. If either bitmap is null or recycled,
        // nothing is sent.
        Map<String, byte[]> images = image("face", thumbnail);
        images.put("big_face", bitmapToBytes(cover));
        upload("/user/uploadface", new HashMap<String, String>(), images, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                // The account is updated and stored only on success. A key missing from data keeps
                // the old url.
                if (result == 1 && obj instanceof JSONObject && account != null) {
                    JSONObject data = (JSONObject) obj;
                    account.face = data.optString("face", account.face);
                    account.bigFaceUrl = data.optString("big_face", account.bigFaceUrl);
                    AccountManager.getInstance().updateAccount(account);
                }
                if (callback != null) {
                    callback.onResult(result, obj);
                }
            }
        });
    }

    public static void uploadAvatarThumbnail(Bitmap thumbnail, AsyncActionCallback callback) {
        upload("/user/uploadface", new HashMap<String, String>(), image("face", thumbnail), callback);
    }

    public static void uploadCover(Bitmap cover, int vtype, AsyncActionCallback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("vtype", String.valueOf(vtype));
        upload("/user/uploadcover", fields, image("cover", cover), callback);
    }

    public static void uploadGroupImage(Bitmap image, AsyncActionCallback callback) {
        upload("/group/uploadimage", new HashMap<String, String>(), image("image", image), callback);
    }

    public static void uploadPoster(Bitmap poster, final AsyncActionCallback callback) {
        // notifying wraps this callback. The attached callback therefore receives the raw data
        // object, while this caller receives the parsed poster list.
        upload("/home/uploadposter", new HashMap<String, String>(), image("poster", poster), new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                if (callback != null) {
                    // The editor takes the account's posters after the upload, from the reply's list.
                    callback.onResult(result, result == 1 && obj instanceof JSONObject
                            ? AccountInfo.parsePosters(((JSONObject) obj).optJSONArray("poster")) : obj);
                }
            }
        });
    }

    /** Removes the video of a poster. */
    public static void deleteVideo(AccountInfo.PosterItem item, AsyncActionCallback callback) {
        HttpManager.getInstance().sendRequest(new DeleteUserVideoMessage(item, callback));
    }

    /**
     * An appeal against a ban: its fields and pictures (image0, image1, ...). The result is the
     * reply's "data" object, which carries the appeal's id.
     */
    public static void submitAppeal(Map<String, String> fields, List<Bitmap> pictures, AsyncActionCallback callback) {
        Map<String, byte[]> images = new LinkedHashMap<>();
        // Keys follow list order, so three pictures become image0, image1 and image2. The first
        // picture that fails to encode ends the call with 2, and nothing is sent.
        for (int i = 0; i < pictures.size(); i++) {
            byte[] bytes = bitmapToBytes(pictures.get(i));
            if (bytes == null) {
                if (callback != null) {
                    callback.onResult(2, null);
                }
                return;
            }
            images.put("image" + i, bytes);
        }
        // The callback is passed as is, without notifying, so the attached callback does not hear
        // appeals.
        HttpManager.getInstance().sendRequest(new UploadMessage("/user/appeal", fields, images, callback));
    }

    /**
     * Checks a name and signature: 1 when both may be used, 2 when the signature is refused, and
     * otherwise the server's status with its message as the result.
     */
    public static void checkText(String name, String sign, AsyncActionCallback callback) {
        Map<String, String> fields = new HashMap<>();
        // A null name or signature is sent as an empty string.
        fields.put("nickname", name == null ? "" : name);
        fields.put("usign", sign == null ? "" : sign);
        // This subclass replaces FieldsMessage's parsing so it can tell a refused signature apart
        // from other errors.
        HttpManager.getInstance().sendRequest(new FieldsMessage("/user/checktext", fields, callback) {
            @Override
            protected int onRawResultContent(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.optInt("status");
                    if (status == 200) {
                        return 1;
                    }
                    JSONObject data = json.optJSONObject("data");
                    if (data != null && data.optInt("sign_invalid") == 1) {
                        return 2;
                    }
                    setResultObject(json.optString("msg"));
                    // Server statuses 1 and 2 become 3 so they cannot be mistaken for this
                    // method's 1 (accepted) or 2 (signature refused). For example, status 500 is
                    // returned as 500 with msg as the result, and status 2 is returned as 3.
                    return status == 2 || status == 1 ? 3 : status;
                } catch (Exception e) {
                    // A reply that is not JSON gives 3 with an empty message.
                    setResultObject("");
                    return 3;
                }
            }
        });
    }

    /**
     * The profile of a new account: name, gender, birthday and avatar, with an invite code when
     * one was typed. The result is the raw reply, whose data.user holds what was saved.
     */
    public static void submit(AccountInfo info, String inviteCode, AsyncActionCallback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("nickname", info.nickname == null ? "" : info.nickname);
        // A missing sex is sent as "-1", while the other missing fields are sent as empty strings.
        fields.put("sex", info.sex == null ? "-1" : info.sex);
        fields.put("birthday", info.birthday == null ? "" : info.birthday);
        fields.put("face", info.face == null ? "" : info.face);
        // invite_code is left out entirely when no code was typed, rather than sent empty.
        if (!TextUtils.isEmpty(inviteCode)) {
            fields.put("invite_code", inviteCode);
        }
        HttpManager.getInstance().sendRequest(new FieldsMessage("/user/setinfo", fields, callback));
    }
}
