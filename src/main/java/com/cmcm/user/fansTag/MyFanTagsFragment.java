/*
 * Lists the user's fan tags held by the MyFansTagUtil singleton, with loading, empty and filled
 * states. onViewCreated sets up the list, registers dataListener and asks for the tags. Each
 * onDataChanged then shows either the list or the empty view and hides the spinner. The adapter
 * reads rows straight from MyFansTagUtil.tags and passes clicks on a row's chosen icon or delete
 * button to this fragment. The fragment shows the spinner and calls selectTag or, after a
 * confirmation dialog, deleteUserTag; the result of either comes back through dataListener.
 */
package com.cmcm.user.fansTag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.letter.view.ui.SlidingMessageView;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.dialog.BaseChangeableDialog;
import com.cmcm.user.dialog.NormalChangeableDialog;
import com.cmcm.user.fansTag.bean.MyFansTag;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

public class MyFanTagsFragment extends BaseFra implements View.OnClickListener {
    private View rootView;
    private RecyclerView recyclerView;
    private View progressView;
    private View noResultView;
    private MyFanTagsAdapter adapter;
    public static MyFanTagsFragment newInstance() {
        MyFanTagsFragment fragment = new MyFanTagsFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a recreated fragment view reuses it instead of inflating
        // again.
        if(rootView == null)
            rootView = inflater.inflate(R.layout.fra_myfantags_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressView = rootView.findViewById(R.id.progress_wait);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.myfantags_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list stays hidden until the first onDataChanged chooses between it and the empty
        // view.
        recyclerView.setVisibility(View.GONE);
        // The fragment is the adapter's click target, so row button clicks land in onClick below.
        adapter = new MyFanTagsAdapter(this);
        recyclerView.setAdapter(adapter);
        noResultView = rootView.findViewById(R.id.myfantags_no_resuls);
        noResultView.setVisibility(View.GONE);
        // The listener is added before loadTags so a result delivered during that call is not
        // missed; it stays registered until onDestroy.
        MyFansTagUtil.getInstance().addListener(dataListener);
        MyFansTagUtil.getInstance().loadTags("", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener in onViewCreated so the singleton drops its reference to this
        // listener.
        MyFansTagUtil.getInstance().removeListener(dataListener);
    }

    /**
     * Called by MyFansTagUtil after the tags change; does nothing while isActivityAlive is false.
     */
    private MyFansTagUtil.MyFansTagDataListener dataListener = new MyFansTagUtil.MyFansTagDataListener() {
        @Override
        public final void onDataChanged() {
            if(!isActivityAlive()) return;
            MyFansTagUtil tagUtil = MyFansTagUtil.getInstance();
            // A null or empty list counts as empty and shows noResultView in place of the list.
            boolean isEmpty = (tagUtil.tags == null || tagUtil.tags.size() <= 0);
            if(!isEmpty){
                if(noResultView != null) noResultView.setVisibility(View.GONE);
                if(recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
                // Whole-list refresh; the adapter keeps no copy and re-reads tags from the
                // singleton.
                if(adapter != null) adapter.notifyDataSetChanged();
                // The progress spinner is hidden whether or not the data is empty.
                if(progressView != null) progressView.setVisibility(View.GONE);
            } else {
                if(noResultView != null) noResultView.setVisibility(View.VISIBLE);
                if(recyclerView != null) recyclerView.setVisibility(View.GONE);
                if(progressView != null) progressView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Both ids are wired by the adapter, and each of these views carries its row's MyFansTag
        // as its view tag, set in onBindViewHolder.
        int id = view.getId();
        if (id == R.id.myfantags_chosen_icon) {
            // Ignores clicks whose view tag is missing or is not a MyFansTag.
            if(view.getTag() == null || !(view.getTag() instanceof MyFansTag)) return;
            MyFansTag tag = (MyFansTag) view.getTag();
            // The spinner stays visible until the next onDataChanged hides it.
            if(progressView != null) progressView.setVisibility(View.VISIBLE);
            // Requests the opposite of the tag's current chosen state; e.g. an unchosen tag asks
            // to become chosen.
            MyFansTagUtil.getInstance().selectTag(tag.getTagUid(), !tag.isChosen());
        } else if (id == R.id.txt_delete) {
            // No dialog is built once the activity is gone.
            if(!isActivityAlive()) return;
            MyFansTag tag2 = null;
            if(view.getTag() != null && view.getTag() instanceof MyFansTag){
                tag2 = (MyFansTag) view.getTag();
            }
            if(tag2 == null) return;
            BaseChangeableDialog.DialogViewBean dialogViewBean = new BaseChangeableDialog.DialogViewBean();
            // tag2.userInfo may be null, in which case an empty name is used in the message.
            dialogViewBean.contentText = ApplicationDelegate.getContext().getString(R.string.fanstag_delete_tip, tag2.userInfo != null ? tag2.userInfo.userName : "");
            // Cancel gets no listener here; only the confirm button triggers the delete.
            dialogViewBean.setCancelHorRes(R.string.cancel);
            // Final copy so the anonymous click listener can capture it.
            final  MyFansTag target = tag2;
            dialogViewBean.setOkHorButton(R.string.group_quit_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked again at confirm time, since the activity may have gone away while
                    // the dialog was open.
                    if(isActivityAlive() && target != null) {
                        if(progressView != null) progressView.setVisibility(View.VISIBLE);
                        MyFansTagUtil.getInstance().deleteUserTag(target.getTagUid());
                    }
                }
            });
            NormalChangeableDialog dialog2 = NormalChangeableDialog.create(getActivity(), dialogViewBean, BaseChangeableDialog.ViewType.WHITE);
            dialog2.showDialog();
        }
    }

    /**
     * Binds rows by position straight from MyFansTagUtil.tags and keeps no list of its own. It
     * listens to each row's chosen and delete buttons and forwards those clicks to clickListener.
     */
    static class MyFanTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, SlidingMessageView.OnSlidingMessageListener{
        private View.OnClickListener clickListener;

        public MyFanTagsAdapter(View.OnClickListener listener){
            clickListener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.myfantags_item_view, viewGroup, false);
            MyFanTagViewHolder holder = new MyFanTagViewHolder(itemView);
            // Listeners are attached once per holder; the view tags set on bind tell onClick which
            // row's tag was hit.
            holder.chosenIcon.setOnClickListener(this);
            holder.slidingLayout.setSlidingButtonListener(this);
            holder.deleteIcon.setOnClickListener(this);
            return holder;
        }

        /**
         * The sliding callbacks belong to the listener interface and do nothing here.
         */
        @Override
        public final void onMenuOpened(View view) {

        }

        @Override
        public final void onSlidingTouched(SlidingMessageView slidingView) {
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if(!(holder instanceof MyFanTagViewHolder)) return;
            MyFanTagViewHolder holder1 = (MyFanTagViewHolder) holder;
            MyFansTagUtil tagUtil = MyFansTagUtil.getInstance();
            MyFansTag tag = null;
            // An out-of-range position leaves tag null and the row unbound; getItemCount returns 0
            // when tags is null, so no bind is requested then.
            if(position >= 0 && position < tagUtil.tags.size()){
                tag = tagUtil.tags.get(position);
            }
            if(tag != null) {
                // The chosen badge shows only for chosen tags, and the icon switches between the
                // chosen and unchosen drawables.
                holder1.chosenLayout.setVisibility(tag.isChosen() ? View.VISIBLE : View.GONE);
                holder1.chosenIcon.setImageResource(tag.isChosen() ? R.drawable.fantag_chosen : R.drawable.fantag_unchosen);
                holder1.chosenIcon.setTag(tag);
                holder1.deleteIcon.setTag(tag);
                HeadIcon icon = tag.userInfo;
                // Avatar and name are set only when userInfo is present.
                if(icon != null) {
                    holder1.headIcon.displayImage(icon.avatarUrl, R.drawable.default_icon);
                    holder1.nameText.setText(icon.userName);
                }
                holder1.tagView.bind(tag);
                // The decline icon and amount appear only when dayExpDown is positive; e.g. 0
                // hides both, 15 shows "15".
                if(tag.dayExpDown > 0){
                    holder1.downIcon.setVisibility(View.VISIBLE);
                    holder1.downText.setVisibility(View.VISIBLE);
                    holder1.downText.setText(tag.dayExpDown+"");
                } else {
                    holder1.downIcon.setVisibility(View.GONE);
                    holder1.downText.setVisibility(View.GONE);
                }
                holder1.levelText.setText(ApplicationDelegate.getAppContext().getString(R.string.level_info, tag.getTagLevel()+""));
                // Experience values are cast to int for the bar, while the label shows them as
                // "cur/max", e.g. "120/500".
                holder1.progressBar.setMax((int) tag.tagExpMax);
                holder1.progressBar.setProgress((int) tag.tagExpCur);
                holder1.progressText.setText(tag.tagExpCur+"/"+tag.tagExpMax);
                // The daily limit line puts "dayCur/dayMax" into the fanstag_limit string.
                holder1.progressLimitText.setText(ApplicationDelegate.getAppContext().getString(R.string.fanstag_limit, tag.dayExpCur + "/" + tag.dayExpMax));
            }
        }

        @Override
        public int getItemCount() {
            MyFansTagUtil tagUtil = MyFansTagUtil.getInstance();
            // Returns 0 while no tags are loaded.
            if(tagUtil.tags != null) return tagUtil.tags.size(); else return 0;
        }

        @Override
        public void onClick(View view) {
            if(clickListener != null) clickListener.onClick(view);
        }
    }

    /**
     * Caches a row's views; the ids must match those in myfantags_item_view.
     */
    static final class MyFanTagViewHolder extends RecyclerView.ViewHolder{
        private SlidingMessageView slidingLayout;
        private FrameLayout mainLayout;
        ViewGroup chosenLayout;
        LowMemImageView chosenIcon;
        RoundImageView headIcon;
        TextView nameText;
        FansTagView tagView;
        LowMemImageView downIcon;
        TextView downText;
        TextView levelText;
        ProgressBar progressBar;
        TextView progressText;
        TextView progressLimitText;
        ImageView deleteIcon;

        public MyFanTagViewHolder(@NonNull View view) {
            super(view);
            slidingLayout = (SlidingMessageView) view.findViewById(R.id.slide_layout);
            mainLayout = (FrameLayout) view.findViewById(R.id.myfantags_main_layout);
            // The main row width is fixed to the screen width minus 36dp when the holder is
            // created, not on each bind.
            mainLayout.getLayoutParams().width = DimenUtils.getScreenWidth() - DimenUtils.dpToPx(36);
            chosenLayout = (ViewGroup) view.findViewById(R.id.myfantags_chosen_layout);
            chosenIcon = (LowMemImageView) view.findViewById(R.id.myfantags_chosen_icon);
            headIcon = (RoundImageView) view.findViewById(R.id.myfantags_head_iv);
            nameText = (TextView) view.findViewById(R.id.myfantags_name_tv);
            tagView = (FansTagView) view.findViewById(R.id.myfantags_tag_view);
            downIcon = (LowMemImageView) view.findViewById(R.id.myfantags_down_iv);
            downText = (TextView) view.findViewById(R.id.myfantags_down_tv);
            levelText = (TextView) view.findViewById(R.id.myfantags_lv);
            progressBar = (ProgressBar) view.findViewById(R.id.myfantags_progress);
            progressText = (TextView) view.findViewById(R.id.myfantags_progress_tv);
            progressLimitText = (TextView) view.findViewById(R.id.myfantags_progress_limit_tv);
            deleteIcon = (ImageView) view.findViewById(R.id.txt_delete);
        }
    }
}
