/*
 * Search entries sort by plain lexicographic comparison of sortKey; comparing with a
 * non-SearchOrder throws ClassCastException.
 */
package com.cmcm.search.bean;

import androidx.annotation.NonNull;

public class SearchOrder implements Comparable {
    public String sortKey = "";

    @Override
    public int compareTo(@NonNull Object o) {
        SearchOrder searchOrder = (SearchOrder)o;
        return this.sortKey.compareTo(searchOrder.sortKey);
    }
}
