/*
 * Pages the account's follow list into an invite adapter. onCreateView resets paging and asks for
 * page 1, and the scroll listener asks for the next page once the last row shows. Each reply is
 * posted to the main thread before it replaces or extends the adapter's users. The loading and
 * hasMore flags are shared by both paths: they keep a single request in flight and stop paging
 * after a short page.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AnchorFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * The invite sheet's fans tab: the account's fans, a page at a time as the list is scrolled to its
 * end; a fan followed back is marked as a friend.
 */
public class VcallInviteFansFra extends Fragment {
    private static final int PAGE_SIZE = 20;
    /**
     * Set only by newInstance.
     */
    String vid;
    VcallInviteDialog.OnSelectCallBack selectCallBack;
    VcallInviteAdapter adapter;
    /**
     * The next page to ask for, counted from 1; it moves on only after a reply that is handled.
     */
    int page = 1;
    /**
     * True from the request until its reply reaches the main thread, so scroll events in between
     * ask for nothing.
     */
    boolean loading;
    boolean hasMore = true;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static VcallInviteFansFra newInstance(String vid, VcallInviteDialog.OnSelectCallBack callBack) {
        VcallInviteFansFra fra = new VcallInviteFansFra();
        fra.vid = vid;
        fra.selectCallBack = callBack;
        return fra;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_vcall_invite_list, container, false);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.invite_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        adapter = new VcallInviteAdapter(getContext(), 2, selectCallBack);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, and only when the last row shows: with 20 rows,
                // position 19 being visible starts the next page.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPage();
                }
            }
        });
        // The fields outlive the view, so a rebuilt view with its new, empty adapter starts again
        // from page 1.
        page = 1;
        hasMore = true;
        loadPage();
        return root;
    }

    final void loadPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // The page is captured so that the reply knows which page it answers, even though page may
        // be read again before the reply arrives.
        final int requested = page;
        AccountActionUtil.loadFollowList(1, AccountManager.getInstance().getAccountId(), requested, PAGE_SIZE, new AsyncActionCallback() {
            @Override
            public void onResult(final int resultCode, final Object result) {
                // Flags and adapter are changed only on the main looper, the thread the scroll
                // listener also runs on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        // On a failed reply only loading is cleared; page and hasMore stay as they
                        // were, so the next scroll to the end asks for the same page again.
                        if (adapter == null || resultCode != 1 || !(result instanceof List)) {
                            return;
                        }
                        List<VcallInviteAdapter.User> users = new ArrayList<>();
                        for (Object item : (List<?>) result) {
                            if (item instanceof AnchorFriend && ((AnchorFriend) item).account != null) {
                                users.add(toUser((AnchorFriend) item));
                            }
                        }
                        // Counted after entries without an account are dropped: 20 kept users
                        // leaves hasMore true, while 13 ends paging.
                        hasMore = users.size() >= PAGE_SIZE;
                        page = requested + 1;
                        // Page 1 replaces whatever the adapter holds, and later pages are
                        // appended.
                        if (requested == 1) {
                            adapter.setUsers(users);
                        } else {
                            adapter.addUsers(users);
                        }
                    }
                });
            }
        });
    }

    static VcallInviteAdapter.User toUser(AnchorFriend friend) {
        VcallInviteAdapter.User user = new VcallInviteAdapter.User();
        user.uid = friend.account.uid;
        user.faceUrl = friend.account.face;
        user.nickname = friend.account.nickname;
        user.userLevel = (int) friend.account.level;
        user.anchorLevel = friend.account.anchorLevel;
        // A fan followed back is a friend, as User.fromJson reads role 1.
        user.role = friend.followState == 1 ? 50008 : 50003;
        return user;
    }

    /** Mirrors a pick made on another tab. */
    public final void toggleSelectionByUid(String uid) {
        // The adapter is null until the view is first built, so an earlier call does nothing.
        if (adapter != null) {
            adapter.toggleSelectionByUid(uid);
        }
    }
}
