/*
 * Renders the footer card at the end of a video feed. It shows an end-of-list message, a
 * connection-error message or a loading indicator, chosen by the public state field that the owner
 * sets before the card is bound or created. There are two render paths: onCreateViewHolder2 with
 * bindViewHolder for a RecyclerView, and createView for an adapter that recycles convert views.
 * Both paths read the same state and inflate the same layout. The RecyclerView path hides parts
 * with GONE, while the list path uses INVISIBLE.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cmcm.homepage.R;
import com.cmcm.user.login.presenter.util.StringUtil;

public class VideoLastCard extends BaseCard {
    /**
     * States are compared by value in both render paths. An unknown value hides the footer in
     * bindViewHolder but shows the loading form in createView.
     */
    public static int STATE_LOADING = 0;
    public static int STATE_END = 1;
    public static int STATE_ERROR = 2;
    /**
     * Starts as STATE_END, so a footer rendered before any state change shows the end-of-list
     * text.
     */
    public int state = STATE_END;

    VideoLastCard() {}

    public static class VideoLastCardHolder extends RecyclerView.ViewHolder {
        public VideoLastCardHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String channelType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_info_lat_loadmore, parent, false);
        // Keeps a reference from the inflated view back to this card under the R.id.card_id key,
        // separate from the view's plain tag.
        view.setTag(R.id.card_id, this);
        VideoLastCardHolder holder = new VideoLastCardHolder(view);
        return holder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, final Context context, final String channelType) {
        if (viewHolder == null || viewHolder.itemView == null || context == null) {
            return;
        }

        // In a staggered grid the footer spans every column instead of taking one cell. Other
        // layout managers leave the params untouched.
        if (viewHolder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParam = (StaggeredGridLayoutManager.LayoutParams)viewHolder.itemView.getLayoutParams();
            layoutParam.setFullSpan(true);
        }

        View convertView = viewHolder.itemView;
        // Channels matching 67 under StringUtil.equalsInt never show the footer, and the early
        // return also skips every text update below.
        if (StringUtil.equalsInt(channelType, 67)) {
            convertView.setVisibility(View.GONE);
            return;
        }

        final TextView txtLoadingState = (TextView) convertView.findViewById(R.id.txt_loading_state);
        final LinearLayout imgLoadMore = (LinearLayout) convertView.findViewById(R.id.img_load_more);

        if (state == STATE_END) {
            convertView.setVisibility(View.VISIBLE);
            txtLoadingState.setText(R.string.video_list_end_no_more);

            imgLoadMore.setVisibility(View.GONE);
        } else if (state == STATE_ERROR) {
            convertView.setVisibility(View.VISIBLE);
            txtLoadingState.setText(R.string.tips_connection_error);

            imgLoadMore.setVisibility(View.GONE);

            convertView.setVisibility(View.VISIBLE);
        } else if (state == STATE_LOADING) {
            convertView.setVisibility(View.VISIBLE);
            txtLoadingState.setText("");

            imgLoadMore.setVisibility(View.VISIBLE);

            convertView.setVisibility(View.VISIBLE);
        } else {
            convertView.setVisibility(View.GONE);
        }
    }

    @Override
    public final View createView(int position, View convertView, final String channelType, final Context context) {
        // The convert view is reused only when it carries, under the layout-id key, a String equal
        // to the current channelType. For example, a view tagged "10" is re-inflated when
        // channelType is "11". A newly inflated view is tagged so the next call can reuse it.
        if (convertView == null || convertView.getTag(R.layout.item_video_info_lat_loadmore) == null
                || !(convertView.getTag(R.layout.item_video_info_lat_loadmore) instanceof String)
                || !TextUtils.equals(channelType, (String) convertView.getTag(R.layout.item_video_info_lat_loadmore))) {
            // ViewHolder为空或者为视图不匹配
            convertView = View.inflate(context, R.layout.item_video_info_lat_loadmore, null);
            convertView.setTag(R.layout.item_video_info_lat_loadmore, channelType);
        }

        // Read back after the check, so tagType equals channelType in both branches.
        String tagType = (String)convertView.getTag(R.layout.item_video_info_lat_loadmore);

        TextView txtLoadingState = (TextView) convertView.findViewById(R.id.txt_loading_state);
        LinearLayout imgLoadMore = (LinearLayout) convertView.findViewById(R.id.img_load_more);

        if (state == STATE_END) {
            txtLoadingState.setText(R.string.video_list_end_no_more);
            // For the "10" channel the end footer collapses to an invisible row of zero width and
            // 1 pixel height, so no end marker shows there.
            if (TextUtils.equals(tagType, "10")) {
                txtLoadingState.setVisibility(View.INVISIBLE);
                convertView.setLayoutParams(new AbsListView.LayoutParams(0, 1));
                convertView.setVisibility(View.INVISIBLE);
            }

            imgLoadMore.setVisibility(View.INVISIBLE);
        } else if (state == STATE_ERROR) {
            txtLoadingState.setText(R.string.tips_connection_error);

            imgLoadMore.setVisibility(View.INVISIBLE);

            convertView.setVisibility(View.VISIBLE);
        } else {
            txtLoadingState.setText(R.string.video_list_end_loading);

            imgLoadMore.setVisibility(View.VISIBLE);

            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
