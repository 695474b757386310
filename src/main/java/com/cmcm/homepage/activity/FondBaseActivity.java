/*
 * Shared base for the two channel-selection screens: it sets up the title bar, a three-column grid
 * of FondBo groups, and the save action that both subclasses inherit. Subclasses must call
 * setContentView before initViews, because initViews looks up every view by id and attaches
 * FondListAdapter to the ClickRecyclerView. Subclasses then fill allItems (and, for the list page,
 * displayItems) and pass one of them to the adapter. Saving reads the selection from allItems,
 * joins the broadcast and tag ids, and sends them through GuideDataManager. The result is handled
 * on mainHandler, where the settings page closes itself and any other subclass gets onSaveSuccess.
 */
package com.cmcm.homepage.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.homepage.ClickRecyclerView;
import com.cmcm.homepage.FondListener;
import com.cmcm.homepage.R;
import com.cmcm.homepage.adapter.FondListAdapter;
import com.cmcm.homepage.bo.FondBo;
import com.cmcm.homepage.bo.FondBroadcastBo;
import com.cmcm.homepage.util.FondUtils;
import com.cmcm.user.recommend.manager.GuideDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选台基础页
 */
public class FondBaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Grid of FondBo groups; subclasses switch whether its children react to clicks with
     * setChildClickable.
     */
    protected ClickRecyclerView listView;
    protected ImageView animationView;

    protected TextView titleRight;
    protected FondListAdapter adapter;
    protected GridLayoutManager layoutManager;

    /**
     * Groups shown when the list page already has a selection; the settings page never fills it.
     */
    protected List<FondBo> displayItems = new ArrayList<>();
    // 全部展示下的分组(直播/标签组)
    protected List<FondBo> allItems = new ArrayList<>();
    // 选台页返回按钮
    protected View leftArea;

    /**
     * Must run after setContentView, since every view here is found by id; subclasses call super
     * first and then adjust visibility.
     */
    protected void initViews() {
        leftArea = findViewById(R.id.left_area);
        leftArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FondBaseActivity.this.finishWithTransition();
            }
        });

        // 设置页，对应title_left
        TextView leftText = findViewById(R.id.title_left);
        leftText.setText(R.string.fond_setting_item_entrance);

        findViewById(R.id.title_text).setVisibility(View.GONE);

        // 设置页，对应title_right（选台页需要隐藏）
        titleRight = findViewById(R.id.title_right);
        // The right title button triggers the save in onClick below; the list page hides it unless
        // nothing is selected yet.
        titleRight.setText(R.string.fond_setting_btn_save);
        titleRight.setOnClickListener(this);

        listView = (ClickRecyclerView) findViewById(R.id.fond_list_view);
        animationView = (ImageView) findViewById(R.id.fond_animation);
        adapter = new FondListAdapter(this);
        // Plays the pulse animation on animationView only for a non-null broadcast whose
        // access_select_status(0, 1) returns 1; any other click leaves it still.
        adapter.fondListener = new FondListener() {
            @Override
            public void onBroadcastClick(FondBroadcastBo fondBroadcastBo) {
                if (fondBroadcastBo != null && fondBroadcastBo.access_select_status(0, 1) == 1) {
                    FondUtils.playPulseAnimation(animationView);
                }
            }
        };
        layoutManager = new GridLayoutManager(this, 3);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        setResult(Activity.RESULT_OK);
    }


    @Override
    public void onClick(final View v) {
        if (v == null) {
            return;
        }
        // Ignores clicks that arrive while the activity is finishing or destroyed, so no save
        // request starts for a closing screen.
        if (!isFinishing() && !isDestroyed()) {
            // 点击保存
            if (v.getId() == R.id.title_right) {
                // Ids are taken from allItems rather than displayItems, so the request covers
                // every group the adapter can toggle.
                String selectBroadcastIds = FondUtils.joinBroadcastIds(allItems);
                new StringBuilder().append(FondBaseActivity.this.getClass().getSimpleName())
                        .append(" :: onClickSave() selectBroadcastIds: ").append(selectBroadcastIds);
                String selectTagIds = FondUtils.joinTagIds(allItems);
                new StringBuilder().append(FondBaseActivity.this.getClass().getSimpleName())
                        .append(" :: onClickSave() selectTagIds: ").append(selectTagIds);

                // Both strings empty means nothing is selected, so the user gets a toast and no
                // request is sent.
                if (TextUtils.isEmpty(selectBroadcastIds) && TextUtils.isEmpty(selectTagIds)) {
                    ToastUtils.showResource(BloodEyeApplication.getContext(),
                            R.string.fond_select_none, Toast.LENGTH_SHORT);
                } else {
                    // The loading indicator stays up until the posted task below hides it.
                    showLoading2();
                    // 选台 保存
                    GuideDataManager.getInstance().saveFondData(new AsyncActionCallback() {
                        @Override
                        public void onResult(final int resultCode, Object o) {
                            // The result is posted to mainHandler before any UI work. The posted
                            // task checks the lifecycle again because the activity can close while
                            // the request is pending.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }

                                    hideLoading2();
                                    // Result code 1 counts as success; any other value shows the
                                    // failure toast and keeps the page open for another try.
                                    if (resultCode == 1) {
                                        ToastUtils.showResource(BloodEyeApplication.getContext(),
                                                R.string.fond_setting_save_success, Toast.LENGTH_SHORT);

                                        // On success the settings page closes with RESULT_OK so
                                        // its caller reloads; the list page stays open and
                                        // refreshes through onSaveSuccess instead.
                                        if (FondBaseActivity.this instanceof FondSettingActivity) {
                                            setResult(RESULT_OK);
                                            finishWithTransition();
                                        } else {
                                            // 选台页
                                            onSaveSuccess();
                                        }
                                    } else {
                                        ToastUtils.showResource(BloodEyeApplication.getContext(),
                                                R.string.fond_setting_save_failed, Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                    }, selectBroadcastIds, selectTagIds);
                    // Reported right after the request is sent, before its result is known.
                    FondUtils.reportTagResult(selectBroadcastIds, selectTagIds);

                }
                // This page report runs on every save click, including the empty-selection case,
                // with 3 for the list page and 4 for any other subclass.
                if (this instanceof FondListActivity) {
                    FondUtils.reportTagPage(3, 2);
                } else {
                    FondUtils.reportTagPage(4, 2);
                }
            }
        }
    }

    /**
     * 保存成功且不是设置页时回调
     */
    protected void onSaveSuccess() {

    }
}
