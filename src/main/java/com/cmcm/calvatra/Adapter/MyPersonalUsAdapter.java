/*
 * Builds the rows of a personal-page list from ClassifyBo items, choosing one of five row layouts
 * for each item. getItemViewType maps each item's fixed flag and numeric type to a view-type code,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder calls bind,
 * which each holder subclass overrides to fill in its extra content. All clickable rows share one
 * listener, which finds the bound item through the row's view tag and forwards the click to that
 * item's own click listener. Balances and levels are read from the current account at bind time,
 * and top fans are requested for the current account id, rather than taken from the item.
 */
package com.cmcm.calvatra.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.DimenUtils;
import com.cmcm.contribution.TopFansUtils;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.personal.bo.ClassifyBo;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.user.viplevel.VipLevelView;
import com.cmcm.view.AnchorLevelView;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.UserLevelView;

import java.util.ArrayList;
import java.util.List;

public class MyPersonalUsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder. onCreateViewHolder tests 0
     * to 3 explicitly and treats any other value, including typeBottomLine, as the divider row.
     */
    private static int typeNormal = 0;
    private static int typeDiamond = 1;
    private static int typeVip = 2;
    private static int typeTopFans = 3;
    private static int typeBottomLine = 4;
    /**
     * Backing list, read by position in getItemViewType and onBindViewHolder. It is public, so
     * callers fill it directly, and their changes only show once the adapter is notified.
     */
    public List<ClassifyBo> items = new ArrayList<>();
    private Context context;

    public MyPersonalUsAdapter(Context context) {
        this.context = context;
    }

    /**
     * One listener instance serves every row. NormalViewHolder.bind stores the ClassifyBo as the
     * row's tag, so a click resolves to whichever item the recycled row currently shows. A row
     * with no tag, or an item without a clickListener, does nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClassifyBo data = (ClassifyBo) view.getTag();
            if (data != null && data.clickListener != null) {
                data.clickListener.onClick(view);
            }
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch pairs a layout with its holder. All clickable holders receive
        // itemClickListener, while the fallback divider row gets none.
        if(viewType == typeNormal){
            View view = LayoutInflater.from(context).inflate(R.layout.layout_mypage_item_us,parent,false);
            return new NormalViewHolder(view,itemClickListener);
        }else if(viewType == typeTopFans){
            View view = LayoutInflater.from(context).inflate(R.layout.layout_mypage_item_us_topfans,parent,false);
            return new TopFansViewHolder(view,itemClickListener);
        }else if(viewType == typeDiamond){
            View view = LayoutInflater.from(context).inflate(R.layout.layout_mypage_item_us_diamond,parent,false);
            return new DiamondViewHolder(view,itemClickListener);
        }else if(viewType == typeVip){
            View view = LayoutInflater.from(context).inflate(R.layout.layout_mypage_item_us_vip,parent,false);
            return new VIPViewHolder(view,itemClickListener);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.layout_mypage_item_line_us,parent,false);
            return new MyBottomLineView(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed items always become divider rows whatever their type. Otherwise the type code
        // picks the layout: for example, type 1001 yields typeDiamond, and an unlisted type such
        // as 1003 yields typeNormal.
        ClassifyBo itemData = items.get(position);
        if(itemData.isFixed()){
            return typeBottomLine;
        }else{
            int type = itemData.type;
            // diamond and coin balances
            if(type == 1002 || type == 1001){
                return typeDiamond;
            // vip, anchor level, user level and guard entries
            }else if(type == 1005 || type == 2006 || type == 3010
                    || type == 3011){
                return typeVip;
            // top fans
            }else if(type == 1010){
                return typeTopFans;
            }else {
                return typeNormal;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClassifyBo itemData = items.get(position);
        // TopFans, Diamond and VIP holders extend NormalViewHolder, so this single check reaches
        // their overridden bind through virtual dispatch. Only the divider holder is left unbound.
        if(holder instanceof NormalViewHolder){
            ((NormalViewHolder)holder).bind(itemData);
        }
    }

    @Override
    public int getItemCount() {
        // Guards against items being set to null, since the field is public.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Base row holder with an icon and a title. Subclasses call super.bind first, so every row
     * also gets its tag and click listener.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        public ImageView titleImage;
        public TextView titleText;
        public View rootView;
        private View.OnClickListener clickListener;


        public NormalViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            this.rootView = itemView;
            this.clickListener = listener;
            titleText = (TextView) itemView.findViewById(R.id.txt_title);
            titleImage = (ImageView) itemView.findViewById(R.id.img_title);
        }

        /**
         * iconRes and titleRes are used as resource ids. Setting the tag here is what lets
         * itemClickListener find the item when the row is clicked.
         */
        public void bind(ClassifyBo itemData) {
            titleImage.setImageResource(itemData.iconRes);
            titleText.setText(itemData.titleRes);
            rootView.setTag(itemData);
            rootView.setOnClickListener(clickListener);
        }
    }


    /**
     * Row with three avatar slots for the current account's top fans. Each slot gets a border of
     * width 1 in its own colour once, at creation, so recycled rows keep their borders.
     */
    public static class TopFansViewHolder extends NormalViewHolder {
        public RoundImageView fan1;
        public RoundImageView fan2;
        public RoundImageView fan3;

        public TopFansViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView, listener);
            fan1 = (RoundImageView) itemView.findViewById(R.id.img_top_fan_1);
            fan2 = (RoundImageView) itemView.findViewById(R.id.img_top_fan_2);
            fan3 = (RoundImageView) itemView.findViewById(R.id.img_top_fan_3);
            fan1.setBorder(1, Color.parseColor("#FFCB00"));
            fan2.setBorder(1, Color.parseColor("#CAD1D7"));
            fan3.setBorder(1, Color.parseColor("#E3B391"));
        }

        @Override
        public final void bind(ClassifyBo itemData) {
            super.bind(itemData);
            // A new TopFansUtils and a new request are made on every bind of a type 1010 item, so
            // bringing the row back into view requests the list again. The callback receives the
            // TopFansUtils built on these three views, with mode set before the request starts.
            if (itemData.type == 1010) {
                TopFansUtils topFansUtils = new TopFansUtils(this.fan1,this.fan2,this.fan3);
                topFansUtils.mode = 2;
                AccountActionUtil.requestTopFans(AccountManager.getInstance().getAccountId(), new TopFansUtils.TopFansCallback(topFansUtils));
            }
        }
    }

    /**
     * Balance row that shows an icon and a number taken from the current account.
     */
    public static class DiamondViewHolder extends NormalViewHolder {
        public LowMemImageView icon;
        public TextView numberText;

        public DiamondViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView, listener);
            icon = (LowMemImageView) itemView.findViewById(R.id.img_icon);
            numberText = (TextView) itemView.findViewById(R.id.txt_number);
        }

        @Override
        public final void bind(ClassifyBo itemData) {
            super.bind(itemData);
            // Type 1002 shows the diamond count and type 1001 the gold count, each with its own
            // icon and text colour. Values pass through String.valueOf, so a balance of 250
            // displays as "250".
            if (itemData.type == 1002) {
                this.icon.setImageResource(R.drawable.k_diamond);
                this.numberText.setText(String.valueOf(AccountManager.getInstance().getCurrentInfo().diamond));
                this.numberText.setTextColor(Color.parseColor("#00DCE6"));
            }else if(itemData.type == 1001) {
                this.icon.setImageResource(R.drawable.coin);
                this.numberText.setText(String.valueOf(AccountManager.getInstance().getCurrentInfo().goldCount));
                this.numberText.setTextColor(Color.parseColor("#FFA608"));
            }
        }

    }
    /**
     * Row whose container holds a single level or badge view, chosen by the item's type.
     */
    public static class VIPViewHolder extends NormalViewHolder {
        public FrameLayout container;

        public VIPViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView, listener);
            container = (FrameLayout) itemView.findViewById(R.id.layout_container);
        }

        @Override
        public final void bind(ClassifyBo itemData) {
            super.bind(itemData);
            // Each branch reuses the container's view when it is the only child and already of the
            // needed class, updating it in place. Otherwise it clears the container and adds a new
            // view, so a recycled row that showed a different badge gets the right one.
            if (itemData.type == 1005) {
                if (this.container.getChildCount() == 1 && this.container.getChildAt(0) instanceof VipLevelView) {
                    ((VipLevelView) this.container.getChildAt(0)).setVipLevelInfo(AccountManager.getInstance().getCurrentInfo().vipLevelInfo);
                    return;
                }
                this.container.removeAllViews();
                VipLevelView vipLevelView = new VipLevelView(this.rootView.getContext());
                vipLevelView.setVipLevelInfo(AccountManager.getInstance().getCurrentInfo().vipLevelInfo);
                this.container.addView(vipLevelView);
            } else if (itemData.type == 3010) {
                UserLevelView userLevelView;
                if (this.container.getChildCount() == 1 && this.container.getChildAt(0) instanceof UserLevelView) {
                    userLevelView = (UserLevelView) this.container.getChildAt(0);
                } else {
                    this.container.removeAllViews();
                    userLevelView = new UserLevelView(this.rootView.getContext());
                    this.container.addView(userLevelView);
                }
                // The account level is narrowed to int before it is passed to setLevel.
                userLevelView.setLevel((int) AccountManager.getInstance().getCurrentInfo().level);
            } else if (itemData.type == 2006) {
                if (this.container.getChildCount() == 1 && this.container.getChildAt(0) instanceof AnchorLevelView) {
                    ((AnchorLevelView) this.container.getChildAt(0)).setLevel(AccountManager.getInstance().getCurrentInfo().anchorLevel);
                    return;
                }
                this.container.removeAllViews();
                AnchorLevelView anchorLevelView = new AnchorLevelView(this.rootView.getContext());
                anchorLevelView.setLevel(AccountManager.getInstance().getCurrentInfo().anchorLevel);
                // Only a newly created anchor view gets the 16dp height and text size 10. A reused
                // one keeps the values set when it was made.
                anchorLevelView.setHeight(DimenUtils.dpToPx(16.0f));
                anchorLevelView.setTextSize(10.0f);
                this.container.addView(anchorLevelView);
            }else if(itemData.type == 3011){
                // When an ImageView is already the sole child, the guard badge only needs its
                // drawable reset.
                if (this.container.getChildCount() == 1 && this.container.getChildAt(0) instanceof ImageView) {
                    ImageView imageView = (ImageView) this.container.getChildAt(0);
                    imageView.setImageResource(R.drawable.icon_guard);
                    return;
                }
                this.container.removeAllViews();
                ImageView imageView = new ImageView(this.rootView.getContext());

                FrameLayout.LayoutParams params;
                // A freshly constructed ImageView normally has no layout params yet, so the first
                // branch builds a 30dp by 30dp FrameLayout.LayoutParams. On either branch the
                // badge ends up 30dp square.
                ViewGroup.LayoutParams params2 = imageView.getLayoutParams();
                if (null == params2) {
                    params = new FrameLayout.LayoutParams(DimenUtils.dpToPx(30.0f), DimenUtils.dpToPx(30.0f));
                } else {
                    params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    params.width = DimenUtils.dpToPx(30.0f);
                    params.height = DimenUtils.dpToPx(30.0f);
                }
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.drawable.icon_guard);
                this.container.addView(imageView);
            }

        }
    }

    /**
     * Holder for the divider row. It keeps the inflated view and is never bound, so no tag or
     * click listener is set on it.
     */
    public static class MyBottomLineView extends RecyclerView.ViewHolder{
        public View view;

        public MyBottomLineView(View itemView) {
            super(itemView);
            this.view = itemView;
        }
    }


}
