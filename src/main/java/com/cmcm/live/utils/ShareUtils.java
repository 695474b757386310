/*
 * Static helpers used around sharing. They build a share delegate by reflection from a registered
 * class and hand it a fragment, shrink a bitmap under a 32 KB pixel budget, and stamp a watermark
 * near the bottom-left corner. They also send a share report whose source id is translated by
 * toReportType. setDelegateClass must run before createDelegate or shareFragment, or those two do
 * nothing; the registered class sits in one static field shared by every caller.
 */
package com.cmcm.live.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.fragment.BaseShareModule;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;

import java.lang.reflect.Constructor;

public class ShareUtils {
    private static final String TAG = "ShareUtils";
    /**
     * Null until setDelegateClass is called. A later call replaces the class for every following
     * createDelegate.
     */
    private static Class<? extends IShareDelegate> delegateClass;

    public static void setDelegateClass(Class<? extends IShareDelegate> cls) {
        delegateClass = cls;
    }

    /**
     * Builds a new instance on every call through the public no-argument constructor. If the class
     * has no such constructor, or the constructor throws, the exception is printed and null is
     * returned, the same as when no class is set.
     */
    public static IShareDelegate createDelegate() {
        IShareDelegate delegate = null;
        if (delegateClass != null) {
            try {
                Constructor<? extends IShareDelegate> constructor = delegateClass.getConstructor();
                if (constructor != null) {
                    delegate = constructor.newInstance();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return delegate;
    }

    /**
     * Does nothing when no delegate can be built.
     */
    public static void shareFragment(Fragment fragment) {
        IShareDelegate delegate = createDelegate();
        if (delegate != null) {
            delegate.shareFragment(fragment);
        }
    }

    // Shrinks the bitmap step by step until it fits in 32 KB
    public static Bitmap compressForShare(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        //maxbytes = 32k
        int MaxSize = 32 * 1024;
        // zoom is the divisor passed to scaleBitmap, stepping through 1, 2, 3 and so on, so the
        // byte target shrinks as 30720 / zoom. At zoom 1 the target is about 7680 pixels; at 4
        // bytes per pixel that is 30720 bytes, which is already under 32768.
        float zoom = 1;
        Bitmap resizeBitmap = scaleBitmap(bitmap, zoom);
        if (resizeBitmap == null) {
            return null;
        }

        // Each pass rescales from the original bitmap, not from the last result. The loop stops
        // once getByteCount is at most 32768, so only a config with more bytes per pixel needs a
        // second pass.
        while (resizeBitmap.getByteCount() > MaxSize) {
            zoom++;
            resizeBitmap = scaleBitmap(bitmap, zoom);
            if (resizeBitmap == null) {
                return null;
            }
        }
        return resizeBitmap;
    }

    // Keeps the aspect ratio and aims at about 30720 / subtractSize bytes at 4 bytes per pixel
    private static Bitmap scaleBitmap(Bitmap bitmap, float subtractSize) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float zoomScale = width / height;
        // Solves width * height * 4 * subtractSize = 30720 with width = height * ratio. Example: a
        // 1080x1920 bitmap has ratio 0.5625, so at subtractSize 1 the height is (int) sqrt(30720 /
        // 2.25) = 116 and the width is (int) (116 * 0.5625) = 65. The target ignores the source
        // size, so a source smaller than this is scaled up.
        int zoomHeight = (int) Math.sqrt(30720.0F / (subtractSize * 4.0F * zoomScale));
        int zoomWidth = (int) (zoomHeight * zoomScale);

        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, zoomWidth, zoomHeight, true);
        if (resizeBitmap == null) {
            return null;
        }
        return resizeBitmap;
    }


    /**
     * Draws the watermark drawable scaled to half the source width, 6 dp in from the left edge and
     * 6 dp up from the bottom edge. When isMutable is false it draws on an ARGB_8888 copy and
     * leaves source unchanged. When true it draws straight onto source and returns that same
     * object, so true only works for a bitmap a Canvas can draw on.
     */
    public static Bitmap addWatermark(Bitmap source, boolean isMutable) {
        Bitmap newBitmap;
        if (source == null) {
            return null;
        }

        if (!isMutable) {
            newBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            newBitmap = source;
        }

        Canvas canvas = new Canvas(newBitmap);
        int sourceHeight = source.getHeight();
        int sourceWidth = source.getWidth();

        Bitmap gameMutiWatermarkBitmap = BitmapFactory.decodeResource(ApplicationDelegate.getContext().getResources(), R.drawable.watermark);
        //To translate the bitmap by multiplying matrix
        int width = gameMutiWatermarkBitmap.getWidth();
        int height = gameMutiWatermarkBitmap.getHeight();
        Matrix originalMatrix = new Matrix();
        // Example: a 720 px wide source and a 180 px wide watermark give scaleSize 720 / 2 / 180 =
        // 2.0. The logo is then drawn 360 px wide, and its height is scaled by the same factor.
        float scaleSize = 1.0f * sourceWidth / 2 / width;
        originalMatrix.postScale(scaleSize, scaleSize);
        gameMutiWatermarkBitmap = Bitmap.createBitmap(gameMutiWatermarkBitmap, 0, 0, width, height, originalMatrix, true);

        float logoHeight = gameMutiWatermarkBitmap.getHeight();
        float logoWidth = gameMutiWatermarkBitmap.getWidth();
        float logoLeft = DimenUtils.dpToPx(6.0F);
        // Puts the scaled logo's bottom edge 6 dp above the bottom edge of the source.
        float logoTop = sourceHeight - logoHeight - DimenUtils.dpToPx(6.0F);

        canvas.drawBitmap(gameMutiWatermarkBitmap, logoLeft, logoTop, new Paint());
        return newBitmap;
    }

    /**
     * Returns without reporting when shareData or its videoInfo is null. The account id and owner
     * id are compared with TextUtils.equals, so two nulls count as equal and give usercate 1. code
     * and appId pass through unchanged.
     */
    public static void reportShare(BaseShareModule.LiveShareData shareData, int code, String appId) {
        if (shareData == null || shareData.videoInfo == null) {
            return;
        }

        // 上报
        int liveFromDetail = toReportType(shareData.shareSource);

        // 1: the video belongs to the current account, 2: it belongs to someone else
        int usercate = TextUtils.equals(AccountManager.getInstance().getAccountId(),
                shareData.videoInfo.ownerId) ? 1 : 2;

        ShareCommonReport.reportShareEvent(
                liveFromDetail,
                usercate,
                shareData.shareTitle,
                shareData.videoInfo.videoId,
                shareData.videoInfo.ownerId,
                code,
                shareData.videoInfo.reportInfo,
                shareData.shareSubtitle,
                appId);
    }

    // Maps a share target type to the id used in share reports
    public static int toReportType(int shareType) {
        // Types not listed, 102 among them, map to 0. Example: 109 gives 1 and 114 gives 16.
        int detailType;
        switch (shareType) {
            case 100:
                detailType = 5;
                break;
            case 101:
                detailType = 6;
                break;
            case 103:
                detailType = 13;
                break;
            case 104:
                detailType = 12;
                break;
            case 105:
                detailType = 3;
                break;
            case 106:
                detailType = 4;
                break;
            case 107:
                detailType = 7;
                break;
            case 108:
                detailType = 8;
                break;
            case 109:
                detailType = 1;
                break;
            case 110:
                detailType = 9;
                break;
            case 111:
                detailType = 2;
                break;
            case 112:
                detailType = 14;
                break;
            case 113:
                detailType = 15;
                break;
            case 114:
                detailType = 16;
                break;
            default:
                detailType = 0;
                break;
        }
        return detailType;
    }
}
