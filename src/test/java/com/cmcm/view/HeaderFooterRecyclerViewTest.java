/*
 * Tests the header/footer list by giving it a linear layout manager and an adapter, adding header
 * or footer views, then measuring and laying it out by hand at a fixed 1000×2000 size so the
 * layout manager attaches children. Each test then checks the child count and reads children by
 * index to check their order. Those index checks depend on every row fitting in the 2000-pixel
 * height. The shared Rows adapter supplies text rows, and a test can raise their count and then
 * notify an insert.
 */
package com.cmcm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A list with its rows set first and its footer added after them shows the footer below the rows; a
 * header added after the footer, or in place of another, shows above them, and rows its adapter
 * adds show above the footer.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderFooterRecyclerViewTest {

    @Test
    public void aFooterAddedAfterTheRowsShowsBelowThem() {
        // The context is final because the anonymous adapter below captures it to build its
        // TextViews.
        final Context context = RuntimeEnvironment.getApplication();
        HeaderFooterRecyclerView list = new HeaderFooterRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(context)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        View footer = new TextView(context);
        // The footer is added only after the adapter is set, the order this test's name describes.
        list.addFooterView(footer);

        // The list is attached to no window, so no layout pass runs unless it is called here;
        // exact specs of 1000 by 2000 leave room for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // Two rows plus the footer make three children; index 1 reading "row 1" shows the rows
        // come first in adapter order, which leaves index 2 for the footer.
        assertEquals(3, list.getChildCount());
        assertEquals("row 1", ((TextView) list.getChildAt(1)).getText().toString());
        assertSame(footer, list.getChildAt(2));
    }

    @Test
    public void rowsTheWrappedAdapterAddsShowAboveTheFooter() {
        HeaderFooterRecyclerView list = new HeaderFooterRecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        View footer = new TextView(list.getContext());
        // Here the footer goes in before the adapter is set, the reverse of the first test.
        list.addFooterView(footer);
        Rows rows = new Rows();
        list.setAdapter(rows);
        // The first layout shows two rows and the footer, so the insert below lands in a list that
        // is already populated.
        layOut(list);
        // count must rise before notifyItemInserted, since RecyclerView checks the insert against
        // getItemCount; inserting at position 2 appends a third row after rows 0 and 1.
        rows.count = 3;
        rows.notifyItemInserted(2);
        layOut(list);
        // Three rows and the footer make four children, and the footer must still be last, at
        // index 3.
        assertEquals(4, list.getChildCount());
        assertSame(footer, list.getChildAt(3));
    }

    @Test
    public void aHeaderAddedAfterTheFooterShowsAboveTheRows() {
        HeaderFooterRecyclerView list = new HeaderFooterRecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new Rows());
        // The footer is added after the adapter, and one layout runs before the header arrives, so
        // the header joins a list that already shows rows and a footer.
        list.addFooterView(new TextView(list.getContext()));
        layOut(list);
        View header = new TextView(list.getContext());
        list.addHeaderView(header);
        layOut(list);
        // Header, two rows and footer make four children, with the header at index 0.
        assertEquals(4, list.getChildCount());
        assertSame(header, list.getChildAt(0));
    }

    @Test
    public void aHeaderAddedInPlaceOfAnotherShows() {
        HeaderFooterRecyclerView list = new HeaderFooterRecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new Rows());
        // A first header is laid out before the second addHeaderView call.
        list.addHeaderView(new TextView(list.getContext()));
        layOut(list);
        View header = new TextView(list.getContext());
        list.addHeaderView(header);
        layOut(list);
        // Three children (one header, two rows) show the second call replaced the first header
        // instead of adding another, and index 0 being the new view shows which one remained.
        assertEquals(3, list.getChildCount());
        assertSame(header, list.getChildAt(0));
    }

    /**
     * Repeats the first test's exact 1000×2000 measure and layout; it must run after each change
     * for the children to reflect it.
     */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    /** Two rows of text, or as many as count says. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Package-private and mutable so a test can grow the list; changing it needs a matching
         * notify call on the adapter.
         */
        int count = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder wraps a new TextView from the parent's context; the empty anonymous
            // subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
