package com.cmcm.shortvideo.presenter.bo;

/**
 * A background song of the short-video recorder and editor: from the server's song list
 * (type 0, its url) or the phone's music (type 1, path and url the file), where its file lies once
 * downloaded (localPath) and decoded (filePath, a WAV), and the cut the user kept (tailoredPath).
 */
public class BgmBO {

    /** Whether the server's song list has more pages (1) or not (0), as its last page said. */
    public static int hasMore = 1;

    public int type;
    public String title;
    public String artist;
    public String cover;
    public String url;
    public String path;
    public String localPath;
    public String filePath;
    public String tailoredPath;
    public String durationText;
    /** Where the song sorts; the phone's songs are -2. */
    public int order;
}
