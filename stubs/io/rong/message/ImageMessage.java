// Stand-in for the IM SDK's io.rong.message.ImageMessage: an image message body (remote, local
// and thumbnail uris, an inline base64 thumbnail, extra), encoded as JSON.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageMessage extends MessageContent {
    private Uri remoteUri;
    private Uri localUri;
    private Uri thumUri;
    private String base64;
    private String extra;

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            remoteUri = toUri(json.optString("imageUri", null));
            localUri = toUri(json.optString("localPath", null));
            thumUri = toUri(json.optString("thumUri", null));
            base64 = json.optString("content", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            base64 = null;
        }
    }

    public ImageMessage(Parcel in) {
        remoteUri = toUri(ParcelUtils.readFromParcel(in));
        localUri = toUri(ParcelUtils.readFromParcel(in));
        thumUri = toUri(ParcelUtils.readFromParcel(in));
        base64 = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        return message;
    }

    private static Uri toUri(String value) {
        return value == null || value.isEmpty() ? null : Uri.parse(value);
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("imageUri", remoteUri == null ? null : remoteUri.toString());
            json.put("localPath", localUri == null ? null : localUri.toString());
            json.put("thumUri", thumUri == null ? null : thumUri.toString());
            json.put("content", base64);
            json.put("extra", extra);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, remoteUri == null ? null : remoteUri.toString());
        ParcelUtils.writeToParcel(dest, localUri == null ? null : localUri.toString());
        ParcelUtils.writeToParcel(dest, thumUri == null ? null : thumUri.toString());
        ParcelUtils.writeToParcel(dest, base64);
        ParcelUtils.writeToParcel(dest, extra);
    }

    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
