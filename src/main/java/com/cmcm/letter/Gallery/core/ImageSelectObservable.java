/*
 * Process-wide holder of four lists of image beans shared between gallery screens, created lazily
 * as a singleton. FolderLoader replaces folderList while holding the public static lock.
 */
package com.cmcm.letter.Gallery.core;

import com.cmcm.letter.Gallery.bean.ImageFolderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 具体被观察者
 *
 */
public class ImageSelectObservable {
    /**
     * volatile so the unlocked first check in getInstance never sees a half-built object.
     */
    private static volatile ImageSelectObservable instance = null;

    /**
     * Monitor that FolderLoader holds while it clears and refills folderList.
     */
    public static Object lock = new Object();
    public List<ImageFolderBean> folderList = new ArrayList<ImageFolderBean>();
    public List<ImageFolderBean> selectedList = new ArrayList<ImageFolderBean>();
    public List<ImageFolderBean> pendingList = new ArrayList<ImageFolderBean>();
    public List<ImageFolderBean> resultList = new ArrayList<ImageFolderBean>();

    private ImageSelectObservable() {
    }

    public static ImageSelectObservable getInstance() {
        if (instance == null) {
            synchronized (ImageSelectObservable.class) {
                if (instance == null) {
                    instance = new ImageSelectObservable();
                }
            }
        }
        return instance;
    }
}
