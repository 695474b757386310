/*
 * Builds a user's information card: about-me text, verified description, birthday/work/school
 * rows, groups, impression tags, interests, badges and a fans-group entry. The data arrive as an
 * Information object in CardDataBO.extra, taken by position from HomePageDataMgr's home-page list
 * through createView or bindViewHolder. bindView then fills the PersonalInformationCardHolder read
 * from the view's plain tag. Each section shows only when its has* predicate is true, and each
 * divider line shows only when some section below it is visible. Badge URLs are requested once per
 * card instance, kept in badgeUrls and drawn by showBadges when the response arrives.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.FavorActivity;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.adapter.AnchorGroupListAdapter;
import com.cmcm.user.badge.activity.BadgeWallActivity;
import com.cmcm.user.badge.msg.BadgeMsgs;
import com.cmcm.user.fansgroup.FansGroupInfoActivity;
import com.cmcm.user.fansgroup.FansGroupManageActivity;
import com.cmcm.user.hostTag.model.TagModel;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;
import com.cmcm.view.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PersonalInformationCard extends BaseCard {

    private int cardType = 1;
    private int pageIndex = 0;

    PersonalInformationCard() {}

    /**
     * Payload carried in CardDataBO.extra; any field may be null, and each has* predicate checks
     * the fields it reads before bindView uses them.
     */
    public static class Information {
        public AccountInfo accountInfo;
        public VideoDataInfo videoInfo;
        public List<GroupDetailBo> groups;
    }

    /**
     * Caches every child view of the information layout and stores itself as the root's plain tag,
     * which bindView reads back.
     */
    public static class PersonalInformationCardHolder extends RecyclerView.ViewHolder{
        public View cardRoot;
        public LinearLayout modelDescLayout;
        public RelativeLayout aboutMeLayout;
        public TextView verifiedDescText;
        public TextView aboutMeText;
        public RelativeLayout basicInfoLayout;
        public TextView birthdayKeyText;
        public TextView birthdayValueText;
        public TextView workKeyText;
        public TextView workValueText;
        public TextView schoolKeyText;
        public TextView schoolValueText;
        public LinearLayout groupLayout;
        public TextView groupNameText;
        public TextView groupNumText;
        public ImageView groupArrowImage;
        public RecyclerView groupRecyclerView;
        public LinearLayout impLayout;
        public FlowTagLayout impTagLayout;
        public LinearLayout interestsLayout;
        public TextView interestsText;

        public View aboutMeLine;
        public View descLine;
        public View groupLine;
        public View impLine;

        public RoundImageView[] badgeViews;
        public FrameLayout badgeWallLayout;
        public RoundImageView[] fansGroupViews;
        public View fansGroupLayout;

        public PersonalInformationCardHolder(View convertView) {
            super(convertView);
            // Four badge slots and three fans-group slots; showBadges never fills more than
            // badgeViews.length slots.
            badgeViews = new RoundImageView[4];
            fansGroupViews = new RoundImageView[3];

            cardRoot = convertView;
            modelDescLayout = (LinearLayout) convertView.findViewById(R.id.rl_model_desc);
            aboutMeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_about_me);
            verifiedDescText = (TextView) convertView.findViewById(R.id.txt_verified_desc);
            aboutMeText = (TextView) convertView.findViewById(R.id.txt_abme_desc);
            basicInfoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_basic_inf);
            birthdayKeyText = (TextView) convertView.findViewById(R.id.txt_birthday_key);
            birthdayValueText = (TextView) convertView.findViewById(R.id.txt_birthday_value);
            workKeyText = (TextView) convertView.findViewById(R.id.txt_work_key);
            workValueText = (TextView) convertView.findViewById(R.id.txt_work_value);
            schoolKeyText = (TextView) convertView.findViewById(R.id.txt_school_key);
            schoolValueText = (TextView) convertView.findViewById(R.id.txt_school_value);
            groupLayout = (LinearLayout) convertView.findViewById(R.id.rl_model_group);
            groupNameText = (TextView) convertView.findViewById(R.id.txt_group_name);
            groupNumText = (TextView) convertView.findViewById(R.id.txt_group_num);
            groupArrowImage = (ImageView) convertView.findViewById(R.id.img_group_arrow);
            groupRecyclerView = (RecyclerView) convertView.findViewById(R.id.anchor_group_recyclerview);
            impLayout = (LinearLayout) convertView.findViewById(R.id.rl_model_imp);
            impTagLayout = (FlowTagLayout) convertView.findViewById(R.id.ftl_imp);
            interestsLayout = (LinearLayout) convertView.findViewById(R.id.rl_model_interests);
            interestsText = (TextView) convertView.findViewById(R.id.txt_interests_desc);

            aboutMeLine = convertView.findViewById(R.id.line_abm);
            descLine = convertView.findViewById(R.id.line_desc);
            groupLine = convertView.findViewById(R.id.line_group);
            impLine = convertView.findViewById(R.id.line_imp);

            badgeWallLayout = (FrameLayout)convertView.findViewById(R.id.layout_badge_wall);
            badgeViews[0] = (RoundImageView)convertView.findViewById(R.id.img_badge_01);
            badgeViews[1] = (RoundImageView)convertView.findViewById(R.id.img_badge_02);
            badgeViews[2] = (RoundImageView)convertView.findViewById(R.id.img_badge_03);
            badgeViews[3] = (RoundImageView)convertView.findViewById(R.id.img_badge_04);
            // The first badge slot starts with the default image, so it shows something before any
            // badge URLs arrive.
            badgeViews[0].setVisibility(View.VISIBLE);
            badgeViews[0].setImageResource(R.drawable.badge_default);

            fansGroupViews[0] = (RoundImageView)convertView.findViewById(R.id.img_fans_group_01);
            fansGroupViews[1] = (RoundImageView)convertView.findViewById(R.id.img_fans_group_02);
            fansGroupViews[2] = (RoundImageView)convertView.findViewById(R.id.img_fans_group_03);
            fansGroupLayout = convertView.findViewById(R.id.layout_fans_group);

            convertView.setTag(this);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String channelId) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_anchor_information, parent, false);
        // The card goes under the keyed card_id tag while the holder takes the plain tag, so
        // neither overwrites the other.
        view.setTag(com.cmcm.live.R.id.card_id, this);
        PersonalInformationCardHolder holder = new PersonalInformationCardHolder(view);

        return holder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int adjPosition, Context context, String channelId) {
        if (null == holder || null == holder.itemView || null == context)
            return;
        // Positions outside the list are dropped; for an empty list the bound is -1, so nothing is
        // bound.
        if (adjPosition < 0 || adjPosition > HomePageDataMgr.getInstance()
                .getCardList(HomePageDataMgr.DataType.HOME_PAGE,  channelId).size() - 1)
            return;
        CardDataBO model = HomePageDataMgr.getInstance()
                .getCardList(HomePageDataMgr.DataType.HOME_PAGE,  channelId).get(adjPosition);

        bindView(holder.itemView, model, context);
    }

    @Override
    public final View createView(int position, View convertView, final String channelId, Context context) {
        // Only a view tagged with this card's holder is reused; otherwise a new view is inflated.
        if(null == convertView
                || !(convertView.getTag() instanceof PersonalInformationCardHolder)){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_anchor_information, null);
            PersonalInformationCardHolder newHolder = new PersonalInformationCardHolder(convertView);
            convertView.setTag(newHolder);
        }else{
            convertView.getTag();
        }

        // position must be a valid index into the channel's card list, and data is set only after
        // binding.
        CardDataBO model = HomePageDataMgr.getInstance()
                .getCardList(HomePageDataMgr.DataType.HOME_PAGE,  channelId).get(position);

        bindView(convertView, model, context);
        data = model;
        return convertView;
    }

    /**
     * Each section layout gets its visibility set in both branches on every bind, because the
     * holder may come from a recycled view that showed other data. Divider lines are decided from
     * the has* predicates, not from the views.
     */
    private void bindView(View convertView, CardDataBO model, final Context context) {
        PersonalInformationCardHolder holder = (PersonalInformationCardHolder) convertView.getTag();
        if (holder == null) {
            return;
        }

        final Information info = (Information) model.extra;

        // With no Information the card falls back to the default signature and hides the detail
        // sections. It then returns before badges and click listeners are set up.
        if (info == null) {
            holder.aboutMeText.setText(AccountInfo.getStringOrDefault("", BloodEyeApplication.getContext().getString(R.string.sign_default)));
            holder.verifiedDescText.setVisibility(View.GONE);
            holder.aboutMeLine.setVisibility(View.GONE);
            holder.descLine.setVisibility(View.GONE);
            
            holder.basicInfoLayout.setVisibility(View.GONE);
            holder.impLayout.setVisibility(View.GONE);
            holder.impLayout.setVisibility(View.GONE);
            holder.interestsLayout.setVisibility(View.GONE);

            return;
        }

        if (info.accountInfo != null) {
            // 自我介绍
            if (info.accountInfo.signature != null) {
                holder.aboutMeText.setText(AccountInfo.getStringOrDefault(info.accountInfo.signature, BloodEyeApplication.getContext().getString(R.string.sign_default)));
            }

            if (info.accountInfo.verifiedInfo != null && !TextUtils.isEmpty(info.accountInfo.verifiedInfo)) {
                holder.verifiedDescText.setVisibility(View.VISIBLE);
                holder.verifiedDescText.setText(AccountInfo.getStringOrDefault(info.accountInfo.verifiedInfo, BloodEyeApplication.getContext().getString(R.string.sign_default)));

            } else {
                holder.verifiedDescText.setVisibility(View.GONE);
            }

            // The about-me divider is shown only if at least one section below it will be visible.
            if (!hasBasicInfo(info) && !hasGroups(info) && !hasTags(info) && !hasInterests(info)) {
                holder.aboutMeLine.setVisibility(View.GONE);
            } else {
                holder.aboutMeLine.setVisibility(View.VISIBLE);
            }

        } else {
            holder.aboutMeText.setText(AccountInfo.getStringOrDefault("", BloodEyeApplication.getContext().getString(R.string.sign_default)));
            holder.verifiedDescText.setVisibility(View.GONE);
            holder.aboutMeLine.setVisibility(View.GONE);
        }

        // hasBasicInfo is true only when accountInfo is non-null, so the else branch can read its
        // fields directly.
        if (!hasBasicInfo(info)) {
            holder.basicInfoLayout.setVisibility(View.GONE);

        } else {
            AccountInfo accountInfo = info.accountInfo;
            holder.basicInfoLayout.setVisibility(View.VISIBLE);

            // 生日
            if (!accountInfo.showBirthday && accountInfo.birthday != null && !TextUtils.isEmpty(accountInfo.birthday)) {
                holder.birthdayKeyText.setVisibility(View.VISIBLE);
                holder.birthdayValueText.setVisibility(View.VISIBLE);
                holder.birthdayValueText.setText(info.accountInfo.birthday);
            } else {
                holder.birthdayKeyText.setVisibility(View.GONE);
                holder.birthdayValueText.setVisibility(View.GONE);
            }

            // 职业
            if (!accountInfo.showWork && accountInfo.work != null && !TextUtils.isEmpty(accountInfo.work)) {
                holder.workKeyText.setVisibility(View.VISIBLE);
                holder.workValueText.setVisibility(View.VISIBLE);
                holder.workValueText.setText(accountInfo.work);
            } else {
                holder.workKeyText.setVisibility(View.GONE);
                holder.workValueText.setVisibility(View.GONE);
            }

            // 就读学校
            if (!accountInfo.showSchool && accountInfo.school != null && !TextUtils.isEmpty(accountInfo.school)) {
                holder.schoolKeyText.setVisibility(View.VISIBLE);
                holder.schoolValueText.setVisibility(View.VISIBLE);
                holder.schoolValueText.setText(accountInfo.school);
            } else {
                holder.schoolKeyText.setVisibility(View.GONE);
                holder.schoolValueText.setVisibility(View.GONE);
            }
        }

        // descLine is visible when any of groups, tags or interests will be shown.
        if (!hasGroups(info) && !hasTags(info) && !hasInterests(info)) {
            holder.descLine.setVisibility(View.GONE);

        } else {
            holder.descLine.setVisibility(View.VISIBLE);
        }

        // 群组
        if (!hasGroups(info)) {
            holder.groupLayout.setVisibility(View.GONE);
        } else {
            holder.groupLayout.setVisibility(View.VISIBLE);

            // The listener is replaced on each bind so it reads the current info. It opens
            // FavorActivity only when the account has a non-empty uid.
            holder.groupArrowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.accountInfo != null && info.accountInfo.uid != null && !TextUtils.isEmpty(info.accountInfo.uid)) {
                        FavorActivity.startWithAccount(context,UserUtils.PageKind.KINGDOM,info.accountInfo,3);
                    }
                }
            });

            int groupNum = info.groups.size();
            holder.groupNumText.setText(String.valueOf(groupNum));

            // A new adapter and a horizontal layout manager are attached on every bind, replacing
            // any left from earlier data.
            AnchorGroupListAdapter adapter = new AnchorGroupListAdapter(context);
            holder.groupRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            holder.groupRecyclerView.setAdapter(adapter);
            adapter.setData(info.groups
            );

            // groupLine shows only when tags or interests follow; impLine below follows the same
            // rule for interests alone.
            if (!hasTags(info) && !hasInterests(info)) {
                holder.groupLine.setVisibility(View.GONE);

            } else {
                holder.groupLine.setVisibility(View.VISIBLE);
            }
        }

        // 重大印象
        if (!hasTags(info)) {
            holder.impLayout.setVisibility(View.GONE);

        } else {
            holder.impLayout.setVisibility(View.VISIBLE);

            // hasTags guarantees that videoInfo is non-null and that its tag list is non-empty
            // here.
            List<TagModel> tags = info.videoInfo.getTags();

            boolean preAttached = false;

            // When the flow layout already has one child per tag, the existing TextViews are
            // rebound in place. Any count mismatch clears the layout and builds new views. Both
            // addTagView and bindTagView skip tags with an empty color or null name. So 3 tags
            // with one skipped leave 2 children, and the next bind sees 2 against 3 and rebuilds.
            if (holder.impTagLayout.getChildCount() == tags.size()) {
                preAttached = true;
                for (int i = 0; i < tags.size(); i++) {
                    TagModel tagModel = tags.get(i);
                    View tagView = holder.impTagLayout.getChildAt(i);

                    bindTagView(tagModel, tagView);
                }
            } else {
                holder.impTagLayout.removeAllViews();
            }

            if (!preAttached) {
                for (TagModel tagModel : tags) {
                    addTagView(tagModel, holder.impTagLayout, context);
                }
            }

            if (hasInterests(info)) {
                holder.impLine.setVisibility(View.VISIBLE);
            } else {
                holder.impLine.setVisibility(View.GONE);
            }
        }

        // 兴趣爱好
        if (!hasInterests(info)) {
            holder.interestsLayout.setVisibility(View.GONE);

        } else {
            holder.interestsLayout.setVisibility(View.VISIBLE);

            // hasInterests ensures the list is non-empty, so there are always two characters to
            // trim. Example: [music, film] builds "music, film, ", and the delete removes the
            // trailing ", " to leave "music, film".
            final List<String> interests = info.accountInfo.interests;
            StringBuffer buffer = new StringBuffer();
            for (String interest : interests) {
                buffer.append(interest + ", ");
            }
            buffer.delete(buffer.length() -2, buffer.length());
            holder.interestsText.setText(buffer.toString());
        }

        // 勋章
        loadBadges(holder, info);
        showBadges(holder);
        // Opens the badge wall and reports event 4012 only when the account has a non-empty uid.
        holder.badgeWallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null && info.accountInfo != null
                        && info.accountInfo.uid != null && !info.accountInfo.uid.isEmpty()) {
                    BadgeWallActivity.start(context, info.accountInfo.uid);
                    PostALGDataUtil.report(4012);
                }
            }
        });

        // 粉丝群
        holder.fansGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null && info.accountInfo != null) {
                    if (TextUtils.equals(info.accountInfo.uid, AccountManager.getInstance().getAccountId())) {
                        FansGroupManageActivity.Companion.start(context);
                    } else {
                        FansGroupInfoActivity.Companion.start(context, info.accountInfo.uid);
                    }
                    PostALGDataUtil.report(4011);
                }
            }
        });
    }

    /**
     * Shared by every bind of this card instance. It is created on the first bind that has a uid
     * and filled from the badge response.
     */
    private ArrayList<String> badgeUrls;
    private void loadBadges(final PersonalInformationCardHolder holder,
                            final Information information) {
        if (information != null && information.accountInfo != null
                && information.accountInfo.uid != null
                && !information.accountInfo.uid.isEmpty()) {
            // Creating the list before sending the request marks the request as started. Later
            // binds, whatever their uid, send no new request and reuse the URLs from the first
            // one.
            if(badgeUrls == null) {
                badgeUrls = new ArrayList<>();

                BadgeMsgs badgeMsgs = new BadgeMsgs();
                badgeMsgs.requestBadges(information.accountInfo.uid, new AsyncActionCallback() {
                    @Override
                    public final void onResult(final int code, final Object result) {
                        // The response is handled through handler, so the list and the badge views
                        // change on that handler's thread. The result is read only for code 1 with
                        // a non-null result, and it is parsed as a JSON array of URL strings. A
                        // parse failure is printed and keeps any URLs added before it.
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (code == 1) {
                                    if (result != null) {
                                        try {
                                            JSONArray array = new JSONArray(result.toString());
                                            for (int i = 0; i < array.length(); i++) {
                                                badgeUrls.add(array.optString(i));
                                            }
                                            showBadges(holder);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    private void showBadges(PersonalInformationCardHolder holder) {
        // With an empty list nothing changes, so the inner size check never runs. Each URL fills
        // one slot, and URLs beyond the available slots are not shown.
        if (badgeUrls != null && badgeUrls.size() > 0) {
            if (badgeUrls.size() == 0) {
                holder.badgeViews[0].setVisibility(View.VISIBLE);
                holder.badgeViews[0].setImageResource(R.drawable.badge_default);
            } else {
                // Slots past the URL count are not touched: with 2 URLs, slots 0 and 1 are filled
                // and slots 2 and 3 keep their previous image and visibility.
                for (int i = 0; i < badgeUrls.size() && i < holder.badgeViews.length; i++) {
                    holder.badgeViews[i].setVisibility(View.VISIBLE);
                    holder.badgeViews[i].displayImage(badgeUrls.get(i), 0);
                }
            }
        }
    }

    /**
     * True when account info exists, at least one of birthday, work or school is non-empty, and
     * not all three show flags are true. Example: only work set, with showWork false and the other
     * two flags true, gives true. Only school set with all three flags true gives false.
     */
    private static boolean hasBasicInfo(Information information) {
        return information != null && information.accountInfo != null
                && ((information.accountInfo.birthday != null && !TextUtils.isEmpty(information.accountInfo.birthday))
                || (information.accountInfo.work != null && !TextUtils.isEmpty(information.accountInfo.work))
                || (information.accountInfo.school != null && !TextUtils.isEmpty(information.accountInfo.school)))
                && !(information.accountInfo.showBirthday && information.accountInfo.showWork && information.accountInfo.showSchool);
    }

    private static boolean hasGroups(Information information) {
        boolean hasGroup = information != null && information.groups != null && information.groups.size() > 0;
        return hasGroup;
    }

    private static boolean hasTags(Information information) {
        boolean hasTag = false;
        if (information != null && information.videoInfo != null) {
            information.videoInfo.getTags();
            hasTag = information.videoInfo.getTags().size() > 0;
        }
        return hasTag;
    }

    /**
     * Interests count only when showInterest is false, the same inverted sense as the basic-info
     * flags, and the list is non-empty.
     */
    private static boolean hasInterests(Information information) {
        return information != null && information.accountInfo != null && !information.accountInfo.showInterest
                && information.accountInfo.interests != null && information.accountInfo.interests.size() > 0;
    }

    /**
     * Rebinds an existing child, which must be a TextView such as the ones addTagView creates. A
     * tag with an empty color or a null name leaves the view as it was.
     */
    private static void bindTagView(TagModel tagModel, View tagView) {
        if (tagModel == null || tagModel.getColor().isEmpty() || tagModel.name == null) {
            return;
        }

        TextView textView = (TextView) tagView;
        GradientDrawable shape =  new GradientDrawable();
        // The color string must be in a form Color.parseColor accepts, such as #RRGGBB.
        shape.setColor(Color.parseColor(tagModel.getColor()));
        shape.setCornerRadius(46);
        textView.setBackground(shape);
        textView.setText(tagModel.name);
    }

    private static void addTagView(TagModel tagModel, ViewGroup parent, Context context) {
        if (tagModel == null || tagModel.getColor().isEmpty() || tagModel.name == null) {
            return;
        }

        GradientDrawable shape =  new GradientDrawable();
        shape.setColor(Color.parseColor(tagModel.getColor()));
        shape.setCornerRadius(46);

        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setPaddingRelative(DimenUtils.dpToPx(10), DimenUtils.dpToPx(4), DimenUtils.dpToPx(10), DimenUtils.dpToPx(4));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setText(tagModel.name);
        textView.setTextSize(14);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DimenUtils.dpToPx(5), DimenUtils.dpToPx(10), DimenUtils.dpToPx(5),0);
        // Start and end margins are set after setMargins so that the side spacing follows the
        // layout direction in right-to-left locales.
        layoutParams.setMarginStart(DimenUtils.dpToPx(5));
        layoutParams.setMarginEnd(DimenUtils.dpToPx(5));
        textView.setBackground(shape);
        textView.setLayoutParams(layoutParams);

        parent.addView(textView);
    }
}
