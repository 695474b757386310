package com.cmcm.user.tag;

/**
 * The tag suggestions under the pre-live title: the keyword typed after a "#", and the listener
 * that takes the picked tag into the title.
 */
public class TagPreLiveAdapter {
    public String keyword = "";

    public interface OnItemClick {
        void onItemClick(TagInfo item);
    }
}
