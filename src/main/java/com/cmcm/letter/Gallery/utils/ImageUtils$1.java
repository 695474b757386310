package com.cmcm.letter.Gallery.utils;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import com.cmcm.letter.Gallery.bean.ImageFolderBean;
import com.cmcm.letter.Gallery.core.ImageSelectObservable;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Loads the folders of the phone's pictures, newest first, each with its newest picture as cover
 * and its count, into ImageSelectObservable.folderList; then sends message 1 with the list.
 */
final class ImageUtils$1 implements Runnable {
    static final int MSG_FOLDERS_LOADED = 1;

    private final Activity activity;
    private final Handler handler;

    ImageUtils$1(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        LinkedHashMap<String, ImageFolderBean> folders = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                File parent = path == null ? null : new File(path).getParentFile();
                if (parent == null) {
                    continue;
                }
                ImageFolderBean folder = folders.get(parent.getAbsolutePath());
                if (folder == null) {
                    folder = new ImageFolderBean();
                    folder.path = path;
                    folder.name = parent.getName();
                    folders.put(parent.getAbsolutePath(), folder);
                }
                folder.imageCount++;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ArrayList<ImageFolderBean> list = new ArrayList<>(folders.values());
        ImageSelectObservable observable = ImageSelectObservable.getInstance();
        synchronized (ImageSelectObservable.lock) {
            observable.folderList.clear();
            observable.folderList.addAll(list);
        }
        if (handler != null) {
            handler.obtainMessage(MSG_FOLDERS_LOADED, list).sendToTarget();
        }
    }
}
