package com.cmcm.letter.Gallery.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.cm.common.common.DimenUtils;
import com.cm.common.run.BackgroundThreadPool;
import com.cmcm.live.utils.CommonsSDK;

import java.io.IOException;

public class ImageUtils implements MediaScannerConnection.MediaScannerConnectionClient {

    public MediaScannerConnection scanner;

    public String pendingPath;

    public Context context;

    public ImageUtils(Context context) {
        this.context = context;
    }

    public static void loadLocalFolders(final Activity activity,final Handler handler) {
        // Folder loading runs on the background pool; results go back through the handler rather
        // than a return value.
        BackgroundThreadPool.execute(new ImageUtils$1(activity, handler), "Thread_ImageUtils_LoadLocalFolder");
    }

    public static void queryImagesInFolder(final Context context, final String folderPath, final Handler handler) {
        BackgroundThreadPool.execute(new ImageUtils$2(folderPath, context, handler), "t_query_gallery");
    }

    /**
     * 方法描述：查询所有相册图片
     */
    public static void queryAllImages(final Context context,final Handler handler) {
        // The result of this call is discarded.
        DimenUtils.dpToPx(90.0f);
        BackgroundThreadPool.execute(new ImageUtils$3(context, handler), "t_2_query_gallery");
    }

    @Override
    public void onMediaScannerConnected() {
        // Only scans when a path was set before connecting; otherwise the connection stays open
        // until something disconnects it.
        if (pendingPath != null) {
            scanner.scanFile(resolveUriToPath(context, Uri.parse(pendingPath)), "image/jpeg");
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Disconnects after the first completed scan, so each connection serves one file.
        scanner.disconnect();
    }

    /**
     * Returns null for a null uri, or when the query does not match exactly one row. Throws when
     * the resolver returns no cursor.
     */
    private static String resolveUriToPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            throw new IllegalArgumentException("Query on " + uri + " returns null result.");
        }
        try {
            if ((cursor.getCount() != 1) || !cursor.moveToFirst()) {
                return null;
            }
            // Throws IllegalArgumentException if the row has no "_data" column; the finally block
            // still closes the cursor.
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        } finally {
            cursor.close();
        }
    }
    /**
     * Gives 0 when the file can't be read or has no EXIF data. Flipped or transposed orientations
     * also give 0, so only the three pure rotations are reported.
     */
    public static int readExifRotation(String imagePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
        }
        if (exif == null) {
            return 0;
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int degree = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }
        return degree;
    }


    public static Bitmap captureViewBitmap(ImageView img) {
        return CommonsSDK.getImageViewBitmap(img);
    }
}
