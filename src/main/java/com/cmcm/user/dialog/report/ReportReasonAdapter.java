/*
 * Feeds reason items to an AdapterView. Each row inflates layout_report_reason_tag, shows the text
 * from the item's string resource, and keeps the hot tag image hidden. Rows are recycled through a
 * ViewHolder kept in the row's tag. The list given to the constructor is used directly, so later
 * changes to it show up after a data refresh.
 */
package com.cmcm.user.dialog.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;
import com.cmcm.view.ServerImageView;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播举报和申诉理由列表的adapter
 */

public class ReportReasonAdapter extends BaseAdapter {
    private List<ReportModel.ReasonItem> reasons = new ArrayList<>();
    private Context context;
    /**
     * One holder field is shared by all getView calls; each call reassigns it before use.
     */
    private ViewHolder holder;

    final class ViewHolder {
        TextView tagText;
        ServerImageView hotTagImage;

        public ViewHolder(View convertView) {
            tagText = (TextView) convertView.findViewById(R.id.uplive_tag_text);
            hotTagImage = (ServerImageView) convertView.findViewById(R.id.uplive_hot_tag);
        }
    }

    public ReportReasonAdapter(List<ReportModel.ReasonItem> titles, Context context) {
        // Null titles leave the empty list and a null context. With a count of zero, the
        // AdapterView never asks for a row, so the null context is not used.
        if (titles != null) {
            this.reasons = titles;
            this.context = context;
        }
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so layout params on the XML root are not applied to the
            // row.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_report_reason_tag, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {

            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            }
        }

        ReportModel.ReasonItem item = reasons.get(position);

        if (item != null) {
            try {
                // Text is resolved through the application context. If the lookup throws, the row
                // keeps whatever text it showed before.
                String text = ApplicationDelegate.getContext().getString(item.textId);
                holder.tagText.setText(text);
            } catch (Exception e) {
                LogHelper.d("ReportReasonAdapter", e.toString());
            }
        }

        // Set on every call because recycled rows may come back in any state.
        holder.hotTagImage.setVisibility(View.GONE);

        return convertView;
    }
}
