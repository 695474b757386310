/*
 * Shows one page of games as a four-column grid. newInstance hands over the game list and a click
 * listener as fields, and onViewCreated sets a GameAdapter on the RecyclerView. The adapter binds
 * each GameBean's cover, its title and a left-to-right gradient mask, and forwards taps to the
 * listener.
 */
package com.cmcm.letter.view.chat;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.util.UIUtils;
import com.cmcm.game.match.dao.GameBean;
import com.cmcm.live.R;
import com.cmcm.user.fra.BaseFra;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GameGridFragment extends BaseFra {
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    ItemClickListener itemClickListener;
    List<GameBean> games;
    private static final int[][] gradientColors = {{-5119, -41059}};

    public interface ItemClickListener {
        void onItemClick(GameBean item);
    }

    /**
     * The list and listener are stored as plain fields, not in the fragment arguments, so they
     * hold only for the instance created here.
     */
    public static GameGridFragment newInstance(List<GameBean> games, ItemClickListener listener) {
        GameGridFragment f = new GameGridFragment();
        f.games = games;
        f.itemClickListener = listener;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.game_grid_view, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.game_grid_view);

        layoutManager = new GridLayoutManager(view.getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(new GameAdapter());

    }

    final class GameAdapter extends RecyclerView.Adapter {
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GameViewHolder h = (GameViewHolder) holder;
            // position indexes games directly, so the adapter's count and this list must match;
            // getItemCount reports 0 for a null list.
            GameBean bean = games.get(position);
            h.cover.setImageURI(bean.picUrl);
            // Both stops default to the same colour, giving a flat fill. They are replaced only
            // when the bean carries exactly two colours; a list of three, for example, is ignored.
            int[] colors = {UIUtils.getColor2(R.color.playground_bottom_bg_color), UIUtils.getColor2(R.color.playground_bottom_bg_color)};
            if (bean.colors != null && bean.colors.size() == 2) {
                colors[0] = bean.colors.get(0);
                colors[1] = bean.colors.get(1);
            }
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            // setBackground exists only from API 16, so older versions fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                h.mask.setBackgroundDrawable(gd);
            } else {
                h.mask.setBackground(gd);
            }
            h.title.setText(bean.title);
            // The listener may be null, in which case taps do nothing; otherwise the bean at the
            // bound position is passed on.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(games.get(position));
                    }
                }
            });
        }

        @Override
        public final int getItemCount() {
            if (games != null) {
                return games.size();
            }
            return 0;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so layout params from the item's XML root are not applied
            // against the RecyclerView.
            View view = View.inflate(getContext(), R.layout.game_grid_item, null);
            return new GameViewHolder(view);
        }

        /**
         * Caches the cover, mask and title views, looked up once per item view.
         */
        final class GameViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView cover;
            View mask;
            TextView title;

            public GameViewHolder(View itemView) {
                super(itemView);
                cover = (SimpleDraweeView) itemView.findViewById(R.id.game_cover);
                title = (TextView) itemView.findViewById(R.id.game_title);
                mask = itemView.findViewById(R.id.mask);
            }
        }
    }
}
