/*
 * Shows recommended anchors as fixed-height cards, one RecommendAnchorsBean per row and a single
 * view type. The constructor reads the corner radius once. Each bind sets the name, the anchor
 * level bitmap and the big face image, gives the image view a new rounded Fresco hierarchy, and
 * shows or hides the live badge.
 */
package com.cmcm.letter.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.letter.view.BO.RecommendAnchorsBean;
import com.cmcm.livesdk.R;
import com.cmcm.util.UserUtils;
import com.cmcm.view.FrescoImageWarpper;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;

public class RecommendBeautyAdapter extends  RecyclerView.Adapter  {

    private List<RecommendAnchorsBean> beans;
    private Context context;
    private LayoutInflater inflater;
    private int cornerRadius ;

    public RecommendBeautyAdapter(Context context, List<RecommendAnchorsBean> recommendAnchors) {
        this.inflater=LayoutInflater.from(context);
        this.beans=recommendAnchors;
        this.context=context ;
        // getDimension returns pixels as a float, and the cast truncates it; the value is then
        // reused for all four corners on every bind.
        cornerRadius = (int)this.context.getResources().getDimension(R.dimen.general_card_corner);
    }

    @Override
    public int getItemCount() {
        if(beans==null) {
            return 0;
        }
        return beans.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout params are not attached;
        // RecommendHolder then supplies params with a fixed height.
        View itemView = inflater.inflate(R.layout.chat_recommend_item, null);
        RecommendHolder holder=new RecommendHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecommendHolder rh=(RecommendHolder)holder;
        RecommendAnchorsBean recommend=beans.get(position);
        // A null bean skips binding, leaving the recycled holder's previous content in place.
        if(recommend!=null){
            rh.nameText.setText(recommend.uname);

            /** Anchor Level */
            Bitmap levelBitmap = UserUtils.createAnchorLevelBitmap(recommend.anchorLevel);
            rh.levelIcon.setImageBitmap(levelBitmap);

            rh.bigFaceView.setImageURI(recommend.bigFace);

            FrescoImageWarpper sdv = rh.bigFaceView;
            // A fresh hierarchy is built on every bind, and its rounding params replace whatever
            // hierarchy the view had before.
            RoundingParams rp = new RoundingParams() ;
            int cornerRad = cornerRadius ;
            rp.setCornersRadii(cornerRad, cornerRad, cornerRad, cornerRad);
            GenericDraweeHierarchy drawableImage = new  GenericDraweeHierarchyBuilder(context.getResources()).build();
            drawableImage.setRoundingParams(rp);
            sdv.setHierarchy(drawableImage);

            // Only liveStatus "1" shows the live badge; null or any other value hides it.
            rh.livingLayout.setVisibility("1".equals(recommend.liveStatus)?View.VISIBLE:View.GONE);
        }
    }


    public static class RecommendHolder extends RecyclerView.ViewHolder{

        public FrescoImageWarpper bigFaceView;
        public TextView nameText;
        public LinearLayout livingLayout;
        public ImageView levelIcon ;

        public RecommendHolder( View itemView) {
            super(itemView);
            nameText= itemView.findViewById(R.id.tv_user_name);
            bigFaceView= itemView.findViewById(R.id.img_big_face);
            levelIcon = itemView.findViewById(R.id.layout_level);
            livingLayout= itemView.findViewById(R.id.img_living);

            // Every card gets the height BaseCard.twoColumnCardWidth; the width is set to match
            // the parent only when new params are created here, which is the case for views
            // inflated without a parent.
            int fixCardHeight = BaseCard.twoColumnCardWidth;

            ViewGroup.LayoutParams _layoutParams = itemView.getLayoutParams();
            if (null == _layoutParams) {
                _layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            _layoutParams.height = fixCardHeight;
            itemView.setLayoutParams(_layoutParams);
        }
    }

}
