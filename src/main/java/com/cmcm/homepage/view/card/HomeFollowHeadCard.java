/*
 * Binds the head items of the follow list from the home-page card list keyed by fromType. Each
 * item's UserBO type picks one of four looks: the signed-in user's follow-me entry (1), the
 * official entry (2), an operation entry (3) or a followed user (any other value). The same type
 * picks the click action: open the short-video recorder, do nothing, run a FollowOperateClick, or
 * open the user's link or first video. The first bind of a UserBO reports an impression under
 * kewl_video_folllowshow, and clicks on type 3 and followed users report action 2 there. The
 * latest bind's context is kept in a field for the click handlers.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.crash.Env;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.dynamic.presenter.bo.UserBO;
import com.cmcm.homepage.R;
import com.cmcm.homepage.followguide.FollowOperateBo;
import com.cmcm.homepage.followguide.FollowOperateClick;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.account.AccountManager;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 关注最前面的头像图片card
 */
public class HomeFollowHeadCard extends BaseCard {
    /**
     * Overwritten on every bindViewHolder and read by the click listeners for the recorder, scheme
     * and player calls, so it holds the context of the most recent bind.
     */
    Context context;

    /**
     * Handed to the player when a followed user's video is opened.
     */
    public VideoListDownloadWrapper downloadWrapper;
    public OnItemClickListener itemClickListener;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup viewGroup, Context context, String fromType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_follow_head_video, viewGroup, false);
        // The keyed tag records the owning card; the holder itself becomes the plain tag in its
        // constructor.
        view.setTag(R.id.card_id, this);
        return new HomeFollowHeadCardHolder(view);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder vh, int position, Context context, String fromType) {
        if (vh == null || vh.itemView == null || context == null) return;
        // The list is chosen by fromType, so the size check and the item come from the same list.
        int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, fromType).size();
        if (position < 0 || position > size - 1) return;
        final CardDataBO cardData = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, fromType)
            .get(position);
        View itemView = vh.itemView;
        data = cardData;

        this.context = context;
        // The cast relies on the plain tag set by HomeFollowHeadCardHolder's constructor.
        HomeFollowHeadCardHolder holder = (HomeFollowHeadCardHolder) itemView.getTag();
        // extra is expected to be a UserBO; a null extra stops binding before any view or listener
        // is set.
        final UserBO userBo = (UserBO) cardData.extra;
        if (userBo == null) return;
        if (userBo.type == 1) {
            // 关注我
            holder.backgroundImg.setVisibility(View.GONE);
            holder.nameText.setText(this.context.getResources().getString(R.string.short_video_follow_me));
            // The check is on userBo.face, but the image comes from the signed-in account's
            // face.
            if (!TextUtils.isEmpty(userBo.face)) {
                Uri uri = Uri.parse(AccountManager.getInstance().getCurrentInfo().face);
                holder.headImg.setImageURI(uri);
            } else {
                Uri uri = Uri.parse("res://" + Env.getPackageName2() + "/" + R.drawable.default_icon);
                holder.headImg.setImageURI(uri);
            }
            // The follow-me entry always shows the shot icon as its tag and never an unread count.
            Uri uri1 = Uri.parse("res://" + Env.getPackageName2() + "/" + R.drawable.live_follow_shot_icn);
            holder.tagImg.setImageURI(uri1);
            holder.tagImg.setVisibility(View.VISIBLE);

            holder.unreadCountText.setVisibility(View.GONE);
        } else if (userBo.type == 2) {
            // 官方小视频号
            Uri uri1 = Uri.parse("res://" + Env.getPackageName2() + "/" + R.drawable.live_follow_shorts_img);
            holder.backgroundImg.setImageURI(uri1);

            holder.nameText.setText(this.context.getResources().getString(R.string.official));

            uri1 = Uri.parse("res://" + Env.getPackageName2() + "/" + R.drawable.live_inbox_calvatra_ico);
            holder.headImg.setImageURI(uri1);

            // Type 2 marks the official entry with the verified tag.
            uri1 = Uri.parse("res://" + Env.getPackageName2() + "/" + R.mipmap.verified_small);
            holder.tagImg.setImageURI(uri1);
            holder.tagImg.setVisibility(View.VISIBLE);
            holder.unreadCountText.setVisibility(View.GONE);
        } else if (userBo.type == 3) {
            FollowOperateBo followOperateBo = userBo.followOperate;
            if (followOperateBo != null) {
                holder.nameText.setText(followOperateBo.title);
                Uri uri = Uri.parse("res://" + Env.getPackageName2() + "/" + R.drawable.live_follow_shorts_img);
                holder.backgroundImg.setImageURI(uri);
                // The operation's image URL string goes straight to the head view.
                holder.headImg.setImageURI(followOperateBo.imageUrl);

                holder.tagImg.setVisibility(View.GONE);
                holder.backgroundImg.setVisibility(View.VISIBLE);
            }
        } else {
            // 其他
            if (!TextUtils.isEmpty(userBo.nickname)) {
                holder.nameText.setText(userBo.nickname);
            }

            // newFlag "1" selects the unread background; any other value, including null, selects
            // the finished one.
            if ("1".equals(userBo.newFlag)) {
                Uri uri = Uri.parse("res://" + Env.getPackageName2() + "/" + R.drawable.live_follow_shorts_img);
                holder.backgroundImg.setImageURI(uri);
            } else {
                Uri uri = Uri.parse("res://" + Env.getPackageName2() + "/" + R.drawable.live_follow_shorts_over_img);
                holder.backgroundImg.setImageURI(uri);
            }

            if (!TextUtils.isEmpty(userBo.face)) {
                Uri uri = Uri.parse(userBo.face);
                holder.headImg.setImageURI(uri);
            } else {
                Uri uri = Uri.parse("res://" + Env.getPackageName2() + "/" + R.drawable.default_icon);
                holder.headImg.setImageURI(uri);
            }

            // A badge appears only for more than one unread item on a new entry, and the count is
            // capped at 10 inside the UserBO itself: 15 becomes 10 and shows "10", while 1 shows
            // no badge.
            if (userBo.unreadCount > 1 && "1".equals(userBo.newFlag)) {
                if (userBo.unreadCount > 10) userBo.unreadCount = 10;
                holder.unreadCountText.setText(String.valueOf(userBo.unreadCount));
                holder.unreadCountText.setVisibility(View.VISIBLE);
            } else {
                holder.unreadCountText.setVisibility(View.GONE);
            }
            holder.tagImg.setVisibility(View.GONE);
            holder.backgroundImg.setVisibility(View.VISIBLE);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted for every click, before the type decides anything else.
                PostALGDataUtil.postAction(1201);

                if (userBo.type == 1) {
                    CalvaTraClient.getInstance().liveInterface.openShortVideoRecorder((BaseActivity) HomeFollowHeadCard.this.context);
                    BaseTracer baseTracer = new BaseTracerImpl("kewl_video_followaction");
                    baseTracer.putInt("action", 1);
                    baseTracer.report();
                } else if (userBo.type == 2) {
                    // 官方号点击不处理
                } else if (userBo.type == 3) {
                    if (userBo.followOperate == null) return;
                    FollowOperateClick followOperateClick = new FollowOperateClick(context, userBo.followOperate);
                    followOperateClick.performClick();
                    BaseTracer baseTracer = new BaseTracerImpl("kewl_video_folllowshow");
                    baseTracer.putInt("action", 2);
                    // Operation clicks have no video or user, so empty strings are sent along with
                    // types 4.
                    BaseTracer tracer = baseTracer.putString("vid", "").putString("fuserid", "");
                    tracer.putInt("types", 4);
                    tracer.putInt("video_type", userBo.followOperate.type);
                    tracer.report();
                } else {
                    // Status 1 opens the user's link. For a new entry it first marks the uid read
                    // and sets newFlag to "0", so the next bind shows the finished background and
                    // no badge.
                    if (userBo.status == 1) {
                        if ("1".equals(userBo.newFlag)) {
                            VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapper();
                            downloadWrapper.markRead(userBo.uid);
                            userBo.newFlag = "0";
                        }
                        CalvaTraClient.getInstance().liveInterface.openScheme(HomeFollowHeadCard.this.context, userBo.link);
                    } else {
                        // Other statuses open the player on the first entry of vids, passing the
                        // source values 36 and HomePageDataMgr.getSourceParam("36") plus the
                        // inherited column index and count.
                        VideoDataInfo currentInfo = new VideoDataInfo("");
                        currentInfo.loadParams.access_vid(userBo.vids.get(0), 2);
                        Intent intent = new Intent();
                        CMVideoPlayerFragment.startPlayer(HomeFollowHeadCard.this.context, intent, currentInfo,
                            HomeFollowHeadCard.this.downloadWrapper, null, 36, HomePageDataMgr.getSourceParam("36"), columnIndex, columnCount);
                    }

                    // Status -1 reports types 2 or 1 according to newFlag and returns. Every other
                    // status reports types 3, including status 1, whose newFlag may have just been
                    // cleared.
                    if (userBo.status == -1) {
                        BaseTracer baseTracer = new BaseTracerImpl("kewl_video_folllowshow");
                        baseTracer.putInt("action", 2);
                        BaseTracer tracer =
                            baseTracer.putString("vid", userBo.vids.size() > 0 ? userBo.vids.get(0) : "0").putString("fuserid", userBo.uid);
                        tracer.putInt("types", "1".equals(userBo.newFlag) ? 2 : 1);
                        tracer.putInt("video_type", 0);
                        tracer.report();
                        return;
                    }
                    BaseTracer baseTracer = new BaseTracerImpl("kewl_video_folllowshow");
                    baseTracer.putInt("action", 2);
                    BaseTracer tracer =
                        baseTracer.putString("vid", userBo.vids.size() > 0 ? userBo.vids.get(0) : "0").putString("fuserid", userBo.uid);
                    tracer.putInt("types", 3);
                    tracer.putInt("video_type", 0);
                    tracer.report();
                }
            }
        });

        // The impression is sent once per UserBO: reported is set after the first report, so
        // rebinding the same object, e.g. after scrolling back, sends nothing.
        if (!userBo.reported) {
            int types = 1;
            int videoType = 0;
            // types starts at 1, becomes 2 for a new entry, and becomes 4 for an operation entry
            // with data, which also supplies video_type. For example, a followed user with newFlag
            // "1" reports types 2 and video_type 0.
            if ("1".equals(userBo.newFlag)) {
                types = 2;
            }
            if (userBo.type == 3) {
                if (userBo.followOperate != null) {
                    videoType = userBo.followOperate.type;
                    types = 4;
                }
            }

            BaseTracer baseTracer = new BaseTracerImpl("kewl_video_folllowshow");
            baseTracer.putInt("action", 1);
            BaseTracer tracer =
                baseTracer.putString("vid", userBo.vids.size() > 0 ? userBo.vids.get(0) : "0").putString("fuserid", userBo.uid);
            tracer.putInt("types", types);
            tracer.putInt("video_type", videoType);
            tracer.report();
            userBo.reported = true;
        }
    }

    @Override
    public final View createView(int viewType, View convertView, String fromType, Context context) {
        return null;
    }

    public static class HomeFollowHeadCardHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView backgroundImg;
        private final SimpleDraweeView headImg;
        private final SimpleDraweeView tagImg;
        private final TextView nameText;
        private final TextView unreadCountText;

        public HomeFollowHeadCardHolder(View view) {
            super(view);
            backgroundImg = (SimpleDraweeView) view.findViewById(R.id.sdv_bg);
            headImg = (SimpleDraweeView) view.findViewById(R.id.sdv_head);
            tagImg = (SimpleDraweeView) view.findViewById(R.id.sdv_tag);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            unreadCountText = (TextView) view.findViewById(R.id.tv_unreadCount);
            view.setTag(this);
        }
    }

    public interface OnItemClickListener {
    }

}
