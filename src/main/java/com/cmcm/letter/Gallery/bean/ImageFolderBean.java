package com.cmcm.letter.Gallery.bean;

/**
 * A picture of the phone's gallery, or a folder of them (then path is its cover and imageCount
 * how many it holds): its place in the grid and, once picked, its place in the selection (from 1).
 */
public class ImageFolderBean {
    public String path;
    public String name;
    public int imageCount;
    /** 0 a picture, 1 a video (shown by its thumbnail) */
    public int type;
    public String thumbnailPath;
    public int position;
    public int selectPosition;
}
