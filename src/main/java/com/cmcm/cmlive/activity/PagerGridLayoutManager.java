/*
 * Keeps a single horizontal scroll offset, offsetX, in pixels; layout and scrolling clamp it to
 * the last page and then rebuild the visible children from it in fill. Each item's cell comes from
 * its index alone: page is index / 10, and within the page the column is cell % 5 and the row cell
 * / 5. Snapping support comes from distanceToPage, nearestPage and the scroll vector, which
 * PagerGridSnapHelper reads.
 */
package com.cmcm.cmlive.activity;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in pages of a grid (two rows of five) that slide sideways, one page a screen,
 * and tells its listener which page has come to rest.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int ROWS = 2;
    public static final int COLUMNS = 5;
    public static final int PAGE_SIZE = ROWS * COLUMNS;

    public interface PageListener {
        void onPageSelected(int page);
    }

    public PageListener pageListener;
    /**
     * Pixels scrolled from the left edge of page 0; the clamps keep it within 0 and maxOffset().
     */
    private int offsetX;
    /**
     * Last page reported to pageListener; it starts at 0, so settling on page 0 at first is never
     * reported.
     */
    private int currentPage;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getPageCount() {
        // Ceiling division: 23 items give (23 + 9) / 10 = 3 pages, and 0 items give 0.
        return (getItemCount() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    private int maxOffset() {
        // Offset at which the last page fills the screen; 0 for zero or one page. Example: 3 pages
        // of 300 px give 600.
        return Math.max(0, (getPageCount() - 1) * pageWidth());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            return;
        }
        // Clamped here in case items were removed and the old offset now points past the last
        // page.
        offsetX = Math.min(offsetX, maxOffset());
        fill(recycler);
    }

    /** Puts the items that show at the current offset in their grid cells. */
    private void fill(RecyclerView.Recycler recycler) {
        // All attached views are scrapped and re-added on each pass, so fill is a full rebuild at
        // the current offset.
        detachAndScrapAttachedViews(recycler);
        int pageWidth = pageWidth();
        int itemWidth = pageWidth / COLUMNS;
        int itemHeight = pageHeight() / ROWS;
        // Before the view has a size there are no cells to lay out.
        if (itemWidth <= 0 || itemHeight <= 0) {
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / PAGE_SIZE;
            int cell = i % PAGE_SIZE;
            // Example: pageWidth 500 gives itemWidth 100; item 13 is page 1, cell 3, column 3, row
            // 0, so left is padding + 500 + 300 - offsetX.
            int left = getPaddingLeft() + page * pageWidth + (cell % COLUMNS) * itemWidth - offsetX;
            int top = getPaddingTop() + (cell / COLUMNS) * itemHeight;
            // Cells wholly outside the view are skipped; the loop still visits every item to find
            // the visible ones.
            if (left + itemWidth <= 0 || left >= getWidth()) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            child.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY));
            layoutDecorated(child, left, top, left + itemWidth, top + itemHeight);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // At offset 600 with a max of 600, a dx of 50 consumes 0, which tells RecyclerView the
        // edge is reached.
        int target = Math.max(0, Math.min(maxOffset(), offsetX + dx));
        int consumed = target - offsetX;
        offsetX = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // At least one page wide, so an empty list still reports a usable range.
        return Math.max(pageWidth(), getPageCount() * pageWidth());
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return pageWidth();
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps to the start of the page that holds the position, not to the item itself.
        offsetX = Math.min(maxOffset(), (position / PAGE_SIZE) * pageWidth());
        requestLayout();
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && pageWidth() > 0) {
            // Rounded to the nearest page: an offset of 260 with 500 px pages counts as page 1.
            int page = Math.round((float) offsetX / pageWidth());
            if (page != currentPage) {
                currentPage = page;
                if (pageListener != null) {
                    pageListener.onPageSelected(page);
                }
            }
        }
    }

    /** The distance to slide to show the page of a position. */
    int distanceToPage(int position) {
        return (position / PAGE_SIZE) * pageWidth() - offsetX;
    }

    /** The page that shows most at the current offset. */
    int nearestPage() {
        return pageWidth() <= 0 ? 0 : Math.round((float) offsetX / pageWidth());
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int distance = distanceToPage(targetPosition);
        // Only the sign is returned, giving the smooth scroller its direction: -1 when the target
        // page lies to the left.
        return new PointF(distance == 0 ? 0 : Math.signum(distance), 0);
    }
}
