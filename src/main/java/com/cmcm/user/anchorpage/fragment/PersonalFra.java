/*
 * Shows a user's profile page as a three-column grid of cards, loads that profile's sections and
 * fills a shared per-page card store from the results. onViewCreated gives a PersonalDataManager a
 * callback and dataRequestListener, then sends five section requests inside one message session.
 * The listener wraps the returned cards of types 1070 and 1071 into the store entry keyed by uid
 * and instanceId, adds the tag and social-account cards through saveHomePageData, and refreshes
 * the adapter. updateData lets the host activity push newer account and social data later, and
 * onDestroy undoes the listener registration made in onCreateView under the same key.
 */
package com.cmcm.user.anchorpage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.crash.ServiceConfigManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.HomePageDataWrapper;
import com.cmcm.homepage.IDataRequestCallback;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.BaseDataConfig;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.R;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.MsgSessionHelper;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.MySwipeRefreshLayout;
import com.cmcm.user.account.social.presenter.util.SocialConst;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;
import com.cmcm.user.anchorpage.PersonalDataManager;
import com.cmcm.user.anchorpage.PersonalItemDecoration;
import com.cmcm.user.anchorpage.ProfileRequestCommand;
import com.cmcm.user.anchorpage.adapter.PersonalAdapter;
import com.cmcm.user.anchorpage.impl.BadgeRequestComment;
import com.cmcm.user.anchorpage.impl.DevoteRequestComment;
import com.cmcm.user.anchorpage.impl.FansGroupRequestComment;
import com.cmcm.user.anchorpage.impl.GroupRequestComment;
import com.cmcm.user.anchorpage.impl.GuardRequestComment;
import com.cmcm.user.follow.listener.DataRequestListener;
import com.cmcm.user.fra.PostALGBaseFrag;

import java.util.ArrayList;

public class PersonalFra extends PostALGBaseFrag {
    private MySwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private TextView noResultView;
    private String uid;
    /**
     * Public so the host can assign it directly; onCreate only falls back to the "account"
     * argument while this is still null, so a value set before onCreate wins.
     */
    public AccountInfo accountInfo;
    private ArrayList<SnsAccountBO> snsAccounts;
    public PersonalAdapter adapter;
    private PersonalDataManager dataManager;
    private VideoListDownloadWrapper videoListDownloadWrapper = new VideoListDownloadWrapper();
    /**
     * Set true when the request batch starts and cleared by the success callback or the listener,
     * so a recreated view does not send the batch again while it is pending.
     */
    public boolean dataLoading = false;
    /**
     * Fixed for this fragment's life and combined with uid by buildAnchorPageKey, so two pages for
     * the same user write to separate store entries.
     */
    private int instanceId  = hashCode();

    /**
     * onCreate reads back the same three keys "uid", "account" and "sns", so a key renamed here
     * must be renamed there too.
     */
    public static PersonalFra newInstance(String userId, AccountInfo accountInfo, ArrayList<SnsAccountBO> snsAccounts) {
        PersonalFra fra = new PersonalFra();
        Bundle args = new Bundle();
        args.putString("uid", userId);
        args.putParcelable("account", accountInfo);
        args.putParcelableArrayList("sns", snsAccounts);
        fra.setArguments(args);
        return fra;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments uid stays null, the manager gets a null user id, and onViewCreated
        // then sends no requests because of its isEmpty check.
        uid = getArguments() != null ? getArguments().getString("uid") : null;
        if (accountInfo == null) accountInfo = getArguments().getParcelable("account");
        if (snsAccounts == null) snsAccounts= getArguments().getParcelableArrayList("sns");
        dataManager = new PersonalDataManager(uiHandler, uid);
    }

    @Override
    public final void onReport(PostALGDataUtil dataUtil) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives a destroyed view, so the views, the adapter and the listener
        // registration are created only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_personal_page, container, false);
            swipeRefresh = rootView.findViewById(R.id.personal_swipe_refresh);
            recyclerView = rootView.findViewById(R.id.personal_recycler_view);
            noResultView = rootView.findViewById(R.id.personal_no_result);
            adapter = new PersonalAdapter(activity, instanceId,uid);
            adapter.listener = videoAdapterListener;
            // Registered under the same uid and instanceId key that the store writes use and that
            // onDestroy passes to removeDataListener.
            VideoListDownloadWrapper.addDataListener(HomePageDataMgr.buildAnchorPageKey(uid, instanceId), adapter);

            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            recyclerView.addItemDecoration(new PersonalItemDecoration());
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only a downward scroll (dy > 0) shows the host's tab divider; nothing in
                    // this listener hides it again.
                    if (dy > 0 ){
                        if (getActivity() instanceof AnchorAct){
                            ((AnchorAct) getActivity()).setTabDividerVisible(true);
                        }
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public final void initData() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!dataLoading) {
            dataLoading = true;
            PersonalDataManager manager = this.dataManager;
            IDataRequestCallback callback = new IDataRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The response may arrive after the fragment has gone, so nothing is touched
                    // unless it is still alive.
                    if (!isAlive())return;
                    dataLoading = false;
                    if (getActivity() instanceof AnchorAct){
                        AnchorAct act = (AnchorAct) getActivity();
                        // The host's loading indicator is hidden only when the host is not still
                        // loading the account itself, so it stays until both loads are done.
                        if (!act.accountLoading)act.hideAccountLoading();
                    }
                }

                @Override
                public void onFailure() {
                    if (!isAlive())return;
                }
            };
            DataRequestListener listener = this.dataRequestListener;
            // With a null or empty user id nothing is sent and dataLoading stays true, so later
            // calls to onViewCreated send nothing either.
            if (!TextUtils.isEmpty(manager.userId)) {
                manager.callback = callback;
                manager.listener = listener;
                manager.reset();
                manager.commands.add(new DevoteRequestComment(manager.userId));
                manager.commands.add(new FansGroupRequestComment(manager.userId));
                manager.commands.add(new GroupRequestComment(manager.userId));
                manager.commands.add(new BadgeRequestComment(manager.userId));
                manager.commands.add(new GuardRequestComment(manager.userId));
                if (manager.commands != null && !manager.commands.isEmpty()) {
                    // Set to the queue size, 5 here, before any request goes out, so the count is
                    // already complete when the first response can arrive.
                    manager.pendingCount = manager.commands.size();
                    manager.startTime = System.currentTimeMillis();
                    // The manager's hash as a decimal string is the one session id passed to
                    // startSession, to every request and to endSession.
                    String sessionId = "" + manager.hashCode();
                    MsgSessionHelper.getInstance().startSession(sessionId);
                    // 所有请求共用同一个会话，从列表尾部依次取出发送
                    for (int i = manager.commands.size() - 1; i >= 0; i--) {
                        // Removing from the tail keeps every index valid while the list shrinks:
                        // with five commands it takes indices 4, 3, 2, 1, 0, so the guard request
                        // goes out first and the devote request last, and the list ends empty.
                        ProfileRequestCommand command = manager.commands.remove(i);
                        if (command != null) {
                            command.request(sessionId, manager.handler, manager);
                        }
                    }
                    MsgSessionHelper.getInstance().endSession(sessionId);
                }
            }
        }
    }

    /**
     * Null arguments keep the stored values, but saveHomePageData receives the raw arguments, so a
     * null accountInfo skips every store write while the adapter is still refreshed. Before the
     * view exists the adapter is null and the values are only kept.
     */
    public final void updateData(ArrayList<SnsAccountBO> snsAccountBOS, AccountInfo accountInfo) {
        if (snsAccountBOS != null) this.snsAccounts = snsAccountBOS;
        if (accountInfo != null) this.accountInfo = accountInfo;
        if (adapter != null) {
            saveHomePageData(snsAccountBOS,accountInfo);
            adapter.notifyDataSetChanged();
            flushReport();
        }
    }

    private void saveHomePageData(ArrayList<SnsAccountBO> snsAccountBOS, AccountInfo info) {
        // Without an account nothing is written and the adapter keeps its previous accountInfo.
        if (info == null)return;
        if (adapter != null) {
            adapter.accountInfo = info;
        }
        // The tag card is written only when the account has at least one impression tag and the
        // user function switch is on for the logged-in account id.
        if (info.impressionTags != null && info.impressionTags.size() > 0
                && ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).isUserFunctionSwitchOn(AccountManager.getInstance().getAccountId())) {
            HomePageDataWrapper.getInstance().setCardType1072Data(HomePageDataMgr.buildAnchorPageKey(uid, instanceId), info);
        }
        ArrayList<SnsAccountBO> sns = filterSnsAccounts(snsAccountBOS);
        // Example: all three show flags true and no public bound account gives needsBinding false
        // and an empty list, so no social card is written.
        if (!needsBinding(info) && sns.size() == 0) {
            return;
        }
        // While the switch is on, the social card is added only once the adapter already has
        // items.
        if (ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).isUserFunctionSwitchOn(AccountManager.getInstance().getAccountId()) && (adapter == null || adapter.getItemCount() == 0)) {
            return;
        }
        HomePageDataWrapper.getInstance().setCardType1073Data(HomePageDataMgr.buildAnchorPageKey(uid, instanceId), sns);
    }

    /**
     * An account is kept only if its kind is SNS_NAMES index 0, 1 or 3 (the bind types
     * platformTypes 0, 1 and 3), and both bindStatus and isPublic equal "1". With null or empty input this returns an empty list, never
     * null.
     */
    private static ArrayList<SnsAccountBO> filterSnsAccounts(ArrayList<SnsAccountBO> result) {
        // A fresh list is built on each call, so the caller's list is never changed.
        ArrayList<SnsAccountBO> snsList = new ArrayList<>();
        if (result != null && result.size() > 0) {
            for (SnsAccountBO bo : result) {
                if ((TextUtils.equals(bo.snsName, SocialConst.SNS_NAMES[0]) || TextUtils.equals(bo.snsName, SocialConst.SNS_NAMES[1]) || TextUtils.equals(bo.snsName, SocialConst.SNS_NAMES[3]))
                        && TextUtils.equals(bo.bindStatus, "1") && TextUtils.equals(bo.isPublic, "1")) {
                    snsList.add(bo);
                }
            }
        }
        return snsList;
    }

    /**
     * 判断资料中是否有已填写但设置为隐藏的项
     */
    private static boolean needsBinding(AccountInfo loginAccount) {
        if (loginAccount != null) {
            // When birthday, interests and star sign are all shown, nothing can be hidden, so the
            // field checks below are skipped.
            if (loginAccount.showBirthday && loginAccount.showInterest && loginAccount.isShowStar) {
                return false;
            }
            // Example: showBirthday false with a non-empty birthday gives true, while showBirthday
            // false with an empty birthday, and the other two shown, gives false; a constellation
            // above zero counts as filled.
            if (((!loginAccount.showBirthday && (loginAccount.birthday != null && !TextUtils.isEmpty(loginAccount.birthday))) ||
                    (!loginAccount.showInterest && (loginAccount.interests != null && loginAccount.interests.size() > 0))) ||
                    (!loginAccount.isShowStar && loginAccount.constellation > 0)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dataManager is checked for null because it is only created in onCreate.
        if (dataManager != null) dataManager.reset();
        if (videoListDownloadWrapper != null) {
            // Must use the same uid and instanceId as the registration in onCreateView to undo it.
            VideoListDownloadWrapper.removeDataListener(HomePageDataMgr.buildAnchorPageKey(uid, instanceId), adapter);
        }
    }

    private void flushReport() {
        if (adapter!=null){
            // The empty text shows only when the adapter has zero items and is hidden otherwise,
            // so each refresh updates it.
            setEmptyVisible(adapter.getItemCount() == 0);
        }
    }

    private void setEmptyVisible(boolean visible) {
        if (noResultView != null) noResultView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Passed to the adapter in onCreateView; video clicks on this page are ignored.
     */
    AbsRecyclerViewAdapter.VideoAdapterListener videoAdapterListener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
        @Override
        public void onVideoClick(VideoDataInfo dataInfo, Bitmap cover, int position) {

        }
    };

    private DataRequestListener dataRequestListener = new DataRequestListener(){
        @Override
        public void onDataLoaded(ArrayList<CardDataBO> card, boolean refresh) {
            // Depends on the adapter created in onCreateView; the store entry under the adapter's
            // uid and pageId is dropped before this load's cards are added.
            PersonalAdapter adapter = PersonalFra.this.adapter;
            HomePageDataMgr.getInstance().removeConfig(HomePageDataMgr.buildAnchorPageKey(adapter.uid, adapter.pageId));
            ArrayList<CardDataBO> list = new ArrayList<>();
            // Copied into a new list so the loop below does not work on the caller's list.
            list.addAll(card);
            for (int i = 0; i < list.size(); i++){
                CardDataBO cardDataBO = list.get(i);
                if (cardDataBO == null)continue;
                // Each card of type 1070 is wrapped in a new CardDataBO of the same type that
                // carries the original in extra, and the wrapper is appended to this page's store
                // entry, which is created on first use. Cards of any type other than 1070 or 1071
                // are skipped.
                if (cardDataBO.type == 1070) {
                    HomePageDataWrapper wrapper = HomePageDataWrapper.getInstance();
                    String key = HomePageDataMgr.buildAnchorPageKey(PersonalFra.this.uid, PersonalFra.this.instanceId);
                    BaseDataConfig config = wrapper.configs.get(key);
                    if (config == null) {
                        config = new BaseDataConfig(key);
                        wrapper.configs.put(key, config);
                    }
                    // Raw cast: the entry's dataList must be an ArrayList for the append to work.
                    ArrayList cards = (ArrayList) config.dataList;
                    CardDataBO bo = new CardDataBO();
                    bo.type = 1070;
                    bo.extra = cardDataBO;
                    cards.add(bo);

                } else if (cardDataBO.type == 1071) {
                    // Same wrapping as for type 1070, with type 1071 kept on the wrapper.
                    HomePageDataWrapper wrapper = HomePageDataWrapper.getInstance();
                    String key = HomePageDataMgr.buildAnchorPageKey(PersonalFra.this.uid, PersonalFra.this.instanceId);
                    BaseDataConfig config = wrapper.configs.get(key);
                    if (config == null) {
                        config = new BaseDataConfig(key);
                        wrapper.configs.put(key, config);
                    }
                    ArrayList cards = (ArrayList) config.dataList;
                    CardDataBO bo = new CardDataBO();
                    bo.type = 1071;
                    bo.extra = cardDataBO;
                    cards.add(bo);

                }
            }

            if (accountInfo != null && accountInfo.impressionTags != null && accountInfo.impressionTags.size() > 0
                    && ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).isUserFunctionSwitchOn(AccountManager.getInstance().getAccountId())) {
                HomePageDataWrapper.getInstance().setCardType1072Data(HomePageDataMgr.buildAnchorPageKey(uid, instanceId), accountInfo);
            }

            // Uses the fields rather than the loaded cards, so account and social data stored
            // earlier by onCreate or updateData end up in the store alongside this load.
            saveHomePageData(snsAccounts, accountInfo);
            // The host's tabs are shown when the user function switch is off and hidden when it is
            // on.
            if (!ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).isUserFunctionSwitchOn(AccountManager.getInstance().getAccountId())) {
                if (getActivity() instanceof AnchorAct) {
                    ((AnchorAct) getActivity()).setTabsVisible(true);
                }
            } else {
                if (getActivity() instanceof AnchorAct) {
                    ((AnchorAct) getActivity()).setTabsVisible(false);
                }
            }
            // Cleared here as well as in the success callback, and the host's loading indicator
            // follows the same rule.
            dataLoading = false;
            if (getActivity() instanceof AnchorAct){
                AnchorAct act = (AnchorAct) getActivity();
                if (!act.accountLoading)act.hideAccountLoading();
            }
            // displayMode is set before notifyDataSetChanged so the rebind already sees mode 1.
            PersonalFra.this.adapter.displayMode = 1;
            PersonalFra.this.adapter.notifyDataSetChanged();
            flushReport();
        }
    };

}
