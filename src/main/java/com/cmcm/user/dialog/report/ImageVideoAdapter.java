/*
 * Backs a RecyclerView of report media thumbnails in which each row is a ReportMediaBean, and the
 * list starts with a single add-button entry. onBindViewHolder first hides the overlay views, then
 * shows the look that fits the row's status, and tags four child views with the row's bean. The
 * adapter itself is the click listener for those views. onClick reads the tag back and sends add,
 * delete and retry taps to the ItemClickListener given at construction. The items list and addItem
 * are package-visible and can be changed from the same package.
 */
package com.cmcm.user.dialog.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageSize;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.livesdk.R;
import com.cmcm.view.RoundRectImageView;
import com.cmcm.view.ServerImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageVideoAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener listener;

    /**
     * List order is display order; a row's position indexes this list directly in onBindViewHolder
     * and getItemCount.
     */
    List<ReportMediaBean> items = new ArrayList<>();
    ReportMediaBean addItem = new ReportMediaBean();

    ImageVideoAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        items.clear();
        // addItem (the add button) is added at construction, so a new adapter always shows the add button.
        items.add(addItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_report_upload, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder)viewHolder;
        ReportMediaBean model = items.get(position);
        // A null entry returns early, so its holder keeps whatever it showed when it was last
        // bound.
        if (model == null) {
            return;
        }
        // Holders are recycled, so all overlays are hidden first and each status branch shows
        // again only the views it needs.
        holder.background.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.retryImage.setVisibility(View.GONE);
        // status: 0 = add button, 1 = uploaded, 2 = uploading, 3 = failed
        if (model.status == 0) {
            holder.badgeImage.setVisibility(View.GONE);
            holder.posterImage.setImageResource(R.drawable.ic_report_add_media);
        } else if (model.status == 2) {
            holder.badgeImage.setVisibility(View.GONE);
            holder.background.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            // Loads a 50dp by 50dp thumbnail asynchronously; on success the bitmap goes into the
            // poster, and on failure the poster keeps its previous image.
            CommonsSDK.loadImageSized(model.getUri().toString(),
                    new ImageSize(DimenUtils.dpToPx(50.0f), DimenUtils.dpToPx(50.0f)), new ImageUtils.LoadImageCallback() {
                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            holder.posterImage.setImageBitmap(bitmap);
                        }
                    });
        } else if (model.status == 3) {
            holder.badgeImage.setVisibility(View.VISIBLE);
            holder.background.setVisibility(View.VISIBLE);
            holder.retryImage.setVisibility(View.VISIBLE);
            // A failed item shows its own URI directly, under the dark background and the retry
            // icon.
            holder.posterImage.setImageURI(model.getUri());
        } else if (model.status == 1) {
            holder.badgeImage.setVisibility(View.VISIBLE);
            // Only mediaType 12 sets a poster here; for other types the recycled poster keeps its
            // earlier image.
            if (model.mediaType == 12) {
                String localPath = model.localPath;
                if (TextUtils.isEmpty(localPath)) {
                    holder.posterImage.setImageResource(R.drawable.default_bg_new);
                } else {
                    holder.posterImage.displayImage(localPath, 0);
                }
            }
        }
        // Each view carries its row's bean, so onClick can find the item without knowing its
        // position.
        holder.posterImage.setTag(model);
        holder.badgeImage.setTag(model);
        holder.background.setTag(model);
        holder.retryImage.setTag(model);

        // The background is also a click target, but its id matches no branch in onClick, so a tap
        // on it does nothing.
        holder.background.setOnClickListener(this);
        holder.retryImage.setOnClickListener(this);
        holder.posterImage.setOnClickListener(this);
        holder.badgeImage.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundRectImageView posterImage;
        ServerImageView badgeImage;
        ServerImageView retryImage;
        ProgressBar progressBar;
        View background;

        public ViewHolder(View view) {
            super(view);
            posterImage = (RoundRectImageView)view.findViewById(R.id.item_edit_poster_img);
            badgeImage = (ServerImageView)view.findViewById(R.id.item_badge);
            retryImage = (ServerImageView)view.findViewById(R.id.report_retry);
            progressBar = (ProgressBar)view.findViewById(R.id.report_progress);
            background = view.findViewById(R.id.report_bg);
        }
    }

    @Override
    public void onClick(View v) {
        // A view without a ReportMediaBean tag is ignored, which also rules out a null tag.
        if (!(v.getTag() instanceof ReportMediaBean)) {
            return;
        }

        ReportMediaBean mediaBean = (ReportMediaBean)v.getTag();
        if (v.getId() == R.id.item_edit_poster_img) {
            // A poster tap acts only on the add entry; tapping the poster of an uploaded or failed
            // item does nothing.
            if (mediaBean != null && mediaBean.status == 0) {
                listener.onAddClick();
            }
        } else if (v.getId() == R.id.item_badge) {
            listener.onDeleteClick(mediaBean);
        } else if (v.getId() == R.id.report_retry) {
            listener.onRetryClick(mediaBean);
        }
    }

    /**
     * The adapter calls this on the add entry's poster, on a badge for delete, and on a retry
     * icon, passing the tapped bean for delete and retry.
     */
    public interface ItemClickListener {
        void onAddClick();
        void onDeleteClick(ReportMediaBean mediaBean);
        void onRetryClick(ReportMediaBean mediaBean);

    }
}
