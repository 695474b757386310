package com.cmcm.shortvideo.presenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.dynamic.presenter.bo.FeedBO;

/**
 * A short video made on the phone (recorded, cut or shared): its local file and cover, and once
 * uploaded the addresses they have on the server. upload hands it to the uploader, which tells
 * the listener how it goes.
 */
public class VidInfo implements Parcelable {

    /** Why an upload ended without the video. */
    public enum ErrorCode {
        FILE_NOT_EXIST,
        REQUEST_URL_FAILED,
        UPLOAD_FAILED
    }

    /**
     * Told how an upload goes. The uploader calls the onUpload* methods; the shorter names are
     * where they end by default, so a listener overrides the set it needs.
     */
    public interface OnUploadListener {
        default void onUploadStart() {
        }

        default void onUploadProgress(int percent) {
            onProgress(percent);
        }

        default void onProgress(int percent) {
        }

        default void onUploadSuccess(FeedBO feedBO) {
            onSuccess(feedBO);
        }

        default void onSuccess(FeedBO feedBO) {
        }

        default void onUploadFailure(ErrorCode errorCode) {
            onUploadError(errorCode);
        }

        default void onUploadError(ErrorCode errorCode) {
            onFailure(errorCode);
        }

        default void onFailure(ErrorCode errorCode) {
        }

        default void onFileNotExist(String path) {
            onUploadFailure(ErrorCode.FILE_NOT_EXIST);
        }

        /** A failure the uploader can only describe (the letter sender overrides it). */
        default void onUploadFailed(String reason) {
        }
    }

    /** The recording's file and name, as the live rooms' recorder hands them. */
    public String path;
    public String name;
    public String videoPath;
    public String videoFilePath;
    public String localPath;
    public String coverPath;
    public String coverLocPath;
    public String localCover;
    /** The addresses on the server, set by the upload (vidUrl and playUrl name the video's too). */
    public String videoUrl;
    public String vidUrl;
    public String playUrl;
    public String coverUrl;
    public int source;
    public int sourceType;
    public int uploadSource;
    /** Seconds. */
    public long duration;

    public VidInfo() {
    }

    protected VidInfo(Parcel in) {
        path = in.readString();
        name = in.readString();
        videoPath = in.readString();
        videoFilePath = in.readString();
        localPath = in.readString();
        coverPath = in.readString();
        coverLocPath = in.readString();
        localCover = in.readString();
        videoUrl = in.readString();
        vidUrl = in.readString();
        playUrl = in.readString();
        coverUrl = in.readString();
        source = in.readInt();
        sourceType = in.readInt();
        uploadSource = in.readInt();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(videoPath);
        dest.writeString(videoFilePath);
        dest.writeString(localPath);
        dest.writeString(coverPath);
        dest.writeString(coverLocPath);
        dest.writeString(localCover);
        dest.writeString(videoUrl);
        dest.writeString(vidUrl);
        dest.writeString(playUrl);
        dest.writeString(coverUrl);
        dest.writeInt(source);
        dest.writeInt(sourceType);
        dest.writeInt(uploadSource);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VidInfo> CREATOR = new Creator<VidInfo>() {
        @Override
        public VidInfo createFromParcel(Parcel in) {
            return new VidInfo(in);
        }

        @Override
        public VidInfo[] newArray(int size) {
            return new VidInfo[size];
        }
    };

    /** The local video file, under whichever name it was given. */
    public String getLocalVideo() {
        return firstNonEmpty(videoPath, videoFilePath, path, localPath);
    }

    /** The local cover picture, under whichever name it was given. */
    public String getLocalCover() {
        return firstNonEmpty(coverPath, coverLocPath, localCover);
    }

    /** A local video that is not on the server yet. */
    public boolean needUpload() {
        return TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(getLocalVideo());
    }

    /** The video and its cover are on the server at these addresses now. */
    void onUploaded(String video, String cover) {
        videoUrl = video;
        vidUrl = video;
        playUrl = video;
        if (!TextUtils.isEmpty(cover)) {
            coverUrl = cover;
        }
    }

    public void upload(OnUploadListener listener) {
        new TencentUploader().upload(this, listener);
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}
