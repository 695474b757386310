/*
 * Shows a user's bag of products in a RecyclerView, picking one of four row layouts per item.
 * getItemViewType maps each BagProduct's uiType, type and subType to a view type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder passes the
 * product to that holder's bind. The product list is shared state: setProducts sets it and every
 * adapter callback reads it. The normal and card holders store the product as the row's tag and
 * hand it to a MyBagClickItemListener on tap, while the fans card holder posts its card info on
 * the EventBus or opens a tips dialog. Every click handler reports to an analytics aspect after it
 * runs.
 */
package com.cmcm.user.bag;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.bag.model.BagProduct;
import com.cmcm.user.fanscard.bean.FansCardInfo;
import com.cmcm.user.fanscard.dialog.FansCardTipsDialog;
import com.cmcm.user.fanscard.util.FansCardUtil;
import com.cmcm.util.DrawableUtils;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.ServerFrescoImage;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class MyBagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only the fans card holder uses this context, and its tips dialog is built with it.
     */
    private Context context;
    /**
     * Stays null until setProducts is called; getItemCount and getItemViewType treat null as an
     * empty list.
     */
    ArrayList<BagProduct> products;
    /**
     * Given to the normal and card holders only; the fans card holder gets no listener.
     */
    private MyBagClickItemListener listener;

    MyBagAdapter(Context context, MyBagClickItemListener listener) {
        this.context = context;
        this.products = null;
        this.listener = listener;
    }

    /**
     * The list reference itself is kept, so later changes to it show up only after another notify
     * call on this adapter.
     */
    public final void setProducts(ArrayList<BagProduct> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    // View types: 1 horizontal, 2 normal, 3 card, 8 fans card, -1 not supported
    @Override
    public final int getItemViewType(int pos) {
        // A position past the end, or a missing list, returns -1 rather than throwing.
        if (this.products == null || this.products.size() <= pos) {
            return -1;
        }
        BagProduct product = products.get(pos);
        int type = product.type;
        int subtype = product.subType;
        // A positive uiType overrides type and subType completely. Note the swap: uiType 1 gives 2
        // and uiType 2 gives 1, while any uiType above 3 gives -1.
        if (product.uiType > 0) {
            if (product.uiType == 1) {
                return 2;
            } else if (product.uiType == 2) {
                return 1;
            } else if (product.uiType == 3) {
                return 3;
            }
            return -1;
        } else if (BagProduct.isHorizontalType(type) || (type == 16 && subtype == 9800)) {
            return 1;
        } else {
            // Type 15 and type 16 go to the normal layout except for the listed subtypes. For
            // example, type 15 with subtype 2002 fails here, skips the card check, and is caught
            // by the horizontal subtype list below, giving 1.
            if (BagProduct.isNormalType(type) || BagProduct.isExtendedNormalType(type) || type == 1 || ((type == 15 && subtype != 2002 && subtype != 2080 && subtype != 2090 && subtype != 2306 && subtype != 2307 && subtype != 2308 && subtype != 2051 && subtype != 2053 && subtype != 2055 && subtype != 2404 && subtype != 2200 && subtype != 2202 && subtype != 2201 && subtype != 2203 && subtype != 2204 && subtype != 2205 && subtype != 2052)) || type == 12 || ((type == 16 && subtype != 2060 && subtype != 2064 && subtype != 2062 &&
                    subtype != 4101 && subtype != 4100))) {
                return 2;
            } else if (BagProduct.isCardType(type)) {
                return 3;
            } else {
                // Picks up type 14 and the type 15 and 16 subtypes that the normal test excluded,
                // so those rows use the horizontal layout.
                if (type == 14 || ((type == 15 && (subtype == 2002 || subtype == 2080 || subtype == 2090 || subtype == 2306 || subtype == 2307 || subtype == 2308 || subtype == 2051 || subtype == 2055 || subtype == 2053 || subtype == 2404 || subtype == 2200 || subtype == 2202 || subtype == 2201 || subtype == 2059 || subtype == 2203 || subtype == 2204 || subtype == 2205 || subtype == 2052)) || ((type == 16 && (subtype == 2060 || subtype == 2064 || subtype == 2062 || subtype == 4100 || subtype == 4101))))) {
                    return 1;
                }
                if (type == 3) {
                    return 1;
                }
                if (type == 18) {
                    return 1;
                }
                if (type == 20) {
                    return 8;
                }
                // Type 23 is horizontal; every remaining type is unsupported.
                return type == 23 ? 1 : -1;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 share MyBagNormalViewHolder and differ only in the inflated layout.
        switch (viewType) {
            case 1:
                return new MyBagNormalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bag_item_horizontal, parent, false), listener);
            case 2:
                return new MyBagNormalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bag_item_normal, parent, false), listener);
            case 3:
                return new MyBagCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bag_item_card, parent, false), listener);
            case 8:
                // The fans card holder takes the adapter's context so it can open its dialog.
                return new MyBagFansCardViewHolder(this.context, LayoutInflater.from(parent.getContext()).inflate(R.layout.bag_item_fans_card, parent, false));
            default:
                return null;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created above extends BaseBagViewHolder, so each non-null holder is bound
        // with its product.
        BagProduct product = this.products.get(position);
        if (holder instanceof BaseBagViewHolder) {
            ((BaseBagViewHolder) holder).bind(product);
        }
    }

    @Override
    public final int getItemCount() {
        // Zero while the list is null, which matches the null check in getItemViewType.
        return this.products != null ? this.products.size() : 0;
    }

    /**
     * Row for view types 1 and 2: icon, name, count, countdown and an in-use marker. A tap is
     * forwarded to the listener with the bound product.
     */
    static class MyBagNormalViewHolder extends BaseBagViewHolder implements View.OnClickListener {
        /**
         * Static join-point descriptor for onClick, built once per class in the static block and
         * reused on every click.
         */
        private static final JoinPoint.StaticPart staticPart;
        View itemView;
        LowMemImageView iconImage;
        TextView nameText;
        TextView countDownText;
        TextView countText;
        View countLayout;
        ImageView choseImage;

        public MyBagNormalViewHolder(View v, MyBagClickItemListener l) {
            super(v);
            itemView = v;
            listener = l;
            // The whole row is the click target; onClick recovers the product from the row's tag.
            this.itemView.setOnClickListener(this);
            iconImage = itemView.findViewById(R.id.bag_normal_icon);
            // Makes the icon not consume touches, so taps on it fall through to the row's click
            // listener.
            iconImage.setClickable(false);
            nameText = itemView.findViewById(R.id.bag_normal_name);
            countDownText = itemView.findViewById(R.id.bag_normal_count_down);
            countText = itemView.findViewById(R.id.bag_normal_cnt);
            countLayout = itemView.findViewById(R.id.bag_normal_cnt_layout);
            choseImage = itemView.findViewById(R.id.bag_normal_chose);
        }

        @Override
        public final void bind(BagProduct product) {
            // Holders are recycled, so the tag is overwritten on each bind, and a click always
            // reports the product shown right now.
            this.itemView.setTag(product);
            this.iconImage.displayImage(product.iconUrl, R.color.white);
            this.nameText.setText(product.name);
            // Counts of 1000 or more are shown capped; see formatCount.
            this.countText.setText(formatCount(product.count));
            this.countDownText.setText(BagProduct.getCountDownText(product));
            this.countDownText.setVisibility(product.hasCountDown() ? View.VISIBLE : View.GONE);
            View countLayout = this.countLayout;
            ImageView choseImage = this.choseImage;
            if (!(product == null || countLayout == null || choseImage == null)) {
                // Countable types show the count and hide the marker. Type 16 hides both. Every
                // other type hides the count and shows the marker only while the product is in
                // use.
                if (BagProduct.isHorizontalType(product.type) || BagProduct.isNormalType(product.type) || BagProduct.isExtendedNormalType(product.type) || product.type == 18) {
                    countLayout.setVisibility(View.VISIBLE);
                    choseImage.setVisibility(View.GONE);
                } else if (product.type != 16) {
                    countLayout.setVisibility(View.GONE);
                    if (product.isUsing()) {
                        choseImage.setVisibility(View.VISIBLE);
                    } else {
                        choseImage.setVisibility(View.GONE);
                    }
                } else {
                    countLayout.setVisibility(View.GONE);
                    choseImage.setVisibility(View.GONE);
                }
            }
            LowMemImageView icon = this.iconImage;
            TextView name = this.nameText;
            TextView countDown = this.countDownText;
            // Both branches set alpha and colours, so a recycled row that last showed an expired
            // product gets its normal styling back.
            if (product.isExpired()) {
                icon.setAlpha(0.6f);
                name.setTextColor(-6710887);
                countDown.setTextColor(-56730);
            } else {
                icon.setAlpha(1.0f);
                name.setTextColor(-16777216);
                countDown.setTextColor(-6710887);
            }
        }

        @Override
        public void onClick(View view) {
            // The join point is built before the listener runs, and the finally block reports it
            // to the analytics aspect even if the listener throws.
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
            try {
                if ( listener != null) {
                    listener.onItemClick((BagProduct) view.getTag());
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        }

        static {
            Factory factory = new Factory("MyBagAdapter.java", MyBagNormalViewHolder.class);
            staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.bag.MyBagAdapter$MyBagNormalViewHolder", "android.view.View", "v", "", "void"), 273);
        }
    }

    /**
     * Row for view type 3, a card with a coloured top image, a tail, a tip line, a count, an
     * in-use label and an action label.
     */
    static class MyBagCardViewHolder extends BaseBagViewHolder implements View.OnClickListener {
        private static final JoinPoint.StaticPart staticPart;
        View itemView;
        ServerFrescoImage topImage;
        LowMemImageView iconImage;
        TextView nameText;
        TextView tipText;
        TextView countDownText;
        TextView countText;
        View countLayout;
        TextView choseText;
        ImageView tailImage;
        TextView applyText;

        /**
         * Sets up clicks the same way as the normal holder: the row is the target and the icon is
         * not clickable.
         */
        public MyBagCardViewHolder(View v, MyBagClickItemListener l) {
            super(v);
            itemView = v;
            listener = l;
            this.itemView.setOnClickListener(this);
            topImage = v.findViewById(R.id.bag_card_top);
            iconImage = v.findViewById(R.id.bag_card_icon);
            iconImage.setClickable(false);
            nameText = v.findViewById(R.id.bag_card_name);
            tipText = v.findViewById(R.id.bag_card_tip);
            countDownText = v.findViewById(R.id.bag_card_count_down);
            countText = v.findViewById(R.id.bag_card_cnt);
            countLayout = v.findViewById(R.id.bag_card_cnt_layout);
            choseText = v.findViewById(R.id.bag_card_chose);
            tailImage = v.findViewById(R.id.bag_card_tail);
            applyText = v.findViewById(R.id.bag_card_apply);
        }

        @Override
        public final void bind(BagProduct product) {
            float r;
            int type;
            int subType;
            this.itemView.setTag(product);
            this.iconImage.displayImage(product.iconUrl, R.color.white);
            this.nameText.setText(product.name);
            // Hidden on every bind and shown again only for type 26, so recycled rows never keep a
            // stale tip.
            this.tipText.setVisibility(View.GONE);
            type = product.type;
            subType = product.subType;
            // Chooses the top image and tail background by type. Type 5 with subtype 8020 gets its
            // own pair, types 5 and 21 otherwise share one, and unlisted types fall to the default
            // pair.
            switch (type) {
                case 5:
                    if (subType == 8020) {
                        this.topImage.setImageResource(R.drawable.bag_recharge_first_bg);
                        this.tailImage.setBackgroundResource(R.drawable.bag_recharge_first_dark_bg);
                        break;
                    }
                    this.topImage.setImageResource(R.drawable.bag_recharge_bg);
                    this.tailImage.setBackgroundResource(R.drawable.bag_recharge_dark_bg);
                    break;
                case 10:
                    this.topImage.setImageResource(R.drawable.bag_hide_bg);
                    this.tailImage.setBackgroundResource(R.drawable.bag_hide_dark_bg);
                    break;
                case 21:
                    this.topImage.setImageResource(R.drawable.bag_recharge_bg);
                    this.tailImage.setBackgroundResource(R.drawable.bag_recharge_dark_bg);
                    break;
                case 26:
                    // Builds an 8dp rounded rectangle filled with the product's colour.
                    // product.color is given without '#', and Color.parseColor throws
                    // IllegalArgumentException if the result is not a valid colour; an empty
                    // colour uses the fixed default.
                    r = DimenUtils.dpToPx(8.0f);
                    Drawable drawable = DrawableUtils.createRoundedDrawable(r, r, r, r, Color.parseColor(TextUtils.isEmpty(product.color) ? "#ff7385FF" : "#" + product.color));
                    this.topImage.setImageDrawable(drawable);
                    this.tailImage.setBackgroundColor(0);
                    this.tipText.setVisibility(View.VISIBLE);
                    this.tipText.setText(product.desc);
                    break;
                case 28:
                    // The top image is loaded by tag name for subtypes 9911 to 9913 only; other
                    // subtypes set no top image here.
                    if (subType == 9911) {
                        this.topImage.displayImageByTag("bg_anchorelevel_card_1.png");
                    } else if (subType == 9912) {
                        this.topImage.displayImageByTag("bg_anchorelevel_card_2.png");
                    } else if (subType == 9913) {
                        this.topImage.displayImageByTag("bg_anchorelevel_card_3.png");
                    }
                    this.tailImage.setBackgroundColor(0);
                    break;
                default:
                    this.topImage.setImageResource(R.drawable.bag_exp_bg);
                    this.tailImage.setBackgroundResource(R.drawable.bag_exp_dark_bg);
                    break;
            }
            this.countText.setText(formatCount(product.count));
            this.countDownText.setText(BagProduct.getCountDownText(product));
            this.countDownText.setVisibility(product.hasCountDown() ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE, so the count area still keeps its space in the layout
            // for type 10 or subtype 8020.
            if (product.type == 10 || product.subType == 8020) {
                this.countLayout.setVisibility(View.INVISIBLE);
            } else {
                this.countLayout.setVisibility(View.VISIBLE);
            }
            // Type 26 hides the in-use label, but its text is still set below.
            if (product.type == 26) {
                this.choseText.setVisibility(View.GONE);
            } else {
                this.choseText.setVisibility(View.VISIBLE);
            }
            if (product.isUsing()) {
                this.choseText.setText(R.string.bagproduct_btn_useing);
            } else {
                this.choseText.setText(R.string.bagproduct_btn_nouse);
            }
            // The action label depends only on type: type 21 and type 26 each get their own
            // string, every other type gets the apply string.
            if (product.type == 21) {
                this.applyText.setText(R.string.bagproduct_button_receive);
            } else if (product.type == 26) {
                this.applyText.setText(R.string.bagproduct_button_readme);
            } else {
                this.applyText.setText(R.string.bagproduct_button_apply);
            }
        }

        @Override
        public void onClick(View view) {
            // Same analytics wrapping as the normal holder's onClick.
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
            try {
                if (listener != null) {
                    listener.onItemClick((BagProduct) view.getTag());
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        }

        static {
            Factory factory = new Factory("MyBagAdapter.java", MyBagCardViewHolder.class);
            staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.bag.MyBagAdapter$MyBagCardViewHolder", "android.view.View", "v", "", "void"), 390);
        }
    }

    /**
     * Common base that lets onBindViewHolder call bind without knowing the concrete holder. The
     * listener field is set by the subclass constructors that receive one.
     */
    abstract static class BaseBagViewHolder extends RecyclerView.ViewHolder {
        protected MyBagClickItemListener listener;

        public BaseBagViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(BagProduct bagProduct);

        /**
         * Caps the displayed count: 999 gives "999", and 1000 or more gives "999+". Negative
         * values are printed as they are.
         */
        protected static String formatCount(int cnt) {
            if (cnt < 1000) {
                return String.valueOf(cnt);
            }
            return "999+";
        }
    }

    /**
     * Receives the product taken from the tapped row's tag, which is the one set by the last bind.
     */
    public interface MyBagClickItemListener {
        void onItemClick(BagProduct bagProduct);
    }

    /**
     * Row for view type 8, showing a fans card's level, status and remaining time. Its two buttons
     * post the card on the EventBus or open a tips dialog.
     */
    static final class MyBagFansCardViewHolder extends BaseBagViewHolder {
        private final ServerFrescoImage bgImage;
        private final ServerFrescoImage iconImage;
        private final TextView fansNumText;
        private final TextView useText;
        private final ImageView detailImage;
        private final ImageView timeImage;
        private final TextView leftTimeText;
        /**
         * Non-null only while a tips dialog from this holder is showing; the dismiss listener
         * clears it.
         */
        private FansCardTipsDialog tipsDialog;
        private Context context;

        public MyBagFansCardViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            bgImage = itemView.findViewById(R.id.fans_bg);
            iconImage = itemView.findViewById(R.id.fans_icon);
            fansNumText = itemView.findViewById(R.id.fans_num_tv);
            useText = itemView.findViewById(R.id.use_tv);
            detailImage = itemView.findViewById(R.id.detail_iv);
            timeImage = itemView.findViewById(R.id.time_iv);
            leftTimeText = itemView.findViewById(R.id.left_time_tv);
        }

        @Override
        public final void bind(BagProduct product) {
            final FansCardInfo fansCardInfo = product.fansCardInfo;
            // With no card info, nothing is bound or reset for this row.
            if (fansCardInfo == null) {
                return;
            }

            // Converts fansNum to its decimal string, e.g. 200 becomes "200".
            fansNumText.setText((new StringBuilder()).append(fansCardInfo.fansNum).toString());
            // Status 1 shows all controls and the remaining time, status 2 shows only the detail
            // button with the in-use text, and status 3 hides all three with the expiry text. Any
            // other status changes neither visibility nor text.
            switch (fansCardInfo.status) {
                case 1:
                    detailImage.setVisibility(View.VISIBLE);
                    useText.setVisibility(View.VISIBLE);
                    timeImage.setVisibility(View.VISIBLE);
                    leftTimeText.setText(fansCardInfo.leftTime);
                    break;
                case 2:
                    detailImage.setVisibility(View.VISIBLE);
                    useText.setVisibility(View.GONE);
                    timeImage.setVisibility(View.GONE);
                    leftTimeText.setText(R.string.fans_card_bag_card_using_desc);
                    break;
                case 3:
                    detailImage.setVisibility(View.GONE);
                    useText.setVisibility(View.GONE);
                    timeImage.setVisibility(View.GONE);
                    leftTimeText.setText(R.string.fans_card_bag_card_expire);
                    break;
            }

            // New listeners are set on every bind, and each captures that bind's fansCardInfo, so
            // a recycled row acts on its current card.
            useText.setOnClickListener(new View.OnClickListener() {
                private final JoinPoint.StaticPart staticPart;

                {
                    Factory factory = new Factory("MyBagAdapter.java",
                            getClass());
                    staticPart = factory
                            .makeSJP("method-execution",
                                    factory.makeMethodSig("1", "onClick",
                                            "com.cmcm.user.bag.MyBagAdapter$MyBagFansCardViewHolder$1",
                                            "android.view.View", "v", "", "void"),
                                    460);
                }

                @Override
                public void onClick(View view) {
                    JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
                    try {
                        // Posts the card on the default EventBus before sending the report. The
                        // report gets a fixed first argument of 2 and the status mapped by
                        // FansCardUtil.toReportType.
                        EventBus.getDefault().post(fansCardInfo);
                        FansCardUtil.report(2, FansCardUtil.toReportType(fansCardInfo.status),
                                fansCardInfo.cardId, fansCardInfo.ownerId, 0);
                    } finally {
                        ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                    }
                }
            });

            detailImage.setOnClickListener(new View.OnClickListener() {
                private final JoinPoint.StaticPart staticPart;

                {
                    Factory factory = new Factory("MyBagAdapter.java",
                            getClass());
                    staticPart = factory
                            .makeSJP("method-execution",
                                    factory.makeMethodSig("1", "onClick",
                                            "com.cmcm.user.bag.MyBagAdapter$MyBagFansCardViewHolder$2",
                                            "android.view.View", "v", "", "void"),
                                    473);
                }

                @Override
                public void onClick(View view) {
                    JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
                    try {
                        // The null check stops a second dialog from opening while one is shown;
                        // clearing the field on dismiss lets the next tap open a new one.
                        if (tipsDialog == null) {
                            tipsDialog = new FansCardTipsDialog(context, fansCardInfo);
                            tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public final void onDismiss(DialogInterface arg0) {
                                    tipsDialog = null;
                                }
                            });
                            tipsDialog.show();
                        }
                    } finally {
                        ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                    }
                }
            });

            final ServerFrescoImage bgImage = this.bgImage;
            final ServerFrescoImage iconImage = this.iconImage;
            if (bgImage != null && iconImage != null && fansCardInfo != null) {
                // Status 3 uses the expired images whatever fansNum is. Otherwise the images are
                // picked by fansNum: 100 and 500 share an icon, and any value besides 100, 200 or
                // 500 sets no images.
                if (fansCardInfo.status == 3) {
                    bgImage.displayImageByTag("fans_card_bag_expire_bg.png");
                    iconImage.displayImageByTag("fans_card_bag_expire_icon.png");
                } else {
                    int temp = fansCardInfo.fansNum;

                    if (temp == 100) {
                        bgImage.displayImageByTag("fans_card_bag_fans_100_bg.png");
                        iconImage.displayImageByTag("fans_card_bag_fans_100_500_icon.png");
                    } else if (temp == 200) {
                        bgImage.displayImageByTag("fans_card_bag_fans_200_bg.png");
                        iconImage.displayImageByTag("fans_card_bag_fans_200_icon.png");
                    } else if (temp == 500) {
                        bgImage.displayImageByTag("fans_card_bag_fans_500_bg.png");
                        iconImage.displayImageByTag("fans_card_bag_fans_100_500_icon.png");
                    }
                }
            }
        }
    }
}
