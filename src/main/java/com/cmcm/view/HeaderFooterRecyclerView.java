/*
 * Lets a RecyclerView show one header view before and one footer view after the rows of the
 * adapter the caller sets. Once a header or footer exists, the caller's adapter is wrapped in
 * RecyclerWrapAdapter, which shares this view's header and footer lists, shifts row positions past
 * the header and gives the extra rows their own view types. setAdapter and the add methods can
 * come in either order; whichever runs second wraps the adapter.
 */
package com.cmcm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加了头部和尾部，针对recyclerView使用头尾
 */
public class HeaderFooterRecyclerView extends RecyclerView {
    /**
     * The wrapped adapter's own view types must differ from these two, or its rows would be built
     * as header or footer.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;

    /**
     * The adapter as given to super, which is the wrapper once a header or footer exists.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * These list objects are handed to the wrapper, so later adds are seen by it.
     */
    private ArrayList<View> mHeaderViews = new ArrayList<>();
    private ArrayList<View> mFooterViews = new ArrayList<>();

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public HeaderFooterRecyclerView(Context context) {
        super(context);
    }

    public HeaderFooterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderFooterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View view) {
        // Clearing first keeps at most one header; a new call replaces the old one.
        mHeaderViews.clear();
        mHeaderViews.add(view);
        if (mAdapter != null) {
            // If the adapter is not yet wrapped, the wrapper is built. It is given to the view anew
            // either way, so no row made for an earlier header is kept.
            if (!(mAdapter instanceof RecyclerWrapAdapter)) {
                mAdapter = new RecyclerWrapAdapter(mHeaderViews, mFooterViews, mAdapter);
            }
            super.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        // Same steps as addHeaderView, for the single footer.
        mFooterViews.clear();
        mFooterViews.add(view);
        if (mAdapter != null) {
            if (!(mAdapter instanceof RecyclerWrapAdapter)) {
                mAdapter = new RecyclerWrapAdapter(mHeaderViews, mFooterViews, mAdapter);
            }
            super.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // With no header or footer the adapter is set as is; adding one later wraps it then.
        if (mHeaderViews.isEmpty() && mFooterViews.isEmpty()) {
            super.setAdapter(adapter);
        } else {
            adapter = new RecyclerWrapAdapter(mHeaderViews, mFooterViews, adapter);
            super.setAdapter(adapter);
        }
        // Stores the wrapper when one was made, so the add methods see that it is already wrapped.
        mAdapter = adapter;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

    }


    public class RecyclerWrapAdapter extends Adapter {
        /**
         * Stands in for a null header or footer list.
         */
        final ArrayList<View> EMPTY_INFO_LIST = new ArrayList<View>();
        private Adapter mAdapter;

        private ArrayList<View> mHeaderViews;

        private ArrayList<View> mFooterViews;

        public RecyclerWrapAdapter(ArrayList<View> headerViews, ArrayList<View> footerViews, Adapter adapter) {
            this.mAdapter = adapter;
            // The wrapped adapter's changes are passed on, moved past the headers, so the view
            // shows them.
            if (adapter != null) {
                adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                        // E.g. with one header, a change at inner position 3 is reported at
                        // position 4.
                        notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
                    }

                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
                    }

                    @Override
                    public void onItemRangeRemoved(int positionStart, int itemCount) {
                        notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
                    }

                    @Override
                    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                        // Only the first moved item's start and end are passed on, each shifted by
                        // the header count.
                        notifyItemMoved(fromPosition + getHeadersCount(), toPosition + getHeadersCount());
                    }
                });
            }

            mHeaderViews = headerViews == null ? EMPTY_INFO_LIST : headerViews;
            mFooterViews = footerViews == null ? EMPTY_INFO_LIST : footerViews;
        }

        public int getHeadersCount() {
            return mHeaderViews == null ? 0 : mHeaderViews.size();
        }

        public int getFootersCount() {
            return mFooterViews == null ? 0 : mFooterViews.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every header row uses the first and only header view, so that same View becomes the
            // holder's item.
            if (viewType == TYPE_HEADER && mHeaderViews != null && mHeaderViews.size() > 0) {
                return new HeaderViewHolder(mHeaderViews.get(0));
            }
            if (viewType == TYPE_FOOTER && mFooterViews != null && mFooterViews.size() > 0) {
                return new HeaderViewHolder(mFooterViews.get(0));
            }

            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List payloads) {
            final int numHeaders = getHeadersCount();
            // Header rows have nothing to bind; positions past the inner adapter's range are
            // footers and are skipped too.
            if (position < numHeaders) {
                return;
            }

            final int adjPosition = position - numHeaders;
            if (mAdapter != null && adjPosition < mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, adjPosition, payloads);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final int numHeaders = getHeadersCount();
            if (position < numHeaders) {
                return;
            }

            final int adjPosition = position - numHeaders;

            if (mAdapter != null && adjPosition < mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, adjPosition);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

            // The layout manager is read at attach time, so a GridLayoutManager set after the
            // adapter gets no span lookup, and any lookup set earlier is replaced.
            final LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int position) {
                        // Header and footer rows span the full grid width; every other row takes
                        // one span, whatever the inner adapter would want.
                        return isHeader(position) || isFooter(position) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        }

        public boolean isHeader(int position) {
            return position >= 0 && (mHeaderViews != null && position < mHeaderViews.size());
        }

        public boolean isFooter(int position) {
            // Footers are the last footer-count positions; e.g. with 1 header, 5 rows and 1 footer
            // the count is 7 and only position 6 is a footer.
            return position < getItemCount() && (mFooterViews != null && position >= getItemCount() - mFooterViews.size());
        }

        @Override
        public int getItemCount() {
            int itemCount;
            if (mAdapter != null) {
                // Header plus footer plus inner rows; with a null inner adapter only the extra
                // rows count.
                itemCount = getHeadersCount() + getFootersCount() + mAdapter.getItemCount();
            } else {
                itemCount = getHeadersCount() + getFootersCount();
            }
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            final int numHeaders = getHeadersCount();
            // E.g. with one header and five inner rows, position 0 is TYPE_HEADER, positions 1 to
            // 5 map to inner 0 to 4, and 6 falls through to TYPE_FOOTER.
            if (position < numHeaders) {
                return TYPE_HEADER;
            }

            final int adjPosition = position - numHeaders;
            if (mAdapter != null && adjPosition < mAdapter.getItemCount()) {
                return mAdapter.getItemViewType(adjPosition);
            }

            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            final int numHeaders = getHeadersCount();
            if (mAdapter != null && position >= numHeaders) {
                int adjPosition = position - numHeaders;
                if (adjPosition < mAdapter.getItemCount()) {
                    return mAdapter.getItemId(adjPosition);
                }
            }
            // Header and footer rows have no stable id.
            return RecyclerView.NO_ID;
        }
    }
}
