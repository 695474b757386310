/*
 * Builds the home page's footprint card, a header that opens a web page above a horizontal list
 * built from the card's extra list. createView inflates a view or reuses one tagged with
 * FootprintViewHolder, looks up card i of list str in HomePageDataMgr, and rebinds the list on
 * each call. When an adapter exists, an empty or missing list collapses the strip to zero height
 * and shows an empty-state hint.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.adapter.StarFootprintAdapter;

import java.util.List;

public class PersonalFootprintItemCard extends BaseCard {

    /**
     * Rebuilt on each bind whose context is a BaseActivity; for other contexts the adapter from an
     * earlier bind stays in use.
     */
    private StarFootprintAdapter mAdapter;
    /**
     * Built once at class load from the web host plus a fixed path.
     */
    static final String FOOTPRINT_URL = ServerAddressUtils.getWebHost() + "/activity/2016/voice-starfoot/index.html";

    static final class FootprintViewHolder {
        View rootView;
        ViewGroup h5Layout;
        TextView hintText;
        RecyclerView footprintList;
        /**
         * List height from the layout XML, saved at inflation so it can be restored after an empty
         * bind has set the height to 0.
         */
        int listHeight;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup viewGroup, Context context, String str) {
        return null;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int i, Context context, String str) {
    }

    @Override
    public final View createView(int i, View view, String str, final Context context) {
        FootprintViewHolder footprintViewHolder;
        if (view == null || !(view.getTag() instanceof FootprintViewHolder)) {
            view = LayoutInflater.from(context).inflate(R.layout.item_anchor_footprint, null);
            footprintViewHolder = new FootprintViewHolder();
            footprintViewHolder.rootView = view;
            footprintViewHolder.h5Layout = (ViewGroup) view.findViewById(R.id.layout_to_star_footprint_h5);
            footprintViewHolder.hintText = (TextView) view.findViewById(R.id.txt_star_footprint_hint);
            footprintViewHolder.footprintList = (RecyclerView) view.findViewById(R.id.list_star_footprint);
            footprintViewHolder.listHeight = footprintViewHolder.footprintList.getLayoutParams().height;
            view.setTag(footprintViewHolder);
        } else {
            footprintViewHolder = (FootprintViewHolder) view.getTag();
        }

        // get throws if i is out of range; a null entry skips binding but is still stored as data
        // below.
        CardDataBO cardData = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, str).get(i);
        footprintViewHolder = (FootprintViewHolder) view.getTag();
        if (!(footprintViewHolder == null || cardData == null)) {
            // extra must hold a List or null here; null is handled as an empty list below.
            List footprint = (List) cardData.extra;
            // The adapter is created only when the context is a BaseActivity, and is rebuilt on
            // each bind with the current list.
            if (context instanceof BaseActivity) {
                mAdapter = new StarFootprintAdapter((BaseActivity) context, footprint);
            }
            if (mAdapter != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(BloodEyeApplication.getAppContext());
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                footprintViewHolder.footprintList.setLayoutManager(layoutManager);
                footprintViewHolder.footprintList.setAdapter(mAdapter);
                if (footprint == null || footprint.size() == 0) {
                    footprintViewHolder.footprintList.getLayoutParams().height = 0;
                    footprintViewHolder.hintText.setText(R.string.personal_footprints_empty_tip);
                } else {
                    // Width grows by 80dp per item, so 3 items at 3x density give 720px; the saved
                    // XML height is restored in case an earlier empty bind zeroed it.
                    footprintViewHolder.footprintList.getLayoutParams().width = DimenUtils.dpToPx(80.0F) * footprint.size();
                    footprintViewHolder.footprintList.getLayoutParams().height = footprintViewHolder.listHeight;
                    footprintViewHolder.hintText.setText(R.string.footprint);
                }

                // The header opens the footprint web page with an empty title; the listener is
                // replaced on each bind.
                footprintViewHolder.h5Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityAct.launchWithTitleBar(context, FOOTPRINT_URL, "");
                    }
                });
            }

        }
        // Set even when binding was skipped, including to null.
        data = cardData;
        return view;
    }
}
