package com.cmcm.homepage.presenter.bo;

import androidx.annotation.NonNull;

import com.cmcm.cmlive.activity.VideoDataInfo;

import java.util.ArrayList;

/**
 * 列表中的卡片数据
 */
public class CardDataBO implements Comparable {

    public Object extra;

    /**
     * 卡片类型
     */
    public int type;

    public ArrayList<VideoDataInfo> videos = new ArrayList<VideoDataInfo>();

    /** The end marker of a list: drawn as the list's last card, whatever its type. */
    public boolean pinned = false;

    /** 1 when the card's video is flagged. */
    public int cardFlag;

    public int order;

    /**
     * 用于排序的key
     */
    public String sortKey;

    @Override
    public int compareTo(@NonNull Object another) {
        // Throws ClassCastException for non-card arguments and NullPointerException if either
        // sortKey is null.
        CardDataBO card = (CardDataBO) another;
        return this.sortKey.compareTo(card.sortKey);
    }


    /**
     * 类型是否为 1、3、4 或 1026
     */
    public final boolean hasDisplayType() {

        // Only these four type values count as displayable; every other type returns false.
        return type == 1 ||
                type == 3 ||
                type == 4 ||
                type == 1026;

    }
}
