/*
 * Loads picture data from the device's MediaStore on BackgroundThreadPool threads and reports each
 * result to a caller's Handler: what 1 with the folder list, what 2 with the pictures of one
 * folder, what 3 with every picture. Each list is ordered by modification date, newest first.
 * FolderLoader also copies its folders into ImageSelectObservable.folderList. An instance acts as
 * a MediaScannerConnection client: once scanner and pendingPath are set and the connection comes
 * up, it scans the file behind pendingPath as image/jpeg and disconnects when the scan completes.
 * readExifRotation turns an EXIF orientation tag into degrees.
 */
package com.cmcm.letter.Gallery.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.cm.common.common.DimenUtils;
import com.cm.common.run.BackgroundThreadPool;
import com.cmcm.letter.Gallery.bean.ImageFolderBean;
import com.cmcm.letter.Gallery.core.ImageSelectObservable;
import com.cmcm.live.utils.CommonsSDK;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ImageUtils implements MediaScannerConnection.MediaScannerConnectionClient {

    /**
     * Must be assigned before the connection callbacks arrive, because both callbacks dereference
     * it.
     */
    public MediaScannerConnection scanner;

    /**
     * Content URI string whose file is scanned on connect; when it is null, nothing is scanned.
     */
    public String pendingPath;

    public Context context;

    public ImageUtils(Context context) {
        this.context = context;
    }

    public static void loadLocalFolders(final Activity activity,final Handler handler) {
        BackgroundThreadPool.execute(new FolderLoader(activity, handler), "Thread_ImageUtils_LoadLocalFolder");
    }

    public static void queryImagesInFolder(final Context context, final String folderPath, final Handler handler) {
        BackgroundThreadPool.execute(new FolderImagesLoader(folderPath, context, handler), "t_query_gallery");
    }

    /**
     * 方法描述：查询所有相册图片
     */
    public static void queryAllImages(final Context context,final Handler handler) {
        DimenUtils.dpToPx(90.0f);
        BackgroundThreadPool.execute(new AllImagesLoader(context, handler), "t_2_query_gallery");
    }

    /**
     * The content URI is first resolved to a file path through the resolver, because scanFile is
     * given a path.
     */
    @Override
    public void onMediaScannerConnected() {
        if (pendingPath != null) {
            scanner.scanFile(resolveUriToPath(context, Uri.parse(pendingPath)), "image/jpeg");
        }
    }

    /**
     * Disconnects after the first completed scan, so each connection scans one file.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanner.disconnect();
    }

    /**
     * Returns the "_data" column, the file path, of the single row behind uri. It returns null for
     * a null uri, or when the query gives zero rows or more than one. It throws
     * IllegalArgumentException when the resolver returns no cursor, and getColumnIndexOrThrow
     * throws when the row lacks "_data". The finally block closes the cursor on every path.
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
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        } finally {
            cursor.close();
        }
    }
    /**
     * Returns 0 when the file cannot be read, for normal orientation, and for any tag other than
     * the three pure rotations, so mirrored orientations also give 0. For example,
     * ORIENTATION_ROTATE_270 gives 270.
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

    /**
     * Loads the folders of the phone's pictures, newest first, each with its newest picture as cover
     * and its count, into ImageSelectObservable.folderList; then sends message 1 with the list.
     */
    static final class FolderLoader implements Runnable {
        static final int MSG_FOLDERS_LOADED = 1;

        private final Activity activity;
        private final Handler handler;

        FolderLoader(Activity activity, Handler handler) {
            this.activity = activity;
            this.handler = handler;
        }

        @Override
        public final void run() {
            // Keyed by the parent folder's absolute path. Insertion order is kept, and rows arrive
            // newest first, so folders end up ordered by their newest picture.
            LinkedHashMap<String, ImageFolderBean> folders = new LinkedHashMap<>();
            Cursor cursor = null;
            try {
                cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // A null cursor skips the loop, and an empty folder list is still published.
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows with a null path, or a path with no parent directory, are skipped and
                    // not counted.
                    File parent = path == null ? null : new File(path).getParentFile();
                    if (parent == null) {
                        continue;
                    }
                    ImageFolderBean folder = folders.get(parent.getAbsolutePath());
                    if (folder == null) {
                        folder = new ImageFolderBean();
                        // The first row seen for a folder is its newest picture, and it becomes
                        // the cover. For example, rows /a/x.jpg, /b/y.jpg, /a/z.jpg give folder a
                        // with cover x.jpg and count 2, then folder b with cover y.jpg and count
                        // 1.
                        folder.path = path;
                        folder.name = parent.getName();
                        folders.put(parent.getAbsolutePath(), folder);
                    }
                    folder.imageCount++;
                }
            } catch (RuntimeException e) {
                // A query failure is only logged; the folders gathered before it are still
                // published and sent.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The message gets its own list, apart from folderList, so the receiver can change it
            // without touching the shared list.
            ArrayList<ImageFolderBean> list = new ArrayList<>(folders.values());
            ImageSelectObservable observable = ImageSelectObservable.getInstance();
            // Clear and refill run under the shared lock, so code that also locks never sees
            // folderList half rebuilt.
            synchronized (ImageSelectObservable.lock) {
                observable.folderList.clear();
                observable.folderList.addAll(list);
            }
            // Without a handler, only the shared folderList is updated.
            if (handler != null) {
                handler.obtainMessage(MSG_FOLDERS_LOADED, list).sendToTarget();
            }
        }
    }

    /**
     * Loads the pictures of one folder (a cover path of FolderLoader, or the folder itself), newest
     * first; then sends message 2 with them.
     */
    static final class FolderImagesLoader implements Runnable {
        static final int MSG_FOLDER_IMAGES_LOADED = 2;

        private final String folderPath;
        private final Context context;
        private final Handler handler;

        FolderImagesLoader(String folderPath, Context context, Handler handler) {
            this.folderPath = folderPath;
            this.context = context;
            this.handler = handler;
        }

        @Override
        public final void run() {
            ArrayList<ImageFolderBean> images = new ArrayList<>();
            // A path that is not an existing directory, such as a cover file path, is replaced by
            // its parent. A null path sends an empty list.
            File folder = folderPath == null ? null : new File(folderPath);
            if (folder != null && !folder.isDirectory()) {
                folder = folder.getParentFile();
            }
            if (folder != null) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME},
                            MediaStore.Images.Media.DATA + " LIKE ?", new String[]{folder.getAbsolutePath() + "/%"},
                            MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        File file = new File(path);
                        if (folder.equals(file.getParentFile())) {
                            ImageFolderBean bean = new ImageFolderBean();
                            bean.path = path;
                            bean.name = cursor.getString(1);
                            images.add(bean);
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // The list is sent even when empty or cut short by a query failure.
            if (handler != null) {
                handler.obtainMessage(MSG_FOLDER_IMAGES_LOADED, images).sendToTarget();
            }
        }
    }

    /**
     * Loads every picture of the phone, newest first; then sends message 3 with them.
     */
    static final class AllImagesLoader implements Runnable {
        static final int MSG_ALL_IMAGES_LOADED = 3;

        private final Context context;
        private final Handler handler;

        AllImagesLoader(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public final void run() {
            ArrayList<ImageFolderBean> images = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME}, null, null,
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // Each row becomes a bean holding its path and display name; folders are not
                // grouped here.
                while (cursor != null && cursor.moveToNext()) {
                    ImageFolderBean bean = new ImageFolderBean();
                    bean.path = cursor.getString(0);
                    bean.name = cursor.getString(1);
                    images.add(bean);
                }
            } catch (RuntimeException e) {
                // Pictures read before a failure are still sent.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (handler != null) {
                handler.obtainMessage(MSG_ALL_IMAGES_LOADED, images).sendToTarget();
            }
        }
    }
}
