/*
 * Creates or reuses FilterItemView cells and chooses each cell's status code from the item's
 * selection flag, its previous status and DownloadUtil state. getItem and getItemId return
 * placeholders, so callers read the items list directly.
 */
package com.cmcm.filter.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cm.common.download.DownloadUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterGridAdapter extends BaseAdapter {

    private Context context;
    String selectedKey;
    List<FilterItem> items = new ArrayList<>();

    public FilterGridAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewDetail = convertView;
        if (convertView == null) {
            viewDetail = new FilterItemView(context);
        }
        FilterItem item = items.get(position);
        FilterItemView filterItem = (FilterItemView) viewDetail;
        // setupView shows the item's own status, so getStatus below reads the item's last status.
        filterItem.setupView(item);
        if (item.selected) {
            filterItem.setStatus((byte) 5);
        } else {
            byte status = filterItem.getStatus();

            // A status of 5 on an item that is no longer selected falls back to 1 (normal).
            if (5 == status) {
                filterItem.setStatus((byte) 1);
            } else {
                boolean download = DownloadUtil.getInstance().isDownloaded(item.filterZip,
                        "filterSrc");
                // An item whose zip is already downloaded under "filterSrc", or the first cell, is
                // shown as normal.
                if (download || position == 0) {
                    filterItem.setStatus((byte) 1);
                } else {
                    // A previous status of 4 is kept only while DownloadUtil still reports the
                    // download as running, and a previous 3 is kept as it is; anything else
                    // becomes 2. Example: previous status 4, download finished without being
                    // stored, so the result is 2.
                    byte lastStatus = filterItem.getStatus();
                    if (4 == lastStatus) {
                        DownloadUtil downloadutil2 = DownloadUtil.getInstance();
                        boolean working = downloadutil2.isDownloading(item.filterZip);
                        if (working) {
                            filterItem.setStatus((byte) 4);
                            return viewDetail;
                        }
                    }

                    if (3 == lastStatus) {
                        filterItem.setStatus((byte) 3);
                    } else {
                        filterItem.setStatus((byte) 2);
                    }
                }
            }

        }

        return viewDetail;
    }

}
