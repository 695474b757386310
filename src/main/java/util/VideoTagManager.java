package util;

import com.cmcm.util.TagMatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag page that the user is on (its name) and the top tags shown with it, kept while the app
 * runs so that a video opened from that page can show the same tags; cleared when the home page
 * starts over.
 */
public class VideoTagManager {
    private static final VideoTagManager sInstance = new VideoTagManager();

    public String currentTagName;
    public List<TagMatcher.Tag> tagList = new ArrayList<>();

    public static VideoTagManager getInstance() {
        return sInstance;
    }

    public synchronized void clear() {
        currentTagName = null;
        tagList = new ArrayList<>();
    }
}
