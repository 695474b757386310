/*
 * Shows a post header above a two-page pager. Page 0 is a ShortVideoCommentFragment and page 1 a
 * LikeListFragment, both created in onCreate for the feed in the arguments. The comment bar must
 * be given through attachTo before onCreateView, which hides the bar's like button and attaches
 * the comment page to the same bar. The header, the like page and postFeedEvent share one FeedBO
 * instance, so edits made by setLiked are what the header rebinds to and what EventBus subscribers
 * receive.
 */
package com.cmcm.dynamic.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.presenter.bo.LikeBO;
import com.cmcm.dynamic.view.widget.FeedInfoView;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A post's comments and likes as two pages (0 comments, 1 likes) under its counts. The comment
 * page fills the comment bar this page is attached to; its counts are kept by the comment page
 * and by the room's like.
 */
public class CommentLikeFragment extends BaseCommentLikeFragment {

    public FeedBO feed;
    public ViewPager viewPager;
    /** The counts over the pages: comments (titleView) and likes (headerView) are one view. */
    public FeedInfoView titleView;
    public FeedInfoView headerView;
    public LikeListFragment likeListFragment;
    private ShortVideoCommentFragment commentFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments feed stays null. The comment page then gets a null author, and
            // bind leaves the header untouched.
            feed = getArguments().getParcelable("param_feed");
        }
        commentFragment = ShortVideoCommentFragment.newInstance(feed, feed == null ? null : feed.authorUid, "");
        likeListFragment = new LikeListFragment();
        // The like page shares this FeedBO, so setLiked edits the same likes list the rest of this
        // page uses.
        likeListFragment.feed = feed;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = headerView = new FeedInfoView(inflater.getContext());
        // Filled from feed now, and bound again in onCommentsLoaded once the comment page has its
        // comments.
        titleView.bind(feed);
        root.addView(titleView);
        viewPager = new ViewPager(inflater.getContext());
        // FragmentPagerAdapter places its pages in the container by its id, so the pager needs a
        // unique id before the adapter is set.
        viewPager.setId(View.generateViewId());
        // Height 0 with weight 1 lets the pager take all the height left under the header.
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (bottomLayout != null) {
            // the like is the room's, not the comment page's
            bottomLayout.likeHidden = true;
            bottomLayout.likeIcon.setVisibility(View.GONE);
        }
        // If attachTo was not called first, the comment page is attached to null.
        commentFragment.attachTo(bottomLayout);
        // The pages are nested in this fragment, so they use the child fragment manager. getItem
        // always hands back the same two instances made in onCreate.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? commentFragment : likeListFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        return root;
    }

    public boolean isLikeTabVisible() {
        // False until the view exists; true only while page 1, the likes, is showing.
        return viewPager != null && viewPager.getCurrentItem() == 1;
    }

    /** The comment page has its first comments: the counts show the post as it is now. */
    public void onCommentsLoaded() {
        if (titleView != null) {
            titleView.bind(feed);
        }
    }

    /** Tells the lists that show this post of its new state. */
    public void postFeedEvent() {
        if (feed != null) {
            // Subscribers registered for FeedBO receive this same object; a null feed posts
            // nothing.
            EventBus.getDefault().post(feed);
        }
    }

    @Override
    public void onInputHide() {
        super.onInputHide();
        // The isAdded check skips the comment page while it is not attached to this fragment, such
        // as before the pager has added it.
        if (commentFragment != null && commentFragment.isAdded()) {
            commentFragment.onInputHide();
        }
    }

    /** The users who like the post, the signed-in user among them while the post is liked. */
    public static class LikeListFragment extends BaseFra {
        public FeedBO feed;
        private ArrayAdapter<String> adapter;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ListView listView = new ListView(inflater.getContext());
            adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
            listView.setAdapter(adapter);
            refresh();
            return listView;
        }

        /**
         * Builds a like for the signed-in user and removes the matching entry through removeLike,
         * then appends it only when liked. Nothing changes without a feed or a signed-in account.
         */
        public void setLiked(boolean liked) {
            AccountInfo account = AccountManager.getInstance().getCurrentInfo();
            if (feed == null || account == null) {
                return;
            }
            LikeBO like = new LikeBO();
            like.uid = account.uid;
            like.nickname = account.nickname;
            like.avatar = account.face;
            // A missing list is created so removeLike and add always receive a list.
            if (feed.likes == null) {
                feed.likes = new ArrayList<>();
            }
            feed.likes = ShortVideoCommentFragment.removeLike(feed.likes, like);
            if (liked) {
                feed.likes.add(like);
            }
            refresh();
        }

        /**
         * Before onCreateView the adapter is null and nothing is drawn. onCreateView calls refresh
         * itself, so likes set earlier still appear.
         */
        private void refresh() {
            if (adapter == null) {
                return;
            }
            adapter.clear();
            List<LikeBO> likes = feed == null ? null : feed.likes;
            if (likes != null) {
                for (LikeBO like : likes) {
                    // A row shows the nickname, or the uid when the nickname is null.
                    adapter.add(like.nickname == null ? like.uid : like.nickname);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
