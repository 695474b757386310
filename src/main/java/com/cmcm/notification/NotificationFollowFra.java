/*
 * Lists the accounts the signed-in user follows, page by page, with a switch on each row that
 * turns push notifications from that account on or off. Pull-down reloads page 1 and pull-up
 * requests the next page. loadPage passes the reply to a Handler, which clears the list for page
 * 1, appends the rows and shows an empty tip when no rows remain. The adapter keeps the accounts
 * whose push is off in an in-memory blacklist, mirrored as a comma-joined string in per-account
 * preferences, and updates it from row taps and from PushInfo events. When the view is destroyed,
 * a trace records what was switched.
 */
package com.cmcm.notification;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.sp.SharedPreferencesStore;
import com.cm.common.util.NetworkUtil;
import com.cm.common.util.ToastUtils;
import com.cm.crash.SharePreferenceUtil;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.PushTipManager;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.view.RoundImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 关注对象消息推送
 */

public class NotificationFollowFra extends BaseFra  implements PullToRefreshBase.OnRefreshListener2 {

    private static String sDefaultName="jdoe";
    /**
     * Created once along with the cached root view and reused after that; its friends list is the
     * data that the handler fills.
     */
    private NotificationAdapter adapter;
    private PullToRefreshListView refreshListView;
    private View progressView;
    private ListView listView;
    private TextView noTipView;
    private String userId;
    /**
     * 1-based number of the last page requested. A pull-up raises it before the load, and the
     * handler lowers it again when that load fails.
     */
    private int pageIndex;
    private int pageSize = 20;
    private View rootView;
    /**
     * Reaches the adapter only if it is set before the first onCreateView; the adapter then passes
     * it the size of allIds after every switch change.
     */
    FollowPushCallBack followCallBack;

    /**
     * Empty implementation that onCreateView hands to a NotificationManagerAct host.
     */
    NotificationManagerAct.AllPushCallBack allPushCallBack = new NotificationManagerAct.AllPushCallBack() {
    };



    /**
     * Called by the adapter with the size of allIds after each blacklist change, whether it comes
     * from a tap or from an event.
     */
    public interface FollowPushCallBack {
        void onCountChanged(int size);
    }


    /**
     * EventBus event handled by NotificationAdapter.onEventMainThread. With enabled true (the
     * default) the uid is added to the push blacklist; with false it is removed.
     */
    public static class PushInfo {
        String userId;
        public boolean enabled = true;

        public PushInfo(String userId) {
            this.userId=userId;
        }
    }

    public interface QueryAllFollowCB {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once; loadPage requests this account's follow list, and the adapter keys its
        // preferences by the same account id.
        userId = AccountManager.getInstance().getAccountId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached across view recreations, so inflation, adapter setup and the
        // first load of page 1 happen only on the first call. Later calls only re-register the
        // adapter, because onDestroyView unregistered it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_notification_followers, container, false);
            refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.followers_list);
            // BOTH enables pull-down (reload page 1) and pull-up (next page), which
            // onPullDownToRefresh and onPullUpToRefresh handle.
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            refreshListView.setOnRefreshListener(this);
            refreshListView.requestDisallowInterceptTouchEvent(true);
            adapter = new NotificationAdapter(hostActivity);
            if (followCallBack != null) {
                adapter.callBack = followCallBack;
            }
            listView = refreshListView.getRefreshableView();
            listView.setAdapter(adapter);
            progressView = rootView.findViewById(R.id.progress_wait);
            noTipView = (TextView) rootView.findViewById(R.id.no_tip);
            // Lets a NotificationManagerAct host hold this fragment's callback.
            if (hostActivity != null && hostActivity instanceof NotificationManagerAct) {
                ((NotificationManagerAct) hostActivity).allPushCallBack = allPushCallBack;
            }
            // The handler hides the spinner when the first reply arrives, whether or not the load
            // succeeded.
            progressView.setVisibility(View.VISIBLE);
            pageIndex = 1;
            loadPage(pageIndex);
        } else if (adapter != null && !EventBus.getDefault().isRegistered(adapter)) {
            EventBus.getDefault().register(adapter);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void loadPage(int pageIndex) {
        // The reply is forwarded as message 201, with the result code in arg1 and the list in obj,
        // so that the views are changed only inside the handler.
        AccountActionUtil.loadFollowList(2, userId, pageIndex, pageSize, new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object object) {
                Message message = handler.obtainMessage(201);
                message.arg1 = result;
                message.obj = object;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * Handler() binds to the Looper of the thread that constructs the fragment. It acts only on
     * message 201 from loadPage.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 201) {
                // Runs for every reply, so a failed load also stops the spinner and the
                // pull-to-refresh animation.
                progressView.setVisibility(View.GONE);
                refreshListView.onRefreshComplete();
                int result = message.arg1;
                // Example: a pull-up that asked for page 4 and failed leaves pageIndex at 3. A
                // failed page 1 stays at 1, so the index never drops below 1.
                if (result != 1 && pageIndex > 1) {
                    pageIndex--;
                }
                // Only result code 1 is treated as success; on any other code the rows shown stay
                // unchanged.
                if (result == 1) {
                    List<AnchorFriend> friends = (List<AnchorFriend>) message.obj;
                    if (friends != null) {
                        // A page-1 reply replaces the list instead of extending it, which is what
                        // makes pull-down a reload.
                        if (pageIndex == 1) {
                            if (adapter.friends != null) {
                                adapter.friends.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Counted before the append. For page 1 the list was just cleared, so a
                        // reply with 0 friends gives 0 + 0 and shows the tip. An empty later page
                        // still has earlier rows, so the tip stays hidden.
                        boolean noTip = ((adapter.getCount() + (friends.size())) == 0) ? true : false;
                        if (noTip) {
                            noTipView.setVisibility(View.VISIBLE);
                            noTipView.setText(R.string.following_no_tip_my);
                        } else {
                            noTipView.setVisibility(View.INVISIBLE);
                        }
                        // Later pages are appended in the order they arrive; rows that repeat
                        // across pages are not filtered out.
                        adapter.friends.addAll(friends);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Set to 1 so that the handler clears the list before it adds the reply.
        pageIndex = 1;
        loadPage(pageIndex);
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page index goes up before the request and is rolled back by the handler if the load
        // fails, so the next pull-up asks for the same page again.
        loadPage(++pageIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // Pairs with the register call in the adapter constructor and the re-register in
            // onCreateView.
            EventBus.getDefault().unregister(adapter);
        }
        // 999 means no trace is sent. Tag 3 means the adapter's unblockedIds and blockedIds both
        // hold uids, 2 means only blockedIds does, and 1 means only unblockedIds does.
        int tag = 999;
        if (adapter.unblockedIds.size() > 0 && adapter.blockedIds.size() > 0) {
            tag = 3;
        } else if (adapter.blockedIds.size() > 0) {
            tag = 2;
        } else if (adapter.unblockedIds.size() > 0) {
            tag = 1;
        }
        if (tag != 999) {
            PushTipManager.traceNoticeSr(3, 2, 999, 999, 999, 999, 999, String.valueOf(tag));
        }


    }


    /**
     * Binds followed accounts to rows and owns the push blacklist: the list in memory, the
     * notifi_blacklist string in preferences, and unblockedIds and blockedIds, which onDestroyView
     * reads for tracing.
     */
    public static class NotificationAdapter extends BaseAdapter implements View.OnClickListener {

        private Context context;
        /**
         * Replaced by the handler for page 1 and appended to for later pages.
         */
        List<AnchorFriend> friends = new ArrayList<>();
        private FollowPushCallBack callBack;
        private SharedPreferencesStore prefsStore;
        /**
         * Uids whose push is off; a uid in this list shows an unchecked switch.
         */
        private ArrayList<String> blacklist;
        private List<String> allIds;
        /**
         * A switch-on adds the uid, or removes it if it is already there, so two switch-ons of the
         * same uid in one view's life cancel out.
         */
        private ArrayList<String> unblockedIds = new ArrayList<>();
        /**
         * Works like unblockedIds, but for switch-offs.
         */
        private ArrayList<String> blockedIds = new ArrayList<>();


        public NotificationAdapter(Context context) {
            this.context = context;
            // One preferences store per account id, so each account keeps its own blacklist.
            prefsStore = SharedPreferencesStore.getStore(context, "notifi_mamager_sp_name" + AccountManager.getInstance().getAccountId());
            String all = prefsStore.getString("notifi_blacklist", "");
            // String.split drops trailing empty strings, so a stored "a,b," gives [a, b]. An empty
            // stored string gives [""], which the isEmpty check on the first element skips,
            // leaving the list empty.
            String[] buf = all.split(",");
            int index;
            blacklist = new ArrayList();
            blacklist.clear();
            allIds = new ArrayList();
            if (buf != null && buf.length > 0) {
                if (!TextUtils.isEmpty(buf[0])) {
                    for (index = 0; index < buf.length; index++) {
                        blacklist.add(buf[index]);
                    }
                }
            }

            // Registration lets the adapter receive PushInfo events; onDestroyView unregisters it.
            EventBus.getDefault().register(this);
            BloodEyeApplication.getInstance().getApplicationContext();
            // When offline only a toast is shown; the adapter is still built.
            if (!NetworkUtil.isConnected()) {
                ToastUtils.showResource(BloodEyeApplication.getInstance().getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT);
            }
        }

        @Override
        public int getCount() {
            return friends != null ? friends.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the hash of the uid string, so two different uids can share an id.
            return friends.get(position).account.uid.hashCode();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            AnchorFriend friend = friends.get(position);
            ViewHolder holder;
            // New rows get a ViewHolder and the click listeners once; recycled rows reuse the
            // holder stored in the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.notification_follow_item, null);
                holder = new ViewHolder();
                holder.rootView = convertView.findViewById(R.id.list_item_root);
                holder.rootView.setOnClickListener(this);
                holder.avatar = (RoundImageView) convertView.findViewById(R.id.user_image);
                holder.infoView = convertView.findViewById(R.id.user_info);
                holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
                holder.followersView = (TextView) convertView.findViewById(R.id.user_followers);
                holder.praiseView = (TextView) convertView.findViewById(R.id.user_praise);
                holder.followLayout = convertView.findViewById(R.id.notifi_follow_ll);
                holder.switchView = (ImageView) convertView.findViewById(R.id.notifi_switch);
                holder.switchView.setOnClickListener(this);
                holder.divider = convertView.findViewById(R.id.item_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder == null || friend == null) {
                return convertView;
            }
            holder.avatar.setVirefiedType(friend.account.verifiedStatus);
            holder.avatar.displayImage(friend.account.face, R.drawable.default_icon);
            // Each clickable view carries the uid, so onClick and toggleBlock know which account
            // was tapped.
            holder.avatar.setTag(friend.account.uid);
            holder.rootView.setTag(friend.account.uid);
            holder.switchView.setTag(friend.account.uid);
            holder.nameView.setText(friend.account.nickname);
            holder.praiseView.setText(friend.account.praiseCount);
            holder.followersView.setText("" + friend.account.followerCount);
            boolean ffulag = false;
            if (blacklist != null) {
                synchronized (blacklist) {
                    ffulag = blacklist.contains(friend.account.uid);
                }
            }
            // The switch is checked (push on) when the uid is not in the blacklist.
            setCheckIcon(holder.switchView, !ffulag);
            // The last row has no divider below it.
            if (position == friends.size() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            return convertView;
        }


        @Override
        public void onClick(View v) {
            // Both the row and its switch send clicks here; the view id tells which one was
            // tapped.
            switch (v.getId()) {
                case R.id.list_item_root:
                    if (v != null) {
                        Object object = v.getTag();
                        if (object != null) {
                            // Opens the tapped account's page by the uid stored in the row tag.
                            AnchorAct.startWithVideo(context, object.toString(), null, 0, true);
                        }
                    }
                    break;
                case R.id.notifi_switch:
                    if (v instanceof ImageView) {
                        toggleBlock(((ImageView) v));
                    }
                    break;
            }
        }

        /**
         * Flips the push state of one account. A blacklisted uid becomes checked and is removed
         * from the blacklist and from preferences; any other uid becomes unchecked and is added.
         * The icon and the trace are updated before the lists, and callBack is told afterwards in
         * both cases.
         */
        private void toggleBlock(ImageView v) {
            String userId = (String) v.getTag();
            boolean ifFullViewLevlap = false;
            if (blacklist != null) {
                synchronized (blacklist) {
                    ifFullViewLevlap = blacklist.contains(userId);
                }
            }
            // The new checked state equals the old blacklisted value: a blacklisted uid turns
            // checked (push on), any other uid turns unchecked.
            setCheckIcon(v, ifFullViewLevlap);
            BaseTracer kewlTrace = new BaseTracerImpl(
                    "kewl_40028");
            // kid is 1 when the switch is turned on and 2 when it is turned off.
            kewlTrace.put("kid", ifFullViewLevlap ? 1 : 2);
            kewlTrace.put("source", 3);
            kewlTrace.report();
            if (!TextUtils.isEmpty(userId)) {
                if (ifFullViewLevlap) {
                    if (blacklist != null && blacklist.size() > 0) {
                        synchronized (blacklist) {
                            blacklist.remove(userId);
                        }
                        // The removal is saved by rewriting the stored list without this uid.
                        updateBlacklist(2, userId);
                    }
                    if (unblockedIds.contains(userId)) {
                        unblockedIds.remove(userId);
                    } else {
                        unblockedIds.add(userId);
                    }

                } else {
                    if (blacklist == null) {
                        blacklist = new ArrayList();
                    }
                    synchronized (blacklist) {
                        blacklist.add(userId);
                    }
                    // Mode 1 with an empty id merges the whole in-memory blacklist, which now
                    // holds this uid, into the stored set.
                    updateBlacklist(1, "");
                    if (blockedIds.contains(userId)) {
                        blockedIds.remove(userId);
                    } else {
                        blockedIds.add(userId);
                    }

                }
            }
            // Both branches report the same value, the size of allIds.
            if (ifFullViewLevlap) {
                if (callBack != null) {
                    callBack.onCountChanged(allIds.size());
                }
            }
            if (!ifFullViewLevlap) {
                if (callBack != null) {
                    callBack.onCountChanged(allIds.size());
                }
            }
        }

        public static class ViewHolder {
            RoundImageView avatar;
            TextView nameView;
            TextView followersView;
            TextView praiseView;
            View followLayout;
            View infoView;
            ImageView switchView;
            View divider;
            View rootView;
        }

        /**
         * A checked icon means push is on.
         */
        private static void setCheckIcon(ImageView switchStatus, boolean isCheck) {
            if (isCheck) {
                switchStatus.setImageResource(R.drawable.check_on);
            } else {
                switchStatus.setImageResource(R.drawable.check_off);
            }
        }

        /**
         * Rebuilds notifi_blacklist from the stored ids. Mode 1 adds userId, or the whole
         * in-memory blacklist when the id is empty, through a HashSet, so duplicates collapse and
         * order is lost. Mode 2 drops userId. Mode 3 replaces both the stored string and the
         * in-memory blacklist with allIds plus "-1". Any other mode, or mode 3 with a null allIds,
         * writes an empty string. Each id is written with a trailing comma, so {a, c} becomes
         * "a,c," in set order.
         */
        private void updateBlacklist(int flg, @Nullable String userId) {
            String buf = prefsStore.getString("notifi_blacklist", "");
            String str="";
            // Parsed the same way as in the constructor, so an empty stored string gives an empty
            // idList.
            String[] strList = buf.split(",");
            List<String> idList = new ArrayList<>();
            int index;
            idList.clear();
            if (strList != null && strList.length > 0) {
                if (!TextUtils.isEmpty(strList[0])) {
                    for (index = 0; index < strList.length; index++) {
                        idList.add(strList[index]);
                    }
                }
            }
            StringBuilder builder = new StringBuilder();

            Iterator it;
            HashSet idSet = new HashSet<>(idList);
            if (1 == flg) {
                if (!userId.isEmpty()) {
                    idSet.add(userId);
                } else {
                    idSet.addAll(blacklist);
                }
                if (idSet.size() > 0) {
                    it = idSet.iterator();
                    while (it.hasNext()) {
                        str = (String) it.next();
                        builder.append(str + ",");
                    }
                }
            } else if (2 == flg) {
                // With an empty id nothing is appended, so the stored string is written back
                // empty.
                if (!userId.isEmpty()) {
                    // Only entries equal to the uid or "-1" are removed; the others keep their order.
                    for (index = 0; index < idList.size(); index++) {
                        str = idList.get(index);
                        if (!str.equals(userId) && !str.equals("-1")) {
                            builder.append(str + ",");
                        }
                    }
                }
            } else if (3 == flg && allIds != null) {
                idSet.clear();
                idSet.addAll(allIds);
                idSet.add("-1");
                if (idSet.size() > 0) {
                    synchronized (idSet) {
                        it = idSet.iterator();
                        while (it.hasNext()) {
                            str = (String) it.next();
                            builder.append(str + ",");
                        }
                    }
                }
                // Mode 3 also makes the in-memory list match what is stored.
                blacklist.clear();
                blacklist.addAll(idSet);
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("重置禁止推送用户2 ").append(builder.toString());

            // The new string replaces the previous one whole, and the editor is committed through
            // SharePreferenceUtil.apply.
            SharedPreferences.Editor editor = prefsStore.preferences.edit();
            editor.putString("notifi_blacklist", builder.toString());
            SharePreferenceUtil.apply(editor);
        }

        /**
         * EventBus calls this on the main thread for each PushInfo posted. The blacklist is first
         * rebuilt from preferences, so the event is applied on top of the stored state. The change
         * is then saved, callBack is told, and every row is redrawn.
         */
        public void onEventMainThread(PushInfo info) {
            String buf = prefsStore.getString("notifi_blacklist", "");
            String[] strList = buf.split(",");
            int index;
            blacklist = new ArrayList();
            blacklist.clear();
            if (strList != null && strList.length > 0) {
                if (!TextUtils.isEmpty(strList[0])) {
                    for (index = 0; index < strList.length; index++) {
                        blacklist.add(strList[index]);
                    }
                }
            }
            if (info.enabled) {
                // enabled true blocks the uid. Mode 1 with an empty id then merges the reloaded
                // list, plus this uid, into storage.
                blacklist.add(info.userId);
                updateBlacklist(1, "");
                if (callBack != null) {
                    callBack.onCountChanged(allIds.size());
                }
            } else {
                // Removes one copy from memory; mode 2 then strips every stored copy of the uid.
                blacklist.remove(info.userId);
                updateBlacklist(2, info.userId);
                if (callBack != null) {
                    callBack.onCountChanged(allIds.size());
                }
            }
            // Redraws every switch from the new blacklist.
            notifyDataSetChanged();
        }


    }

    public  interface RefreshTouchCallBack{

    }
}
