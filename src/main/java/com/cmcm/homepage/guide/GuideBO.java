/*
 * Holds a guide's content and sort order, and orders guides by ascending sortOrder so a sorted
 * list puts lower values first.
 */
package com.cmcm.homepage.guide;

import androidx.annotation.NonNull;

public class GuideBO implements Comparable {
    private String content = "";
    private int sortOrder = 0;

    @Override
    public int compareTo(@NonNull Object guideBO) {
        int sortOrder = ((GuideBO) guideBO).sortOrder;
        return this.sortOrder > sortOrder ? 1 : (this.sortOrder < sortOrder ? -1 : 0);
    }
}
