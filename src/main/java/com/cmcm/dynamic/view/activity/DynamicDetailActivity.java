/*
 * Opens a post's detail screen and builds it from the post handed over in the intent. launch packs
 * the parcelled post and a mode; onCreate reads both back (mode defaults to 0) and finishes at
 * once when no post arrived. It binds the post to the head view and, on a first creation only,
 * adds the comment fragment tied to the bottom bar.
 */
package com.cmcm.dynamic.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.view.fragment.ShortVideoCommentFragment;
import com.cmcm.dynamic.view.widget.DynamicBottomLayout;
import com.cmcm.dynamic.view.widget.FeedInfoView;
import com.cmcm.livesdk.R;

/**
 * A post's detail page: the post's head (author, text, counts) over its comments, where the
 * comment list keeps the counts, and the bar to comment and like under them. Mode 3 opens it to
 * write a comment, 0 to read.
 */
public class DynamicDetailActivity extends BaseActivity {

    public FeedInfoView feedInfoView;
    public FeedBO feed;
    public int mode;

    public static void launch(Context context, FeedBO feed, int mode) {
        if (context == null || feed == null) {
            return;
        }
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("extra_feed", feed);
        intent.putExtra("extra_mode", mode);
        // A context that is not an activity has no task to start into, so startActivity needs the
        // new-task flag there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, FeedBO feed, int mode) {
        launch(context, feed, mode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
        // The post is rebuilt from its parcel, so only the parcelled fields are filled; its
        // comments and likes lists arrive empty.
        feed = getIntent().getParcelableExtra("extra_feed");
        mode = getIntent().getIntExtra("extra_mode", 0);
        if (feed == null) {
            finish();
            return;
        }
        feedInfoView = (FeedInfoView) findViewById(R.id.dynamic_feed_info);
        feedInfoView.bind(feed);
        // On recreation the fragment manager restores the comment fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            ShortVideoCommentFragment comments = ShortVideoCommentFragment.newInstance(feed, feed.authorUid, "");
            comments.attachTo((DynamicBottomLayout) findViewById(R.id.layout_bottom));
            getSupportFragmentManager().beginTransaction().add(R.id.dynamic_comment_container, comments).commitAllowingStateLoss();
        }
    }
}
