/*
 * Shows the same square tile grid as the poster image editor, but for video posters. items mixes
 * Integer "add" placeholders and AccountInfo.PosterItem entries, each tile is sized to a quarter
 * of the width, and the image view is tagged with its item. onClick dispatches to
 * ItemClickListener by the tag's type. Here no position gets a special frame, and the portrait
 * label and layout are hidden on every bind. Callers write the public items list directly and must
 * notify the adapter after changing it.
 */
package com.cmcm.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.RoundRectImageView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class EditPosterVideoAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds Integer placeholders and poster entries. Entries of any other type bind without an
     * image change and call no listener when clicked.
     */
    public List<Object> items = new ArrayList();
    private EditPosterVideoAdapter.ItemClickListener listener;

    public EditPosterVideoAdapter(Context context, EditPosterVideoAdapter.ItemClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public EditPosterVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        View view = this.inflater.inflate(R.layout.item_edit_poster, null);
        return new EditPosterVideoAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EditPosterVideoAdapter.ViewHolder holder = (EditPosterVideoAdapter.ViewHolder)viewHolder;
        Object item = this.items.get(position);
        ViewGroup.LayoutParams layoutParams = holder.posterImage.getLayoutParams();
        // Tile side is (screen width - 15dp) / 4 with integer division. For example, a 720px
        // screen where dpToPx(15) gives 30 yields 690 / 4 = 172px.
        layoutParams.height = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(15.0F)) / 4;
        layoutParams.width = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(15.0F)) / 4;
        holder.posterImage.setLayoutParams(layoutParams);
        // The shared item_edit_poster layout contains the portrait views, so each bind hides them,
        // including on recycled holders.
        holder.portraitText.setVisibility(View.GONE);
        holder.portraitLayout.setVisibility(View.GONE);
        // A placeholder clears the URL, shows the background drawable and reveals the add icon. A
        // poster hides the add icon and loads the poster URL, using the same drawable as its
        // fallback.
        if (item instanceof Integer) {
            holder.posterImage.setUrl("");
            holder.posterImage.setImageResource(R.drawable.bg_edit_poster_item);
            holder.addImage.setVisibility(View.VISIBLE);
        } else if (item instanceof AccountInfo.PosterItem) {
            holder.addImage.setVisibility(View.GONE);
            holder.posterImage.displayImage(((AccountInfo.PosterItem)item).poster, R.drawable.bg_edit_poster_item);
        }

        // onClick reads this tag, so it must be refreshed on every bind.
        holder.posterImage.setTag(item);
        holder.posterImage.setOnClickListener(this);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * The finally block reports the click to the tracking aspect whether or not the listener
     * throws.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getTag() instanceof Integer) {
                listener.onAddClick();
            } else if (view.getTag() instanceof AccountInfo.PosterItem) {
                listener.onPosterClick((AccountInfo.PosterItem) view.getTag());
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(Factory.makeJP(clickPoint, this, this, view));
        }
    }

    /**
     * Static join point for onClick, built once in the static initializer and reused for every
     * click report.
     */
    private static final JoinPoint.StaticPart clickPoint;

    static {

        Factory factory = new Factory("EditPosterVideoAdapter.java", EditPosterVideoAdapter.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.user.adapter.EditPosterVideoAdapter", "android.view.View", "v", "", "void"), 98);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LowMemImageView addImage;
        TextView portraitText;
        RelativeLayout portraitLayout;
        RoundRectImageView posterImage;

        public ViewHolder(View view) {
            super(view);
            this.posterImage = (RoundRectImageView)view.findViewById(R.id.item_edit_poster_img);
            this.addImage = (LowMemImageView)view.findViewById(R.id.item_edit_add_img);
            this.portraitText = (TextView)view.findViewById(R.id.item_edit_portrait_tv);
            this.portraitLayout = (RelativeLayout)view.findViewById(R.id.item_edit_portrait_layout);
        }
    }

    /**
     * onAddClick fires for a placeholder tile and onPosterClick fires with the tapped poster.
     */
    public interface ItemClickListener {
        void onAddClick();

        void onPosterClick(AccountInfo.PosterItem item);
    }
}
