package com.calvatra.immsgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The envelope of the room messages that the server sends in layers: the object name of a content
 * class marked with {@link CMMessageTag} and that content's JSON. The classes are registered once
 * (registerTypes); getTargetObject builds the content through its String constructor.
 */
@MessageTag(value = "app:layermsgcontent", flag = 3)
public class BaseLayerMsgContent extends BaseContent {

    private static final HashMap<String, Class<?>> sTypes = new HashMap<>();

    public static final Parcelable.Creator<BaseLayerMsgContent> CREATOR = new Parcelable.Creator<BaseLayerMsgContent>() {
        @Override
        public BaseLayerMsgContent createFromParcel(Parcel source) {
            return new BaseLayerMsgContent(source);
        }

        @Override
        public BaseLayerMsgContent[] newArray(int size) {
            return new BaseLayerMsgContent[size];
        }
    };

    private String objectName = "";
    private String content = "";

    /** Registers each class by the value of its CMMessageTag; a class without one is skipped. */
    public static void registerTypes(List<Class<?>> types) {
        if (types == null) {
            return;
        }
        synchronized (sTypes) {
            for (Class<?> cls : types) {
                CMMessageTag tag = cls == null ? null : cls.getAnnotation(CMMessageTag.class);
                if (tag != null) {
                    sTypes.put(tag.value(), cls);
                }
            }
        }
    }

    public BaseLayerMsgContent(String objectName, String content) {
        this.objectName = objectName;
        this.content = content;
    }

    public BaseLayerMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            objectName = json.optString("objectName");
            content = json.optString("content");
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public BaseLayerMsgContent(Parcel in) {
        objectName = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        readCommonDataFromParcel(in);
    }

    public String getObjectName() {
        return objectName;
    }

    public String getContent() {
        return content;
    }

    /**
     * The content built by the class registered under objectName, or null when none is registered
     * or it can't be built.
     */
    public Object getTargetObject() {
        Class<?> cls;
        synchronized (sTypes) {
            cls = sTypes.get(objectName);
        }
        if (cls == null) {
            return null;
        }
        try {
            Constructor<?> constructor = cls.getConstructor(String.class);
            return constructor.newInstance(content);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("objectName", objectName);
            json.put("content", content);
            writeCommonDataToJson(json);
            return json.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, objectName);
        ParcelUtils.writeToParcel(dest, content);
        writeCommonDataToParcel(dest);
    }

    @Override
    public double probabilityOfSend(int roomState) {
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }
}
