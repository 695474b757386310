package com.ralviria.recordlib.service.util;

import android.content.Context;
import android.graphics.Rect;

import com.ralviria.recordlib.service.model.base.SoundEffectSec;
import com.ralviria.recordlib.service.model.base.WrapBitmap;
import com.ralviria.recordlib.service.model.processor.MediaPlayerController;

import java.util.ArrayList;

/**
 * The editor's state of one short video beside its files: the volumes of the original sound and
 * of the background music (0 to 1), the voice's pitch in
 * semitones, the sound effects laid over it, the thumbnails of the sound bar, the cover (its time
 * and the pictures of its animation), the stickers, the preview's place, how it plays, and the
 * video's length.
 */
public class MediaEditHelper extends BaseMediaHelper {
    private float mOriginalVolume = 1.0f;
    private float mBgmVolume = 0.5f;
    private float mSemiTones;
    private int mSeekTime;
    private float mCutTime;
    private long mDurationMs;
    private boolean mNeedCreateCover = true;
    private Rect mPreVideoRect;
    private MediaPlayerController mMediaPlayerController = new MediaPlayerController();
    private final ArrayList<SoundEffectSec> mSoundEffectSecs = new ArrayList<>();
    private final ArrayList<String> mSoundScreenShotList = new ArrayList<>();
    private ArrayList<String> mCoverAnimationPaths = new ArrayList<>();
    private ArrayList<WrapBitmap> mChartletBitmap = new ArrayList<>();

    public MediaEditHelper(Context context) {
        super(context);
    }

    public float getOriginalVolume() {
        return mOriginalVolume;
    }

    public void setOriginalVolume(float volume) {
        mOriginalVolume = Math.max(0f, Math.min(1f, volume));
    }

    public float getBgmVolume() {
        return mBgmVolume;
    }

    public void setBgmVolume(float volume) {
        mBgmVolume = Math.max(0f, Math.min(1f, volume));
    }

    public float getSemiTones() {
        return mSemiTones;
    }

    public void setSemiTones(float semiTones) {
        mSemiTones = semiTones;
    }

    public int getSeekTime() {
        return mSeekTime;
    }

    public void setSeekTime(int seekTime) {
        mSeekTime = seekTime;
    }

    /** The cover's time in seconds of the video. */
    public float getCutTime() {
        return mCutTime;
    }

    public void setCutTime(float cutTime) {
        mCutTime = cutTime;
    }

    public long getDurationMs() {
        return mDurationMs;
    }

    public void setDurationMs(long durationMs) {
        mDurationMs = durationMs;
    }

    public boolean isNeedCreateCover() {
        return mNeedCreateCover;
    }

    public void setNeedCreateCover(boolean need) {
        mNeedCreateCover = need;
    }

    public void setPreVideoRect(Rect rect) {
        mPreVideoRect = rect;
    }

    public Rect getPreVideoRect() {
        return mPreVideoRect;
    }

    public MediaPlayerController getMediaPlayerController() {
        return mMediaPlayerController;
    }

    public void setMediaPlayerController(MediaPlayerController controller) {
        if (controller != null) {
            mMediaPlayerController = controller;
        }
    }

    public ArrayList<SoundEffectSec> getSoundEffectSecs() {
        return mSoundEffectSecs;
    }

    public void addSoundEffectSec(SoundEffectSec sec) {
        if (sec != null) {
            mSoundEffectSecs.add(sec);
        }
    }

    /** Takes the last sound effect out; false when there is none. */
    public boolean removeLastSoundEffectSec() {
        if (mSoundEffectSecs.isEmpty()) {
            return false;
        }
        mSoundEffectSecs.remove(mSoundEffectSecs.size() - 1);
        return true;
    }

    public ArrayList<String> getSoundScreenShotList() {
        return mSoundScreenShotList;
    }

    public ArrayList<String> getCoverAnimationPaths() {
        return mCoverAnimationPaths;
    }

    public void setCoverAnimationPaths(ArrayList<String> paths) {
        mCoverAnimationPaths = paths == null ? new ArrayList<String>() : paths;
    }

    public ArrayList<WrapBitmap> getChartletBitmap() {
        return mChartletBitmap;
    }

    public void setChartletBitmap(ArrayList<WrapBitmap> bitmaps) {
        mChartletBitmap = bitmaps;
    }
}
