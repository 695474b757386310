/*
 * Stand-in for the pull-to-refresh library's list scroll listener (com.handmark.pulltorefresh, not
 * served by Maven Central): told how far, in pixels, the list content moved (up is positive), and
 * when the user starts to scroll it.
 */
package com.handmark.pulltorefresh.library;

public interface OnListViewScrollListener {
    void a(int dy);

    void a();
}
