/*
 * Shows a grid of square tiles for editing a user's poster images; each entry in items is either
 * an Integer placeholder, drawn as an "add" tile, or an AccountInfo.PosterItem, drawn from its
 * poster URL. onBindViewHolder sizes each tile and gives position 0 a special style when it holds
 * a poster. It also tags the image view with its item, so the one onClick can dispatch to
 * ItemClickListener by the tag's type. Callers fill the public items list directly and can reorder
 * it with moveToFront, which also refreshes the whole list.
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
import com.cmcm.view.ServerImageView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class EditPosterImgAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds a mix of Integer and AccountInfo.PosterItem entries. An entry of any other type gets
     * sized but no image change, and a click on it calls no listener. Callers change this list
     * directly, so they must notify the adapter themselves unless they use moveToFront.
     */
    public List<Object> items = new ArrayList();
    /**
     * Receives every tile tap dispatched by onClick.
     */
    private EditPosterImgAdapter.ItemClickListener listener;

    public EditPosterImgAdapter(Context context, EditPosterImgAdapter.ItemClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public EditPosterImgAdapter.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        View view = this.inflater.inflate(R.layout.item_edit_poster, null);
        return new EditPosterImgAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EditPosterImgAdapter.ViewHolder holder = (EditPosterImgAdapter.ViewHolder) viewHolder;
        Object item = this.items.get(position);
        ViewGroup.LayoutParams layoutParams = holder.posterImage.getLayoutParams();
        // Four tiles share the screen width minus 15dp, and integer division drops the remainder.
        // For example, a 1080px screen where dpToPx(15) gives 45 yields (1080 - 45) / 4 = 258px
        // per side.
        layoutParams.height = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(15.0F)) / 4;
        layoutParams.width = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(15.0F)) / 4;
        holder.posterImage.setLayoutParams(layoutParams);
        // The first real poster is marked as the current portrait
        if (position == 0 && !(item instanceof Integer)) {
            holder.posterImage.setBackgroundResource(R.drawable.icon_edit_poster_item);
            holder.posterImage.setPaddingRelative(DimenUtils.dpToPx(2.0F), DimenUtils.dpToPx(2.0F),
                    DimenUtils.dpToPx(2.0F), DimenUtils.dpToPx(2.0F));
            holder.portraitText.setVisibility(View.VISIBLE);
            holder.portraitLayout.setVisibility(View.VISIBLE);
            if (item instanceof AccountInfo.PosterItem) {
                holder.notAllowAvatar.setVisibility(((AccountInfo.PosterItem) item).isViolation == 1 ? View.VISIBLE : View.GONE);
            }
        } else {
            // A recycled holder may last have been bound at position 0, so the frame background,
            // portrait label, portrait layout and violation badge are cleared here.
            holder.posterImage.setBackground(null);
            holder.portraitText.setVisibility(View.GONE);
            holder.portraitLayout.setVisibility(View.GONE);
            holder.notAllowAvatar.setVisibility(View.GONE);
        }

        // An Integer entry becomes an add tile, with the placeholder drawable and the add icon. A
        // poster entry hides the add icon and loads its URL, using the same drawable as its
        // fallback.
        if (item instanceof Integer) {
            holder.posterImage.setUrl("");
            holder.posterImage.setImageResource(R.drawable.bg_edit_poster_item);
            holder.addImage.setVisibility(View.VISIBLE);
            holder.notAllowAvatar.setVisibility(View.GONE);
        } else if (item instanceof AccountInfo.PosterItem) {
            holder.addImage.setVisibility(View.GONE);
            AccountInfo.PosterItem posterItem = (AccountInfo.PosterItem) item;
            holder.posterImage.displayImage(posterItem.poster, R.drawable.bg_edit_poster_item);
            holder.notAllowAvatar.setVisibility(posterItem.isViolation == 1 ? View.VISIBLE : View.GONE);
        }

        // onClick reads this tag, so it is reset on every bind and follows the holder as it is
        // recycled.
        holder.posterImage.setTag(item);
        holder.posterImage.setOnClickListener(this);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * The finally block reports the click to the tracking aspect even when the listener throws.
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
     * Static join point describing onClick. It is built once in the static initializer below and
     * reused for every click report.
     */
    private static final JoinPoint.StaticPart clickPoint;

    static {

        Factory factory = new Factory("EditPosterImgAdapter.java", EditPosterImgAdapter.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.user.adapter.EditPosterImgAdapter", "android.view.View", "v", "", "void"), 119);
    }

    /**
     * Uses equals to find the first matching entry, removes it and inserts the passed object at
     * index 0. If nothing matches, the list stays the same but is still refreshed. For example,
     * [Integer, A, B] with moveToFront(B) becomes [B, Integer, A], so B now gets the position-0
     * frame and label.
     */
    public final void moveToFront(Object item) {
        for(int i = 0; i < this.items.size(); ++i) {
            if (((Object)this.items.get(i)).equals(item)) {
                this.items.remove(i);
                this.items.add(0, item);
                break;
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Looks up the tile's child views once per inflated item_edit_poster layout, so binds do not
     * search again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LowMemImageView addImage;
        TextView portraitText;
        RelativeLayout portraitLayout;
        RoundRectImageView posterImage;
        ServerImageView notAllowAvatar;

        public ViewHolder(View view) {
            super(view);
            this.posterImage = (RoundRectImageView)view.findViewById(R.id.item_edit_poster_img);
            this.addImage = (LowMemImageView)view.findViewById(R.id.item_edit_add_img);
            this.portraitText = (TextView)view.findViewById(R.id.item_edit_portrait_tv);
            this.portraitLayout = (RelativeLayout)view.findViewById(R.id.item_edit_portrait_layout);
            this.notAllowAvatar = (ServerImageView)view.findViewById(R.id.avatar_not_allow);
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
