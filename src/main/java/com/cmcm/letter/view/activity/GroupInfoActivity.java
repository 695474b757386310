/*
 * Shows a group's detail screen: a square cover image header above a list of rows picked from the
 * viewer's role and the group type, plus edit or report and apply buttons. onCreate starts two
 * lookups at once, the group info and the member list (served from GroupMemberManager's cache when
 * it already holds members), and each result comes back as a Message to messageHandler. The
 * handler records a pending, failed or loaded state for each lookup and binds the screen only once
 * both have loaded, then asks for preferences, which adds one more row. Edits made on screens
 * started from here come back through onActivityResult, which merges the changed fields into
 * groupDetail and rebinds. finish() hands the current groupDetail back to the caller.
 */
package com.cmcm.letter.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.InfocUtil;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.NetVideoStatUtils;
import com.cmcm.letter.Presenter.GroupMemberManager;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.Presenter.LetterHelpPresenter;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.BO.GrpLmtCntBO;
import com.cmcm.letter.view.adapter.GroupInfoAdapter;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.report.GroupReport;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.DialogSdkUtil;
import com.cmcm.user.dialog.ReportDialog;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.util.OSVersionUtils;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MyAlertDialog;
import com.torrovex.money.view.RechargeDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 信息展示页
 */

public class GroupInfoActivity extends BaseActivity implements View.OnClickListener {
    private ListView groupInfoList;
    /**
     * Inflated in onCreate and added as the list header; its getTop() drives the title bar fade in
     * the scroll listener.
     */
    View headerView;

    private LowMemImageView headerImage;

    GroupInfoAdapter groupInfoAdapter;
    private TextView dismissButton;
    View titleLayout;
    ImageView leftButton;
    ImageView editButton;
    /**
     * Read from the "gid" extra; every presenter, report and data call on this screen is keyed by
     * it.
     */
    String groupId;

    private Activity hostActivity;
    /**
     * Row ids the adapter shows, rebuilt by bindGroupDetail and extended by addPreferencesRow; it
     * is kept equal to groupInfoAdapter.items.
     */
    private List<Integer> memberIds = new ArrayList<Integer>();
    /**
     * Starts as an empty object holding only the group id, and is replaced by message 1's merged
     * result and message 3's reply. It is set to null just before finish() once the user has left
     * the group.
     */
    GroupDetailBo groupDetail;

    RechargeDialogFragment rechargeDialog;

    private MyAlertDialog alertDialog;
    private int page = 1;

    /**
     * 0 while the group info request is pending, 1 when it failed or the group is disbanded, 2
     * when it loaded.
     */
    private int detailState = 0;
    /**
     * Same scale as detailState, for the member list request.
     */
    private int memberState = 0;
    private int sourceType;
    /**
     * Set when the info request reports state 4; it wins over every other outcome, so only the
     * disbanded toast is shown.
     */
    private boolean groupDisbanded = false;

    /**
     * These three come from the intent extras that startWithReport sets, and are null when the
     * screen was opened through start(); they are forwarded unchanged with a private report.
     */
    String reportImageUrls;
    String reportVideoUrls;
    String reportTextUrls;
    /**
     * Every async callback on this screen is turned into a Message here: what 1 is group info, 2
     * is members, 3 is preferences, and arg1 carries the callback's state code.
     */
    Handler messageHandler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1: {
                int state = msg.arg1;
                Object reply = msg.obj;
                if (state == 1 && null != reply && reply instanceof GroupDetailBo) {
                    detailState = 2;
                    GroupDetailBo detailBo = (GroupDetailBo) reply;
                    // The reply is merged through copyMembers rather than assigned directly, so
                    // the member list that message 2 may already have filled in can carry over.
                    groupDetail = GroupDetailBo.copyMembers(groupDetail, detailBo);
                    GroupReport.reportFamSet(groupId, groupDetail.myRole, 0, 1, 0);
                } else if (state == 4) {
                    // 被解散
                    groupDisbanded = true;
                    detailState = 1;
                } else {
                    detailState = 1;
                }

                // Messages 1 and 2 can arrive in either order; the first one to arrive only
                // records its state and returns, and the second one does the binding.
                if (memberState == 0 || detailState == 0) {
                    return;
                }

                hideLoading2();
                if (groupDisbanded) {
                    showToast(R.string.group_disbanded);
                } else if (memberState != 1 && detailState != 1) {
                    if (memberState == 2 && detailState == 2) {
                        bindGroupDetail();

                        // Preferences are fetched only for a nonnegative role, and their reply
                        // comes back as message 3.
                        if (groupDetail.role >= 0) {
                            GroupPresenter.getInstance().getGroupPrefs(groupDetail, new AsyncActionCallback() {
                                @Override
                                public void onResult(int state, final Object data) {
                                    Message m = Message.obtain();
                                    m.obj = data;
                                    m.what = 3;
                                    m.arg1 = state;
                                    messageHandler.sendMessage(m);
                                }
                            });
                        }
                    }
                } else {
                    showToast(R.string.network_unstable);
                }
                break;
            }
            case 2: {
                int state = msg.arg1;
                Object reply = msg.obj;
                if (state == 1 && null != reply && reply instanceof GroupDetailBo) {
                    GroupDetailBo detailBo = (GroupDetailBo) reply;
                    // Members are copied into the existing list rather than replacing groupDetail,
                    // so detail fields already merged by message 1 are kept.
                    groupDetail.members.clear();
                    groupDetail.members.addAll(detailBo.members);
                    memberState = 2;
                } else {
                    // Hides the loading indicator right away on failure; it is hidden again below
                    // once both states are known.
                    hideLoading2();
                    memberState = 1;
                }

                if (memberState == 0 || detailState == 0) {
                    return;
                }

                hideLoading2();
                if (groupDisbanded) {
                    showToast(R.string.group_disbanded);
                } else if (memberState != 1 && detailState != 1) {
                    if (memberState == 2 && detailState == 2) {
                        bindGroupDetail();

                        if (groupDetail.role >= 0) {
                            GroupPresenter.getInstance().getGroupPrefs(groupDetail, new AsyncActionCallback() {
                                @Override
                                public void onResult(int state, final Object data) {
                                    Message m = Message.obtain();
                                    m.obj = data;
                                    m.what = 3;
                                    m.arg1 = state;
                                    messageHandler.sendMessage(m);
                                }
                            });
                        }
                    }
                } else {
                    showToast(R.string.network_unstable);
                }
                break;
            }
            case 3: {
                int state = msg.arg1;
                if (state == 1) {
                    // The reply replaces groupDetail as a whole before the preferences row is
                    // added. Case 3 then falls through to default, which only breaks.
                    groupDetail = (GroupDetailBo) msg.obj;
                    addPreferencesRow();
                }
            }

            default:
                break;
            }

        }

    };

    /**
     * Pushes groupDetail into the header, the buttons and the adapter rows. It returns early when
     * groupDetail is null, for example after onGroupChanged.
     */
    private void bindGroupDetail() {
        if (null == groupDetail) {
            return;
        }

        GroupPresenter.getInstance().refreshGroupHeader(groupDetail);
        LetterHelpPresenter.getInstance().setStatus(groupDetail.getUserInfo().type, groupDetail.getUserInfo().groupId, groupDetail.disturb);

        if (!TextUtils.isEmpty(groupDetail.getUserInfo().avatar)) {
            headerImage.displayImage(groupDetail.getUserInfo().avatar, R.drawable.fam_defaule_cover);
        }

        // The role is stored on the button so onClick can choose between edit and report without
        // reading groupDetail again.
        editButton.setTag(groupDetail.role);

        // Role NONE gets the edit icon, or no button at all when the type is 1. Every other role
        // gets the report icon.
        if (groupDetail.role == GroupDetailBo.NONE) {
            // 信息设置
            if (groupDetail.type == 1) {
                editButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.VISIBLE);
                editButton.setImageResource(R.drawable.mine_editor_white);
            }
        } else {
            // 举报
            editButton.setImageResource(R.drawable.report_white_ico);
        }

        editButton.setOnClickListener(this);

        // The bottom button is shown and clickable only for role UNSET; clicking it leads to the
        // apply screen.
        if (groupDetail.role == GroupDetailBo.UNSET) {
            dismissButton.setVisibility(View.VISIBLE);
            dismissButton.setOnClickListener(this);
        } else {
            dismissButton.setVisibility(View.GONE);
        }

        // Rows are rebuilt from scratch, which also drops row 6. That is why callers that need it
        // run addPreferencesRow after this method.
        memberIds.clear();


        groupInfoAdapter.groupBo = groupDetail;
        // Row ids kept in ascending order. Example: role 0 and type 0 gives [1,2,3,5,7,8,9], role
        // 2 and type 1 gives [1,2,3,4,9], and a negative role with type 0 gives just [1,2].
        memberIds.add(1);
        memberIds.add(2);
        if (groupDetail.role >= 0) {
            memberIds.add(3);
        }
        if (groupDetail.type == 1) {
            memberIds.add(4);
        }
        if (groupDetail.role == 0) {
            memberIds.add(5);
            if ((groupDetail.type != 1)) {
                memberIds.add(7);
                memberIds.add(8);
            }
            memberIds.add(9);

        } else if (groupDetail.role == 1 || groupDetail.role == 2) {
            memberIds.add(9);
        }

        // Items are replaced in place, so the adapter keeps its own list object and sees the
        // change on notifyDataSetChanged.
        groupInfoAdapter.listener = infoListener;
        groupInfoAdapter.items.clear();
        groupInfoAdapter.items.addAll(memberIds);
        groupInfoAdapter.notifyDataSetChanged();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);

        groupId = getIntent().getStringExtra("gid");
        hostActivity = this;

        // Defaults to 1 when the extra is absent; it is only reported with the kewl_fam007 event
        // below.
        sourceType = getIntent().getIntExtra("source", 1);

        reportImageUrls = getIntent().getStringExtra("REPORT_IMG_URLS");
        reportVideoUrls = getIntent().getStringExtra("REPORT_VIDEO_URLS");
        reportTextUrls = getIntent().getStringExtra("REPORT_TEXT_URLS");

        // A placeholder holding only the group id, so the handlers and the scroll listener have a
        // non-null object before any reply arrives.
        groupDetail = new GroupDetailBo();
        groupDetail.getUserInfo().groupId = groupId;
        BaseTracer tracer = new BaseTracerImpl("kewl_fam007");
        tracer.put("source", sourceType);
        tracer.report();
        groupInfoList = (ListView) (findViewById(R.id.group_info_list));
        dismissButton = (TextView) findViewById(R.id.group_info_dismiss);
        groupInfoAdapter = new GroupInfoAdapter(hostActivity);
        titleLayout = findViewById(R.id.group_info_title_layout);
        leftButton = (ImageView) findViewById(R.id.img_left);
        leftButton.setOnClickListener(this);

        editButton = (ImageView) findViewById(R.id.group_info_edit);

        headerView = LayoutInflater.from(hostActivity).inflate(R.layout.group_info_header, null);
        headerImage = (LowMemImageView) headerView.findViewById(R.id.group_info_img);
        // Makes the cover square at full screen width. Example: a 1080-pixel-wide screen gives a
        // 1080 by 1080 image.
        ViewGroup.LayoutParams layoutParams = headerImage.getLayoutParams();
        layoutParams.width = DimenUtils.getScreenWidth();
        layoutParams.height = layoutParams.width;
        headerImage.setLayoutParams(layoutParams);
        groupInfoList.addHeaderView(headerView);
        groupInfoList.setAdapter(groupInfoAdapter);
        groupInfoList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fades the title bar in over the first 200 pixels the header scrolls up. Example:
                // top -50 gives alpha 0.25, -100 gives 0.5, and anything past -200 gives 1.0.
                int top = headerView.getTop();
                titleLayout.setVisibility(View.VISIBLE);
                float result = 1.0f;
                int absTop = Math.abs(top);
                if (absTop == 0) {
                    result = 0;
                } else if (absTop <= 200) {
                    float percent = ((absTop * 1.0f) / 200);
                    result = percent * 1.0f;
                }
                titleLayout.setAlpha(result);
                // Icons switch to black at full opacity and back to white at 0.3 or below. Between
                // those values the icons from the last switch stay as they are.
                if (result >= 1) {
                    leftButton.setImageResource(R.drawable.new_anchor_back_black);
                    editButton.setImageResource(R.drawable.mine_editor_black);
                    // Any role but NONE shows the report icon in place of the edit icon, matching
                    // bindGroupDetail.
                    if (null != groupDetail && groupDetail.role != GroupDetailBo.NONE) {
                        editButton.setImageResource(R.drawable.report_black_ico);
                    }
                } else if (result <= 0.3f) {
                    leftButton.setImageResource(R.drawable.new_anchor_back_white);
                    editButton.setImageResource(R.drawable.mine_editor_white);
                    if (null != groupDetail && groupDetail.role != GroupDetailBo.NONE) {
                        editButton.setImageResource(R.drawable.report_white_ico);
                    }
                }
            }
        });

        // The two lookups below run at the same time; the loading indicator is hidden by
        // messageHandler once both have answered.
        showLoading2();
        // 读取群基本信息
        GroupPresenter.getInstance().getGroupInfo(groupId, new AsyncActionCallback() {
            @Override
            public void onResult(int errCode, final Object data) {
                Message m = Message.obtain();
                m.obj = data;
                m.what = 1;
                m.arg1 = errCode;
                messageHandler.sendMessage(m);
            }
        });

        // 读取群成员信息
        GroupPresenter presenter = GroupPresenter.getInstance();
        AsyncActionCallback membersCallback = new AsyncActionCallback() {
            @Override
            public void onResult(int errCode, final Object data) {
                Message m = Message.obtain();
                m.obj = data;
                m.what = 2;
                m.arg1 = errCode;
                messageHandler.sendMessage(m);
            }
        };
        GroupDetailBo memberQuery = new GroupDetailBo();
        memberQuery.getUserInfo().groupId = groupId;
        // 已缓存成员时直接回调，不再请求
        if (GroupMemberManager.getInstance().getMembers(groupId).size() > 0) {
            memberQuery.members = GroupMemberManager.getInstance().getMembers(groupId);
            membersCallback.onResult(1, memberQuery);
            return;
        }
        presenter.getGroupMembers(memberQuery, 1, membersCallback);

    }

    /**
     * Adds row 6 and re-sorts both lists so it lands in id order. Example: [1,2,3,5,7,8,9] becomes
     * [1,2,3,5,6,7,8,9]. It only applies to a nonnegative role.
     */
    private void addPreferencesRow() {
        if (groupDetail.role >= 0) {
            memberIds.add(6);
            Collections.sort(memberIds);
            groupInfoAdapter.items.add(6);
            Collections.sort(groupInfoAdapter.items);
            groupInfoAdapter.notifyDataSetChanged();
            GroupPresenter.getInstance().refreshGroupHeader(groupDetail);
        }
    }

    @Override
    public void finish() {
        // Every exit returns RESULT_OK with the current groupDetail under "group"; after leaving
        // the group that value is null.
        Intent intent = new Intent();
        intent.putExtra("group", groupDetail);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.group_info_dismiss: {

            // When AccountManager reports hasPrivilege, a login guide dialog opens and the apply
            // screen is not started.
            if (AccountManager.getInstance().hasPrivilege()) {
                LoginGuideDialog.open(hostActivity, "");
                return;
            }
            GroupApplyActivity.start(hostActivity, groupId);
            break;

        }

        case R.id.img_left: {

            if (groupDetail != null) {
                GroupReport.reportFamSet(groupId, groupDetail.myRole, 4, 2, 0);
            }
            finish();
            break;
        }

        case R.id.group_info_edit: {
            // 群信息设置 or 被投诉
            int index = (Integer) view.getTag();
            if (index == GroupDetailBo.NONE) {
                // Request code 11 is the one onActivityResult reads to merge the edited avatar,
                // name and description.
                GroupInfoEditActivity.start(hostActivity, groupId, 11);

            } else {
                int reportCode;
                boolean isAdmin = groupDetail.role == GroupDetailBo.ROLE_ADMIN;
                boolean isSpecial = groupDetail.isSpecial();
                // Picks the report dialog variant: special group and admin gives codeNine, special
                // only gives codeEight, admin only gives codeFour, and neither gives codeSeven.
                if (isSpecial) {
                    reportCode = isAdmin ? DialogSdkUtil.codeNine : DialogSdkUtil.codeEight;
                } else {
                    reportCode = isAdmin ? DialogSdkUtil.codeFour : DialogSdkUtil.codeSeven;
                }

                AsyncActionCallback reportCallback = new AsyncActionCallback() {
                    @Override
                    public void onResult(int errCode, Object data) {
                        // Only state 1 means a reason was chosen; data is then the reason string.
                        if (1 == errCode) {

                            final String reason = (String) data;

                            // The complaint is always sent first. The private report upload below
                            // can be skipped for some reasons according to
                            // ReportDialog.skipUpload.
                            GroupPresenter.getInstance().complainGroup(groupId, reason, new ComplainGroupCallback());

                            // 上传私聊上报
                            if (ReportDialog.skipUpload(reason)) {
                                return;
                            }
                            String uid = AccountManager.getInstance().getAccountId();
                            NetVideoStatUtils.sendPrivateReport(uid, groupId, 2, reason, reportImageUrls, reportVideoUrls,
                                    reportTextUrls, new AsyncActionCallback() {
                                        @Override
                                        public void onResult(int errCode, Object data) {
                                        }
                                    });
                        }
                    }
                };
                ReportDialog.create(hostActivity, reportCode, false, reportCallback).show();
                InfocUtil.report(11, 1, 0);
            }
            break;
        }

        default:
            break;
        }
    }

    /**
     * Starts the screen without expecting a result; a source code is passed for reporting.
     */
    public static void start(final Context context, final String gid, int source) {
        Intent intent = new Intent();
        intent.setClass(context, GroupInfoActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("source", source);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Opens the screen with source 3 and the report media URLs, using request code 203 so the
     * caller gets groupDetail back through onActivityResult.
     */
    public static void startWithReport(final Activity activity,final String gid,String REPORT_IMG_URLS,String REPORT_VIDEO_URLS,String REPORT_TEXT_URLS) {
        Intent intent = new Intent();
        intent.setClass(activity, GroupInfoActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("source", 3);

        intent.putExtra("REPORT_IMG_URLS",REPORT_IMG_URLS);
        intent.putExtra("REPORT_VIDEO_URLS", REPORT_VIDEO_URLS);
        intent.putExtra("REPORT_TEXT_URLS",REPORT_TEXT_URLS);
        activity.startActivityForResult(intent,203);
    }

    /**
     * Receives callbacks from the adapter's rows for leaving the group and buying a larger member
     * limit.
     */
    private GroupInfoAdapter.OnGroupInfoListener infoListener = new GroupInfoAdapter.OnGroupInfoListener() {

        @Override
        public void onGroupChanged() {

            // Leaving sets do-not-disturb for this group, asks to leave and requests the group
            // notice, each through DataController.
            ArrayList<String> groupIds = new ArrayList<String>(Collections.singletonList(groupId));
            DataController.getInstance().requestSetNotDisturb(groupIds, true, null);

            DataController.getInstance().requestLeaveGroup(groupId);
            DataController.getInstance().requestGroupNotice(groupId);
            // groupDetail is cleared before finish(), so the caller receives null under "group".
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    GroupInfoActivity.this.groupDetail=null;
                    finish();
                }
            });
        }

        @Override
        public void onExpandMember() {

            // A limit of exactly 500 shows the maximum-members toast and stops without offering a
            // purchase.
            if(null != groupDetail && groupDetail.memberLimit == 500) {
                GroupInfoActivity.this.showToast(R.string.max_mbr_hint);
                return;
            }

            // Guards against stacking a second purchase dialog while one is already open.
            if(alertDialog != null && alertDialog.isShowing()) {
                return;
            }

            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(GroupInfoActivity.this);
            // The message offers the next step of 100. Example: a limit of 200 gives 300 in the
            // prompt.
            builder.setMessage(getString(R.string.buy_mbr_quota, (groupDetail.memberLimit + 100)));
            builder.setPositiveButton(GroupInfoActivity.this.getString(R.string.group_quit_confirm).toUpperCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    alertDialog = null;
                    showLoading2();
                    GroupPresenter.getInstance().getBuyLimitCount(groupDetail.getUserInfo().groupId, new AsyncActionCallback() {
                        @Override
                        public void onResult(final int errorCode, final Object object) {
                            // The reply is posted through mainHandler before any views or dialogs
                            // are touched.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading2();
                                    // State 1 is success: the new limit comes from the reply and
                                    // the account status is set to goldCount minus 2000.
                                    if (1 == errorCode) {
                                        if (object != null && object instanceof GrpLmtCntBO) {
                                            GrpLmtCntBO obj = (GrpLmtCntBO)object;
                                            groupDetail.memberLimit = obj.limit;
                                            groupInfoAdapter.notifyDataSetChanged();

                                            int status = (AccountManager.getInstance().getCurrentInfo().goldCount - 2000);
                                            AccountManager.getInstance().setStatus(status);
                                        }
                                    } else if (2 == errorCode) {
                                        if (object != null && object instanceof GrpLmtCntBO) {
                                            GrpLmtCntBO obj = (GrpLmtCntBO)object;
                                            switch (obj.code) {
                                                case 453:
                                                    showToast(getString(R.string.chat_gift_send_no_money));
                                                    // The recharge dialog is not shown once the activity
                                                    // state has been saved, because committing a
                                                    // fragment after that point throws an
                                                    // IllegalStateException.
                                                    if (GroupInfoActivity.this.stateSaved) {
                                                        return;
                                                    }
                                                    rechargeDialog = RechargeDialogFragment.newInstance(205, null);
                                                    // The field is cleared on dismiss so
                                                    // onActivityResult stops forwarding results to a
                                                    // closed dialog.
                                                    rechargeDialog.dismissListener = new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            rechargeDialog = null;
                                                        }
                                                    };
                                                    rechargeDialog.show(getSupportFragmentManager(), "GroupInfoAct");
                                                    break;
                                                case 454:
                                                    showToast(getString(R.string.err_refund_coin));
                                                    break;
                                                case 451:
                                                    showToast(getString(R.string.err_reach_mbr_limit));
                                                    break;
                                                default:
                                                    showToast(getString(R.string.server_exception));
                                            }
                                        } else {
                                            showToast(getString(R.string.server_exception));
                                        }
                                    }
                                }
                            });

                        }
                    });
                }
            });

            builder.setNegativeButton(GroupInfoActivity.this.getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            });

            alertDialog = builder.create();
            // Clears the field however the dialog closes, so the open-dialog guard above lets the
            // next tap through.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    alertDialog = null;
                }
            });

            alertDialog.show();
        }
    };

    /**
     * A successful complaint shows the "report submitted" toast, posted through mainHandler.
     */
    class ComplainGroupCallback implements AsyncActionCallback {

        @Override
        public void onResult(int errCode, Object obj) {
            if (1 == errCode) {
                mainHandler.post(new ComplainToastRunnable(this));
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to an open recharge dialog before this screen's own request codes
        // are checked.
        if (this.rechargeDialog != null) {
            this.rechargeDialog.onActivityResult(requestCode, resultCode, data);
        }

        // Codes 11 to 14 each copy only the fields their screen changed into groupDetail, rebind,
        // then re-add row 6, which bindGroupDetail drops. The "group" extra is read without a null
        // check, so it is expected on RESULT_OK.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            GroupDetailBo tempGroupDetail = data.getParcelableExtra("group");
            groupDetail.setAvatar(tempGroupDetail.getUserInfo().avatar);
            groupDetail.setName(tempGroupDetail.getUserInfo().name);
            groupDetail.desc = tempGroupDetail.desc;
            bindGroupDetail();
            addPreferencesRow();
        } else if (requestCode == 12 && resultCode == RESULT_OK) {
            GroupDetailBo tempGroupDetail = data.getParcelableExtra("group");
            groupDetail.members = tempGroupDetail.members;
            groupDetail.memberCount = tempGroupDetail.memberCount;
            // Only a joined member with a nonnegative role writes the members to the cache; this
            // is the cache onCreate reads before asking the network.
            if (groupDetail.role >= 0 && groupDetail.isJoined) {
                GroupMemberManager.getInstance().saveMembers(groupDetail.getUserInfo().groupId, groupDetail.members);
            }
            bindGroupDetail();
            addPreferencesRow();
        } else if (requestCode == 13 && resultCode == RESULT_OK) {
            GroupDetailBo tempGroupDetail = data.getParcelableExtra("group");
            groupDetail.invitePolicy = tempGroupDetail.invitePolicy;
            bindGroupDetail();
            addPreferencesRow();
        } else if (requestCode == 14 && resultCode == RESULT_OK) {
            GroupDetailBo tempGroupDetail = data.getParcelableExtra("group");
            groupDetail.tags = tempGroupDetail.tags;
            bindGroupDetail();
            addPreferencesRow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Static so that it keeps no reference to the activity itself; run() uses the static
     * showToast.
     */
    static final class ComplainToastRunnable implements Runnable {
        final GroupInfoActivity.ComplainGroupCallback callback;

        ComplainToastRunnable(GroupInfoActivity.ComplainGroupCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void run() {
            GroupInfoActivity.showToast(R.string.report_submit);
        }
    }
}
