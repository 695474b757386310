/*
 * Binds an official live's channel list to RecyclerView rows and routes taps back to the screen.
 * Rows read channel names, host names and faces from the OfficialChannelListInfo handed in at
 * construction or through setData. The playing row is picked by currentPosition or by a vid equal
 * to liveId. The three listener fields are public and may be set at any time, since each tap
 * checks them for null when it happens.
 */
package com.torrovex.cmvideo.chat.official.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.torrovex.cmvideo.chat.official.live.bo.OfficialChannelListInfo;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

/**
 * The channel list of an official live's popup: a row for each channel with its host's face, the
 * channel's name and the host's; the channel playing now is marked. A tap on a row tells listener
 * (its position) and callback (its channel); a tap on a face tells headClickListener the host.
 */
public class OfficialChannelAdapter extends RecyclerView.Adapter<OfficialChannelAdapter.Holder> {

    public interface OnChannelClickListener {
        void onChannelClick(int position);
    }

    public interface officialChannelChangeCallback {
        void onChannelChange(OfficialChannelListInfo.ChannelBean channelBean);
    }

    /** A host's face was tapped; the screens name it onHeadClick, onHeadClicked or onHeadIconClick. */
    public interface OnHeadClickListener {
        /**
         * Calls both other methods, which do nothing by default, so an implementation overriding
         * just one of them still hears every tap. Overriding onHeadClick itself skips them unless
         * it calls them.
         */
        default void onHeadClick(HeadIcon icon) {
            onHeadClicked(icon);
            onHeadIconClick(icon);
        }

        default void onHeadClicked(HeadIcon icon) {
        }

        default void onHeadIconClick(HeadIcon icon) {
        }
    }

    /**
     * Background of the playing row; other rows get 0, a fully transparent color.
     */
    private static final int CURRENT_COLOR = 0xFFFFF4D6;

    private final Context context;
    private final String liveId;
    private OfficialChannelListInfo info;
    public OnChannelClickListener listener;
    public officialChannelChangeCallback callback;
    public OnHeadClickListener headClickListener;

    public OfficialChannelAdapter(Context context, OfficialChannelListInfo info, String liveId) {
        this.context = context;
        this.info = info;
        this.liveId = liveId;
    }

    public void setData(OfficialChannelListInfo info) {
        this.info = info;
        // Rebinds every row, since the playing channel may have moved as well as the list.
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final RoundImageView face;
        final TextView name;
        final TextView host;

        Holder(View view) {
            super(view);
            face = view.findViewById(R.id.official_channel_face);
            name = view.findViewById(R.id.official_channel_name);
            host = view.findViewById(R.id.official_channel_host);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_official_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final OfficialChannelListInfo.ChannelBean bean = info.channels.get(position);
        holder.face.displayImage(bean.hostFace, R.drawable.default_icon);
        holder.name.setText(bean.name);
        holder.host.setText(bean.hostName);
        // More than one row can be marked. If no channel id matched the list's current id,
        // fromJson left currentPosition at 0, so the first row is marked as well as any row whose
        // vid equals liveId.
        boolean current = position == info.currentPosition || bean.vid.equals(liveId);
        // Set on every bind, also to 0, because a recycled row may still carry the color from the
        // channel it showed before.
        holder.itemView.setBackgroundColor(current ? CURRENT_COLOR : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one bound with this row. listener hears first, then callback
                // gets the channel itself.
                if (listener != null) {
                    listener.onChannelClick(position);
                }
                if (callback != null) {
                    callback.onChannelChange(bean);
                }
            }
        });
        holder.face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headClickListener != null) {
                    headClickListener.onHeadClick(new HeadIcon(bean.hostUid, bean.hostName, bean.hostFace, "", 0, 0));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null info gives zero rows, so onBindViewHolder never reads from it.
        return info == null ? 0 : info.channels.size();
    }
}
