/*
 * Renders a card with a background image, a title and up to three user images, and sends a tap to
 * one of three screens depending on the data's type. The RecyclerView path drives it.
 * onCreateViewHolder2 inflates the layout, and the BoardViewHolder constructor sizes it to a third
 * of the usable screen width and stores itself as the view's plain tag. bindViewHolder then looks
 * up the card data for the position in HomePageDataMgr and fills that holder. The click handler
 * reads the accountInfo field at tap time, so it must be set before the user taps, not necessarily
 * before binding.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.contribution.TopContributionAct;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.FavorActivity;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.fansTag.FansGroupReporter;
import com.cmcm.user.fansTag.message.GetMyFansMessage;
import com.cmcm.util.UserUtils;
import com.cmcm.view.ServerImageView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 个人主页的主播信息卡片
 */
public class PersonalBoardCard extends BaseCard {
    /**
     * Owner of the profile; the click handler needs its uid, nickname and face, and ignores taps
     * while it is null or its uid is empty.
     */
    public AccountInfo accountInfo;

    @Override
    public View createView(int position, View convertView, String key, Context mContext) {
        // Returns no view, so this card works only through onCreateViewHolder2 and bindViewHolder.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context mContext, String key) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.other_people_page_profile_board, parent, false);
        // Stores this card under the card_id key; this keyed tag is separate from the plain tag
        // that the holder constructor sets and bindViewHolder checks.
        v.setTag(R.id.card_id, this);
        return new BoardViewHolder(v);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, final Context mContext, String key) {
        if (holder == null || holder.itemView == null) {
            return;
        }

        if (mContext == null) {
            return;
        }
        // Rejects positions outside the current HOME_PAGE list for this key, e.g. position 5 when
        // the list has 5 entries, so the get below stays in range.
        if (position < 0 || position > HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key).size() - 1) {
            return;
        }
        final CardDataBO cardDataBO = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key).get(position);

        View card = holder.itemView;
        this.data = cardDataBO;
        Object tag = card.getTag();
        // The holder constructor sets the plain tag to itself; if the tag is anything else,
        // nothing is bound and no click listener is installed.
        if (tag instanceof BoardViewHolder) {
            BoardViewHolder viewHolder = (BoardViewHolder) tag;
            // The display data sits two levels deep: this card's extra is itself a CardDataBO
            // whose extra is the PersonalBoardData.
            final PersonalBoardData e = (PersonalBoardData) ((CardDataBO) cardDataBO.extra).extra;
            if (e != null) {
                viewHolder.backgroundView.displayImageByTag(e.backgroundUrl);
                viewHolder.backgroundView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                viewHolder.titleView.setText(e.title);
                List<String> imagePaths = e.imageUrls;
                if (imagePaths.size() > 0) {
                    // Caps the count at the three image slots, so a list of five URLs shows only
                    // the first three.
                    int itemSize = imagePaths.size() > 3 ? 3 : imagePaths.size();
                    if (itemSize < 3) {
                        // With fewer than three URLs, type 3 fills only as many slots as there are
                        // URLs and leaves the rest as they were, while other types put the default
                        // image into the empty slots; e.g. two URLs for type 2 load slots 0 and 1
                        // and show the default in slot 2.
                        if (e.type == 3) {
                            for (int i = 0; i < itemSize; i++) {
                                viewHolder.userImages[i].setImageURI(imagePaths.get(i));
                                viewHolder.userImages[i].getHierarchy().setFailureImage(R.drawable.ic_default_calvatra_round);
                            }
                        } else {
                            for (int i = 0; i < 3; i++) {
                                if (i >= imagePaths.size()) {
                                    viewHolder.userImages[i].setImageResource(R.drawable.ic_default_calvatra_round);
                                } else {
                                    viewHolder.userImages[i].setImageURI(imagePaths.get(i));
                                    viewHolder.userImages[i].getHierarchy().setFailureImage(R.drawable.ic_default_calvatra_round);
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < itemSize; i++) {
                            viewHolder.userImages[i].setImageURI(imagePaths.get(i));
                            viewHolder.userImages[i].getHierarchy().setFailureImage(R.drawable.ic_default_calvatra_round);
                        }
                    }
                    // Type 3 images are drawn as circles, but only in the slots that received a
                    // URL.
                    if (e.type == 3) {
                        for (int i = 0; i < itemSize; i++) {
                            RoundingParams father = new RoundingParams();
                            father.setRoundAsCircle(true);
                            viewHolder.userImages[i].getHierarchy().setRoundingParams(father);
                        }
                    }
                } else {
                    for (int i = 0; i < viewHolder.userImages.length; i++) {
                        viewHolder.userImages[i].setImageResource(R.drawable.ic_default_calvatra_round);
                    }
                    // With no URLs every slot shows the default image, and types 2 and 3 keep only
                    // the first slot visible.
                    if (e.type == 3) {
                        viewHolder.userImages[1].setVisibility(View.GONE);
                        viewHolder.userImages[2].setVisibility(View.GONE);
                    } else if (e.type == 2) {
                        // 固定显示一个粉丝图像
                        viewHolder.userImages[1].setVisibility(View.GONE);
                        viewHolder.userImages[2].setVisibility(View.GONE);
                    }
                }
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // e is captured when the view is bound, while accountInfo is read at the
                    // moment of the tap.
                    if(e == null || accountInfo == null || TextUtils.isEmpty(accountInfo.uid))
                        return;
                    if (e.type == 1) {
                        //topfans
                        TopContributionAct.startWithDetails(mContext, accountInfo.uid, accountInfo.nickname, accountInfo.face);
                        BaseTracer builder = new BaseTracerImpl("kewl_topfans_show")
                                .setString("hostid", accountInfo.uid);
                        builder.setInt("kid", 2);
                        builder.report();;
                    } else if (e.type == 2) {
                        //粉丝
                        if (e.payload instanceof GetMyFansMessage.Result) {
                            GetMyFansMessage.Result result = (GetMyFansMessage.Result) e.payload;
                            // The fans page opens only when the result carries a URL, but the
                            // report below is sent either way.
                            if (!TextUtils.isEmpty(result.fgUrl)) {
                                ActivityAct.launch(mContext, result.fgUrl, true);
                            }
                            //需要埋点
                            FansGroupReporter.report("", "4", "1","0","0");
                        }
                    } else if (e.type == 3) {
                        //系统赠送，
                        PostALGDataUtil.postEvent(4021);//上报埋点
                        FavorActivity.startWithAccount(mContext,
                                UserUtils.PageKind.KINGDOM, accountInfo, 3);
                    }

                }
            });
        }

    }

    /**
     * Overwrites only the width; a view without layout params first gets new MATCH_PARENT by
     * WRAP_CONTENT params, so its height wraps its content.
     */
    protected static void setViewWidth(View child, int w) {
        ViewGroup.LayoutParams clp = child.getLayoutParams();
        if (clp == null) {
            clp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        clp.width = w;
        child.setLayoutParams(clp);
    }

    public static class PersonalBoardData{
        public String backgroundUrl;
        public String title;
        public List<String> imageUrls;
        public Object payload; //原始数据，方便点击时候再取
        public int type;  // 1 是rank 、 2是粉丝、3是赠送云豆

    }

    final class BoardViewHolder extends RecyclerView.ViewHolder {

        /**
         * Three slots, matching the three image ids looked up in the constructor; bindViewHolder
         * never indexes past slot 2.
         */
        private SimpleDraweeView[] userImages = new SimpleDraweeView[3];
        private TextView titleView;
        private ServerImageView backgroundView;

        private BoardViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.board_title);
            userImages[0] = view.findViewById(R.id.img_user_1);
            userImages[1] = view.findViewById(R.id.img_user_2);
            userImages[2] = view.findViewById(R.id.img_user_3);
            backgroundView = view.findViewById(R.id.board_bg);
            // A third of the screen width minus 48dp, rounded to the nearest pixel; e.g. a 1080px
            // screen where 48dp is 144px gives (1080 - 144) / 3 = 312.
            int with = (int) ((DimenUtils.getScreenWidth() - DimenUtils.dpToPx(48.0f)) / 3 + 0.5f);
            setViewWidth(view, with);
            view.setTag(this);
        }
    }
}
