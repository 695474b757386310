/*
 * Shows a list of game entries as square tiles, each with a title, a cover image and a bottom
 * strip painted with a left-to-right gradient. The owner fills the public games list and then
 * notifies the adapter, and binding reads that list by position. A tile click sends the bound game
 * either to an activity page by its URL or to the live client's game opener, chosen by comparing
 * the game's title with three string resources.
 */
package com.cmcm.user.social.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.util.UIUtils;
import com.cmcm.game.match.dao.GameBean;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.search.impl.OnVideoClickListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class SocialPlaygroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final public static int ITEM_HEIGHT = DimenUtils.dpToPx(113.0f);
    final public static int defaultHeight = ITEM_HEIGHT;
    /**
     * Used both to inflate tiles and to read the string resources that the click routing compares
     * titles against.
     */
    Context context;

    /**
     * Public and mutable: SocialPlaygroundCard clears and refills this list in place before
     * notifying, so the adapter keeps no copy of its own.
     */
    public ArrayList<GameBean> games;
    long lastUpdateTime;

    public OnVideoClickListener videoClickListener;

    public SocialPlaygroundAdapter(Context context) {

        this.context = context;
        games = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing, matching the null check in
        // onBindViewHolder.
        return games == null ? 0 : games.size();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.item_social_playground_entry, parent, false);
        return new SocialPlaygroundEntryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A position past the end can arrive if the list shrank without a notify; such binds are
        // skipped instead of throwing.
        if (viewHolder == null || games == null || position >= games.size()) {
            return;
        }
        if (viewHolder instanceof SocialPlaygroundEntryViewHolder) {
            SocialPlaygroundEntryViewHolder viewHolder1 = (SocialPlaygroundEntryViewHolder) viewHolder;
            GameBean bean = games.get(position);
            if (bean != null) {
                viewHolder1.nameText.setText(bean.title);
                viewHolder1.coverImage.setImageURI(bean.picUrl);
                // Both stops start at the same default colour, so without server colours the
                // gradient is a solid strip.
                int[] color = new int[] {
                        UIUtils.getColor2(R.color.playground_bottom_bg_color),
                        UIUtils.getColor2(R.color.playground_bottom_bg_color)
                };
                // Server colours are used only when exactly two are given; one or three entries
                // fall back to the default pair.
                if (bean.colors != null && bean.colors.size() == 2) {
                    color[0] = bean.colors.get(0);
                    color[1] = bean.colors.get(1);
                }
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
                viewHolder1.bottomLayout.setBackground(gd);

                // The listener is replaced on every bind so a recycled tile opens the game it
                // currently shows.
                viewHolder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onGameClick(bean);
                    }
                });

            }
        }
    }

    // The H5 mini games open in the activity page, all other games go through the client
    private void onGameClick(GameBean bean) {
        String name = bean.title;
        // A title matching none of the three resources, including a null title, goes to the
        // client's openGame; a match falls through to launching the game URL.
        if (!TextUtils.equals(name, context.getResources().getString(R.string.ar_h5_cutcake_game))
                && !TextUtils.equals(name, context.getResources().getString(R.string.ar_h5_fishing_game))
                && !TextUtils.equals(name, context.getResources().getString(R.string.ar_h5_whacamole_game))) {
            CalvaTraClient.getInstance().liveInterface.openGame(context, bean);
            return;
        }
        ActivityAct.launch(context, bean.gameUrl);
    }

    public static class SocialPlaygroundEntryViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView playersText;
        SimpleDraweeView coverImage;
        View bottomLayout;

        public SocialPlaygroundEntryViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.game_name);
            playersText = (TextView) view.findViewById(R.id.game_players);
            coverImage = (SimpleDraweeView) view.findViewById(R.id.game_cover);
            bottomLayout = view.findViewById(R.id.ll_bottom);
            // Width and height are both set to the shared three-column card width, so every tile
            // is square whatever the inflated layout said.
            final int width = BaseCard.threeColumnCardWidth;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Params are null when the view was inflated without attaching, so a fresh set is made
            // before the size is forced.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.width = width;
            params.height = width;
            view.setLayoutParams(params);
        }
    }
}
