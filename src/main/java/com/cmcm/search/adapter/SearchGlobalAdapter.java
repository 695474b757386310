/*
 * Shows a row of countries, one CountryBo per item, using the video item layout with the country's
 * icon in the cover view. Each bind loads the icon with a one-based position and the bind time,
 * and a tap launches the country's live list with the CountryBo itself.
 */
package com.cmcm.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.user.global.presenter.bo.CountryBo;
import com.cmcm.user.global.view.GlobalVideoListActivity;
import com.cmcm.view.ListAnimImageView;

import java.util.ArrayList;

/**
 * The countries of the search page in a row, each with its icon and name; a tap opens the
 * country's live list.
 */
public class SearchGlobalAdapter extends RecyclerView.Adapter<SearchGlobalAdapter.CountryHolder> {

    private final Context context;
    /**
     * Public and replaceable; getItemCount counts a null list as empty.
     */
    public ArrayList<CountryBo> dataList = new ArrayList<>();

    public SearchGlobalAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public CountryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the video item layout, so the icon and the name fill the cover and name views.
        return new CountryHolder(LayoutInflater.from(context).inflate(R.layout.item_search_module_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CountryHolder holder, int position) {
        final CountryBo country = dataList.get(position);
        // A null country leaves the item unbound.
        if (country == null) {
            return;
        }
        holder.nameView.setText(country.name);
        ListAnimImageView.UrlData urlData = new ListAnimImageView.UrlData();
        urlData.url = country.iconUrl;
        // One-based: the first country gets 1.
        urlData.position = position + 1;
        urlData.beginTime = System.currentTimeMillis();
        holder.iconView.onGetViewInList(urlData, null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped country object is passed whole to the list activity.
                GlobalVideoListActivity.launch(context, country);
            }
        });
    }

    public static class CountryHolder extends RecyclerView.ViewHolder {
        final ListAnimImageView iconView;
        final TextView nameView;

        CountryHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_video_shot);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
