/*
 * Shows recommended anchors in a two-column grid and lets the user greet all of them with one tap.
 * The static fetchRecommendations throttles the server request and guards it with a flag. On
 * success it opens this page for result with request code 704, passing the data as a parcelable.
 * The say-hi button sends every anchor uid in one request. On success it adds a local letter for
 * each anchor to the chat manager and finishes with RESULT_OK. On failure it re-enables the button
 * and shows a toast. The back key is swallowed, so only the close or say-hi buttons leave the
 * page.
 */
package com.cmcm.letter.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.decoration.CommonItemOffsetDecoration;
import com.cmcm.letter.data.PureMsg;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.RecommendBeautyMessage;
import com.cmcm.letter.message.RecommendSayHiMessage;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.letter.view.BO.RecommendAnchorsBean;
import com.cmcm.letter.view.BO.RecommendAnchorsData;
import com.cmcm.letter.view.adapter.RecommendBeautyAdapter;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;

import java.util.List;

public class RecommendPageActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ImageView closeButton;
    private RecommendBeautyAdapter adapter;

    List<RecommendAnchorsBean> anchors;
    TextView sayHiButton;
    String recommendSource = "";
    long recommendTime = 0;

    /**
     * Static, so it is shared by every caller of fetchRecommendations rather than held per page
     * instance.
     */
    private static boolean requesting = false;
    private RecommendAnchorsData recommendData;

    public static void start(Activity activity, RecommendAnchorsData data) {
        Intent intent = new Intent(activity, RecommendPageActivity.class);
        Bundle bundle = new Bundle();
        // With null data the bundle stays empty, and onCreate then finds no "recommend_data"
        // parcelable.
        if (data != null) {
            bundle.putParcelable("recommend_data", data);
        }
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 704);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_page);
        sayHiButton = (TextView) findViewById(R.id.tv_say_hi);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        recyclerView.setAdapter(adapter);
        Bundle data = getIntent().getExtras();
        if(data != null){
            recommendData = data.getParcelable("recommend_data");
            // If there are no anchors, the recommendation is still marked as shown for the current
            // account, and the page finishes at once without setting up the grid.
            if ( recommendData == null || recommendData.recommendAnchors == null
                    || recommendData.recommendAnchors.size() == 0) {
                ServiceConfigManager.getInstance(RecommendPageActivity.this).markVisitorRecommendShown(AccountManager.getInstance().getAccountId());
                finish();
                sayHiButton.setOnClickListener(this);
                closeButton.setOnClickListener(this);
                PostALGDataUtil.postData(PostALGDataUtil.RECOMMEND_PAGE_SHOW);
                return;
            } else {
                new StringBuilder("mRecommendData========").append(recommendData.toString());
            }
        }


        // These three values are kept for onClick: the say-hi text, the anchors to greet, and the
        // timestamp stamped on the local letters.
        recommendSource = recommendData.sayHi;
        anchors = recommendData.recommendAnchors;
        recommendTime = recommendData.timestamp;

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new CommonItemOffsetDecoration(DimenUtils.dpToPx(1.0F)));
        // A null animator turns off item change animations in the grid.
        recyclerView.setItemAnimator(null);
        adapter = new RecommendBeautyAdapter(this, anchors);
        recyclerView.setAdapter(adapter);
        sayHiButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        PostALGDataUtil.postData(PostALGDataUtil.RECOMMEND_PAGE_SHOW);
    }

    public static void fetchRecommendations(final Activity activity) {
        // A call made while a request is still pending returns without doing anything.
        if (requesting) {
            return;
        }
        // The last time is stored per account under accountId + "visitor_recommend_time". The
        // default of 0 makes the check below pass the first time.
        long last = ServiceConfigManager.getInstance(activity).getLong(AccountManager.getInstance().getAccountId() + "visitor_recommend_time", 0L);

        long now = System.currentTimeMillis();
        // For example, if last was 60,000 ms ago, then 60,000 < 120,000 and the method returns. At
        // 150,000 ms it goes on.
        if (now - last < 120 * 1000) {// 结果大于2min 继续下一步
            return;
        }
        requesting = true;
        RecommendBeautyMessage msg = new RecommendBeautyMessage(new AsyncActionCallback() {
            @Override
            public void onResult(final int resultCode, final Object result) {
                // The result is handled on the main thread, so both resetting the flag and
                // starting the activity happen there.
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        requesting = false;
                        // Code 1 is the success path: the result is cast to RecommendAnchorsData,
                        // and a null result shows nothing. Any other code treats the result as a
                        // JSON string for handleAccountStatus.
                        if (resultCode == 1) {
                            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).markVisitorRecommendShown(AccountManager.getInstance().getAccountId());
                            RecommendAnchorsData res = (RecommendAnchorsData) result;
                            if (res != null) {
                                start(activity, res);
                            }
                        } else {
                            String json = (String) result;
                            RecommendBeautyMessage.handleAccountStatus(json);
                        }
                    }
                });
            }
        });
        HttpManager httpM = HttpManager.getInstance();
        httpM.send(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the page cannot be dismissed with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            PostALGDataUtil.postData(PostALGDataUtil.RECOMMEND_PAGE_CLOSE);
            finish();
        } else if (id == R.id.tv_say_hi) {
            // Disabled to stop repeat sends; only the failure branch enables it again.
            sayHiButton.setClickable(false);

            StringBuilder ids = new StringBuilder();
            if (anchors != null) {
                for (int i = 0; i < anchors.size(); i++) {
                    RecommendAnchorsBean anchor = anchors.get(i);
                    // The last uid gets no trailing comma, so uids a, b, c give "a,b,c".
                    if (i == anchors.size() - 1) {
                        ids.append(anchor.uid);
                    } else {
                        ids.append(anchor.uid).append(",");
                    }
                }
            }
            String sendNotifyIds = ids.toString();
            // With no anchors the string is empty and no request is sent, but the tracking below
            // still runs.
            if (!TextUtils.isEmpty(sendNotifyIds)) {
                showLoading2();
                RecommendSayHiMessage sayHiMsg = new RecommendSayHiMessage(sendNotifyIds, new AsyncActionCallback() {
                    @Override
                    public void onResult(final int resultCode, final Object result) {
                        MainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading2();
                                if (resultCode == 1) {
                                    // For each anchor, a SendLetterMessage from the current
                                    // account is stored locally. The peer's UserInfo is built from
                                    // the anchor's fields, and its lastMsg and time are taken from
                                    // the message.
                                    for (RecommendAnchorsBean anchor : anchors) {
                                        SendLetterMessage msg = new SendLetterMessage(AccountManager.getInstance().getAccountId()
                                                , anchor.uid, recommendSource, 1);
                                        // A recommendTime of 0 falls back to the current time.
                                        // Otherwise both createTime and sendTime use the server
                                        // timestamp.
                                        msg.createTime = recommendTime == 0 ? System.currentTimeMillis() : recommendTime;
                                        msg.sendTime = recommendTime == 0 ? System.currentTimeMillis() : recommendTime;
                                        UserInfo toUserInfo = new UserInfo();
                                        toUserInfo.uid = anchor.uid;
                                        toUserInfo.name = anchor.nickname;
                                        toUserInfo.avatar = anchor.face;
                                        toUserInfo.anchorLevel = anchor.anchorLevel;
                                        toUserInfo.lastMsg = msg.content;
                                        toUserInfo.type = 50001;
                                        toUserInfo.time = msg.sendTime;
                                        // The PureMsg carries resultCode, which is always 1 in
                                        // this branch.
                                        ChatSDKUtil.getInstance().chatManager.addMsg(new PureMsg(msg, toUserInfo, resultCode, msg.createTime));
                                    }
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    sayHiButton.setClickable(true);
                                    String error = getResources().getString(R.string.trivia_invite_get_error);
                                    ToastUtils.show(RecommendPageActivity.this, error, Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                });
                HttpManager httpM = HttpManager.getInstance();
                httpM.send(sayHiMsg);
            }
            // This is posted on every say-hi click, whether or not a request was sent.
            PostALGDataUtil.postData(PostALGDataUtil.RECOMMEND_PAGE_SAY_HI);
            // This only reports a follow event for each anchor; it runs before
            // the say-hi request has returned.
            reportFollowAll();
        }
    }

    /**
     * For each anchor, two identical "kewl_follow_all" records are reported: one tracer is built
     * with DualTracerImpl.create and one with the constructor. Each carries kid 2, source 24, sn
     * 0, officialid "0", the anchor uid and the current account id.
     */
    private void reportFollowAll() {
        if (anchors != null) {
            for (int i = 0; i < anchors.size(); i++) {
                RecommendAnchorsBean anchor = anchors.get(i);
                String uid = anchor.uid;
                BaseTracer baseTracer;
                baseTracer = DualTracerImpl.create("kewl_follow_all");
                baseTracer.putInt("kid", 2);
                baseTracer.putInt("source", 24);
                // The tracer returned by putString is assigned back, and later put calls chain on
                // it.
                baseTracer = baseTracer.putString("f_userid", uid);
                baseTracer = baseTracer.putString("userid2", AccountManager.getInstance().getAccountId());
                baseTracer.putInt("sn", 0);
                baseTracer.putString("officialid", "0").report();

                baseTracer = new DualTracerImpl("kewl_follow_all");
                baseTracer.putInt("kid", 2);
                baseTracer.putInt("source", 24);
                baseTracer = baseTracer.putString("f_userid", uid);
                baseTracer = baseTracer.putString("userid2", AccountManager.getInstance().getAccountId());
                baseTracer.putInt("sn", 0);
                baseTracer.putString("officialid", "0").report();
            }
        }
    }
}
