/*
 * Shows the user's fan tags in a two-column grid and lets a tap ask to wear or take off one tag.
 * The inner TagAdapter reads the package-level tags list and hostId on every bind, so changes to
 * them appear only after the adapter is notified. Each bound item stores its MyFansTag on the
 * container view and sends clicks back to onClick. onClick passes the toggle to the MyFansTagUtil
 * singleton, and the grid itself changes nothing until new data is bound.
 */
package com.cmcm.user.fansTag;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.fansTag.bean.MyFansTag;

import java.util.List;

public class MyFansTagGridView extends FrameLayout implements View.OnClickListener {

    /**
     * Uid of the current host; a tag whose uid equals it is labelled as the current host and, at
     * level -1, cannot be selected.
     */
    String hostId;
    /**
     * Backing list for the adapter; null counts as an empty grid with zero items.
     */
    List<MyFansTag> tags;
    TagAdapter adapter;
    private RecyclerView recyclerView;
    private int spanCount = 2;
    private GridLayoutManager layoutManager;
    private Resources resources;

    public MyFansTagGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Resources come from the application context rather than the view's context; the adapter
        // uses them for the level text and the progress colors.
        resources = ApplicationDelegate.getContext().getResources();
        recyclerView = new RecyclerView(context);
        // Lets item children draw outside the list's bounds.
        recyclerView.setClipChildren(false);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // With no item animator, rebinding after a data change swaps item contents without change
        // animations.
        recyclerView.setItemAnimator(null);
        layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TagAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public MyFansTagGridView(Context context) {
        this(context, null);
    }

    public MyFansTagGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the item container carries a MyFansTag as its view tag (set in bindTag), so any
        // other click is ignored.
        if (v.getId() == R.id.container && v.getTag() instanceof MyFansTag) {
            MyFansTag tag = (MyFansTag) v.getTag();
            // Level -1 on the host's tag means the user has not earned it (set by
            // MyFansTagUtil.loadTags); instead of sending a request, a toast asks the user to send
            // a gift.
            if (TextUtils.equals(tag.getTagUid(), hostId) && tag.getTagLevel() == -1) {
                ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.fanstag_send_gift_to_get, Toast.LENGTH_LONG);
                return;
            }
            // Requests the opposite of the current chosen state; the cache and listeners update
            // only when the server answers, so the item keeps its look until then.
            MyFansTagUtil.getInstance().selectTag(tag.getTagUid(), !tag.isChosen());
        }
    }

    /**
     * Holds the child views of one fanstag_board_item, found once when the holder is created, so
     * binding does no lookups.
     */
    static final class TagViewHolder extends RecyclerView.ViewHolder {

        private TextView tagTv;
        private FansTagView fansTagView;
        private TextView notHaveTv;

        private View infoLayout;
        private TextView levelTv;
        private ProgressBar progressBar;
        private TextView firstProgressTv;
        private TextView firstTotalTv;
        private View arrowView;
        private TextView secondProgressTv;
        private TextView secondTotalTv;
        private View containerView;

        public TagViewHolder(View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.container);
            tagTv = itemView.findViewById(R.id.tagText);
            fansTagView = itemView.findViewById(R.id.fansTagView);
            notHaveTv = itemView.findViewById(R.id.fansTagNotHave);

            infoLayout = itemView.findViewById(R.id.fansTagInfoLayout);
            levelTv = itemView.findViewById(R.id.fLevel);
            progressBar = itemView.findViewById(R.id.progressBar);
            firstProgressTv = itemView.findViewById(R.id.fProgressTv);
            firstTotalTv = itemView.findViewById(R.id.fTotalTv);
            arrowView = itemView.findViewById(R.id.fArrow);
            secondProgressTv = itemView.findViewById(R.id.sProgressTv);
            secondTotalTv = itemView.findViewById(R.id.sTotalTv);
        }
    }

    //Adapter
    final class TagAdapter extends RecyclerView.Adapter {

        @NonNull
        private LayoutInflater inflater;

        public TagAdapter(@NonNull Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public final int getItemCount() {
            // A null list shows an empty grid rather than failing.
            if(tags != null) {
                return tags.size();
            } else {
                return 0;
            }
        }

        @Override
        public final long getItemId(int position) {
            // Ids are positions, so an id names a slot in the grid and not a particular tag.
            return position;
        }

        @NonNull
        @Override
        public final TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.fanstag_board_item, parent, false);
            TagViewHolder holder = new TagViewHolder(itemView);
            return holder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTag((TagViewHolder) holder, position);
        }

        private void bindTag(TagViewHolder holder, int position) {
            if(holder == null) {
                return;
            }
            // Relies on tags being non-null whenever items exist, which getItemCount guarantees
            // for the same list.
            MyFansTag tag = tags.get(position);
            // Holders are reused, so both views are reset to their defaults here before the
            // host-without-tag case may flip them.
            holder.notHaveTv.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.VISIBLE);
            // A chosen tag gets the selected background and the purple wear flag, and this takes
            // priority over the host label even for the host's own tag.
            holder.containerView.setBackgroundResource(tag.isChosen() ? R.drawable.fanstag_select_bg : R.drawable.fanstag_unselect_bg);
            if(tag.isChosen()) {//选中
                holder.tagTv.setVisibility(View.VISIBLE);
                holder.tagTv.setText(R.string.fanstag_wear);
                holder.tagTv.setBackgroundResource(R.drawable.fanstag_flag_purple);
            } else {//未选中
                boolean peerTag = TextUtils.equals(tag.getTagUid(), hostId);
                if(peerTag) {//peer的标签，在当前头像上显示TA是当前主播
                    holder.tagTv.setVisibility(View.VISIBLE);
                    holder.tagTv.setText(R.string.fanstag_current_host);
                    holder.tagTv.setBackgroundResource(R.drawable.fanstag_flag_gray);
                    if(tag.getTagLevel() == -1) {//未获得标签，需要给主播送礼
                        holder.notHaveTv.setVisibility(View.VISIBLE);
                        holder.infoLayout.setVisibility(View.GONE);
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the flag's space, so items line up whether
                    // or not they show a flag.
                    holder.tagTv.setVisibility(View.INVISIBLE);
                }
            }
            //标签
            holder.fansTagView.bind(tag);
            // Level and progress fields are skipped only for the host's unearned tag, where
            // notHaveTv is shown instead.
            if (holder.infoLayout.getVisibility() == View.VISIBLE) {
                //等级
                holder.levelTv.setText(resources.getString(R.string.fanstag_level, tag.getTagLevel() + ""));
                //等级进度条
                if(tag.tagExpMax != 0) {
                    // Scales current experience to a 0–100 percent in float, then truncates: 30 of
                    // 120 gives 25, and 1 of 3 gives 33. A zero max goes to the else branch, which
                    // avoids dividing by zero.
                    holder.progressBar.setProgress((int) (tag.tagExpCur * 100.0F / tag.tagExpMax));
                    holder.progressBar.setMax(100);
                } else {
                    holder.progressBar.setProgress(0);
                }
                //等级进度
                holder.firstProgressTv.setText(tag.tagExpCur + "");
                holder.firstTotalTv.setText("/" + tag.tagExpMax);

                //日进度进度
                holder.secondProgressTv.setText(tag.dayExpCur + "");
                holder.secondTotalTv.setText("/" + tag.dayExpMax);

                //是否降级
                if(tag.dayExpDown > 0) {
                    holder.arrowView.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowView.setVisibility(View.GONE);
                }

                //颜色
                if(tag.isChosen()) {
                    // Progress numbers follow the selection: purple for the worn tag and grey
                    // otherwise.
                    holder.firstProgressTv.setTextColor(resources.getColor(R.color.common_purple));
                    holder.secondProgressTv.setTextColor(resources.getColor(R.color.common_purple));
                } else {
                    holder.firstProgressTv.setTextColor(resources.getColor(R.color.common_grey));
                    holder.secondProgressTv.setTextColor(resources.getColor(R.color.common_grey));
                }
            }
            // The current tag is stored on the container at each bind, so a recycled view's click
            // reports the tag it now shows, not an earlier one.
            holder.containerView.setTag(tag);
            holder.containerView.setOnClickListener(MyFansTagGridView.this);
        }

        @Override
        public final void onBindViewHolder(
                RecyclerView.ViewHolder holder, int position, List payloads) {
            TagViewHolder myHolder = (TagViewHolder) holder;
            // With no payloads the item is fully rebound.
            if (payloads == null || payloads.isEmpty()) {
                bindTag((TagViewHolder) myHolder, position);
                return;
            }
            for (Object payload : payloads) {
                if (payload instanceof String && tags != null && tags.size() > position) {
                    MyFansTag data = tags.get(position);
                }
            }
        }
    }
}
