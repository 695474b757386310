package com.cmcm.letter.Gallery.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import com.cmcm.letter.Gallery.bean.ImageFolderBean;

import java.util.ArrayList;

/**
 * Loads every picture of the phone, newest first; then sends message 3 with them.
 */
final class ImageUtils$3 implements Runnable {
    static final int MSG_ALL_IMAGES_LOADED = 3;

    private final Context context;
    private final Handler handler;

    ImageUtils$3(Context context, Handler handler) {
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
            while (cursor != null && cursor.moveToNext()) {
                ImageFolderBean bean = new ImageFolderBean();
                bean.path = cursor.getString(0);
                bean.name = cursor.getString(1);
                images.add(bean);
            }
        } catch (RuntimeException e) {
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
