package com.torrovex.cmvideo.chat.whisper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.MsgBO;
import com.cmcm.letter.view.BO.MsgData;
import com.cmcm.live.R;
import com.cmcm.user.view.RoundImageView;
import com.torrovex.cmvideo.chat.whisper.presenter.WhisperContracts;

/**
 * The rows of the whisper panel's conversation list: each conversation of the source's list (the
 * letters, or the greetings of strangers) with its user's head and name, the last message and the
 * unread count. A tap hands the conversation's user to the panel.
 */
public class WhisperConvAdapter extends RecyclerView.Adapter<WhisperConvAdapter.ConvHolder> {
    private final WhisperContracts.SOURCE source;
    private final WhisperContracts.ConvPresenter presenter;
    private final WhisperContracts.OnConvListener listener;

    static final class ConvHolder extends RecyclerView.ViewHolder {
        final RoundImageView head;
        final TextView name;
        final TextView content;
        final TextView unread;

        ConvHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.img_head);
            name = itemView.findViewById(R.id.txt_name);
            content = itemView.findViewById(R.id.txt_content);
            unread = itemView.findViewById(R.id.txt_unread);
        }
    }

    public WhisperConvAdapter(WhisperContracts.SOURCE source, WhisperContracts.ConvPresenter presenter,
                              WhisperContracts.OnConvListener listener) {
        this.source = source;
        this.presenter = presenter;
        this.listener = listener;
    }

    private MsgData getData() {
        return source == WhisperContracts.SOURCE.GREET ? MsgPresenter.getInstance().strangerMsgData
                : MsgPresenter.getInstance().sysMsgData;
    }

    @Override
    public int getItemCount() {
        MsgData data = getData();
        return data == null || data.msgs == null ? 0 : data.msgs.size();
    }

    @Override
    public ConvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConvHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_whisper_conv, parent, false));
    }

    @Override
    public void onBindViewHolder(ConvHolder holder, int position) {
        MsgBO msg = getData().msgs.get(position);
        final UserInfo info = msg.convInfo;
        holder.head.displayImage(info.avatar, R.drawable.default_icon);
        holder.name.setText(info.name);
        holder.content.setText(info.lastMsg);
        holder.unread.setVisibility(info.numUnread > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(String.valueOf(info.numUnread));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConvClick(source, info);
                }
            }
        });
    }
}
