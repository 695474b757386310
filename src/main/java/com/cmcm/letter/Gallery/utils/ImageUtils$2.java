package com.cmcm.letter.Gallery.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import com.cmcm.letter.Gallery.bean.ImageFolderBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads the pictures of one folder (a cover path of ImageUtils$1, or the folder itself), newest
 * first; then sends message 2 with them.
 */
final class ImageUtils$2 implements Runnable {
    static final int MSG_FOLDER_IMAGES_LOADED = 2;

    private final String folderPath;
    private final Context context;
    private final Handler handler;

    ImageUtils$2(String folderPath, Context context, Handler handler) {
        this.folderPath = folderPath;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void run() {
        ArrayList<ImageFolderBean> images = new ArrayList<>();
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
        if (handler != null) {
            handler.obtainMessage(MSG_FOLDER_IMAGES_LOADED, images).sendToTarget();
        }
    }
}
