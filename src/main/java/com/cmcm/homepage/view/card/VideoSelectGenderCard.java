/*
 * A home-page card with three radio buttons (all, female, male) that reports each user choice to
 * the card listener as an event code. onCreateViewHolder2 inflates the layout and prechecks one
 * button, reading a stored selection only when genderMode is 1. It then attaches the change
 * listener. bindViewHolder only looks up the CardDataBO for the position and stores it in data,
 * which the listener later passes along with each event. createView returns null, so only the
 * RecyclerView holder path builds a view here.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;

public class VideoSelectGenderCard extends BaseCard {

    /**
     * Caches the radio group and its three buttons; tagging the item view with the holder lets
     * code reach it later through getTag.
     */
    public static class VideoSelectGenderCardHolder extends RecyclerView.ViewHolder {
        private final RadioGroup genderGroup;
        private final RadioButton allRadio;
        private final RadioButton femaleRadio;
        private final RadioButton maleRadio;
        public VideoSelectGenderCardHolder(View itemView) {
            super(itemView);
            genderGroup = (RadioGroup) itemView.findViewById(R.id.layout_rb);
            allRadio = (RadioButton) itemView.findViewById(R.id.btn_all);
            femaleRadio = (RadioButton) itemView.findViewById(R.id.btn_female);
            maleRadio = (RadioButton) itemView.findViewById(R.id.btn_male);
            itemView.setTag(this);
        }
    }

    public static class SlectData {
        public String id;
        public String title;
        public String value;
    }

    private OnCardListener listener;
    /**
     * Defaults to 0 and is not changed in this class; only the value 1 makes onCreateViewHolder2
     * read the stored selection, so any other value leaves "All" checked.
     */
    private int genderMode = 0;

    @Override
    public final void setCardListener(OnCardListener listener) {
        this.listener = listener;
    }

    @Override
    public final View createView(int position, View convertView, String source, final Context context) {
        return null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, final Context context, final String source) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.layout_select_gender_card, parent, false);
        // Stored under the card_id key so the view can be mapped back to this card, separately
        // from the plain tag that holds the holder.
        itemView.setTag(R.id.card_id, this);
        final VideoSelectGenderCardHolder holder = new VideoSelectGenderCardHolder(itemView);
        // The "-1" default falls to the "All" branch below. Example: genderMode 1 and a stored "0"
        // checks female; any other stored value, including null, checks All because the equals
        // calls are made on the literals.
        String gender = "-1";
        if (genderMode == 1) {
            gender = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getVideoNewSelect();
        }

        // The preset is applied before the change listener is attached, so this initial check
        // sends no event to the card listener.
        if ("1".equals(gender)) {
            holder.maleRadio.setChecked(true);
            holder.femaleRadio.setChecked(false);
            holder.allRadio.setChecked(false);
        } else if ("0".equals(gender)) {
            holder.maleRadio.setChecked(false);
            holder.femaleRadio.setChecked(true);
            holder.allRadio.setChecked(false);
        } else {
            holder.maleRadio.setChecked(false);
            holder.femaleRadio.setChecked(false);
            holder.allRadio.setChecked(true);
        }

        holder.genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Codes 28, 29 and 30 stand for all, female and male; nothing is sent while no
                // listener is set, and data is whatever bindViewHolder stored most recently.
                if (checkedId == R.id.btn_all) {
                    if (listener != null) {
                        listener.onCardEvent((byte) 28, data, data.type);
                    }
                } else if (checkedId == R.id.btn_female) {
                    if (listener != null) {
                        listener.onCardEvent((byte) 29, data, data.type);
                    }
                } else if (checkedId == R.id.btn_male) {
                    if (listener != null) {
                        listener.onCardEvent((byte) 30, data, data.type);
                    }
                }
            }
        });
        return holder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String source) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        // Accepts only 0..size-1 of this source's card list; with 4 cards, position 4 returns
        // early, and an empty list makes size-1 equal -1 so every position is rejected.
        if (position < 0 || position > HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, source).size() - 1) {
            return;
        }
        CardDataBO data =
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, source).get(position);

        View itemView = holder.itemView;
        // Stored in the inherited field so the radio listener reports the card data from the
        // latest bind.
        this.data = data;
        itemView.getTag();
    }

}
