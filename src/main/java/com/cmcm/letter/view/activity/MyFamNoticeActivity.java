/*
 * Shows the family notice list, which lives in the shared MsgPresenter singleton, and pages more
 * of it in as the user pulls up from the end. The screen registers itself as the presenter's
 * groupNoticeListener, so loads it starts report back through onGroupNoticeChanged or
 * onGroupNoticeEmpty. The listener is cleared again in onDestroy. Leaving by the back key or by
 * the title bar both set RESULT_OK for the caller of start().
 */
package com.cmcm.letter.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.view.adapter.GroupNoticeAdapter;
import com.cmcm.live.R;
import com.cmcm.user.login.view.ui.ActCustomTitleLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public final class MyFamNoticeActivity extends BaseActivity implements MsgPresenter.OnGroupNoticeListener {

    private ActCustomTitleLayout     titleLayout = null;
    private PullToRefreshListView    noticeList  = null;
    private GroupNoticeAdapter       adapter     = null;
    private boolean                  noMoreData  = false;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fam_notice);

        titleLayout = (ActCustomTitleLayout) findViewById(R.id.layout_title);
        titleLayout.withTitleBack().withCenterTitleText().setTitleText(getString(R.string.fam_assistant));
        titleLayout.setOnComponentClicked(new ActCustomTitleLayout.OnComponentClicked() {
            @Override
            public final void onComponentSelected(byte type) {
                switch (type) {
                    // Only component type 2 is handled; every other type is ignored.
                    case 2:
                        finishWithResult();
                        break;
                }
            }
        });

        noticeList = (PullToRefreshListView) findViewById(R.id.list_group_notice);
        // Only pulling from the end is enabled, so the list is used for paging and never for
        // refresh; onPullDownToRefresh is left empty for that reason.
        noticeList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        noticeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}

            @Override
            public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset is the number of notices already loaded: with 20 cached,
                // loadUnFolList(20) asks for the next page.
                MsgPresenter.getInstance().loadUnFolList(MsgPresenter.getInstance().famNotices.size());
            }
        });
        adapter = new GroupNoticeAdapter(this);
        noticeList.setAdapter(adapter);

        MsgPresenter.getInstance().clearFamUnread();
        // A first load runs only when the presenter holds no notices (offset 0). Notices cached
        // from an earlier visit are shown as they are.
        if (MsgPresenter.getInstance().famNotices.size() == 0) {
            MsgPresenter.getInstance().loadUnFolList(MsgPresenter.getInstance().famNotices.size());
        }
        // Presenter callbacks reach this screen only while this field points here; onDestroy sets
        // it back to null.
        MsgPresenter.getInstance().groupNoticeListener = this;
    }


    @Override
    protected final void onRestart() {
        super.onRestart();
    }


    @Override
    public final void onStart() {
        super.onStart();
    }


    @Override
    public final void onResume() {
        super.onResume();
    }


    @Override
    public final void onPause() {
        super.onPause();
    }


    @Override
    public final void onStop() {
        super.onStop();
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        MsgPresenter.getInstance().groupNoticeListener = null;
    }


    @Override
    public final void onBackPressed() {
        finishWithResult();
    }


    final void finishWithResult() {
        // RESULT_OK is set on every exit path, so the caller cannot tell the back key from the
        // title button.
        setResult(Activity.RESULT_OK);
        finish();
    }


    /**
     * 启动该页面并等待返回结果
     */
    public static void start(Activity act, int request) {
        Intent intent = new Intent(act, MyFamNoticeActivity.class);
        act.startActivityForResult(intent, request);
    }


    //GroupNoticeListener********************************************************
    @Override
    public final void onGroupNoticeEmpty() {
        noticeList.onRefreshComplete();
        adapter.notifyDataSetChanged();
        noMoreData = true;
        // Pulling is switched off for the rest of this activity's life; nothing in this class
        // enables it again.
        noticeList.setMode(PullToRefreshBase.Mode.DISABLED);
    }


    @Override
    public final void onGroupNoticeChanged() {
        // Unread state is cleared again each time notices change while the screen is open.
        MsgPresenter.getInstance().clearFamUnread();
        noticeList.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }
}
