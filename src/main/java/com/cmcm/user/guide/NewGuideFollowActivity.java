/*
 * Shows a three-column grid of recommended accounts to a newly signed-in user, lets them pick
 * some, follows the picks in one request and then leaves through
 * LoginTransferUtil.navigateAfterLogin. The adapter reports each pick or unpick through
 * SelectListener. selectedFriends here mirrors those calls, so the follow button and the
 * select-all icon can be refreshed from it. Both network calls, loading recommendations and
 * following, answer through AsyncActionCallback. Their results are posted to messageHandler as
 * what 10 and 11, so list and UI changes happen in handleMessage rather than inside the callback.
 * User actions are also reported to the kewl_interception tracer and to SensorsTracerUtils.
 */
package com.cmcm.user.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.login.presenter.LoginTransferUtil;
import com.cmcm.util.ActTaskListManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 新用户关注列表
 */
public class NewGuideFollowActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    TextView followButton;
    private View changeButton, skipLayout, titleLayout;
    private ImageView backButton;
    NewGuideFollowAdapter adapter;
    View selectLayout;
    ImageView selectAllImage;

    /**
     * Mirrors the items the adapter has reported as selected, in the order they were reported,
     * which is also the order of uids in the follow request. The contains checks in the listener
     * keep a repeated onSelect for the same friend from adding it twice.
     */
    List<AnchorFriend> selectedFriends = new ArrayList<>();
    /**
     * Set the first time the select-all control is tapped and never reset; both reportInterception
     * calls on follow and skip receive it.
     */
    boolean selectAllTouched;

    /**
     * Read from extra_type, defaulting to 1. Type 1 shows the skip layout, other values show the
     * title bar, and only type 2 lets the system back key close the screen. Tracers get pagetype 1
     * for type 1 and 3 for anything else.
     */
    int type;
    int source;

    /**
     * Opens the screen as type 1, source 1, so it shows the skip layout and ignores the back key.
     */
    public static void start(Activity context) {
        Intent intent = createIntent(context, NewGuideFollowActivity.class, (byte) 0);
        intent.putExtra("extra_type", 1);
        intent.putExtra("extra_source", 1);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_newuser_guide);
        ActTaskListManager.getInstance().addActivity(this);

        type = getIntent().getIntExtra("extra_type", 1);
        source = getIntent().getIntExtra("extra_source", 1);

        // Writes a per-account flag, keyed by the account id followed by new_user_follow_show, as
        // soon as the screen is created and before any recommendations load.
        ServiceConfigManager.getInstance(BloodEyeApplication.getInstance().getApplicationContext()).putBoolean(AccountManager.getInstance().getAccountId() + "new_user_follow_show", true);

        recyclerView = (RecyclerView) findViewById(R.id.new_guide_recyclerview);
        followButton = (TextView) findViewById(R.id.new_guide_follow);
        changeButton = findViewById(R.id.new_guide_change);
        skipLayout = findViewById(R.id.guide_skip_layout);
        titleLayout = findViewById(R.id.guide_title_layout);
        backButton = (ImageView) findViewById(R.id.new_guide_back);

        selectAllImage = (ImageView) findViewById(R.id.select_all_iv);
        selectLayout = findViewById(R.id.select_layout);

        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllTouched = true;
                // The icon's selected state is the toggle's only state. Flipping it picks
                // selectAll or deselectAll, and each of those calls back into onSelect or
                // onDeselect for every real item, so selectedFriends follows along.
                boolean newValue = !selectAllImage.isSelected();
                selectAllImage.setSelected(newValue);

                if (newValue) {
                    adapter.selectAll();
                } else {
                    // Only the deselect-all path reports this event; select-all reports nothing
                    // here.
                    SensorsTracerUtils.trackLoginFull((byte) 85,
                            SensorsTracerUtils.toInfocCode(AccountManager.getInstance().getCurrentInfo().loginType.code),
                            (byte) (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("is_new_user", false) ? 1 : 2));
                    adapter.deselectAll();
                }
            }
        });

        if (type == 1) {
            titleLayout.setVisibility(View.GONE);
            skipLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            skipLayout.setVisibility(View.GONE);
        }

        followButton.setOnClickListener(this);
        skipLayout.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        adapter = new NewGuideFollowAdapter(this, new NewGuideFollowAdapter.SelectListener() {
            @Override
            public void onSelect(AnchorFriend friend) {
                if (!selectedFriends.contains(friend)) {
                    selectedFriends.add(friend);
                    // The button is clickable only while at least one friend is picked, and its
                    // background switches between the two drawables on the same test.
                    followButton.setClickable(selectedFriends.size() > 0);
                    followButton.setBackgroundResource(selectedFriends.size() > 0 ? R.drawable.bg_unfollow_guide_new : R.drawable.bg_follow_guide_new);
                }

                // the last three items of the adapter are empty placeholders
                if (selectLayout.getVisibility() == View.VISIBLE) {
                    // With the three placeholders left out, the icon lights only when every real
                    // item is picked. For example, 12 adapter items means 9 real ones: 9
                    // selections turn it on and 8 turn it off. During selectAll this runs once per
                    // item and ends true.
                    if (selectedFriends.size() == (adapter.getItemCount() - 3)) {
                        selectAllImage.setSelected(true);
                    } else {
                        selectAllImage.setSelected(false);
                    }
                }
            }

            @Override
            public void onDeselect(AnchorFriend friend) {
                // The tracer event fires only when the friend was actually in the list. When
                // deselectAll sends onDeselect for every item, only the ones that were selected
                // get reported.
                if (selectedFriends.contains(friend)) {
                    selectedFriends.remove(friend);
                    followButton.setClickable(selectedFriends.size() > 0);
                    followButton.setBackgroundResource(selectedFriends.size() > 0 ? R.drawable.bg_unfollow_guide_new : R.drawable.bg_follow_guide_new);

                    BaseTracer tracer = DualTracerImpl.newTracer("kewl_interception");
                    tracer.set("pagetype", type == 1 ? 1 : 3);
                    tracer.set("source", source);
                    tracer.set("type1", 2);
                    tracer.set("section", 4);
                    tracer.report();
                }

                if (selectLayout.getVisibility() == View.VISIBLE) {
                    if (selectedFriends.size() == (adapter.getItemCount() - 3)) {
                        selectAllImage.setSelected(true);
                    } else {
                        selectAllImage.setSelected(false);
                    }
                }
            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new RecommendFollowItemOffsetDecoration());
        recyclerView.setAdapter(adapter);

        loadRecommendations();

        // Page-open event; section 0 and type1 1 set it apart from the click events below.
        BaseTracer tracer = DualTracerImpl.newTracer("kewl_interception");
        tracer.set("pagetype", type == 1 ? 1 : 3);
        tracer.set("source", source);
        tracer.set("type1", 1);
        tracer.set("section", 0);
        tracer.report();

        SensorsTracerUtils.trackLoginFull((byte) 81,
                SensorsTracerUtils.toInfocCode(AccountManager.getInstance().getCurrentInfo().loginType.code),
                (byte) (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("is_new_user", false) ? 1 : 2));
    }

    /**
     * Shows the loading indicator and asks RecommendManager for a new batch; the answer arrives as
     * message 10. The change button calls this again to replace the grid.
     */
    private void loadRecommendations() {
        showLoading2();
        RecommendManager.getInstance();
        RecommendManager.requestRecommendFollowV3(new AsyncActionCallback() {
            @Override
            public final void onResult(int errorCode, Object msg) {
                // Posting through the handler moves the result onto the main looper. The Handler
                // is built without arguments while the activity is being constructed, which
                // happens on the main thread.
                Message message = Message.obtain();
                message.obj = msg;
                message.what = 10;
                message.arg1 = errorCode;
                messageHandler.sendMessage(message);
            }
        });
    }

    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after the activity started finishing are dropped, so no views
            // are touched after teardown; onDestroy also clears any queued messages.
            if (msg == null || isFinishing() || isDestroyed()) {
                return;
            }

            switch (msg.what) {
                case 10:
                    hideLoading2();
                    // errorCode 1 counts as success. Any other code, or a payload that is not a
                    // List, shows the network toast and leaves the grid and the selection as they
                    // were.
                    if (msg.arg1 == 1 && msg.obj instanceof List) {
                        List<AnchorFriend> list = (List<AnchorFriend>) msg.obj;

                        // An empty list keeps the current grid. selectedFriends is cleared first
                        // because reshuffle re-reports, through onSelect, any new item whose ship
                        // is already 1, and that rebuilds the selection for the new batch.
                        if (list != null && list.size() > 0) {
                            selectedFriends.clear();
                            adapter.reshuffle(list);
                        }
                    } else {
                        showToast(R.string.network_unstable);
                    }
                    break;
                case 11: {
                    hideLoading2();
                    // On success, each selected friend is reported and the screen moves on. On
                    // failure, the user stays here with the selection intact and can try again.
                    if (msg.arg1 == 1) {
                        showToast(R.string.follow_select);

                        for (int i = 0; i < selectedFriends.size(); i++) {
                            AnchorFriend friend = selectedFriends.get(i);

                            if (friend != null) {
                                // Tags are joined with commas, for example ["a","b"] becomes
                                // "a,b". A null tag list is sent as an empty string.
                                String tags = "";
                                if (friend.tags != null) {
                                    StringBuilder builder = new StringBuilder();
                                    List<String> tag = friend.tags;

                                    for (int j = 0; j < tag.size(); j++) {
                                        builder.append(tag.get(j));
                                        if (j != tag.size() - 1) {
                                            builder.append(",");
                                        }
                                    }

                                    tags = builder.toString();
                                }
                                // The last argument is 1 when the friend's account isLoggedIn and
                                // 2 otherwise, the same flag the adapter uses to show the living
                                // badge.
                                RecommendManager.reportFollowSuggestDetail(type == 1 ? 1 : 3, friend.account.uid,
                                        friend.newFans, tags, friend.account.isLoggedIn ? 1 : 2);
                            }
                        }
                        LoginTransferUtil.navigateAfterLogin(NewGuideFollowActivity.this);
                    } else {
                        showToast(R.string.network_unstable);
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_guide_follow: { //Follow

                // Joins uids with commas in selection order, for example uids 11, 22 and 33 become
                // "11,22,33".
                String uid = "";

                for (int i = 0; i < selectedFriends.size(); i++) {
                    uid += selectedFriends.get(i).account.uid;
                    if (i != selectedFriends.size() - 1) {
                        uid += ",";
                    }
                }

                // When nothing is selected, no request is sent and no loading indicator appears,
                // but the tracer events below still fire.
                if (!TextUtils.isEmpty(uid)) {
                    showLoading2();

                    // The reply is posted as message 11, which shows the result toast and
                    // navigates away on success.
                    AccountActionUtil.followUsers("10001", uid, new AsyncActionCallback() {
                        @Override
                        public final void onResult(int errorCode, Object msg) {
                            Message message = Message.obtain();
                            message.obj = msg;
                            message.what = 11;
                            message.arg1 = errorCode;
                            messageHandler.sendMessage(message);
                        }
                    });
                }

                SensorsTracerUtils.trackLoginFull((byte) 82, SensorsTracerUtils.toInfocCode(AccountManager.getInstance().getCurrentInfo().loginType.code),
                        (byte) (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("is_new_user", false) ? 1 : 2));
                BaseTracer tracer = DualTracerImpl.newTracer("kewl_interception");
                tracer.set("pagetype", type == 1 ? 1 : 3);
                tracer.set("source", source);
                tracer.set("type1", 2);
                tracer.set("section", 3);
                tracer.report();

                // Two interception reports with different second and fourth arguments. The count
                // for each comes from RecommendManager.countOnlineFriends over the current
                // selection.
                RecommendManager.reportInterception(type == 1 ? 1 : 3, 1, 1, RecommendManager.countOnlineFriends(1, selectedFriends), selectAllTouched);
                RecommendManager.reportInterception(type == 1 ? 1 : 3, 6, 1, RecommendManager.countOnlineFriends(6, selectedFriends), selectAllTouched);
            }
            break;
            case R.id.guide_skip_layout: { //Skip
                BaseTracer tracer = DualTracerImpl.newTracer("kewl_interception");
                tracer.set("pagetype", type == 1 ? 1 : 3);
                tracer.set("source", source);
                tracer.set("type1", 2);
                tracer.set("section", 1);
                tracer.report();

                // Skipping reports a count of 0, whatever is selected.
                RecommendManager.reportInterception(type == 1 ? 1 : 3, 0, 2, 0, selectAllTouched);

                // RESULT_OK is set before leaving, the same as the back button.
                setResult(RESULT_OK, new Intent());
                SensorsTracerUtils.trackLoginFull((byte) 84, SensorsTracerUtils.toInfocCode(AccountManager.getInstance().getCurrentInfo().loginType.code),
                        (byte) (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("is_new_user", false) ? 1 : 2));
                LoginTransferUtil.navigateAfterLogin(NewGuideFollowActivity.this);
            }
            break;
            case R.id.new_guide_change: { //Change
                // The current selection stays until the new list arrives; case 10 clears it only
                // when the new list is non-empty.
                loadRecommendations();

                SensorsTracerUtils.trackLoginFull((byte) 83, SensorsTracerUtils.toInfocCode(AccountManager.getInstance().getCurrentInfo().loginType.code),
                        (byte) (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("is_new_user", false) ? 1 : 2));

                BaseTracer tracer = DualTracerImpl.newTracer("kewl_interception");
                tracer.set("pagetype", type == 1 ? 1 : 3);
                tracer.set("source", source);
                tracer.set("type1", 2);
                tracer.set("section", 2);
                tracer.report();
            }
            break;

            // Unlike the system back key, this button leaves through navigateAfterLogin for every
            // type.
            case R.id.new_guide_back: { //Back
                BaseTracer tracer = DualTracerImpl.newTracer("kewl_interception");
                tracer.set("pagetype", type == 1 ? 1 : 3);
                tracer.set("source", source);
                tracer.set("type1", 2);
                tracer.set("section", 7);
                tracer.report();

                setResult(RESULT_OK, new Intent());
                LoginTransferUtil.navigateAfterLogin(NewGuideFollowActivity.this);
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // For any other type, the key press is swallowed, so the user must follow, skip or use the
        // on-screen back button.
        if (type == 2) { // back only works for type 2
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending result messages so handleMessage cannot run after destruction.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
