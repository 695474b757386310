/*
 * Fills one pager page with a grid of game items from the list given to newInstance. Tapping an
 * item passes that item's GameCenterInfo to the dialog's OnItemClickListener.
 */
package com.torrovex.cmvideo.chat.gamecenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cmcm.livesdk.R;
import com.cmcm.view.ServerFrescoImage;
import com.torrovex.cmvideo.chat.gamecenter.bean.GameCenterInfo;

import java.util.List;

public class GameCenterFragment extends Fragment {
    private View rootView;
    private GridView gridView;
    private List<GameCenterInfo> gameList;
    private GameAdapter adapter;
    private GameCenterDialog.OnItemClickListener listener;

    /**
     * The list and listener are held in fields rather than fragment arguments, and GameAdapter
     * reads gameList directly.
     */
    public static GameCenterFragment newInstance(
            List<GameCenterInfo> gameList,GameCenterDialog.OnItemClickListener listener) {
        GameCenterFragment fragment = new GameCenterFragment();
        fragment.gameList = gameList;
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused if the fragment's view is created again.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.game_center_content, container, false);
            // Giving the root a click listener makes it clickable, so taps on empty parts of the
            // page are consumed here instead of reaching views behind it.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        gridView = (GridView) rootView.findViewById(R.id.game_center);
        adapter = new GameAdapter();
        gridView.setAdapter(adapter);
        // A transparent selector hides the grid's default press highlight.
        gridView.setSelector(R.color.transparent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    final class GameAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return gameList == null ? 0 : gameList.size();
        }

        @Override
        public final Object getItem(int i) {
            return gameList == null ? null : gameList.get(i);
        }

        @Override
        public final long getItemId(int i) {
            // Items have no stable ids, so the position itself serves as the id.
            return i;
        }

        @Override
        public final View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view is reused only if its tag holds a ViewHolder; any other view is
            // replaced by a fresh inflation.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.game_center_item, null);
                holder = new ViewHolder();
                holder.itemView = convertView.findViewById(R.id.itemView);
                holder.nameText = (TextView) convertView.findViewById(R.id.game_name);
                holder.gameImage = (ServerFrescoImage) convertView.findViewById(R.id.game_img);
                holder.tagBgImage = (ServerFrescoImage) convertView.findViewById(R.id.game_tag_bg);
                holder.tagText = (TextView) convertView.findViewById(R.id.game_tag_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GameCenterInfo info = null;
            // The size check keeps an out-of-range position from calling get(); if no item is
            // found, the cell keeps whatever it showed before.
            if (gameList != null && gameList.size() > pos) {
                info = gameList.get(pos);
            }
            if (info != null) {
                holder.nameText.setText(info.description);
                holder.gameImage.displayImage(info.icon, R.drawable.game_center_default);
                // The tag background has 0 as its placeholder resource.
                holder.tagBgImage.displayImage(info.turl, 0);
                holder.tagText.setText(info.tdesc);
                // The item is stored on the view's tag, and the click handler reads it from there
                // at click time.
                holder.itemView.setTag(info);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && v.getTag() instanceof GameCenterInfo) {
                            listener.onItemClick((GameCenterInfo) v.getTag());
                        }
                    }
                });
            }
            return convertView;
        }

        final class ViewHolder {
            View itemView;
            TextView nameText;
            ServerFrescoImage gameImage;
            TextView tagText;
            ServerFrescoImage tagBgImage;
        }

    }
}
