/*
 * Builds the rows of a RecyclerView conversation list from a shared MsgData model. getItemViewType
 * reads each entry's conversation type code and picks one of eight view types, onCreateViewHolder
 * inflates the matching layout into a holder, and onBindViewHolder fills it by the PAGE_TYPE given
 * at construction. Row taps become JUMP_TO requests or delete callbacks on the
 * OnMessageClickListener, with the holder's current adapter position. Swipeable rows report to
 * this adapter, which remembers the one open row so the next tap closes it instead of acting. Two
 * static helpers draw the time label and the unread badge for several holder kinds.
 */
package com.cmcm.letter.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.letter.Presenter.LetterHelpPresenter;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.Presenter.util.MessageConst;
import com.cmcm.letter.bean.OpenImMsgBO;
import com.cmcm.letter.bean.RecentUserMsgBO;
import com.cmcm.letter.util.DateUtil;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.BO.MomentEntryMsgBO;
import com.cmcm.letter.view.BO.MsgBO;
import com.cmcm.letter.view.BO.MsgData;
import com.cmcm.letter.view.dialog.RecentAlertDialog;
import com.cmcm.letter.view.ui.RecentListView;
import com.cmcm.letter.view.ui.SlidingMessageView;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.notification.NotifiManagerUtils;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.BugReportUtil;
import com.cmcm.util.IntToByteUitl;
import com.cmcm.util.PermissionUtil;
import com.cmcm.view.FlashNameLayout;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.RoundRectImageView;
import com.cmcm.view.ServerFrescoImage;
import com.keniu.security.util.MemoryDialog;

import java.util.Date;
import java.util.List;

/**
 * Serves both as the list adapter and as the swipe-menu listener of its rows; slidingView is the
 * only state shared across rows, and every click handler consults it before doing anything else.
 */
public class MsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SlidingMessageView.OnSlidingMessageListener {

    /**
     * Indexed by the conversation's sex value: sex 0 selects index 0 and sex 1 selects index 1,
     * while any other value hides the gender icon instead of indexing into this array.
     */
    private static final int[] GENDER_ICONS = {
            R.drawable.im_gender_female,
            R.drawable.im_gender_male
    };

    // view types returned by getItemViewType
    private static final int TYPE_MSG = 0;
    private static final int TYPE_STRANGER = 1;
    private static final int TYPE_MOMENT = 2;
    private static final int TYPE_GROUP = 3;
    private static final int TYPE_MY_FAMILY = 4;
    private static final int TYPE_SYS = 5;
    private static final int TYPE_RECENT = 6;
    /**
     * Each constant is paired with one holder class in onCreateViewHolder and with one
     * conversation type code in getItemViewType, so adding a row kind needs a branch in both
     * places; unmatched codes fall back to TYPE_MSG.
     */
    private static final int TYPE_OPEN_IM = 7;

    /**
     * Chooses the binding branch in onBindViewHolder: MAJOR binds every holder kind, UN_FOL binds
     * only message rows whose type code is 1 or 8, and SYS binds message rows through bindMsgItem.
     */
    public enum PAGE_TYPE {
        MAJOR,
        UN_FOL,
        SYS
    }

    /**
     * Handed to onJumpRequested together with the row position. bindClickListeners picks TO_SYS,
     * TO_FOLLOW, TO_NOT_FOLLOW, TO_GROUP and TO_DYNAMIC_NOTICE_ENTRY from the message type; the
     * entry rows' own click handlers in onBindViewHolder send the remaining *_ENTRY values.
     */
    public enum JUMP_TO {
        TO_SYS,
        TO_FOLLOW,
        TO_NOT_FOLLOW,
        TO_GROUP,
        TO_NOT_FOLLOW_ENTRY,
        TO_DYNAMIC_NOTICE_ENTRY,
        TO_MY_FAMILY_ENTRY,
        TO_SYS_ENTRY,
    }

    /**
     * The row whose swipe menu is open, stored by onMenuOpened and cleared by closeSlidingView;
     * while it is non-null, a tap on any row closes that menu instead of navigating.
     */
    private SlidingMessageView slidingView = null;
    /**
     * Content-tap and delete handlers call this listener directly, so the constructor argument
     * must not be null; the avatar handlers test it before acting.
     */
    OnMessageClickListener messageClickListener = null;
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * The adapter keeps this reference and reads it on every call: getItemCount uses msgs, while
     * getItemViewType and getMessage use getMsgAt, so changes to the model must be followed by
     * RecyclerView notify calls.
     */
    private MsgData msgData = null;
    private PAGE_TYPE pageType = PAGE_TYPE.MAJOR;
    /**
     * Used as the context for players, profiles, dialogs and app settings; each of those paths
     * tests MemoryDialog.isActivityAlive before opening a dialog, player or settings screen.
     */
    final Activity activity;
    /**
     * Both strings are read once in the constructor and serve only the stranger entry row, which
     * shows either the unread count joined to sayHiText or noNewGreetingText.
     */
    private String noNewGreetingText;
    private String sayHiText;

    /**
     * onMessageClick is fired by a row's delete button with the bound message and the clicked
     * view; onJumpRequested is fired by taps on the row content with a JUMP_TO target.
     */
    public interface OnMessageClickListener {
        void onMessageClick(MsgBO message, View view, int position);

        void onJumpRequested(JUMP_TO jumpTo, int position);
    }

    /**
     * The activity serves as both the context and the host for navigation; the inflater built here
     * is reused by every onCreateViewHolder call.
     */
    public MsgAdapter(final Activity activity, MsgData msgData, PAGE_TYPE pageType, OnMessageClickListener
            onMessageClickListener) {
        this.activity = activity;
        this.context = activity;
        this.msgData = msgData;
        this.pageType = pageType;
        this.messageClickListener = onMessageClickListener;
        this.inflater = LayoutInflater.from(activity);
        // Combined with getItemId returning the position, an item's stable id is simply its index,
        // so after an insert or removal the ids move with the index rather than with the
        // conversation.
        this.setHasStableIds(true);
        // Resolved from the application context once, so the cached texts are the ones current
        // when the adapter was created.
        noNewGreetingText = ApplicationDelegate.getAppContext().getString(com.cmcm.chat.R.string.no_new_greetings);
        sayHiText = ApplicationDelegate.getAppContext().getString(com.cmcm.chat.R.string.people_say_hi_to_you);
    }

    /**
     * arg1 is the value from getItemViewType; each branch inflates a layout into arg0 without
     * attaching it, which RecyclerView requires because it attaches the item view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        if (arg1 == TYPE_SYS) {
            return new SysEntryViewHolder(inflater.inflate(R.layout.item_sys_entry, arg0, false));
        } else if (arg1 == TYPE_MY_FAMILY) {
            return new FamilyEntryViewHolder(inflater.inflate(R.layout.item_my_family_entry, arg0, false));
        } else if (arg1 == TYPE_GROUP) {
            return new GroupViewHolder(inflater.inflate(R.layout.item_group_entry, arg0, false));
        } else if (arg1 == TYPE_MOMENT) {
            return new MomentEntryViewHolder(inflater.inflate(R.layout.item_moment_entry, arg0, false));
        } else if (arg1 == TYPE_STRANGER) {
            return new NoFollowEntryViewHolder(inflater.inflate(R.layout.item_no_fol_entry, arg0, false));
        } else if (arg1 == TYPE_MSG) {
            return new MsgViewHolder(inflater.inflate(R.layout.item_list_msg, arg0, false));
        } else if (arg1 == TYPE_RECENT) {
            // The recent-users row is built in code from the application context instead of being
            // inflated; the activity it needs for dialogs is assigned later, in onBindViewHolder.
            return new RecentViewHolder(new RecentListView(BloodEyeApplication.getInstance().getApplicationContext()));
        } else if (arg1 == TYPE_OPEN_IM) {
            return new OpenImViewHolder(inflater.inflate(R.layout.item_open_im, arg0, false));
        }
        return null;
    }

    /**
     * Dispatches first on pageType and then on the holder class. Inside each branch the message is
     * fetched again and its type code checked before binding, so a holder is filled only when its
     * message carries the code that created it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderbase, int postion) {
        // A null holder is ignored rather than dereferenced.
        if (holderbase == null) {
            return;
        }
        if (pageType == PAGE_TYPE.MAJOR) {
            if (holderbase instanceof MsgViewHolder) {
                bindMsgItem((MsgViewHolder) holderbase, postion);
            } else if (holderbase instanceof NoFollowEntryViewHolder) {
                final NoFollowEntryViewHolder holder = (NoFollowEntryViewHolder) holderbase;

                holder.contentLayout.getLayoutParams().width = DimenUtils
                        .getScreenWidth();

                // The stranger entry hides its delete button, so this row offers no delete action
                // from a swipe.
                holder.deleteButton.setVisibility(View.GONE);

                final MsgBO msg = getMessage(postion);
                if (msg == null) {
                    return;
                }
                // bindClickListeners installs the generic content handler first; for type 9 the
                // branch below replaces it with one that sends TO_NOT_FOLLOW_ENTRY.
                bindClickListeners(holder, msg);

                if (msg == null) {
                    return;
                }

                // Type 9 is the code getItemViewType maps to TYPE_STRANGER.
                if (msg.convInfo.type == 9) {

                    holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isSlidingViewOpen()) {
                                closeSlidingView();
                            } else {
                                // The position is read when the click happens, not captured at
                                // bind, so it reflects inserts and removals since then;
                                // NO_POSITION is returned while the item is being removed or waits
                                // for a layout pass.
                                int position = (int) holder.getAdapterPosition();
                                if (position == RecyclerView.NO_POSITION) {
                                    return;
                                }
                                MsgAdapter.OnMessageClickListener listener = messageClickListener;
                                listener.onJumpRequested(JUMP_TO.TO_NOT_FOLLOW_ENTRY, position);
                            }
                        }
                    });
                    bindTime(holder, msg);
                    String nameText = null;
                    // Example: numUnread 5 gives "5" followed directly by sayHiText, with no
                    // separator added, so any spacing must come from the string resource; 0 or
                    // less shows noNewGreetingText.
                    if (msg.convInfo.numUnread > 0) {
                        nameText = msg.convInfo.numUnread + sayHiText;
                    } else {
                        nameText = noNewGreetingText;
                    }
                    // The cast requires the badge's parent to be a RelativeLayout; with another
                    // parent type the cast throws ClassCastException.
                    RelativeLayout.LayoutParams redLp = (RelativeLayout.LayoutParams) holder.redDot.getLayoutParams();
                    if (msg.convInfo.numUnread > 0) {
                        if (redLp != null) {
                            // The numeric badge sits with zero top and end margins; the branch for
                            // no unread restores 4dp margins, matching the small-dot layout used
                            // by bindUnreadBadge.
                            redLp.topMargin = 0;
                            redLp.setMarginEnd(0);
                            holder.redDot.setLayoutParams(redLp);
                        }
                        holder.redDot.setVisibility(View.VISIBLE);
                        // Example: 150 unread shows "..." on a 26x18dp pill, while 42 unread shows
                        // "42" on an 18x18dp badge; the size is set on every bind because recycled
                        // holders keep the last size.
                        if (msg.convInfo.numUnread >= 100) {
                            holder.redDot.setText("...");
                            holder.redDot.getLayoutParams().width = DimenUtils.dpToPx(26);
                            holder.redDot.getLayoutParams().height = DimenUtils.dpToPx(18);
                        } else {
                            holder.redDot.setText("" + msg.convInfo.numUnread);
                            holder.redDot.getLayoutParams().width = DimenUtils.dpToPx(18);
                            holder.redDot.getLayoutParams().height = DimenUtils.dpToPx(18);
                        }
                        // The do-not-disturb icon is hidden in both branches for the stranger
                        // entry.
                        holder.disturbIcon.setVisibility(View.GONE);
                    } else {
                        if (redLp != null) {
                            redLp.topMargin = DimenUtils.dpToPx(4);
                            redLp.setMarginEnd(DimenUtils.dpToPx(4));
                            holder.redDot.setLayoutParams(redLp);
                        }
                        holder.disturbIcon.setVisibility(View.GONE);
                        holder.redDot.setVisibility(View.GONE);
                    }
                    holder.nameText.setText(nameText);
                }
            } else if (holderbase instanceof MomentEntryViewHolder) {
                final MomentEntryViewHolder holder = (MomentEntryViewHolder) holderbase;
                // The moment entry uses the same content-width and hidden-delete setup as the
                // stranger entry.
                holder.contentLayout.getLayoutParams().width = DimenUtils.getScreenWidth();
                holder.deleteButton.setVisibility(View.GONE);

                final MsgBO msg = getMessage(postion);
                if (msg == null) {
                    return;
                }
                bindClickListeners(holder, msg);
                if (msg == null) {
                    return;
                }

                // Type -1 maps to TYPE_MOMENT; the cast assumes a message carrying that code is a
                // MomentEntryMsgBO and throws ClassCastException otherwise.
                if (msg.convInfo.type == -1) {
                    MomentEntryMsgBO momentMsg = (MomentEntryMsgBO) msg;
                    // INVISIBLE, unlike GONE, keeps the dot's space in the layout, so the title
                    // does not shift when the count goes from zero to nonzero.
                    if (momentMsg.getTotalCount() == 0) {
                        holder.redPoint.setVisibility(View.INVISIBLE);
                    } else {
                        holder.redPoint.setVisibility(View.VISIBLE);
                    }
                    holder.titleText.setText(R.string.notifications);
                    // This handler replaces the one from bindClickListeners and sends the same
                    // TO_DYNAMIC_NOTICE_ENTRY jump that handler would send for type -1.
                    holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isSlidingViewOpen()) {
                                closeSlidingView();
                            } else {
                                int position = (int) holder.getAdapterPosition();
                                if (position == RecyclerView.NO_POSITION) {
                                    return;
                                }
                                MsgAdapter.OnMessageClickListener listener = messageClickListener;
                                listener.onJumpRequested(JUMP_TO.TO_DYNAMIC_NOTICE_ENTRY, position);
                            }
                        }
                    });
                }
            } else if (holderbase instanceof GroupViewHolder) {
                final GroupViewHolder holder = (GroupViewHolder) holderbase;
                holder.contentLayout.getLayoutParams().width = DimenUtils
                        .getScreenWidth();
                final MsgBO msg = getMessage(postion);
                if (msg == null) {
                    return;
                }
                bindClickListeners(holder, msg);

                if (msg == null) {
                    return;
                }
                // Type 4 maps to TYPE_GROUP. popupStatus from getReceiveStatus controls tudingIcon
                // and the row background below, while popupStatus2 from getPopupStatus chooses
                // between the rectangular and the round avatar style.
                if (msg.convInfo.type == 4) {
                    Integer popupStatus = LetterDispatcher.getInstance().getReceiveStatus(msg.convInfo.uid);
                    Integer popupStatus2 = LetterDispatcher.getInstance().getPopupStatus(msg.convInfo.uid);
                    GroupDetailBo currentGroup = LetterDispatcher.getInstance().getCurrentGroup();

                    // Both statuses are Integer objects, so the null test comes before comparing
                    // with 1, which unboxes them.
                    if (popupStatus2 != null && popupStatus2 == 1) {
                        // Because && binds tighter than ||, this reads as (current group exists,
                        // has a uid equal to this conversation and prime is 1) OR (this uid equals
                        // the account's primeFamilyId); the right-hand test runs whenever the left
                        // one fails.
                        if (currentGroup != null
                                && (currentGroup.getUserInfo() != null)
                                && ((currentGroup.getUserInfo().uid != null)
                                && currentGroup.getUserInfo().uid.equals(msg.convInfo.uid)
                                && (currentGroup.prime == 1))
                                || (msg.convInfo.uid.equals(AccountManager.getInstance().getCurrentInfo().primeFamilyId))) {

                            // The highlighted style: group colors, the rectangular avatar with its
                            // background frame, and a hidden delete button, so this row offers no
                            // swipe delete.
                            holder.redDot.setBackground(context.getResources().getDrawable(R.drawable
                                    .live_inbox_message_red_ico));
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.chat_new_group_name_color));
                            holder.contentText.setTextColor(context.getResources().getColor(R.color.chat_new_top_group_msg_color));
                            holder.avatarRectBg.setVisibility(View.VISIBLE);
                            holder.deleteButton.setVisibility(View.GONE);
                            holder.avatarRect.setBackgroundResource(R.drawable.bg_family_head);

                        } else {

                            // Clearing the frame background undoes the highlight a recycled holder
                            // may still carry from a previous bind.
                            holder.avatarRect.setBackgroundResource(0);
                            holder.redDot.setBackground(context.getResources().getDrawable(R.drawable
                                    .live_inbox_message_red_ico));
                            holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
                            holder.contentText.setTextColor(context.getResources().getColor(R.color.chat_group_msg_color));
                            holder.avatarRectBg.setVisibility(View.GONE);
                            holder.deleteButton.setVisibility(View.VISIBLE);
                        }

                        holder.redDot.setTextColor(context.getResources().getColor(R.color.white));
                        holder.avatar.setVisibility(View.GONE);
                        holder.avatarRect.setVisibility(View.VISIBLE);
                        // The rectangular avatar shows the conversation avatar with
                        // default_group_avatar as placeholder, while the round avatar is hidden.
                        holder.avatarRect.displayImage(msg.convInfo.avatar, R.drawable.default_group_avatar);


                        holder.kingdomIcon.setVisibility(View.VISIBLE);
                    } else {
                        // The round-avatar style sets the badge label and shows the delete button;
                        // every view the other branch changes is reset here, so recycled rows
                        // carry no highlight over.
                        holder.avatar
                                .setLabelBitmap((BitmapDrawable) BloodEyeApplication.getInstance().getResources().getDrawable(R.drawable.fam_list_badge_top));
                        holder.redDot.setBackground(context.getResources().getDrawable(R.drawable.live_inbox_message_red_ico));
                        holder.redDot.setTextColor(context.getResources().getColor(R.color.white));
                        holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
                        holder.contentText.setTextColor(context.getResources().getColor(R.color.chat_group_msg_color));
                        holder.avatar.setVisibility(View.VISIBLE);
                        holder.avatarRect.setVisibility(View.GONE);
                        holder.avatarRectBg.setVisibility(View.GONE);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                        holder.kingdomIcon.setVisibility(View.GONE);
                    }

                    // Both branches set the background explicitly, so a recycled row cannot keep
                    // the grey tint from an earlier conversation.
                    if (popupStatus != null && popupStatus == 1) {
                        holder.tudingIcon.setVisibility(View.VISIBLE);
                        holder.contentLayout.setBackgroundColor(Color.parseColor("#FFF9F9F9"));
                    } else {
                        holder.tudingIcon.setVisibility(View.GONE);
                        holder.contentLayout.setBackgroundColor(Color.WHITE);
                    }

                    // A temporary GroupDetailBo is filled with this conversation only to run
                    // parseExtra and read the resulting atMeList.
                    GroupDetailBo groupDetail = new GroupDetailBo();
                    groupDetail.userInfo = msg.convInfo;
                    groupDetail.parseExtra();
                    List<GroupDetailBo.AtMeInfo> atMeList = groupDetail.atMeList;
                    // Example: with a tip string of length n, the text is tip + " " + lastMsg and
                    // only characters 0 to n are colored; the space and the message keep the
                    // normal color.
                    if (atMeList != null && atMeList.size() != 0) {
                        String mMeStringTip = BloodEyeApplication.getInstance().getString(R.string.you_were_mentioned);
                        String content = mMeStringTip + " " + msg.convInfo.lastMsg;
                        SpannableString styledContent = new SpannableString(content);
                        styledContent.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF43FF")), 0, mMeStringTip.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        holder.contentText.setText(styledContent);
                    } else if (msg.convInfo.lastMsgType == 1048614) {
                        holder.contentText.setText(BloodEyeApplication.getInstance().getString
                                (R.string.family_daily));
                    } else {
                        holder.contentText.setText(msg.convInfo.lastMsg);
                    }
                    // The round avatar is loaded in both styles, including the one where it is
                    // hidden.
                    holder.avatar.displayImage(msg.convInfo.avatar, R
                            .drawable.default_group_avatar);
                    // The badge and time helpers are static and select fields by holder class;
                    // GroupViewHolder is one of the classes both handle.
                    bindUnreadBadge(holder, msg);
                    bindTime(holder, msg);
                    // Group names are capped at 160dp, while user rows use 120dp and system rows
                    // 200dp.
                    holder.nameText.setMaxWidth(DimenUtils.dpToPx(160));
                    holder.nameText.setText(msg.convInfo.name);
                }
            } else if (holderbase instanceof FamilyEntryViewHolder) {
                // The family entry skips bindClickListeners, so its content tap exists only when
                // the type is 7 and its delete button stays hidden without a listener.
                final FamilyEntryViewHolder holder = (FamilyEntryViewHolder) holderbase;
                holder.contentLayout.getLayoutParams().width = DimenUtils.getScreenWidth();
                holder.deleteButton.setVisibility(View.GONE);

                MsgBO msg = getMessage(postion);
                if (msg == null) {
                    return;
                }
                if (msg == null) {
                    return;
                }

                if (msg.convInfo.type == 7) {
                    // This row shows just a dot, no count: any nonzero unread value makes the dot
                    // visible.
                    if (msg.convInfo.numUnread == 0) {
                        holder.redPoint.setVisibility(View.GONE);
                    } else {
                        holder.redPoint.setVisibility(View.VISIBLE);
                    }
                    holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isSlidingViewOpen()) {
                                closeSlidingView();
                            } else {
                                int position = (int) holder.getAdapterPosition();
                                if (position == RecyclerView.NO_POSITION) {
                                    return;
                                }
                                MsgAdapter.OnMessageClickListener listener = messageClickListener;
                                listener.onJumpRequested(JUMP_TO.TO_MY_FAMILY_ENTRY, position);
                            }
                        }
                    });
                }


            } else if (holderbase instanceof SysEntryViewHolder) {
                // SysEntryViewHolder is not a BaseViewHolder, so it uses its own contentLayout2
                // and deleteText fields and receives no handlers from bindClickListeners.
                final SysEntryViewHolder holder = (SysEntryViewHolder) holderbase;
                holder.contentLayout2.getLayoutParams().width = DimenUtils.getScreenWidth();

                MsgBO msg = getMessage(postion);
                if (msg == null) {
                    return;
                }
                if (msg == null) {
                    return;
                }
                // Type -4 maps to TYPE_SYS; the badge follows the same thresholds as elsewhere:
                // zero hides it, 100 or more shows "..." and anything else shows the number.
                if (msg.convInfo.type == -4) {
                    if (msg.convInfo.numUnread == 0) {

                        holder.redDot.setVisibility(View.GONE);
                    } else if (msg.convInfo.numUnread >= 100) {
                        holder.redDot.setVisibility(View.VISIBLE);
                        holder.redDot.setText("...");
                        holder.redDot.getLayoutParams().width = DimenUtils.dpToPx(26);
                        holder.redDot.getLayoutParams().height = DimenUtils.dpToPx(18);
                    } else {
                        holder.redDot.setVisibility(View.VISIBLE);
                        holder.redDot.setText("" + msg.convInfo.numUnread);
                        holder.redDot.getLayoutParams().width = DimenUtils.dpToPx(18);
                        holder.redDot.getLayoutParams().height = DimenUtils.dpToPx(18);
                    }
                    // The system entry avatar always receives the verified_small mark here, and
                    // the delete text is hidden so the row cannot be removed.
                    holder.avatar.setVirefiedType(com.cmcm.chat.R.mipmap.verified_small);
                    holder.contentText.setText(msg.convInfo.lastMsg);
                    holder.dividerSpacing.setVisibility(View.VISIBLE);
                    holder.dividerLine.setVisibility(View.VISIBLE);
                    holder.deleteText.setVisibility(View.GONE);
                    holder.contentLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isSlidingViewOpen()) {
                                closeSlidingView();
                            } else {
                                int position = (int) holder.getAdapterPosition();
                                if (position == RecyclerView.NO_POSITION) {
                                    return;
                                }
                                MsgAdapter.OnMessageClickListener listener = messageClickListener;
                                listener.onJumpRequested(JUMP_TO.TO_SYS_ENTRY, position);
                            }
                        }
                    });
                }


            } else if (holderbase instanceof RecentViewHolder) {
                // The inner adapter is created at most once per holder and then reused; later
                // binds swap in the new user list and call notifyDataSetChanged to redraw it.
                final RecentViewHolder holder = (RecentViewHolder) holderbase;
                MsgBO msg = getMessage(postion);
                RecentListView recentList = holder.recentList;
                // The view was built from the application context, so the activity needed for
                // dialogs is handed over again on every bind.
                recentList.activity = activity;
                if (msg != null && (msg instanceof RecentUserMsgBO)) {
                    if (recentList.adapter == null) {
                        recentList.adapter = new RecentListView.RecentUserAdapter(((RecentUserMsgBO) msg).recentUsers, recentList);
                        recentList.recyclerView.setAdapter(recentList.adapter);
                    }
                    recentList.adapter.users = ((RecentUserMsgBO) msg).recentUsers;
                    recentList.adapter.notifyDataSetChanged();
                } else {
                    // Any message that is not a RecentUserMsgBO, including null, hides the whole
                    // recent-users view.
                    recentList.setVisibility(View.GONE);
                }
            } else if (holderbase instanceof OpenImViewHolder) {
                final OpenImViewHolder holder = (OpenImViewHolder) holderbase;
                MsgBO baseMsg = getMessage(postion);
                if (baseMsg != null && (baseMsg instanceof OpenImMsgBO)) {
                    OpenImMsgBO msg = (OpenImMsgBO) baseMsg;
                    if (msg == null) {
                        return;
                    }
                    holder.contentText.setText(msg.content);
                    // The three buttons carry the bound message as a tag, which lets the holder's
                    // shared onClick find the message at click time without a position lookup.
                    holder.closeButton.setTag(msg);
                    holder.innerOpenButton.setTag(msg);
                    holder.systemGoButton.setTag(msg);
                    // Type 0 offers the in-app open button and type 1 the system settings button;
                    // other types leave both buttons as they were. An analytics event is posted on
                    // each bind, so rebinding while scrolling posts it again.
                    if (msg.type == 0) {
                        PostALGDataUtil.post(1402);
                        holder.systemGoButton.setVisibility(View.GONE);
                        holder.innerOpenButton.setVisibility(View.VISIBLE);
                        // The icon is loaded by tag name, and each type uses its own guide image.
                        holder.icon.displayImageByTag("im_app_guide_item.png");
                    } else if (msg.type == 1) {
                        PostALGDataUtil.post(1404);
                        holder.systemGoButton.setVisibility(View.VISIBLE);
                        holder.innerOpenButton.setVisibility(View.GONE);
                        holder.icon.displayImageByTag("im_system_guide_item.png");
                    }
                }
            }
        } else if (pageType == PAGE_TYPE.UN_FOL) {
            if (holderbase instanceof MsgViewHolder) {
                MsgViewHolder msgViewHolder = (MsgViewHolder) holderbase;
                // In the UN_FOL page only message rows are bound; other holder kinds are left as
                // created.
                msgViewHolder.contentLayout.getLayoutParams().width = DimenUtils.getScreenWidth();

                MsgBO msg = getMessage(postion);
                if (msg == null) {
                    return;
                }
                bindClickListeners(msgViewHolder, msg);
                if (msg == null) {
                    return;
                }

                new StringBuilder(" msg.getNumUnread()   == ").append(msg.convInfo.numUnread);
                // Types 1 and 8 are bound alike here, and both map to TYPE_MSG in getItemViewType.
                if (msg.convInfo.type == 1 || msg.convInfo.type == 8) {
                    // Rows whose followStatus passes isErrorCode50001Or50008 stop after the click
                    // listeners are set, with nothing else bound.
                    if (AccountInfo.isErrorCode50001Or50008(msg.convInfo.followStatus)) {
                        return;
                    }

                    msgViewHolder.deleteButton.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(msg.convInfo.wornBadge)) {
                        msgViewHolder.badgeImage.setVisibility(View.GONE);
                    } else {
                        msgViewHolder.badgeImage.setVisibility(View.VISIBLE);
                        msgViewHolder.badgeImage.displayImage(msg.convInfo.wornBadge, 0);
                    }

                    msgViewHolder.avatar.displayImage(msg.convInfo.avatar, R
                            .drawable.default_icon);
                    // Status 0 shows the living indicator, status 1 puts the online label on the
                    // avatar, and any other status shows neither.
                    if (msg.convInfo.status == 0) {
                        msgViewHolder.avatar.setVirefiedType(-1);
                        msgViewHolder.livingView.setVisibility(View.VISIBLE);
                    } else if (msg.convInfo.status == 1) {
                        msgViewHolder.avatar.setLabelBitmap((BitmapDrawable) ApplicationDelegate.getAppContext().getResources().getDrawable(R.drawable.im_online));
                        msgViewHolder.livingView.setVisibility(View.GONE);
                    } else {
                        msgViewHolder.avatar.setVirefiedType(-1);
                        msgViewHolder.livingView.setVisibility(View.GONE);
                    }
                    // The message is stored as the avatar's tag so the click handler reads the
                    // bound message from the view itself.
                    msgViewHolder.avatar.setTag(msg);
                    msgViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() != null && (v.getTag() instanceof MsgBO) && messageClickListener != null) {
                                MsgBO targetMsg = (MsgBO) v.getTag();
                                if (targetMsg != null) {
                                    if(MemoryDialog.isActivityAlive(activity)) {
                                        // The player is tried only when the activity is alive,
                                        // status is 0 and vid is not empty; every other case
                                        // reaches AnchorAct.start with the conversation uid.
                                        if (targetMsg.convInfo.status == 0 && !TextUtils.isEmpty(targetMsg.convInfo.vid)) {
                                            VideoDataInfo info = new VideoDataInfo("");
                                            info.vidInfo.access_vid(targetMsg.convInfo.vid, 2);
                                            CMVideoPlayerFragment.startPlayer(activity, info, null, null, 114,
                                                    -1, IntToByteUitl.getMagicByte(), IntToByteUitl.getMagicByte());

                                            return;
                                        }
                                    }
                                    AnchorAct.start(activity, targetMsg.convInfo.uid);
                                }
                            }
                        }
                    });
                    bindUnreadBadge(msgViewHolder, msg);
                    bindTime(msgViewHolder, msg);
                    msgViewHolder.nameText.setMaxWidth(DimenUtils.dpToPx(120));
                    msgViewHolder.nameText.setText(msg.convInfo.name);
                    msgViewHolder.messageText.getTextView().setText(msg.convInfo.lastMsg);
                    // One last-message type code with unread messages starts the animated name
                    // colors; all other rows stop the animation, which also resets a recycled
                    // holder.
                    if ((msg.convInfo.lastMsgType == 24)
                            && (msg.convInfo.numUnread != 0)) {

                        msgViewHolder.messageText.setAnimatorState(true, Color.parseColor("#9D1DFF"), Color.parseColor("#FF1AE1"));
                    } else {
                        msgViewHolder.messageText.setAnimatorState(false, Color.parseColor("#9D1DFF"), Color.parseColor("#99333333"));
                    }
                    msgViewHolder.genderIcon.setVisibility(View.VISIBLE);
                    // Integer.parseInt("1") is simply 1, so sex 1 selects GENDER_ICONS[1], sex 0
                    // selects index 0, and any other value hides the icon.
                    if (msg.convInfo.sex == Integer.parseInt("1")) {
                        msgViewHolder.genderIcon.setImageResource(GENDER_ICONS[1]);
                    } else if (msg.convInfo.sex == Integer.parseInt("0")) {
                        msgViewHolder.genderIcon.setImageResource(GENDER_ICONS[0]);
                    } else {
                        msgViewHolder.genderIcon.setVisibility(View.GONE);
                    }

                }
            }
        } else if (pageType == PAGE_TYPE.SYS) {
            // The SYS page binds message rows exactly as the MAJOR page does, through bindMsgItem.
            if (holderbase instanceof MsgViewHolder) {
                bindMsgItem((MsgViewHolder) holderbase, postion);
            }
        }
    }

    /**
     * Each test calls getMsgAt again; unlike getMessage, nothing here catches exceptions, so
     * position must be valid for msgData. Example: type 4 gives TYPE_GROUP, while types 1, 2 and 8
     * match no test and give TYPE_MSG.
     */
    @Override
    public int getItemViewType(int position) {
        if (msgData.getMsgAt(position).convInfo.type == -4) {
            return TYPE_SYS;
        }
        if (msgData.getMsgAt(position).convInfo.type == 7) {
            return TYPE_MY_FAMILY;
        }
        if (msgData.getMsgAt(position).convInfo.type == 4) {
            return TYPE_GROUP;
        }
        if (msgData.getMsgAt(position).convInfo.type == -1) {
            return TYPE_MOMENT;
        }
        if (msgData.getMsgAt(position).convInfo.type == 9) {
            return TYPE_STRANGER;
        }
        if (msgData.getMsgAt(position).convInfo.type == -6) {
            return TYPE_RECENT;
        }

        if (msgData.getMsgAt(position).convInfo.type == -7) {
            return TYPE_OPEN_IM;
        }
        return TYPE_MSG;
    }

    /**
     * With stable ids enabled in the constructor, the id of an item is just its current position.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        if (msgData.msgs == null) {
            return 0;
        }
        return msgData.msgs.size();
    }

    /**
     * Works only with BaseViewHolder subclasses; other holders get no handlers. The message is
     * captured at bind time, while the position is read at click time.
     */
    private void bindClickListeners(final RecyclerView.ViewHolder holder, final MsgBO msg) {
        ViewGroup contentLayout = null;
        TextView deleteButton = null;
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            contentLayout = baseViewHolder.contentLayout;
            deleteButton = baseViewHolder.deleteButton;
        }
        if (contentLayout != null) {
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap while any row's menu is open only closes that menu; the jump needs a
                    // second tap.
                    if (isSlidingViewOpen()) {
                        closeSlidingView();
                    } else {
                        int position = (int) holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        MsgAdapter.OnMessageClickListener listener = messageClickListener;
                        // Example: type 1 whose followStatus passes isErrorCode50001Or50008 sends
                        // TO_FOLLOW, type 1 otherwise sends TO_NOT_FOLLOW, and types 2, 4 and -1
                        // map to TO_SYS, TO_GROUP and TO_DYNAMIC_NOTICE_ENTRY; any other type
                        // sends nothing.
                        if (msg.convInfo.type == 2) {
                            listener.onJumpRequested(JUMP_TO.TO_SYS, position);
                        } else if (msg.convInfo.type == 1 && AccountInfo.isErrorCode50001Or50008(msg.convInfo.followStatus)) {
                            listener.onJumpRequested(JUMP_TO.TO_FOLLOW, position);
                        } else if (msg.convInfo.type == 1 && !AccountInfo.isErrorCode50001Or50008(msg.convInfo.followStatus)) {
                            listener.onJumpRequested(JUMP_TO.TO_NOT_FOLLOW, position);
                        } else if (msg.convInfo.type == 4) {
                            listener.onJumpRequested(JUMP_TO.TO_GROUP, position);
                        } else if (msg.convInfo.type == -1) {
                            listener.onJumpRequested(JUMP_TO.TO_DYNAMIC_NOTICE_ENTRY, position);
                        }

                    }
                }
            });
        }
        // Unlike the content tap, the delete tap closes an open menu and then still goes on to
        // report the delete.
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (isSlidingViewOpen()) {
                        closeSlidingView();
                    }
                    int position = (int) holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The message passed is the one captured at bind, while the position is
                    // current; the listener receives both.
                    messageClickListener.onMessageClick(msg, arg0, position);
                }
            });
        }
    }

    /**
     * Fills a message row for type 2 and type 1; rows of any other type get only the width and the
     * click listeners.
     */
    private void bindMsgItem(final MsgViewHolder holder, int postion) {
        holder.contentLayout.getLayoutParams().width = DimenUtils
                .getScreenWidth();
        final MsgBO msg = getMessage(postion);
        if (msg == null) {
            return;
        }
        bindClickListeners(holder, msg);

        new StringBuilder("status ===").append(msg.convInfo.status);
        if (msg.convInfo.type == 2) {
            // System conversations show the delete button, and in this branch the badge image is
            // shown unconditionally from the resource provider.
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.badgeImage.setVisibility(View.VISIBLE);
            holder.badgeImage.displayImage(ApplicationDelegate.getResourceProvider().getImageUrl(3), 0);
            // The avatar and title come from MessageConst, keyed by the conversation uid, rather
            // than from the conversation's own name and avatar.
            holder.avatar.setImageResource(MessageConst.getAvatarRes(msg.convInfo.uid));
            holder.avatar.setVirefiedType(-1);
            // Clearing the tag and listener stops a recycled holder that last showed a user row
            // from opening a profile when tapped.
            holder.avatar.setTag(null);
            holder.avatar.setOnClickListener(null);
            holder.livingView.setVisibility(View.GONE);
            bindUnreadBadge(holder, msg);
            bindTime(holder, msg);
            holder.nameText.setMaxWidth(DimenUtils.dpToPx(200));
            holder.nameText.setText(MessageConst.getTitle(msg.convInfo.uid));
            holder.messageText.getTextView().setText(msg.convInfo.lastMsg);
            holder.messageText.setAnimatorState(false, Color.parseColor("#9D1DFF"), Color.parseColor("#99333333"));
            // Gift and gender icons are hidden so values from a previously bound user row do not
            // carry over.
            holder.giftIcon.setVisibility(View.GONE);
            holder.genderIcon.setVisibility(View.GONE);
        } else if (msg.convInfo.type == 1) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(msg.convInfo.wornBadge)) {
                holder.badgeImage.setVisibility(View.GONE);
            } else {
                holder.badgeImage.setVisibility(View.VISIBLE);
                holder.badgeImage.displayImage(msg.convInfo.wornBadge, 0);
            }

            holder.avatar.displayImage(msg.convInfo.avatar, R
                    .drawable.default_icon);

            // Status 0 clears the avatar label and shows the living indicator, status 1 sets the
            // online label, and any other status clears both.
            if (msg.convInfo.status == 0) {
                holder.avatar.setLabelDrawable((BitmapDrawable) null);
                holder.livingView.setVisibility(View.VISIBLE);
            } else if (msg.convInfo.status == 1) {
                holder.avatar.setLabelDrawable((BitmapDrawable) ApplicationDelegate.getAppContext().getResources().getDrawable(R.drawable.im_online));
                holder.livingView.setVisibility(View.GONE);
            } else {
                holder.avatar.setLabelDrawable((BitmapDrawable) null);
                holder.livingView.setVisibility(View.GONE);
            }
            holder.avatar.setTag(msg);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null && (v.getTag() instanceof MsgBO) && messageClickListener != null) {
                        // The tag read here shadows the captured msg, so the click acts on
                        // whatever message the avatar carried when it was tapped.
                        MsgBO msg = (MsgBO) v.getTag();
                        if (msg != null) {
                            if(MemoryDialog.isActivityAlive(activity)) {
                                if (msg.convInfo.status == 0 && !TextUtils.isEmpty(msg.convInfo.vid)) {
                                    VideoDataInfo info = new VideoDataInfo("");
                                    info.vidInfo.access_vid(msg.convInfo.vid, 2);
                                    CMVideoPlayerFragment.startPlayer(activity, info, null, null, 114,
                                            -1, IntToByteUitl.getMagicByte(), IntToByteUitl.getMagicByte());

                                    return;
                                }

                            }
                            AnchorAct.start(activity, msg.convInfo.uid);
                        }
                    }
                }
            });

            bindUnreadBadge(holder, msg);
            bindTime(holder, msg);
            holder.nameText.setMaxWidth(DimenUtils.dpToPx(120));
            holder.nameText.setText(msg.convInfo.name);
            holder.messageText.getTextView().setText(msg.convInfo.lastMsg);
            // Cloud config default 1 turns the gift guide on; while it is on, giftState 2 shows
            // the gift icon and 1 hides it, and other states leave the icon's visibility as the
            // holder had it.
            Integer showGuide = CloudConfigExtra.getInt("section_first_gift_guide",
                    "key_first_gift_guide", 1);
            if (showGuide == 1) {
                if (msg.convInfo.giftState == 2) {
                    holder.giftIcon.setVisibility(View.VISIBLE);
                } else if (msg.convInfo.giftState == 1) {
                    holder.giftIcon.setVisibility(View.GONE);
                }
            }
            // Same animated-name rule as the UN_FOL branch: that last-message type code with
            // unread messages animates, anything else stops the animation.
            if ((msg.convInfo.lastMsgType == 24)
                    && (msg.convInfo.numUnread != 0)) {
                holder.messageText.setAnimatorState(true, Color.parseColor("#9D1DFF"), Color.parseColor("#FF1AE1"));
            } else {
                holder.messageText.setAnimatorState(false, Color.parseColor("#9D1DFF"), Color.parseColor("#99333333"));
            }

            holder.genderIcon.setVisibility(View.VISIBLE);

            // The gender icon is made visible first, so the final else branch is what hides it for
            // unknown values.
            if (msg.convInfo.sex == Integer.parseInt("1")) {
                holder.genderIcon.setImageResource(GENDER_ICONS[1]);

            } else if (msg.convInfo.sex == Integer.parseInt("0")) {
                holder.genderIcon.setImageResource(GENDER_ICONS[0]);
            } else {
                holder.genderIcon.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Returns null when there is no model, or when getMsgAt throws; the failure is logged and
     * reported with the list length and the requested position, so the bind code can simply stop.
     */
    private MsgBO getMessage(int position) {
        if (msgData == null) {
            return null;
        }
        try {
            return msgData.getMsgAt(position);
        } catch (Exception e) {
            e.printStackTrace();
            BugReportUtil.reportBug(2018, 0,
                    "length : " + msgData.getCount() + ", position : " + position + ", exception : " + e.getMessage());
            return null;
        }
    }

    /**
     * The holder itself is the click listener of its three buttons, told apart by view id; each
     * button's tag holds the OpenImMsgBO set during bind.
     */
    class OpenImViewHolder extends BaseViewHolder implements View.OnClickListener {
        ServerFrescoImage icon;
        TextView contentText;
        View systemGoButton;
        LowMemImageView innerOpenButton;
        LowMemImageView closeButton;

        public OpenImViewHolder(View base) {
            super(base);
            icon = (ServerFrescoImage) base.findViewById(R.id.img_icon);
            contentText = (TextView) base.findViewById(R.id.tv_content);
            systemGoButton = base.findViewById(R.id.btn_system_go);
            innerOpenButton = (LowMemImageView) base.findViewById(R.id.btn_inner_open);
            closeButton = (LowMemImageView) base.findViewById(R.id.btn_close);
            closeButton.setOnClickListener(this);
            innerOpenButton.setOnClickListener(this);
            systemGoButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_close) {
                if (view.getTag() != null && view.getTag() instanceof OpenImMsgBO) {
                    // Closing passes true with 0 to showOpenImTip, whereas the two action buttons
                    // pass false, with 2 for the in-app path and 0 for the settings path.
                    MsgPresenter.getInstance().showOpenImTip((OpenImMsgBO) view.getTag(), true, 0);
                }
            } else if (id == R.id.btn_inner_open) {
                // The checked image is shown at once. The stored notification flag defaults to
                // true, so notifications are enabled here only when the flag has been stored as
                // false and the activity is still alive.
                innerOpenButton.displayImage(R.drawable.check_on);
                if (!ServiceConfigManager.getInstance(ApplicationDelegate
                            .getContext()).getBoolean("notifi_manager_sp_notifi_is_opened", true)) {
                    if(MemoryDialog.isActivityAlive(activity)) {
                        ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                            .setNotifiOpened(true);
                        NotifiManagerUtils.enableNotification(AccountManager.getInstance().getAccountId(),
                                1, null, null);
                    }
                }
                if (view.getTag() != null && view.getTag() instanceof OpenImMsgBO) {
                    MsgPresenter.getInstance().showOpenImTip((OpenImMsgBO) view.getTag(), false, 2);
                }
                // Each of the two action buttons posts its own analytics event after reporting to
                // the presenter.
                PostALGDataUtil.post(1403);
            } else if (id == R.id.btn_system_go) {
                // The settings screen opens only for a live activity, but the presenter call and
                // the event below run either way.
                if (MemoryDialog.isActivityAlive(activity)) {
                    PermissionUtil.openAppSettings(activity);
                }
                if (view.getTag() != null && view.getTag() instanceof OpenImMsgBO) {
                    MsgPresenter.getInstance().showOpenImTip((OpenImMsgBO) view.getTag(), false, 0);
                }
                PostALGDataUtil.post(1405);
            }
        }
    }

    /**
     * The inflated root must be a SlidingMessageView, because the constructor casts it to register
     * this adapter as its swipe listener.
     */
    final class MsgViewHolder extends BaseViewHolder {

        View root;

        RoundImageView avatar;

        View livingView;

        TextView redDot;

        TextView nameText;

        FlashNameLayout messageText;

        TextView timeText;

        FrescoImageWarpper badgeImage;
        ImageView genderIcon;
        ImageView levelIcon;
        ImageView giftIcon;
        ImageView disturbIcon;

        public MsgViewHolder(View base) {
            super(base);
            // The item root gets a fixed 85dp height and full width, replacing whatever params the
            // inflated layout carried; the other swipe holders do the same.
            base.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(85)));

            root = base;
            contentLayout = (ViewGroup) base.findViewById(R.id.layout_content);
            avatar = (RoundImageView) base.findViewById(R.id.img_avatar);
            livingView = base.findViewById(R.id.img_living);
            badgeImage = (FrescoImageWarpper) base.findViewById(R.id.img_badge);
            redDot = (TextView) base.findViewById(R.id.img_red_dot);
            nameText = (TextView) base.findViewById(R.id.txt_name);
            messageText = (FlashNameLayout) base.findViewById(R.id.txt_msg_content);
            timeText = (TextView) base.findViewById(R.id.txt_time);
            // deleteButton and contentLayout are the BaseViewHolder fields that bindClickListeners
            // reads, so they must be assigned here for taps to work.
            deleteButton = (TextView) base.findViewById(R.id.txt_delete);
            genderIcon = (ImageView) base.findViewById(R.id.img_gender);
            levelIcon = (ImageView) base.findViewById(R.id.img_level);
            giftIcon = (ImageView) base.findViewById(R.id.iv_gift_msg_icon);
            disturbIcon = (ImageView) base.findViewById(R.id.iv_disturb);
            ((SlidingMessageView) base).setSlidingButtonListener(MsgAdapter.this);

        }

    }

    /**
     * Holder for the stranger entry; it has a time label, so bindTime fills it, but
     * bindUnreadBadge does not, and its badge is drawn inline in onBindViewHolder.
     */
    final class NoFollowEntryViewHolder extends BaseViewHolder {

        View root;

        ImageView redPoint;

        TextView redDot;

        TextView nameText;
        View dividerLine;
        TextView timeText;
        ImageView disturbIcon;

        public NoFollowEntryViewHolder(View base) {
            super(base);
            base.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(85)));
            root = base;
            contentLayout = (ViewGroup) base.findViewById(R.id.layout_content);
            redPoint = (ImageView) base.findViewById(R.id.img_red_point);
            nameText = (TextView) base.findViewById(R.id.msg_strangers_name);
            redDot = (TextView) base.findViewById(R.id.img_red_dot);
            dividerLine = base.findViewById(R.id.txt_divider_line);
            deleteButton = (TextView) base.findViewById(R.id.txt_delete);
            timeText = (TextView) base.findViewById(R.id.txt_time);
            disturbIcon = (ImageView) base.findViewById(R.id.iv_disturb);
            ((SlidingMessageView) base).setSlidingButtonListener(MsgAdapter.this);
        }
    }

    /**
     * Holder for the family entry; only redPoint is used during binding.
     */
    final class FamilyEntryViewHolder extends BaseViewHolder {

        View root;
        ImageView redPoint;
        TextView redDot;

        public FamilyEntryViewHolder(View base) {
            super(base);
            base.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(85)));
            root = base;
            contentLayout = (ViewGroup) base.findViewById(R.id.layout_content);
            redPoint = (ImageView) base.findViewById(R.id.img_red_point);
            redDot = (TextView) base.findViewById(R.id.img_red_dot);
            deleteButton = (TextView) base.findViewById(R.id.txt_delete);
            ((SlidingMessageView) base).setSlidingButtonListener(MsgAdapter.this);
        }
    }

    /**
     * Extends the plain RecyclerView holder, so bindClickListeners, bindTime and bindUnreadBadge
     * all skip it; its content field is named contentLayout2.
     */
    final class SysEntryViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        ViewGroup contentLayout2;

        RoundImageView avatar;

        TextView redDot;

        View dividerLine;

        View dividerSpacing;

        TextView deleteText;

        TextView contentText;

        public SysEntryViewHolder(View base) {
            super(base);
            base.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(85)));
            rootView = base;
            contentLayout2 = (ViewGroup) base.findViewById(R.id.layout_content);
            dividerLine = base.findViewById(R.id.txt_divider_line);
            dividerSpacing = base.findViewById(R.id.txt_divider_spacing);
            avatar = (RoundImageView) base.findViewById(R.id.img_avatar);
            redDot = (TextView) base.findViewById(R.id.img_red_dot);
            deleteText = (TextView) base.findViewById(R.id.txt_delete);
            contentText = (TextView) base.findViewById(R.id.txt_msg_content);
            ((SlidingMessageView) base).setSlidingButtonListener(MsgAdapter.this);
        }
    }

    /**
     * The close button's handler uses the adapter's activity field, because the view itself was
     * created from the application context; the dialog opens and the event posts only while that
     * activity is alive.
     */
    final class RecentViewHolder extends BaseViewHolder {

        RecentListView recentList;

        public RecentViewHolder(RecentListView base) {
            super(base);
            this.recentList = base;
            recentList.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(MemoryDialog.isActivityAlive(activity)) {
                        RecentAlertDialog.create(activity).show();
                        PostALGDataUtil.post(1406);
                    }

                }
            });
        }
    }

    /**
     * Holder for group rows: avatar is the round style and avatarRect with avatarRectBg the
     * rectangular style, chosen in onBindViewHolder by popup status.
     */
    final class GroupViewHolder extends BaseViewHolder {

        View root;

        RoundImageView avatar;

        RoundRectImageView avatarRectBg;
        RoundRectImageView avatarRect;
        TextView redDot;

        TextView nameText;

        TextView contentText;

        TextView timeText;
        LinearLayout trumpetContainer;
        TextView voiceNumText;
        LowMemImageView trumpetImage;
        LowMemImageView kingdomIcon;
        ImageView disturbIcon;
        ImageView tudingIcon;


        public GroupViewHolder(View base) {
            super(base);
            base.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(85)));
            root = base;
            contentLayout = (ViewGroup) base.findViewById(R.id.layout_content);
            avatar = (RoundImageView) base.findViewById(R.id.img_avatar);
            avatarRectBg = (RoundRectImageView) base.findViewById(R.id.img_avatar_rect_bg);
            avatarRect = (RoundRectImageView) base.findViewById(R.id.img_avatar_rect);
            redDot = (TextView) base.findViewById(R.id.img_red_dot);
            nameText = (TextView) base.findViewById(R.id.txt_name);
            contentText = (TextView) base.findViewById(R.id.txt_msg_content);
            timeText = (TextView) base.findViewById(R.id.txt_time);
            deleteButton = (TextView) base.findViewById(R.id.txt_delete);
            trumpetContainer = (LinearLayout) base.findViewById(R.id.ll_trumpet_container);

            voiceNumText = (TextView) base.findViewById(R.id.txt_voice_num);
            trumpetImage = (LowMemImageView) base.findViewById(R.id.image_trumpet);
            kingdomIcon = (LowMemImageView) base.findViewById(R.id.img_kingdom_icon);
            disturbIcon = (ImageView) base.findViewById(R.id.iv_disturb);
            tudingIcon = (ImageView) base.findViewById(R.id.iv_tuding);
            ((SlidingMessageView) base).setSlidingButtonListener(MsgAdapter.this);
        }

    }

    /**
     * Holder for the moment entry; titleText and redPoint are the fields its binding sets.
     */
    final class MomentEntryViewHolder extends BaseViewHolder {

        View root;
        TextView titleText;
        ImageView redPoint;
        TextView redDot;
        TextView hintText;
        View dividerLine;
        View dividerSpacing;

        public MomentEntryViewHolder(View base) {
            super(base);
            base.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(85)));
            root = base;
            contentLayout = (ViewGroup) base.findViewById(R.id.layout_content);
            titleText = (TextView) base.findViewById(R.id.txt_title);
            redPoint = (ImageView) base.findViewById(R.id.img_red_point);
            redDot = (TextView) base.findViewById(R.id.img_red_dot);
            hintText = (TextView) base.findViewById(R.id.txt_moment_hint);
            dividerLine = base.findViewById(R.id.txt_divider_line);
            dividerSpacing = base.findViewById(R.id.txt_divider_spacing);
            deleteButton = (TextView) base.findViewById(R.id.txt_delete);
            ((SlidingMessageView) base).setSlidingButtonListener(MsgAdapter.this);
        }
    }

    /**
     * Common base carrying the two fields bindClickListeners needs; subclasses assign them in
     * their constructors, and RecentViewHolder and OpenImViewHolder leave both null.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        ViewGroup contentLayout;
        TextView deleteButton;

        public BaseViewHolder(View base) {
            super(base);
        }
    }

    /**
     * Handles message and group holders and does nothing for others. When isAllowed is true, a
     * 12dp empty dot with 4dp margins is shown plus the disturb icon; otherwise a numeric badge is
     * shown. Example: not allowed with 7 unread shows "7", with 250 shows "...".
     */
    private static void bindUnreadBadge(RecyclerView.ViewHolder holder, MsgBO msg) {
        String id = msg.convInfo.uid;
        boolean tipAllowed = LetterHelpPresenter.getInstance().isAllowed(msg.convInfo.type, id);
        TextView redDot = null;
        ImageView disturbIcon = null;
        if (holder instanceof MsgViewHolder) {
            redDot = ((MsgViewHolder) holder).redDot;
            disturbIcon = ((MsgViewHolder) holder).disturbIcon;

        } else if (holder instanceof GroupViewHolder) {
            redDot = ((GroupViewHolder) holder).redDot;
            disturbIcon = ((GroupViewHolder) holder).disturbIcon;
        }
        if (redDot != null) {
            // The cast requires a RelativeLayout parent; margins are reset in both branches
            // because recycled holders keep the last values.
            RelativeLayout.LayoutParams redLp = (RelativeLayout.LayoutParams) redDot.getLayoutParams();
            if (tipAllowed) {
                if (redLp != null) {
                    redLp.topMargin = DimenUtils.dpToPx(4);
                    redLp.setMarginEnd(DimenUtils.dpToPx(4));
                    redDot.setLayoutParams(redLp);
                }
                if (msg.convInfo.numUnread == 0) {
                    redDot.setVisibility(View.GONE);
                } else {
                    redDot.getLayoutParams().width = DimenUtils.dpToPx(12);
                    redDot.getLayoutParams().height = DimenUtils.dpToPx(12);
                    redDot.setVisibility(View.VISIBLE);
                    // The text is cleared so a recycled badge that last showed a number becomes a
                    // plain dot.
                    redDot.setText("");
                }
                if (disturbIcon != null) {
                    disturbIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (disturbIcon != null) {
                    disturbIcon.setVisibility(View.GONE);
                }
                if (redLp != null) {
                    redLp.topMargin = 0;
                    redLp.setMarginEnd(0);
                    redDot.setLayoutParams(redLp);
                }
                if (msg.convInfo.numUnread == 0) {
                    redDot.setVisibility(View.GONE);
                } else if (msg.convInfo.numUnread >= 100) {
                    redDot.setVisibility(View.VISIBLE);
                    redDot.setText("...");
                    redDot.getLayoutParams().width = DimenUtils.dpToPx(26);
                    redDot.getLayoutParams().height = DimenUtils.dpToPx(18);
                } else {
                    redDot.setVisibility(View.VISIBLE);
                    redDot.setText("" + msg.convInfo.numUnread);
                    redDot.getLayoutParams().width = DimenUtils.dpToPx(18);
                    redDot.getLayoutParams().height = DimenUtils.dpToPx(18);
                }
            }
        }
    }

    /**
     * Fills the time label of message, group and stranger-entry holders. The time is taken as
     * epoch milliseconds and formatted against the current clock; a time of 0 clears the label, so
     * a recycled holder shows no leftover text.
     */
    private static void bindTime(RecyclerView.ViewHolder holder, MsgBO msg) {
        TextView timeText = null;
        long time = msg.convInfo.time;
        if (holder instanceof MsgViewHolder) {
            timeText = ((MsgViewHolder) holder).timeText;
        } else if (holder instanceof GroupViewHolder) {
            timeText = ((GroupViewHolder) holder).timeText;
        } else if (holder instanceof NoFollowEntryViewHolder) {
            timeText = ((NoFollowEntryViewHolder) holder).timeText;
        }
        if (timeText != null) {
            if (time != 0) {
                long nowTime = System.currentTimeMillis();
                timeText.setText(DateUtil.formatDayOrYesterday(
                        new Date(time), new Date(nowTime)));
            } else {
                timeText.setText("");
            }
        }
    }

    /**
     * Requires an open menu, because slidingView is dereferenced; every caller in this adapter
     * checks isSlidingViewOpen first. Clearing the field afterwards lets the next tap act
     * normally.
     */
    public final void closeSlidingView() {
        slidingView.closeMenu();
        slidingView = null;
    }

    /**
     * Returns a boxed Boolean that callers unbox in if tests; the result is true exactly while a
     * menu is recorded as open.
     */
    public final Boolean isSlidingViewOpen() {
        if (slidingView != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onMenuOpened(View slidingView) {
        this.slidingView = (SlidingMessageView) slidingView;
    }

    @Override
    public final void onSlidingTouched(SlidingMessageView slidingMsgView) {
        if (isSlidingViewOpen()) {
            if (slidingView != slidingMsgView) {
                closeSlidingView();
            }
        }
    }
}
