package com.cmcm.shortvideo.presenter;

import android.os.Parcel;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.dynamic.presenter.bo.FeedBO;

/**
 * A video sent in a letter or set on the profile: uploaded as any short video; the callback form
 * answers 1 with the video, or 2 with the error.
 */
public class NormalVidInfo extends VidInfo {

    public NormalVidInfo() {
    }

    protected NormalVidInfo(Parcel in) {
        super(in);
    }

    public void upload(final AsyncActionCallback callback) {
        upload(new OnUploadListener() {
            @Override
            public void onUploadSuccess(FeedBO feedBO) {
                if (callback != null) {
                    callback.onResult(1, NormalVidInfo.this);
                }
            }

            @Override
            public void onUploadFailure(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onResult(2, errorCode);
                }
            }
        });
    }

    public static final Creator<NormalVidInfo> CREATOR = new Creator<NormalVidInfo>() {
        @Override
        public NormalVidInfo createFromParcel(Parcel in) {
            return new NormalVidInfo(in);
        }

        @Override
        public NormalVidInfo[] newArray(int size) {
            return new NormalVidInfo[size];
        }
    };
}
