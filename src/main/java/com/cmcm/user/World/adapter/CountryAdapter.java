/*
 * Binds a list of CountryBean items to grid cells that show a flag, a name and an optional hot
 * tag, and highlights the selected country. The selection is held as a country code: a code set by
 * a tap overrides the CountryBean passed to the constructor. A tap stores the code, reports the
 * code and name through itemClickListener and rebinds every item, so only the matching cell stays
 * highlighted. Each cell's width is fixed when its holder is created, to a quarter of the screen
 * width less 50dp.
 */
package com.cmcm.user.World.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.GlobalEnv;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.World.bean.CountryBean;
import com.cmcm.user.view.RoundImageView;

import java.util.List;

/**
 * 国家选区列表的Adapter
 */

public class CountryAdapter extends RecyclerView.Adapter {

    private List<CountryBean> countries;
    private Context context;
    public OnAdapterItemClickListener itemClickListener;
    /**
     * Null until the first tap; once set, it takes precedence over selectedCountry for every later
     * bind.
     */
    String selectedCode;
    private CountryBean selectedCountry;

    /**
     * The list is held by reference and is not copied; a null list counts as empty.
     */
    public CountryAdapter(List<CountryBean> countries, Context context,CountryBean selectedCountry) {
        this.countries = countries;
        this.context = context;
        this.selectedCountry = selectedCountry;
    }

    @Override
    public int getItemCount() {
        if (countries == null) {
            return 0;
        }
        return countries.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_world_select_country, parent, false);
        return new CountryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CountryViewHolder viewHolder = (CountryViewHolder) holder;
        int realPosition = viewHolder.getAdapterPosition();
        // With a null or empty list, or a null entry, the method returns early and the cell keeps
        // whatever it showed when it was last bound.
        if (countries == null || countries.size() == 0) {
            return;
        }
        final CountryBean bean = countries.get(realPosition);
        if (bean == null) {
            return;
        }
        viewHolder.nameText.setText(bean.name);
        // The flag is looked up by country code through GlobalEnv, with default_bmp passed as the
        // default image.
        viewHolder.flagImage.displayImage(GlobalEnv.getCountryImageUrl(bean.code), R.drawable.default_bmp);
        // Items are matched to the selection by code. A tapped country takes precedence over the
        // one passed in; with no selection every item gets the default background and text colour.
        String currentCode = selectedCode != null ? selectedCode
                : (selectedCountry != null ? selectedCountry.code : null);
        // Both branches set the background and the text colour because holders are recycled;
        // without the else branch, a reused cell would keep a stale highlight.
        if (currentCode != null && TextUtils.equals(currentCode,bean.code)) {
            viewHolder.root.setBackgroundResource(R.drawable.bg_world_country_selected);
            viewHolder.nameText.setTextColor(Color.WHITE);
        } else {
            viewHolder.nameText.setTextColor(Color.parseColor("#FF6B6B6B"));
            viewHolder.root.setBackgroundResource(R.drawable.bg_world_select_default);
        }

        //是否热门选区
        boolean isHot = (bean.hotFlag == 1);
        // Only hotFlag 1 shows the tag; any other value hides it, again so that recycled cells do
        // not carry it over.
        if (isHot) {
            viewHolder.hotTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hotTag.setVisibility(View.GONE);
        }


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped cell is highlighted at once; notifyDataSetChanged below then rebinds
                // all cells, so the previously selected one returns to the default style.
                viewHolder.root.setBackgroundResource(R.drawable.bg_world_country_selected);
                viewHolder.nameText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                selectedCode = bean.code;
                String name = bean.name;
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(selectedCode,name);
                }
                notifyDataSetChanged();
            }
        });

    }

    final class CountryViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout root;
        private RoundImageView flagImage;
        TextView nameText;
        private LinearLayout hotTag;
        public CountryViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.country_root);
            flagImage = itemView.findViewById(R.id.country_img);
            nameText = itemView.findViewById(R.id.country_txt);
            hotTag = itemView.findViewById(R.id.country_hot_layout);
            // Example: on a 1000px screen where 50dp is 100px, the width is (1000 - 100) / 4 =
            // 225, and adding 0.5 before the cast gives 225px.
            setItemWidth(itemView, (int) (((DimenUtils.getScreenWidth() - DimenUtils.dpToPx(50.0f)) / 4) + 0.5f));
        }
    }

    /**
     * When the view has no layout params, this creates params with wrap_content height, then
     * overrides only the width.
     */
    protected static void setItemWidth(View itemView, int width) {
        ViewGroup.LayoutParams oParams = itemView.getLayoutParams();
        if (oParams == null) {
            oParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        oParams.width = width;
        itemView.setLayoutParams(oParams);
    }

    public interface OnAdapterItemClickListener {
        void onItemClick(String code,String name);
    }

}
