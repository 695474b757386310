/*
 * Shows up to three picked image paths as tiles, followed by one add tile while fewer than three
 * images are present. The public items list holds String paths plus the boxed ITEM_ID_LAST marker
 * for the add tile, and binding and clicks branch on that element type. Each bound image view
 * carries its item as a tag and routes its click back here, which calls the matching
 * ItemClickListener method.
 */
package com.cmcm.user.login.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.livesdk.R;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class AppealUploadImageAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;

    public List<Object> items = new ArrayList<>();

    public AppealUploadImageAdapter(Context context, ItemClickListener itemClickListener)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
    }

    /**
     * The add marker is removed first so the new path always goes after the last image. It is put
     * back only while the list holds fewer than three entries. Example: [p1, p2, marker] becomes
     * [p1, p2], then [p1, p2, p3], and the size of 3 leaves the add tile out. This class inserts
     * the marker only from here, so the add tile appears only after the first call.
     */
    public final void addImage(String path) {
        if (items.contains(ITEM_ID_LAST)) {
            items.remove(ITEM_ID_LAST);
        }
        items.add(path);
        if (items.size()<3) {
            items.add(ITEM_ID_LAST);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_appeal_upload_image,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        // Integer elements draw the add tile with the placeholder background and the add icon.
        // String elements show the image parsed as a URI and hide the icon.
        Object obj = items.get(position);
        if (obj instanceof Integer) {
            viewHolder.addButton.setVisibility(View.VISIBLE);
            viewHolder.posterImage.setImageResource(R.drawable.bg_edit_poster_item);
        } else if (obj instanceof String) {
            viewHolder.addButton.setVisibility(View.GONE);
            viewHolder.posterImage.setImageURI(Uri.parse((String)obj));
        }
        // The tag is what onClick reads to tell the add tile from an image, so it is reset on
        // every bind as holders are reused.
        viewHolder.posterImage.setTag(obj);
        viewHolder.posterImage.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder
    {
        RoundRectImageView posterImage;
        LowMemImageView addButton;

        public ViewHolder(View convertView) {
            super(convertView);
            posterImage = convertView.findViewById(R.id.item_edit_poster_img);
            addButton = convertView.findViewById(R.id.item_edit_add_img);
        }
    }

    // Boxed so that List.remove(Object) is used, not remove(int index)
    private static Integer ITEM_ID_LAST = 2;

    @Override
    public void onClick(View v) {
        // Dispatches on the tag's type, mirroring onBindViewHolder. A view with any other tag is
        // ignored.
        if (v.getTag() instanceof Integer) {
            itemClickListener.onAddClick();
        } else if (v.getTag() instanceof String) {
            itemClickListener.onImageClick((String)v.getTag());
        }
    }


    public interface ItemClickListener {
        void onAddClick();
        void onImageClick(String path);
    }
}
