/*
 * Renders a group's detail and settings screen as a list whose rows are picked by the integer
 * codes in items. Each code maps to one layout and one view-holder type inside getView. Every row
 * reads the shared groupBo, and taps on bound views reach onClick. onClick opens other screens,
 * sends preference or main-group requests through GroupPresenter, or shows confirm dialogs whose
 * listener classes make the dismiss, quit and switch requests. Request results are posted to the
 * main-thread handler before groupBo is changed and the list is redrawn. Callers must fill items
 * and set groupBo before the list asks for views; listener is optional, and every click method
 * passes an AspectJ join point to an analytics aspect.
 */
package com.cmcm.letter.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.Presenter.LetterHelpPresenter;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.message.GroupGetMainExpireMessage;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.BO.MsgBO;
import com.cmcm.letter.view.activity.GroupInviteActivity;
import com.cmcm.letter.view.activity.GroupMemeberListActivity;
import com.cmcm.letter.view.activity.GroupQuaSetActivity;
import com.cmcm.letter.view.activity.GroupTagAct;
import com.cmcm.letter.view.chat.GroupTagLocalConfig;
import com.cmcm.letter.view.ui.FamilyBadgeView;
import com.cmcm.letter.view.ui.FamilyPrivilegeConfig;
import com.cmcm.letter.view.ui.MyRecylerView;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.notification.ActivityAct;
import com.cmcm.report.GroupReport;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.bag.EffectListManager;
import com.cmcm.user.fra.RefreshAllGroupEvent;
import com.cmcm.user.fra.RefreshGroupListEvent;
import com.cmcm.user.support.FeedbackManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MyAlertDialog;
import com.sensorsdata.analytics.android.runtime.DialogOnClickAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 群详情列表适配器类
 * 每个视图item都使用一个ViewHolder，使得每一局部刷新变得更加有效率
 */
public class GroupInfoAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * A new grid adapter is created each time a member row is inflated. The member branch of
     * getView refills whichever adapter this field last received, so the refill reaches the grid
     * inflated most recently.
     */
    private GridMemberAdapter memberAdapter;

    /**
     * One row per entry of items, so the row count follows the caller's code list, repeated codes
     * included.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Rows have no backing item object; every row binds from groupBo, so this returns null for any
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }



    /**
     * Holds the title row's views so a recycled title view is rebound without repeating the
     * findViewById lookups.
     */
    public static class TitleViewHolder {
        TextView descText;
        TextView nameText;
        FamilyBadgeView badgeView;
        TextView tagText;
    }

    /**
     * Binds the row at position according to its code in items. The adapter keeps the single
     * default view type, so the list may pass in a recycled view from any row kind. Each case
     * therefore reuses convertView only when its tag is that case's holder class, and otherwise
     * inflates a new layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position must lie in 0 to getCount() - 1; the Integer entry is unboxed to choose the
        // case.
        int item = items.get(position);
        switch(item) {
            case 1: // 标题
                TitleViewHolder titleViewHolder;
                if (convertView == null || !(convertView.getTag() instanceof TitleViewHolder)) {
                    titleViewHolder = new TitleViewHolder();
                    // Inflating with a null parent means the layout_* attributes on the row
                    // layout's root are not turned into layout params here; the list gives the
                    // view its own params when it adds it.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_group_info_title, null);
                    titleViewHolder.descText = (TextView) convertView.findViewById(R.id.txt_fam_desc);
                    titleViewHolder.nameText = (TextView) convertView.findViewById(R.id.txt_fam_name);
                    titleViewHolder.badgeView = (FamilyBadgeView)convertView.findViewById(R.id.badge_family);
                    titleViewHolder.tagText = (TextView) convertView.findViewById(R.id.txt_fam_tag);
                    convertView.setTag(titleViewHolder);
                } else {
                    titleViewHolder = (TitleViewHolder)convertView.getTag();
                }
                // groupBo is used without a null check here and in every other case except the
                // expand row, so it must be set before these rows are bound.
                titleViewHolder.descText.setText(groupBo.desc);
                titleViewHolder.nameText.setText(groupBo.getGroupInfo().name);
                //群勋章及群标签布局
                if (mainUpdated || groupBo.isSpecial()) {
                    // The badge replaces the tag text once mainUpdated is true after a successful
                    // main switch, or always for a special group. The display report below fires
                    // on every bind of this branch, including rebinds after notifyDataSetChanged.
                    titleViewHolder.badgeView.setVisibility(View.VISIBLE);
                    titleViewHolder.badgeView.setLevel(groupBo.level);
                    titleViewHolder.badgeView.setOnClickListener(this);
                    GroupReport.reportFamClick(groupBo.getUserInfo().groupId,
                            groupBo.level, 10, 1);
                    titleViewHolder.tagText.setVisibility(View.GONE);
                    titleViewHolder.nameText.setMaxWidth(DimenUtils.dpToPx(220.0F));
                } else {
                    titleViewHolder.badgeView.setVisibility(View.GONE);
                    // Only the first tag is shown, looked up by its tagId in the local tag config;
                    // an empty tag list hides the tag text.
                    if (groupBo.tags.size() > 0) {
                        titleViewHolder.tagText.setVisibility(View.VISIBLE);
                        titleViewHolder.tagText.setText(GroupTagLocalConfig.getInstance().getTagName(groupBo.tags.get(0).tagId));
                    } else {
                        titleViewHolder.tagText.setVisibility(View.GONE);
                    }
                }
                break;

            case 2: // 成员
                MemberViewHolder memberViewHolder;
                if (convertView == null || !(convertView.getTag() instanceof MemberViewHolder)) {
                    memberViewHolder = new MemberViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_group_info_member, null);
                    memberViewHolder.titleText = (TextView) convertView.findViewById(R.id.txt_info_member_title);
                    memberViewHolder.numText = (TextView) convertView.findViewById(R.id.txt_info_member_num);
                    memberViewHolder.memberList = (MyRecylerView) convertView.findViewById(R.id.txt_info_member_list);
                    memberViewHolder.memberLayout = convertView.findViewById(R.id.layout_info_member);
                    memberViewHolder.memberLine = convertView.findViewById(R.id.line_info_member_list);
                    convertView.setTag(memberViewHolder);
                    // The layout manager and grid adapter are attached once per inflated view, and
                    // a recycled member view keeps them. spanCount, the column count, was fixed in
                    // the constructor.
                    memberViewHolder.memberList.setLayoutManager(new GridLayoutManager(context, spanCount));
                    memberAdapter = new GridMemberAdapter(context);
                    memberViewHolder.memberList.setAdapter(memberAdapter);
                } else {
                    memberViewHolder = (MemberViewHolder)convertView.getTag();
                }
                // memberLine is hidden for the UNSET role. No branch here makes it visible again,
                // so in other cases its state comes from the layout.
                if (groupBo.role == GroupDetailBo.UNSET) {
                    memberViewHolder.memberLine.setVisibility(View.GONE);
                } 
                List members;
                // At most two grid rows of avatars are shown. With spanCount 5: 12 members take
                // subList(0, 10) and wrap content; 7 members are all shown on two rows with wrap
                // content. 3 members fit one row, so the height is fixed at 64 dp, the same size
                // per column used when spanCount was computed.
                if (groupBo.members.size() > spanCount * 2) {
                    // subList is a view over groupBo.members, not a copy; here it is only read,
                    // while the grid adapter's own list is filled.
                    members = groupBo.members.subList(0, spanCount * 2);
                    ViewGroup.LayoutParams layoutParams = memberViewHolder.memberList.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    memberViewHolder.memberList.setLayoutParams(layoutParams);
                } else if (groupBo.members.size() > spanCount) {
                    members = groupBo.members;
                    ViewGroup.LayoutParams layoutParams = memberViewHolder.memberList.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    memberViewHolder.memberList.setLayoutParams(layoutParams);
                } else {
                    members = groupBo.members;
                    ViewGroup.LayoutParams layoutParams = memberViewHolder.memberList.getLayoutParams();
                    layoutParams.height = DimenUtils.dpToPx(64.0F);
                    memberViewHolder.memberList.setLayoutParams(layoutParams);
                }
                GridMemberAdapter adapter = memberAdapter;
                // The list is rebuilt from groupBo on every bind, so members that left are dropped
                // and rebinding does not duplicate entries.
                ((List) adapter.members).clear();
                for (int i = 0 ; i < members.size() ; i++){
                    // contains compares with equals, so equal entries in the source list appear
                    // once. With at most 2 × spanCount entries, the quadratic check stays small.
                    if (!adapter.members.contains(members.get(i))) ((List) adapter.members).add(members.get(i));
                }
                // Redraws only the inner grid; the outer list is not notified, since this runs
                // inside its own bind.
                adapter.notifyDataSetChanged();

                // Shows the full memberCount, which can be larger than the number of avatars
                // drawn, because the grid is capped at two rows.
                memberViewHolder.numText.setText("" + groupBo.memberCount);
                if (groupBo.isSpecial()) {
                    memberViewHolder.titleText.setText(R.string.kingdom_member);
                } else {
                    memberViewHolder.titleText.setText(R.string.fam_member);
                }
                // The group is stored on the layout tag, while the click case for this id reads
                // the adapter's groupBo field.
                memberViewHolder.memberLayout.setTag(groupBo);
                memberViewHolder.memberLayout.setOnClickListener(this);
                break;

            case 3: // 邀请
                InviteViewHolder inviteViewHolder;
                if (convertView == null || !(convertView.getTag() instanceof InviteViewHolder)) {
                    inviteViewHolder = new InviteViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_group_info_invite, null);
                    inviteViewHolder.inviteLayout = convertView.findViewById(R.id.layout_info_invite);
                    convertView.setTag(inviteViewHolder);
                } else {
                    inviteViewHolder = (InviteViewHolder)convertView.getTag();
                }
                inviteViewHolder.inviteLayout.setTag(groupBo);
                inviteViewHolder.inviteLayout.setOnClickListener(this);
                break;

            case 4: // 家族
                FAMViewHolder famViewHolder;
                if (convertView == null || !(convertView.getTag() instanceof FAMViewHolder)) {
                    famViewHolder = new FAMViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_group_info_family, null);
                    famViewHolder.setMainImage = (LowMemImageView)convertView.findViewById(R.id.img_info_setmain);
                    famViewHolder.setMainLayout = (FrameLayout)convertView.findViewById(R.id.fl_info_setmain);
                    famViewHolder.setMainText = (TextView)convertView.findViewById(R.id.txt_info_setmain);
                    famViewHolder.mainContainer = (LinearLayout)convertView.findViewById(R.id.ll_member_main_container);
                    famViewHolder.mainIcon = (RoundImageView) convertView.findViewById(R.id.img_member_main_icon);
                    famViewHolder.mainName = (TextView)convertView.findViewById(R.id.txt_member_main_name);
                    // The border is applied once at inflation; a recycled family view keeps it
                    // when rebound.
                    famViewHolder.mainIcon.setBorder(1, Color.parseColor("#FFD59E"));
                    famViewHolder.unblockLine = convertView.findViewById(R.id.line_unblock);
                    famViewHolder.unblockLayout = convertView.findViewById(R.id.layout_unblock);
                    famViewHolder.activityLine = convertView.findViewById(R.id.line_activity);
                    famViewHolder.activityLayout = convertView.findViewById(R.id.layout_activity);
                    convertView.setTag(famViewHolder);
                } else {
                    famViewHolder = (FAMViewHolder)convertView.getTag();
                }
                //VISIT: 设置主族
                if (mainUpdated || groupBo.prime == 1) {
                    // 显示当前主族的视图
                    famViewHolder.setMainImage.setVisibility(View.GONE);
                    // Main-group branch, taken when a switch succeeded while this adapter was
                    // alive (mainUpdated) or groupBo.prime is 1. The current main group's avatar
                    // and name replace the set-main prompt.
                    famViewHolder.mainContainer.setVisibility(View.VISIBLE);
                    // A disabled view does not perform clicks, so a listener attached by the other
                    // branch on an earlier bind does not fire while this group is shown as main.
                    famViewHolder.setMainLayout.setEnabled(false);
                    famViewHolder.mainIcon.displayImage(groupBo.getGroupInfo().avatar, 0);
                    famViewHolder.mainName.setText(groupBo.getGroupInfo().name);
                } else {
                    // 显示设置主族的视图
                    famViewHolder.setMainImage.setVisibility(View.VISIBLE);
                    // Prompt branch, taken when neither mainUpdated nor prime 1 holds. Enabling
                    // the layout and attaching this adapter routes taps to the fl_info_setmain
                    // case of onClick.
                    famViewHolder.mainContainer.setVisibility(View.GONE);
                    famViewHolder.setMainLayout.setEnabled(true);
                    famViewHolder.setMainText.setText(R.string.upgrade_set_fam_main);
                    famViewHolder.setMainImage.setTag(groupBo.prime);
                    famViewHolder.setMainLayout.setOnClickListener(this);
                }
                //VISIT: 解封入口上报
                if (groupBo.level >= 4 && groupBo.role == 0) {
                    // The unblock entry needs level 4 or higher and role 0; for example, level 4
                    // with role 1 hides it. Its display report is sent on every bind that shows
                    // it.
                    famViewHolder.unblockLine.setVisibility(View.VISIBLE);
                    famViewHolder.unblockLayout.setVisibility(View.VISIBLE);
                    famViewHolder.unblockLayout.setOnClickListener(this);
                    GroupReport.reportFamClick(groupBo.getUserInfo().groupId,
                            groupBo.level, 11, 1);
                } else {
                    famViewHolder.unblockLine.setVisibility(View.GONE);
                    famViewHolder.unblockLayout.setVisibility(View.GONE);
                }
                //VISIT:族活动入口上报
                if ((groupBo.level >= 3 || CloudConfigDefine.isFamilyActivityEnabled()) && groupBo.role == 0) {
                    // The activity entry needs role 0 and either level 3 or higher or the cloud
                    // flag. For example, level 2 with the flag on and role 0 shows it, while level
                    // 5 with role 1 hides it. Like the unblock entry, it reports on every bind
                    // that shows it.
                    famViewHolder.activityLine.setVisibility(View.VISIBLE);
                    famViewHolder.activityLayout.setVisibility(View.VISIBLE);
                    famViewHolder.activityLayout.setOnClickListener(this);
                    //上报族活动展示
                    GroupReport.reportFamSet(groupBo.getUserInfo().groupId, groupBo.myRole, 8, 1, 0);
                } else {
                    famViewHolder.activityLine.setVisibility(View.GONE);
                    famViewHolder.activityLayout.setVisibility(View.GONE);
                }
                break;

            case 5: // 入群资格
                QuaViewHolder quaViewHolder;
                if (convertView == null || !(convertView.getTag() instanceof QuaViewHolder)) {
                    quaViewHolder = new QuaViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_group_info_qua, null);
                    quaViewHolder.quaLayout = convertView.findViewById(R.id.layout_info_qua);
                    quaViewHolder.quaText = (TextView) convertView.findViewById(R.id.tv_info_qua);
                    convertView.setTag(quaViewHolder);
                } else {
                    quaViewHolder = (QuaViewHolder)convertView.getTag();
                }
                // invitePolicy 0 and 1 have their own texts; any other value, such as 2 or -1,
                // falls through to the none text.
                if(groupBo.invitePolicy == 0) {
                    quaViewHolder.quaText.setText(R.string.group_apply_all);
                } else if(groupBo.invitePolicy == 1) {
                    quaViewHolder.quaText.setText(R.string.group_apply_friend);
                } else {
                    quaViewHolder.quaText.setText(R.string.group_apply_none);
                }
                quaViewHolder.quaLayout.setTag(groupBo);
                quaViewHolder.quaLayout.setOnClickListener(this);
                break;

            case 6: // 消息通知与置顶
                NotifiSetViewHolder notifiSetViewHolder;
                if (convertView == null || !(convertView.getTag() instanceof NotifiSetViewHolder)) {
                    notifiSetViewHolder = new NotifiSetViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_group_info_notifi, null);
                    notifiSetViewHolder.notifiImage = (ImageView) convertView.findViewById(R.id.img_info_notifi);
                    notifiSetViewHolder.topImage = (ImageView) convertView.findViewById(R.id.img_info_top);
                    notifiSetViewHolder.receiveSwitchText = (TextView)convertView.findViewById(R.id.tv_receive_msg_switch);
                    notifiSetViewHolder.topText = (TextView)convertView.findViewById(R.id.tv_message_top);
                    convertView.setTag(notifiSetViewHolder);
                } else {
                    notifiSetViewHolder = (NotifiSetViewHolder)convertView.getTag();
                }
                new StringBuilder(" getNotifiSetLayout mGroupBo.getDisturb() = ").append(groupBo.disturb);
    
                // A disturb of 0 shows the box unchecked, and any nonzero value shows it checked.
                // top shows checked only when it is exactly 1.
                if (groupBo.disturb == 0) {
                    notifiSetViewHolder.notifiImage.setImageResource(R.drawable.check_off);
                } else {
                    notifiSetViewHolder.notifiImage.setImageResource(R.drawable.check_on);
                }

                if (groupBo.top == 1) {
                    notifiSetViewHolder.topImage.setImageResource(R.drawable.check_on);
                } else {
                    notifiSetViewHolder.topImage.setImageResource(R.drawable.check_off);
                }

                // The wording here depends on type 1, while the title, member and bottom rows
                // decide by isSpecial().
                if (groupBo.type == 1) {
                    notifiSetViewHolder.receiveSwitchText.setText(R.string.switch_kingdom);
                    notifiSetViewHolder.topText.setText(R.string.switch_kingdom_top);
                } else {
                    notifiSetViewHolder.receiveSwitchText.setText(R.string.switch_fam);
                    notifiSetViewHolder.topText.setText(R.string.switch_fam_top);
                }
                // onClick reads this tag as an Integer to compute the requested disturb value. It
                // stays in step because a successful toggle changes groupBo.disturb and calls
                // notifyDataSetChanged, which rebinds this row.
                notifiSetViewHolder.notifiImage.setTag(groupBo.disturb);
                notifiSetViewHolder.notifiImage.setOnClickListener(this);
                // The pin image carries no tag; its click case reads groupBo.top directly.
                notifiSetViewHolder.topImage.setOnClickListener(this);
                break;

            case 7: // 标签
                TagViewHolder tagViewHolder;
                if (convertView == null || !(convertView.getTag() instanceof TagViewHolder)) {
                    tagViewHolder = new TagViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_group_info_tag, null);
                    tagViewHolder.tagLayout = convertView.findViewById(R.id.layout_info_tag);
                    tagViewHolder.tagNameText = (TextView) convertView.findViewById(R.id.layout_info_name);
                    convertView.setTag(tagViewHolder);
                } else {
                    tagViewHolder = (TagViewHolder)convertView.getTag();
                }
                // Same first-tag rule as the title row, with a placeholder text when there is no
                // tag.
                if (groupBo.tags.size() > 0) {
                    tagViewHolder.tagNameText.setText(GroupTagLocalConfig.getInstance().getTagName(groupBo.tags.get(0).tagId));
                } else {
                    tagViewHolder.tagNameText.setText(R.string.group_tag_null);
                }
                tagViewHolder.tagLayout.setTag(groupBo);
                tagViewHolder.tagLayout.setOnClickListener(this);
                break;

            case 8: // 扩充成员
                ExpandMemberViewHolder expandMemberViewHolder;
                if (convertView == null || !(convertView.getTag() instanceof ExpandMemberViewHolder)) {
                    expandMemberViewHolder = new ExpandMemberViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_group_expand_member, null);
                    convertView.setTag(expandMemberViewHolder);
                    expandMemberViewHolder.root = convertView.findViewById(R.id.layout_root);
                    expandMemberViewHolder.countText = (TextView) convertView.findViewById(R.id.txt_mbr_count);
                } else {
                    expandMemberViewHolder = (ExpandMemberViewHolder)convertView.getTag();
                }
                // The only row that checks groupBo for null; when it is null, the count text keeps
                // whatever it held before.
                if (groupBo != null) {
                    expandMemberViewHolder.countText.setText("" + groupBo.memberLimit);
                }
                // A new forwarding listener is created on every bind; it calls
                // listener.onExpandMember only when a listener is set.
                expandMemberViewHolder.root.setOnClickListener(new ExpandClickListener(this));
                break;

            case 9: // 底部解散/退出按钮
                BottomBtnViewHolder bottomBtnViewHolder;
                if (convertView == null || !(convertView.getTag() instanceof BottomBtnViewHolder)) {
                    bottomBtnViewHolder = new BottomBtnViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_group_info_btn, null);
                    bottomBtnViewHolder.dismissText = (TextView) convertView.findViewById(R.id.tv_info_dismiss);
                    convertView.setTag(bottomBtnViewHolder);
                } else {
                    bottomBtnViewHolder = (BottomBtnViewHolder)convertView.getTag();
                }
                // Four labels in all. A special group with role 0 gets the kingdom dismiss text,
                // and with any other role the kingdom quit text. Non-special groups get the group
                // dismiss or quit text by the same role test. onClick repeats the role 0 test to
                // choose which confirm dialog opens.
                if (groupBo.isSpecial()) {
                    if (groupBo.role == 0) {
                        bottomBtnViewHolder.dismissText.setText(R.string.kingdom_dismiss_btn);
                    } else {
                        bottomBtnViewHolder.dismissText.setText(R.string.kingdom_quit_btn);
                    }
                } else {
                    if (groupBo.role == 0) {
                        bottomBtnViewHolder.dismissText.setText(R.string.group_dismiss);
                    } else {
                        bottomBtnViewHolder.dismissText.setText(R.string.group_quit);
                    }
                }
                bottomBtnViewHolder.dismissText.setTag(groupBo);
                bottomBtnViewHolder.dismissText.setOnClickListener(this);
                break;
            default:
                break;
        }
        // Returns the bound view, which is a new one whenever the incoming view's tag did not
        // match this row's holder.
        return convertView;
    }

    /**
     * Starts false and is set true only by CrestSwitchListener after a successful switch. Nothing
     * in this class resets it, so from then on the title badge and the main-group view are shown
     * whatever groupBo holds.
     */
    boolean mainUpdated = false;

    /**
     * Row codes in display order, read by getCount and getView; callers fill it and then call
     * notifyDataSetChanged. An entry outside 1 to 9 binds nothing for its row.
     */
    public List<Integer> items = new ArrayList<Integer>();

    /**
     * Shared data source for every row and every click. The toggle and switch callbacks change its
     * disturb, top and prime fields in place.
     */
    public GroupDetailBo groupBo;

    /**
     * Holds the expand-member row's root, which takes the click, and its member-limit text.
     */
    static final class ExpandMemberViewHolder {
        View root;
        TextView countText;
    }

    public static class BottomBtnViewHolder {
        TextView dismissText;
    }

    /**
     * Holds the family row's views: the set-main area, the main-group display, and the unblock and
     * activity entries with their separator lines.
     */
    public static class FAMViewHolder {
        LowMemImageView setMainImage;
        FrameLayout setMainLayout;
        TextView setMainText;
        LinearLayout mainContainer;
        RoundImageView mainIcon;
        TextView mainName;
        View unblockLine;
        View unblockLayout;
        View activityLine;
        View activityLayout;
    }
 
    public static class InviteViewHolder {
        View inviteLayout;
    }
    /**
     * Holds the member row's views, including the grid that gets this adapter's memberAdapter.
     */
    public static class MemberViewHolder {
        TextView titleText;
        TextView numText;
        MyRecylerView memberList;
        View memberLayout;
        View memberLine;
    }

    /**
     * Holds the notification row's two check images and their labels.
     */
    public static class NotifiSetViewHolder {
        ImageView notifiImage;
        ImageView topImage;
        TextView receiveSwitchText;
        TextView topText;
    }
  
    public static class QuaViewHolder {
        View quaLayout;
        TextView quaText;
    }
  
    public static class TagViewHolder {
        View tagLayout;
        TextView tagNameText;
    }

    /**
     * Main-thread handler. Presenter callbacks post their view and groupBo changes through it so
     * that this work runs on the main thread.
     */
    Handler handler;
    Context context;
    /**
     * Grid column count, computed once in the constructor from the screen width.
     */
    private int spanCount;
  
    public GroupInfoAdapter(Context context) {
        this.context = context;
        int width = DimenUtils.getScreenWidth();
        // Counts how many 64 dp columns fit in the screen width minus 24 dp, using integer
        // division. For a 1080 px screen at 3 px per dp: (1080 - 72) / 192 = 1008 / 192, which
        // truncates to 5.
        spanCount = (width - DimenUtils.dpToPx(24.0F)) / DimenUtils.dpToPx(64.0F);
        handler = MainThreadHandler.getHandler();
    }

    /**
     * Set while a pin toggle request is in flight. compareAndSet in onClick ignores taps until the
     * posted result handler clears it.
     */
    private AtomicBoolean topSwitching = new AtomicBoolean(false);

    /**
     * Static join-point description for onClick(View), shared by all instances.
     */
    private static final JoinPoint.StaticPart ON_CLICK_PART;

    static {
        // Builds the description once per class load, so each click only creates the per-call join
        // point. The same pattern repeats in each listener class below.
        Factory factory = new Factory("GroupInfoAdapter.java", GroupInfoAdapter.class);
        //onClick方法JoinPoint
        ON_CLICK_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.cmcm.letter.view.adapter.GroupInfoAdapter", "android.view.View", "v", "", "void"), 469);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Runs the click body inside try/finally, so the analytics aspect receives the join point
        // even if a case throws. The outer catch passes any Throwable on unchanged through
        // sneakyThrow. Cases dispatch on the id of the tapped view, which getView wired to this
        // adapter.
        try {
            // Per-click join point carrying this adapter and the tapped view, created before the
            // body runs.
            JoinPoint joinPoint = Factory.makeJP(ON_CLICK_PART, this, this, v);
            try {
                switch (v.getId()) {
                    // Badge tap: reports the click, then opens the group's privilege page URL.
                    case R.id.badge_family:
                        GroupReport.reportFamClick(groupBo.getUserInfo().groupId,
                                groupBo.level, 10, 2);
                        String privilegeUrl = FamilyPrivilegeConfig.getPrivilegeUrl(groupBo.getUserInfo().groupId);
                        ActivityAct.launch(context, privilegeUrl, true);
                        break;
                    //VISIT: 设置主族
                    case R.id.fl_info_setmain: {
                        // The loading indicator is shown only when context is a BaseActivity; both
                        // callback branches post code that hides it.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).showLoading2();
                        }
                        // Asks for the main-group expiry state of this group against the account's
                        // current primeFamilyId; the answer decides which dialog follows.
                        GroupPresenter.getInstance().getMainGroupExpire(groupBo.getUserInfo().groupId, AccountManager.getInstance().getCurrentInfo().primeFamilyId,
                                new AsyncActionCallback() {
                                    @Override
                                    public void onResult(int result, final Object data) {
                                        // Only a result of 1 with the expected payload type opens
                                        // the dialog. Any other outcome, including failure, only
                                        // hides the loading indicator.
                                        if (result == 1 && data instanceof GroupGetMainExpireMessage.Result) {
                                            // Posted to the main thread because it hides the
                                            // loading view and builds a dialog.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (context instanceof BaseActivity) {
                                                        ((BaseActivity) context).hideLoading2();
                                                    }

                                                    // expireState 1 gives a two-button dialog, cancel
                                                    // crest and switch crest, whose positive button
                                                    // leads to CrestSwitchListener. Any other value,
                                                    // such as 0, gives a single OK button. tip is the
                                                    // message either way.
                                                    int exRes = ((GroupGetMainExpireMessage.Result) data).expireState;
                                                    String tip = ((GroupGetMainExpireMessage.Result) data).tip;
                                                    // The cast requires context to be an Activity. The
                                                    // dialog is skipped when that activity is finishing
                                                    // or destroyed by the time the result arrives.
                                                    Activity activity = (Activity) context;
                                                    if (activity.isFinishing() || activity.isDestroyed()) {
                                                        return;
                                                    }
                                                    MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);

                                                    int negaRes = R.string.ok;
                                                    if (exRes == 1) {
                                                        negaRes = R.string.upgrade_cancel_crest;
                                                    }
                                                    builder.setMessage(tip);
                                                    builder.setNegativeButton(negaRes, new CrestCancelListener(GroupInfoAdapter.this));
                                                    if (exRes == 1) {
                                                        builder.setPositiveButton(R.string.upgrade_switch_crest, new CrestSwitchListener(GroupInfoAdapter.this));
                                                    }
                                                    builder.show(true);
                                                }
                                            });
                                        } else {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (context instanceof BaseActivity) {
                                                        ((BaseActivity) context).hideLoading2();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                        break;
                    }
                    case R.id.layout_info_member:
                        // Opens the member list screen, then reports the tap.
                        GroupMemeberListActivity.start((Activity) context, groupBo, 12);
                        //上报点击群成员
                        GroupReport.reportFamSet(groupBo.getUserInfo().groupId, groupBo.myRole, 1, 2, 0);
                        break;

                    case R.id.layout_info_invite:
                        // Opens the invite screen, then reports the tap.
                        GroupInviteActivity.start(context, groupBo);
                        //上报点击邀请成员
                        GroupReport.reportFamSet(groupBo.getUserInfo().groupId, groupBo.myRole, 2, 2, 0);
                        break;

                    case R.id.img_info_notifi: {
                        // The requested disturb value is 1 minus the tag, so 0 becomes 1 and 1
                        // becomes 0, and top is sent unchanged. The report's last argument is 1
                        // when the old value was 1, and 2 otherwise.
                        final int oldDisturbStatus = (Integer) v.getTag();
                        GroupPresenter.getInstance().updateGroupPrefs(groupBo.getUserInfo().groupId, 1 - oldDisturbStatus, groupBo.top, new AsyncActionCallback() {
                            @Override
                            public void onResult(int result, Object data) {
                                // Only a result of 1 is acted on; on failure, groupBo and the
                                // checkbox stay as they were.
                                if(result == 1) {
                                    GroupReport.reportFamSet(groupBo.getUserInfo().groupId, groupBo.myRole, 6, 2, oldDisturbStatus == 1? 1:2);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
            
                                            new StringBuilder(" changeNotifiStatus mGroupBo.getDisturb() = ").append(groupBo.disturb);
                                            // groupBo is toggled first so that every call below
                                            // reads the new value. The conversation's muted flag,
                                            // the help presenter's status and the header refresh
                                            // all take it from groupBo.disturb.
                                            groupBo.disturb = groupBo.disturb == 0 ? 1 : 0;
                                            notifyDataSetChanged();
                                    
                                            MsgPresenter presenter = MsgPresenter.getInstance();
                                            // hasMsg guards getMsg, so a group without a loaded
                                            // conversation skips the muted update.
                                            if(presenter.majorData.hasMsg(4, groupBo.getUserInfo().groupId)) {
                                                presenter.majorData.getMsg(4, groupBo.getUserInfo().groupId).convInfo.muted = groupBo.disturb == 1;
                                            }
    
                                            LetterHelpPresenter.getInstance().setStatus(groupBo.getUserInfo().type, groupBo.getUserInfo().groupId, groupBo.disturb);
    
                                            updateGroupInfo();
                                            MsgPresenter.getInstance().refreshMajor((MsgBO) null);
                                        }
                                    });
                                }
                            }
                        });
                        break;
                    }
                    case R.id.img_info_top: {
                        // compareAndSet succeeds only when no pin request is pending, so a second
                        // tap while one is waiting does nothing.
                        if (topSwitching.compareAndSet(false, true)) {
                            // Captured before the request so the report can tell which way the
                            // toggle went. The requested value is 1 minus it, and disturb is sent
                            // unchanged.
                            final int oldTopStatus = groupBo.top;
                            GroupPresenter.getInstance().updateGroupPrefs(groupBo.getUserInfo().groupId, groupBo.disturb, 1 - oldTopStatus, new AsyncActionCallback() {
                                @Override
                                public void onResult(final int result, Object data) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On success, the local top flips and the dispatcher's
                                            // receive status and the header follow it. The group's
                                            // message is then refreshed. On failure, nothing
                                            // changes.
                                            if(result == 1) {
                                                GroupReport.reportFamSet(groupBo.getUserInfo().groupId, groupBo.myRole, 5, 2, oldTopStatus == 1? 1:2);
                                                groupBo.top = 1 - groupBo.top;
                                                LetterDispatcher.getInstance().setReceiveStatus(groupBo.getUserInfo().groupId, groupBo.top);
                                                notifyDataSetChanged();
                                                updateGroupInfo();
                                                //刷新对应的消息
                                                MsgPresenter.getInstance().refreshGroupMsg(groupBo.getUserInfo().groupId);
                                            }
                                            // Cleared for every result, including failure, so the
                                            // pin image accepts taps again.
                                            topSwitching.set(false);
                                        }
                                    });
                                }
                            });
                        }
                        break;
                    }
                    case R.id.tv_info_dismiss: {
                        // Role 0 gets the dismiss confirmation, and any other role gets the quit
                        // confirmation, worded by isSpecial(). Each dialog's OK listener keeps the
                        // current groupBo for its request.
                        if (groupBo.role == 0) {
                            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
                            builder.setMessage(R.string.group_dimiss_confirm);
                            builder.setNegativeButton(R.string.cancel, new DismissCancelListener(GroupInfoAdapter.this));
                            builder.setPositiveButton(R.string.ok, new DismissConfirmListener(GroupInfoAdapter.this, groupBo));
                            builder.show(true);
                        } else {
                            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
                            if (groupBo.isSpecial()) {
                                builder.setMessage(R.string.group_kingdom_dimiss_confirm);
                            } else {
                                builder.setMessage(R.string.group_fam_dimiss_confirm);
                            }
                            builder.setNegativeButton(R.string.cancel, new QuitCancelListener(GroupInfoAdapter.this));
                            builder.setPositiveButton(R.string.ok, new QuitConfirmListener(GroupInfoAdapter.this, groupBo));
                            builder.show(true);
                        }
                        break;
                    }
                    case R.id.layout_info_qua: {
                        // Opens the join-qualification screen for the group.
                        GroupQuaSetActivity.start((Activity) context, groupBo);
                        break;
                    }
                    case R.id.layout_info_tag:
                        // Unlike the other cases, this one takes the group from the view's tag,
                        // which getView sets on layout_info_tag.
                        GroupTagAct.start((Activity) context, (GroupDetailBo) v.getTag());
                        break;
                    //VISIT: 解封功能上报
                    case R.id.layout_unblock:
                        // Reports the unblock tap, then opens the feedback chat.
                        GroupReport.reportFamClick(groupBo.getUserInfo().groupId,
                                groupBo.level, 11, 2);
                        FeedbackManager.INSTANCE.openChat(context, 3);
                        break;
                    //VISIT: 活动功能上报
                    case R.id.layout_activity:
                        // Opens the group's activity page URL, then reports the tap.
                        String url = FamilyPrivilegeConfig.getActiveUrl(groupBo.getUserInfo().groupId);
                        ActivityAct.launchSingleBack(context, url);
                        GroupReport.reportFamSet(groupBo.getUserInfo().groupId, groupBo.myRole, 8, 2, 0);
                        break;
                    default:
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows any Throwable without wrapping it. The unchecked cast to T is erased at run time,
     * so the original exception, checked or not, leaves the method. The RuntimeException return
     * type lets callers write throw sneakyThrow(t), which marks that path as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Asks GroupPresenter to refresh the group header from groupBo. It is called after each
     * successful local change so the header shows the same state as this list.
     */
    final void updateGroupInfo() {
        GroupPresenter.getInstance().refreshGroupHeader(groupBo);
    }

    /**
     * Callbacks to the hosting screen: onExpandMember comes from the expand-member row, and
     * onGroupChanged follows a successful dismiss or quit.
     */
    public interface OnGroupInfoListener {
        void onExpandMember();

        void onGroupChanged();
    }
    /**
     * Optional; every use in this class checks it for null first.
     */
    public OnGroupInfoListener listener;

    /**
     * Negative button of the main-group dialog. It only passes its join point to the dialog
     * analytics aspect and sends no request.
     */
    private static class CrestCancelListener implements DialogInterface.OnClickListener {
        final GroupInfoAdapter adapter;
        private static final JoinPoint.StaticPart ON_CLICK_PART;
    
        static {
            Factory factory = new Factory("GroupInfoAdapter.java", CrestCancelListener.class);
            //onClick方法JoinPoint
            ON_CLICK_PART = factory.makeSJP("method-execution", factory.makeMethodSig(
                    "1",
                    "onClick",
                    "com.cmcm.letter.view.adapter.GroupInfoAdapter$CrestCancelListener",
                    "android.content.DialogInterface:int",
                    "dialog:which",
                    "",
                    "void"),
                    594);
        }
    
        CrestCancelListener(GroupInfoAdapter groupInfoAdapter) {
            this.adapter = groupInfoAdapter;
        }
    
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            try {
                JoinPoint joinPoint =
                        Factory.makeJP(ON_CLICK_PART, this, this, dialogInterface, Conversions.intObject(i));
                DialogOnClickAspectj.aspectOf().onClickAOP(joinPoint);
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
    }
    
    /**
     * Positive button of the main-group dialog, added only when expireState is 1. It asks
     * GroupPresenter to make this group the main one.
     */
    private static class CrestSwitchListener implements DialogInterface.OnClickListener {
        GroupInfoAdapter adapter;
        private static final JoinPoint.StaticPart ON_CLICK_PART;

        static {
            Factory factory = new Factory("GroupInfoAdapter.java", CrestSwitchListener.class);
            //onClick方法JoinPoint
            ON_CLICK_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.adapter.GroupInfoAdapter$CrestSwitchListener", "android.content.DialogInterface:int", "dialog:which", "", "void"), 600);
        }

        CrestSwitchListener(GroupInfoAdapter groupInfoAdapter) {
            this.adapter = groupInfoAdapter;
        }



        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            try {
                JoinPoint joinPoint = Factory.makeJP(ON_CLICK_PART, this, this, dialogInterface, Conversions.intObject(i));
                try {
                    // Sends this group's id with the account's current primeFamilyId.
                    GroupPresenter.getInstance().setMainGroup(adapter.groupBo.getUserInfo().groupId,
                            AccountManager.getInstance().getCurrentInfo().primeFamilyId,
                            new AsyncActionCallback() {
                                @Override
                                public void onResult(final int result, final Object data) {
                                    // Posted through the adapter's handler because the result
                                    // changes groupBo and redraws views.
                                    adapter.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (result == 1) {
                                                // The previous current group is cleared and its
                                                // header refreshed before setCurrentGroup replaces
                                                // it, since after that call getCurrentGroup would
                                                // return this group instead. Then mainUpdated and
                                                // prime mark this group as main and
                                                // statementInterval is reset to 0. Finally the
                                                // effect list is requested again and the list and
                                                // header are redrawn.
                                                GroupDetailBo currentGroup = LetterDispatcher.getInstance().getCurrentGroup();
                                                if (currentGroup != null) {
                                                    currentGroup.prime = 0;
                                                    GroupPresenter.getInstance().refreshGroupHeader(currentGroup);
                                                }
                                                adapter.mainUpdated = true;
                                                adapter.groupBo.prime = 1;
                                                LetterDispatcher.getInstance().setCurrentGroup(adapter.groupBo);
                                                LetterDispatcher.getInstance().statementInterval = 0;
                                                EffectListManager.getInstance().requestEffectList("12", 5001, 2);
                                                adapter.notifyDataSetChanged();
                                                adapter.updateGroupInfo();
                                            } else if (result == 8) {
                                                // Result 8 shows an error tip only when data is an
                                                // Integer, which is formatted into the string; for
                                                // example, data 3 inserts "3". Other results and
                                                // other data types show nothing.
                                                if (data instanceof Integer) {
                                                    int limit = (Integer) data;
                                                    // The text comes from the application context, while
                                                    // the dialog is built on the adapter's context,
                                                    // which must be a live Activity.
                                                    String d = BloodEyeApplication.getContext().getString(R.string.family_task_change_main_error_tip, String.valueOf(limit));
                                                    Activity activity = (Activity) adapter.context;
                                                    if (activity.isFinishing() || activity.isDestroyed()) {
                                                        return;
                                                    }
                                                    MyAlertDialog.Builder builder = new MyAlertDialog.Builder(adapter.context);
                                                    builder.setMessage(d);
                                                    builder.setPositiveButton(R.string.ok, null);
                                                    builder.show(false);
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                } finally {
                    DialogOnClickAspectj.aspectOf().onClickAOP(joinPoint);
                }
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

    }
    
    /**
     * Cancel button of the dismiss dialog; it only reports the click to the dialog analytics
     * aspect.
     */
    private static class DismissCancelListener implements DialogInterface.OnClickListener {
        final GroupInfoAdapter adapter;
    
        private static final JoinPoint.StaticPart ON_CLICK_PART;
        static {
            Factory factory = new Factory("GroupInfoAdapter.java", DismissCancelListener.class);
            //onClick方法JoinPoint
            ON_CLICK_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.adapter.GroupInfoAdapter$DismissCancelListener", "android.content.DialogInterface:int", "dialog:which", "", "void"), 686);
        }
    
        DismissCancelListener(GroupInfoAdapter groupInfoAdapter) {
            this.adapter = groupInfoAdapter;
        }
    
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                JoinPoint joinPoint = Factory.makeJP(ON_CLICK_PART, this, this, dialog, Conversions.intObject(which));
                DialogOnClickAspectj.aspectOf().onClickAOP(joinPoint);
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
    }
    
    /**
     * OK button of the dismiss dialog. It keeps the groupBo given when the dialog was built and
     * asks GroupPresenter to dismiss that group.
     */
    private static class DismissConfirmListener implements DialogInterface.OnClickListener {
        final GroupInfoAdapter adapter;
        private final GroupDetailBo groupBo;
        private static final JoinPoint.StaticPart ON_CLICK_PART;
    
        static {
            Factory factory = new Factory("GroupInfoAdapter.java", DismissConfirmListener.class);
            //onClick方法JoinPoint
            ON_CLICK_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.adapter.GroupInfoAdapter$DismissConfirmListener", "android.content.DialogInterface:int", "dialog:which", "", "void"), 691);
        }

        DismissConfirmListener(GroupInfoAdapter groupInfoAdapter, GroupDetailBo groupDetailBo) {
            this.adapter = groupInfoAdapter;
            this.groupBo = groupDetailBo;
        }
    
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                JoinPoint joinPoint = Factory.makeJP(ON_CLICK_PART, this, this, dialog, Conversions.intObject(which));
                try {
                    // The request uses the group kept by this listener, not the adapter's field at
                    // click time.
                    GroupPresenter.getInstance().dismissGroup(this.groupBo.getUserInfo().groupId,
                            new DismissCallback(this));
                } finally {
                    DialogOnClickAspectj.aspectOf().onClickAOP(joinPoint);
                }
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
    }
    
    /**
     * Handles the dismiss result, acting only on result 1. It posts RefreshAllGroupEvent, removes
     * the group's messages, reports success and tells the listener. Message removal uses the group
     * kept by the confirm listener, while the report reads the adapter's current groupBo.
     */
    private static class DismissCallback implements AsyncActionCallback {
        final DismissConfirmListener parent;
    
        DismissCallback(DismissConfirmListener dismissConfirmListener) {
            this.parent = dismissConfirmListener;
        }
    
        @Override
        public void onResult(int result, Object obj) {
            if (result == 1) {
                EventBus.getDefault().post(new RefreshAllGroupEvent());
                MsgPresenter.getInstance().removeGroupMsg(this.parent.groupBo.getUserInfo().groupId);
                //上报解散族成功
                GroupReport.reportFamSet(this.parent.adapter.groupBo.getUserInfo().groupId, this.parent.adapter.groupBo.myRole, 3, 2, 0);
                if (this.parent.adapter.listener != null) {
                    this.parent.adapter.listener.onGroupChanged();
                }
            }
        }
    }
    
    /**
     * Cancel button of the quit dialog; it only reports the click to the dialog analytics aspect.
     */
    private static class QuitCancelListener implements DialogInterface.OnClickListener {
        final GroupInfoAdapter adapter;
       
        private static final JoinPoint.StaticPart ON_CLICK_PART;
    
        static {
            Factory factory = new Factory("GroupInfoAdapter.java", QuitCancelListener.class);
            //onClick方法JoinPoint
            ON_CLICK_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.adapter.GroupInfoAdapter$QuitCancelListener", "android.content.DialogInterface:int", "dialog:which", "", "void"), 721);
        }
    
        QuitCancelListener(GroupInfoAdapter groupInfoAdapter) {
            this.adapter = groupInfoAdapter;
        }
    
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                JoinPoint joinPoint = Factory.makeJP(ON_CLICK_PART, this, this, dialog, Conversions.intObject(which));
                DialogOnClickAspectj.aspectOf().onClickAOP(joinPoint);
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
    }
    
    /**
     * OK button of the quit dialog. It asks GroupPresenter to remove the signed-in account from
     * the group kept when the dialog was built.
     */
    private static class QuitConfirmListener implements DialogInterface.OnClickListener {
        final GroupInfoAdapter adapter;
        private final GroupDetailBo groupBo;
        private static final JoinPoint.StaticPart ON_CLICK_PART;
    
        static {
            Factory factory = new Factory("GroupInfoAdapter.java", QuitConfirmListener.class);
            //onClick方法JoinPoint
            ON_CLICK_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.adapter.GroupInfoAdapter$QuitConfirmListener", "android.content.DialogInterface:int", "dialog:which", "", "void"), 726);
        }
        
        QuitConfirmListener(GroupInfoAdapter groupInfoAdapter, GroupDetailBo groupDetailBo) {
            this.adapter = groupInfoAdapter;
            this.groupBo = groupDetailBo;
        }
    
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                JoinPoint joinPoint = Factory.makeJP(ON_CLICK_PART, this, this, dialog, Conversions.intObject(which));
                try {
                    // The member removed is the signed-in account, taken from AccountManager at
                    // click time.
                    GroupPresenter.getInstance().deleteGroupMember(this.groupBo.getUserInfo().groupId, AccountManager.getInstance().getAccountId(), new QuitCallback(this));
                } finally {
                    DialogOnClickAspectj.aspectOf().onClickAOP(joinPoint);
                }
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
    }
    
    /**
     * Handles the quit result. On result 1 it follows the dismiss steps but posts
     * RefreshGroupListEvent instead of RefreshAllGroupEvent; any other result does nothing.
     */
    private static class QuitCallback implements AsyncActionCallback {
        final QuitConfirmListener parent;
    
        QuitCallback(QuitConfirmListener quitConfirmListener) {
            this.parent = quitConfirmListener;
        }
    
        @Override
        public void onResult(int result, Object obj) {
            if (result == 1) {
                EventBus.getDefault().post(new RefreshGroupListEvent());
                MsgPresenter.getInstance().removeGroupMsg(this.parent.groupBo.getUserInfo().groupId);
                //上报退群成功
                GroupReport.reportFamSet(this.parent.adapter.groupBo.getUserInfo().groupId, this.parent.adapter.groupBo.myRole, 3, 2, 0);
                if (this.parent.adapter.listener != null) {
                    this.parent.adapter.listener.onGroupChanged();
                }
            }
        }
    }

    /**
     * Click listener for the expand-member row. It forwards to listener.onExpandMember when a
     * listener is set and passes the click to the view analytics aspect afterwards.
     */
    private static class ExpandClickListener implements View.OnClickListener {
        GroupInfoAdapter adapter;
        private static final JoinPoint.StaticPart ON_CLICK_PART;

        static {
            Factory factory = new Factory("GroupInfoAdapter.java", ExpandClickListener.class);
            //onClick方法JoinPoint
            ON_CLICK_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.adapter.GroupInfoAdapter$ExpandClickListener", "android.view.View", "v", "", "void"), 307);
        }

        ExpandClickListener(GroupInfoAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            try {
                JoinPoint joinPoint = Factory.makeJP(ON_CLICK_PART, this, this, view);
                try {
                    if (adapter.listener != null) {
                        adapter.listener.onExpandMember();
                    }
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                }
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
    }
}
