/*
 * Fragment that shows filter items in a grid through FilterGridAdapter and passes taps on unlocked
 * items to a FilterGridInterface. newInstance keeps the selected key, the item list and the
 * listener in fields. onCreateView copies the list into the adapter, and only while the host
 * activity is alive does it install the click handler and set the selected key. findItemView lets
 * callers reach a visible cell to update it directly.
 */
package com.cmcm.filter.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;

import java.util.List;

public class FilterFragment extends BaseFra {

    private BaseActivity activity;
    private GridView gridView;
    public FilterGridAdapter adapter;
    List<FilterItem> items;
    FilterGridInterface gridListener;
    private String selectedKey;
    private View rootView;

    public static FilterFragment newInstance(String filterKey, List<FilterItem> items,
                                             FilterGridInterface ls) {
        FilterFragment frag = new FilterFragment();
        frag.selectedKey = filterKey;
        frag.items = items;
        frag.gridListener = ls;
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.filter_dialog_uplive_fragment, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        adapter = new FilterGridAdapter(activity);
        // The items are copied into the adapter's own list in the same order, which keeps grid
        // positions valid as indexes into items for the click handler.
        if (items != null) {
            adapter.items.clear();
            adapter.items.addAll(items);
        }
        gridView.setAdapter(adapter);

        // If items is null or the activity is finishing or destroyed, the grid is shown but taps
        // do nothing and no key is marked.
        if (items != null && activity != null && !activity.isFinishing() && !activity
                .isDestroyed()) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        FilterItem item = items.get(position);

                        if (AccountManager.getInstance().getCurrentInfo().anchorLevel < item
                                .anchorLevel) { // 等级不够的不响应点击
                            return;
                        }

                        if (gridListener != null) {
                            gridListener.onItemSelected(view, item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            String key = selectedKey;
            if (!TextUtils.isEmpty(key)) {
                if (adapter != null) {
                    adapter.selectedKey = key;
                    // notifyDataSetChanged makes the grid rebuild its cells after the key is
                    // stored.
                    adapter.notifyDataSetChanged();
                }
            }
        }
        return rootView;
    }

    public interface FilterGridInterface {

        public void onItemSelected(View itemView, FilterItem item);
    }

    /**
     * Only cells currently attached to the grid are searched, so an item scrolled out of view
     * gives null. The match is made on the item's filterZip, compared with the given string.
     */
    public final FilterItemView findItemView(final String filterId) {
        if (null != gridView) {
            for (int visibleChildIndex = 0; visibleChildIndex < gridView.getChildCount();
                 visibleChildIndex++) {
                View child = gridView.getChildAt(visibleChildIndex);
                if (null != child && child instanceof FilterItemView) {
                    FilterItemView itemView = (FilterItemView) child;
                    FilterItem item = itemView.getData();
                    if (null != item && TextUtils.equals(item.filterZip, filterId)) {
                        return itemView;
                    }
                }
            }
        }

        return null;
    }

}
