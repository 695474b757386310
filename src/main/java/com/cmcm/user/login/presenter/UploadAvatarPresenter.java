/*
 * Uploads cropped bitmaps as the account's avatar, poster or cover, or as a group image, through
 * AttribEditHelper. Any bitmap whose width and height both exceed 720 px goes through shrinkCover
 * first. Every upload gives AttribEditHelper an AsyncActionCallback that forwards the result key
 * and value to the listener's onUpdateResult, and UploadResultCallback does the same for code that
 * holds a presenter. updateAvatar, updatePoster and updateCover also call onUpdateFinished once
 * the private upload method returns. An exception while starting an upload is caught and logged,
 * so no onUpdateResult follows for that attempt.
 */
package com.cmcm.user.login.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AttribEditHelper;
import com.ralviria.recordlib.service.util.LogHelper;

import org.hybridsquad.android.library.BitmapUtil;

public class UploadAvatarPresenter {
    public interface OnUpdateAvatarListener {
        void onUpdateFinished();

        void onUpdateResult(int result, Object obj);
    }

    /**
     * Package-private and not final. Each callback reads it when the result arrives and checks it
     * for null first, so a presenter built with a null listener drops every result.
     */
    OnUpdateAvatarListener listener = null;

    private Context context = null;

    public UploadAvatarPresenter(@NonNull Context context, @NonNull OnUpdateAvatarListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void updateAvatar(Bitmap bmp) {
        // The bitmap goes in as the image and BitmapUtil.a(bmp, 200) as the thumbnail.
        // onUpdateFinished runs after updateAvatarImage returns, even when that call caught an
        // exception, and does not wait for onUpdateResult.
        updateAvatarImage(bmp, BitmapUtil.a(bmp, 200));
        if (this.listener != null) this.listener.onUpdateFinished();
    }

    public final void updatePoster(Bitmap bmp) {
        BitmapUtil.a(bmp, 200);
        updatePosterImage(bmp);
        if (this.listener != null) this.listener.onUpdateFinished();
    }

    public final void updateCover(Bitmap bmp, int vtype) {
        // vtype is only logged and then handed on unchanged to AttribEditHelper.uploadCover.
        updateCoverImage(bmp, vtype);
        if (this.listener != null) this.listener.onUpdateFinished();
    }

    /**
     * Static, so it needs no presenter; it only delegates to AttribEditHelper.attachCallback.
     */
    public static void attachCallback(AsyncActionCallback callback) {
        AttribEditHelper.attachCallback(callback);
    }

    private void updateAvatarImage(Bitmap crop, Bitmap thumbnail) {
        try {
            LogHelper.d("UploadAvatarPresenter", "updateAvatarCoverImage width = " + crop.getWidth() + ", height = " + crop.getHeight());
            // Both sides must exceed 720, which is the same as the shorter side exceeding 720. A
            // 1000x700 crop is uploaded as is, while a 1000x800 crop is shrunk.
            Bitmap coverImage = (crop.getWidth() > 720 && crop.getHeight() > 720) ? shrinkCover(crop) : crop;
            // The account info is fetched from AccountManager at upload time, not stored in the
            // presenter.
            AttribEditHelper.uploadAvatar(AccountManager.getInstance().getCurrentInfo(), coverImage, thumbnail, new AsyncActionCallback() {
                @Override
                public final void onResult(int key, Object value) {
                    if (UploadAvatarPresenter.this.listener != null) {
                        UploadAvatarPresenter.this.listener.onUpdateResult(key, value);
                    }
                }
            });
        } catch (Exception exception) {
            // Exceptions end here, including a NullPointerException from a null bitmap, and the
            // listener then gets no result.
            exception.printStackTrace();
            LogHelper.d("UploadAvatarPresenter", "updateAvatarCoverImage Exception = " + exception);
        }
    }

    private void updateCoverImage(Bitmap crop, int vtype) {
        try {
            LogHelper.d("UploadAvatarPresenter", "updateCoverImage width = " + crop.getWidth() + ", height = " + crop.getHeight() + ", vtype = " + vtype);
            AttribEditHelper.uploadCover((crop.getWidth() > 720 && crop.getHeight() > 720) ? shrinkCover(crop) : crop, vtype, new AsyncActionCallback() {
                @Override
                public final void onResult(int key, Object value) {
                    if (UploadAvatarPresenter.this.listener != null) {
                        UploadAvatarPresenter.this.listener.onUpdateResult(key, value);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            LogHelper.d("UploadAvatarPresenter", "updateCoverImage Exception = " + exception);
        }
    }

    /**
     * Unlike the other public update methods, this one never calls onUpdateFinished, so the caller
     * hears back only through onUpdateResult.
     */
    public final void updateGroupImage(Bitmap crop) {
        try {
            LogHelper.d("UploadAvatarPresenter", "updateGroupImage width = " + crop.getWidth() + ", height = " + crop.getHeight());
            AttribEditHelper.uploadGroupImage((crop.getWidth() > 720 && crop.getHeight() > 720) ? shrinkCover(crop) : crop, new AsyncActionCallback() {
                @Override
                public final void onResult(int key, Object value) {
                    if (UploadAvatarPresenter.this.listener != null) {
                        UploadAvatarPresenter.this.listener.onUpdateResult(key, value);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            LogHelper.d("UploadAvatarPresenter", "updateGroupImage Exception = " + exception);
        }
    }

    private void updatePosterImage(Bitmap cropBit) {
        try {
            LogHelper.d("UploadAvatarPresenter", "updatePoster width = " + cropBit.getWidth() + ", height = " + cropBit.getHeight());
            AttribEditHelper.uploadPoster((cropBit.getWidth() > 720 && cropBit.getHeight() > 720) ? shrinkCover(cropBit) : cropBit, new AsyncActionCallback() {
                @Override
                public final void onResult(int key, Object value) {
                    if (UploadAvatarPresenter.this.listener != null) {
                        UploadAvatarPresenter.this.listener.onUpdateResult(key, value);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            LogHelper.d("UploadAvatarPresenter", "updatePoster Exception = " + exception);
        }
    }

    // Scales the bitmap down so that its shorter side is at most 720 px.
    private static Bitmap shrinkCover(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int i = Math.min(width, height);
        if (i > 720) {
            // Both axes use the same factor, so the aspect ratio holds. For example, 1080x1920
            // gives 720/1080 ≈ 0.667 and a 720x1280 result.
            float scale = ((float) 720) / ((float) i);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        // width and height still hold the input size, so the two log lines show the size before
        // and after scaling.
        LogHelper.d("UploadAvatarPresenter", "smallCover Before resizing, width:" + width + ", height:" + height);
        LogHelper.d("UploadAvatarPresenter", "smallCover After resizing, width:" + bitmap.getWidth() + ", height:" + bitmap.getHeight());
        return bitmap;
    }

    /**
     * Hands an avatar upload's result to the presenter's listener, when it has one.
     */
    public static final class UploadResultCallback implements AsyncActionCallback {
        /**
         * The listener is read from this presenter each time onResult runs, not copied at
         * construction.
         */
        final UploadAvatarPresenter presenter;

        public UploadResultCallback(UploadAvatarPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final void onResult(int result, Object obj) {
            if (presenter.listener != null) {
                presenter.listener.onUpdateResult(result, obj);
            }
        }
    }
}
