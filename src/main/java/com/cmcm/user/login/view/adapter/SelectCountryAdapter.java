/*
 * Fills a ListView with country rows, each showing the name and " + " followed by the code. Row
 * views are recycled, and their child views are cached in a ViewHolder stored as the view's tag.
 */
package com.cmcm.user.login.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.R;
import com.cmcm.user.login.view.BO.CountryBean;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryAdapter extends BaseAdapter {

    private List<CountryBean> countries = new ArrayList<>();
    /**
     * Stores the caller's list reference, replacing the empty default, so the count follows that
     * list.
     */
    public SelectCountryAdapter(List<CountryBean> records) {
        this.countries = records;
    }

    @Override
    public int getCount() {
        return countries.size();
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
        if (convertView == null) {
            convertView = View.inflate(ApplicationDelegate.getContext(), R.layout.select_country_item, null);
        }
        // A recycled view without a holder tag gets one built and attached here, so later binds
        // skip the findViewById lookups.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        CountryBean record = countries.get(position);
        holder.countryName.setText(record.name);
        // Example: code 86 is shown as " + 86".
        holder.countryCodeView.setText(" + " + record.code);
        return convertView;
    }

    static final class ViewHolder {
        TextView countryName;
        TextView countryCodeView;

        public ViewHolder(View v) {
            countryName = v.findViewById(R.id.tv_country_name);
            countryCodeView = v.findViewById(R.id.country_code_tv);
        }
    }
}
