/*
 * Renders a live-stream item card through two adapter paths. createView serves list adapters by
 * reusing or inflating the item layout, while onCreateViewHolder2 and bindViewHolder serve
 * RecyclerView. Both paths end in bindItemData, which reads the holder from the view's tag and
 * fills it from the accountInfo field and the card's VideoDataInfo extra; a non-null extra selects
 * the live appearance. The click listener launches the video player when video info exists and
 * notifies the analytics aspect afterward. joinBeamEnabled switches the live label and triggers
 * InviteVcallReport calls on bind and on click.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.imageloader.AsyncCircleImageView;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.dynamic.view.widget.ScrollImageView;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.anchor.level.AnchorLevelCommon;
import com.cmcm.user.view.LiveFlashTextView;
import com.cmcm.view.ServerImageView;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.invite.InviteVcallReport;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PersonalLivingItemCard extends BaseCard {

    /**
     * When true, binding a live item shows the join-beam label and reports the vid with 0, and a
     * click reports it with 1 before launching.
     */
    private boolean joinBeamEnabled = false;
    /**
     * When non-null, this supplies the avatar, level border, level text and a nickname-based
     * title; a non-blank video title set later overrides that title.
     */
    private AccountInfo accountInfo;

    // Join point passed to the analytics aspect when an item is clicked.
    private static final JoinPoint.StaticPart itemClickJoinPoint;

    static {
        Factory factory = new Factory("PersonalLivingItemCard.java", PersonalLivingItemCard.class);
        itemClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.homepage.view.card.PersonalLivingItemCard$1", "android.view.View", "v", "", "void"), 66);
    }

    /**
     * Looks up every subview once and tags the item view with itself, which is how bindItemData
     * finds the holder on both adapter paths.
     */
    static final class LivingItemHolder extends RecyclerView.ViewHolder{
        ScrollImageView scrollImage;
        AsyncCircleImageView headIcon;
        TextView titleText;
        TextView noLiveText;
        LiveFlashTextView liveFlashText;
        ServerImageView classImage;
        View stateBackground;
        TextView classNameText;

        public LivingItemHolder(View itemView) {
            super(itemView);
            scrollImage = itemView.findViewById(R.id.scroll_img);
            titleText = (TextView) itemView.findViewById(com.cmcm.live.R.id.name_tv);
            liveFlashText = itemView.findViewById(R.id.live_flash_tv);
            classImage = itemView.findViewById(R.id.personal_class_img);
            classNameText = itemView.findViewById(R.id.personal_class_name_tv);
            noLiveText = itemView.findViewById(R.id.live_no_tv);
            stateBackground = itemView.findViewById(R.id.card_state_bg);
            headIcon = itemView.findViewById(R.id.head_icon);
            itemView.setTag(this);
        }
    }

    @Override
    public final View createView(int pos, View convertView, String tab, Context cxt) {
        // The layout is inflated when there is no view, or when its tag is some other holder type,
        // meaning the view was built from a different layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(cxt).inflate(
                    R.layout.card_living_item, null);
            convertView.setTag(new LivingItemHolder(convertView));
        } else if (!(convertView.getTag() instanceof LivingItemHolder)) {
            convertView = LayoutInflater.from(cxt).inflate(
                    R.layout.card_living_item, null);
            convertView.setTag(new LivingItemHolder(convertView));
        }

        CardDataBO itemBo = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, tab).get(pos);
        bindItemData(convertView, itemBo, cxt);
        // data is assigned only after binding; bindViewHolder does not assign it.
        data = itemBo;
        return convertView;
    }

    private void bindItemData(View convertView, CardDataBO itemBo, final Context cxt) {
        LivingItemHolder holder = (LivingItemHolder) convertView.getTag();
        if (itemBo != null && holder != null) {
            // The extra must be a VideoDataInfo or this cast throws; a null extra selects the
            // not-live appearance below.
            final VideoDataInfo videoInfo = (VideoDataInfo) itemBo.extra;
            // A new listener on every bind replaces the old one, so the captured videoInfo and
            // context always match the current item.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        JoinPoint joinPoint = Factory.makeJP(itemClickJoinPoint, this, this, v);
                        try {
                            // Without video info the click launches nothing, but
                            // PostALGDataUtil.post(4005) still runs.
                            if (videoInfo != null) {
                                if(joinBeamEnabled)
                                    InviteVcallReport.report(videoInfo.vid, 1);

                                // columnIndex and columnCount are read when the click happens, not
                                // when the item was bound.
                                CMVideoPlayerFragment.launch(cxt, videoInfo, null, null, 2, -1,columnIndex,columnCount);
                            }
                            PostALGDataUtil.post(4005);
                        } finally {
                            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                        }
                    } catch (Throwable throwable) {
                        throw rethrowUnchecked(throwable);
                    }
                }

                // Rethrows any throwable without declaring it.
                private <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            });
            if (this.accountInfo != null) {
                int res_id = R.drawable.recommend_card_default_avatar;
                holder.scrollImage.loadImage(accountInfo.bigFaceUrl, res_id);

                // An empty border name hides the level image with INVISIBLE, so the image keeps
                // its space in the layout.
                String classImgUrl = AnchorLevelCommon.getBorderImageName(accountInfo.anchorLevel);
                if (!TextUtils.isEmpty(classImgUrl)) {
                    holder.classImage.displayImageByTag(classImgUrl);
                } else {
                    holder.classImage.setVisibility(View.INVISIBLE);
                }

                String classText = Commons.getLevelText(accountInfo.anchorLevel);
                holder.classNameText.setText(classText);

                holder.headIcon.displayImage(accountInfo.bigFaceUrl, com.cmcm.live.R.drawable.default_icon);
                holder.titleText.setText(accountInfo.nickname + "'s Live");
                // Nicknames longer than 8 characters are cut to 8 and followed by "..."; for
                // example, the 12-character "MidnightRose" becomes "Midnight..." followed by the
                // video_title string. Either branch replaces the text just set.
                if (accountInfo.nickname != null && accountInfo.nickname.length() > 8) {
                    holder.titleText.setText(accountInfo.nickname.substring(0, 8) + "..." + cxt.getString(R.string.video_title));
                } else {
                    holder.titleText.setText(accountInfo.nickname + cxt.getString(R.string.video_title));
                }
            }

            if (videoInfo != null) {
                // A title that contains only whitespace counts as empty, so the streamer name is
                // used instead.
                if (videoInfo.title != null && !TextUtils.isEmpty(videoInfo.title.trim())) {
                    holder.titleText.setText(videoInfo.title);
                } else {
                    // This is the same 8-character cut as the nickname, but with a space after the
                    // ellipsis: "StreamerLeo99" (13 characters) gives "Streamer... " plus the
                    // is_living_now string.
                    if (videoInfo.userName != null && videoInfo.userName.length() > 8) {
                        holder.titleText.setText(videoInfo.userName.substring(0, 8) + "... " + cxt.getString(R.string.is_living_now));
                    } else {
                        holder.titleText.setText(videoInfo.userName + " " + cxt.getString(R.string.is_living_now));
                    }
                }
                // Live state shows the flashing label, hides the no-live text and uses the live
                // background; the not-live branch sets each of these three the other way, so a
                // reused view never keeps stale state for them.
                holder.liveFlashText.setVisibility(View.VISIBLE);
                if(joinBeamEnabled) {
                    holder.liveFlashText.setText(R.string.status_join_beam);
                    // The report runs on every bind of a live item, so rebinding the same position
                    // reports again.
                    InviteVcallReport.report(videoInfo.vid, 0);
                }
                else {
                    holder.liveFlashText.setText(R.string.home_follow_item_tip);
                }

                // The mask bitmap is decoded from resources on each bind of a live item.
                holder.liveFlashText.setMask(BitmapFactory.decodeResource(
                        cxt.getResources(), R.drawable.bg_anchor_live));

                holder.noLiveText.setVisibility(View.GONE);
                holder.stateBackground.setBackgroundResource(R.drawable.card_living_item_bg);
            } else {
                holder.liveFlashText.setVisibility(View.GONE);
                holder.noLiveText.setVisibility(View.VISIBLE);

                holder.stateBackground.setBackgroundResource(R.drawable.card_unlive_item_bg);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context ctx,
                                                       String tab) {
        // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
        // still gives the view the parent's layout params.
        View convertView = LayoutInflater.from(ctx).inflate(
                R.layout.card_living_item, parent, false);
        // Stores this card under the card_id key; keyed tags are separate from the plain tag,
        // which the holder constructor then sets to itself.
        convertView.setTag(com.cmcm.live.R.id.card_id, this);
        LivingItemHolder holder = new LivingItemHolder(convertView);
        return holder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int pos,
                               Context ctx, String tab) {
        if (holder == null || holder.itemView == null || ctx == null) {
            return;
        }
        // Size minus one is the last valid index. With 5 cards, cardsSize becomes 4 and pos 5 is
        // ignored; an empty list gives -1, so every pos is ignored.
        int cardsSize = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, tab).size();
        --cardsSize;
        if (pos < 0 || pos > cardsSize) {
            return;
        }
        CardDataBO itemBo = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, tab).get(pos);
        bindItemData(holder.itemView, itemBo, ctx);
    }
}
