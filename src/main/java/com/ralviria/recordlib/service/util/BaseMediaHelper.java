package com.ralviria.recordlib.service.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the recorder and the editor share about one short video: its EditVideoInfo (the recorded
 * video and audio files, size, background music, output and cover) and the folders under the
 * app's files where the work files go.
 */
public class BaseMediaHelper {
    protected final Context mContext;
    protected EditVideoInfo mEditVideoInfo = new EditVideoInfo();

    /**
     * The files of one short video, handed from the recorder to the editor in an Intent.
     */
    public static class EditVideoInfo implements Parcelable {
        public String mVideoPath;
        public String mAudioPath;
        public String mBgmLocalPath;
        public String mOutputPath;
        public String mCoverPath;
        public int width;
        public int height;

        public EditVideoInfo() {
        }

        protected EditVideoInfo(Parcel in) {
            mVideoPath = in.readString();
            mAudioPath = in.readString();
            mBgmLocalPath = in.readString();
            mOutputPath = in.readString();
            mCoverPath = in.readString();
            width = in.readInt();
            height = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mVideoPath);
            dest.writeString(mAudioPath);
            dest.writeString(mBgmLocalPath);
            dest.writeString(mOutputPath);
            dest.writeString(mCoverPath);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<EditVideoInfo> CREATOR = new Creator<EditVideoInfo>() {
            @Override
            public EditVideoInfo createFromParcel(Parcel in) {
                return new EditVideoInfo(in);
            }

            @Override
            public EditVideoInfo[] newArray(int size) {
                return new EditVideoInfo[size];
            }
        };
    }

    public BaseMediaHelper(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** The folder of the temporary cover pictures, made when missing. */
    public static String getTmpCoverPath(Context context) {
        File dir = new File(context.getFilesDir(), "shortvideo" + File.separator + "tmp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A name for new work files from the time, e.g. 20261214_090312_417. */
    public String genFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * The path of an audio work file in the folder dir under the app's short-video files; a WAV
     * file when wav is set, else AAC.
     */
    public String genAudioPath(String dir, String name, boolean wav) {
        File folder = new File(mContext.getFilesDir(), "shortvideo" + File.separator + dir);
        folder.mkdirs();
        return new File(folder, name + (wav ? ".wav" : ".aac")).getAbsolutePath();
    }

    public EditVideoInfo getEditVideoInfo() {
        return mEditVideoInfo;
    }

    public void setEditVideoInfo(EditVideoInfo info) {
        mEditVideoInfo = info == null ? new EditVideoInfo() : info;
    }

    public String getVideoPath() {
        return mEditVideoInfo.mVideoPath;
    }

    public String getAudioPath() {
        return mEditVideoInfo.mAudioPath;
    }

    public String getOutputPath() {
        return mEditVideoInfo.mOutputPath;
    }

    public void setOutputPath(String path) {
        mEditVideoInfo.mOutputPath = path;
    }

    public int getWidth() {
        return mEditVideoInfo.width;
    }

    public void setWidth(int width) {
        mEditVideoInfo.width = width;
    }

    public int getHeight() {
        return mEditVideoInfo.height;
    }

    public void setHeight(int height) {
        mEditVideoInfo.height = height;
    }
}
