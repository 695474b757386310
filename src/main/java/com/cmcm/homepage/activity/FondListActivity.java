/*
 * Entry page that loads the user's saved selection and shows it either read-only or as an editable
 * grid. loadFondData queries GuideDataManager and parses the JSON reply into one FondBo per
 * broadcast plus one FondBo holding every tag. It also keeps the raw reply in fondData for the
 * settings page. If anything is selected, only the selected items are shown, with a modify button
 * that opens FondSettingActivity; otherwise the full list becomes clickable and the inherited save
 * button appears. The list reloads after a successful save here and when the settings page returns
 * RESULT_OK.
 */
package com.cmcm.homepage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.homepage.R;
import com.cmcm.homepage.bo.FondBo;
import com.cmcm.homepage.bo.FondBroadcastBo;
import com.cmcm.homepage.bo.FondTagBo;
import com.cmcm.homepage.util.FondUtils;
import com.cmcm.user.recommend.manager.GuideDataManager;
import com.dotwater.propertydynimic.PropertyObjectFactory;
import com.dotwater.propertydynimic.data.PropertyObjectList;

import org.json.JSONObject;

/**
 * 选台页
 */
public class FondListActivity extends FondBaseActivity {

    private View modifyLayout;
    private TextView modifyButton;

    /**
     * Raw JSON reply from the last query that returned a String, passed unchanged to
     * FondSettingActivity.start. While it is null, start returns without opening anything.
     */
    private String fondData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fond_list);
        initViews();
        // Shows loading and queries the selection data from
        // GuideDataManager.
        loadFondData();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        titleRight.setVisibility(View.GONE);
        listView.setChildClickable(false);

        modifyLayout = findViewById(R.id.layout_modify);
        // Hidden until the loaded data shows an existing selection.
        modifyLayout.setVisibility(View.GONE);
        modifyButton = (TextView) findViewById(R.id.fond_modify);
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start uses request code 1638, which onActivityResult matches to reload after
                // editing.
                FondSettingActivity.start(FondListActivity.this, fondData);
                FondUtils.reportTagPage(3, 2);
            }
        });
    }

    private void loadFondData() {
        showLoading2();
        // 获取选台数据
        GuideDataManager.getInstance().queryFondData(new AsyncActionCallback() {
            @Override
            public void onResult(final int resultCode, final Object object) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        hideLoading2();
                        // A failed or empty reply leaves the previous list and mode untouched;
                        // only the loading indicator is hidden.
                        if (resultCode == 1 && object != null) {
                            new StringBuilder("FondListActivity :: onQueryFondList() params: object = [")
                                    .append(object).append("]");
                            try {
                                if (object instanceof String) {
                                    // Stored before parsing, so it keeps the reply even if the
                                    // JSON below fails to parse.
                                    fondData = (String) object;
                                    JSONObject jsonObject = new JSONObject((String) object);
                                    JSONObject jsonData = jsonObject.optJSONObject("data");
                                    if (jsonData != null) {
                                        // Both lists are cleared before rebuilding, because this
                                        // method runs again after each save or return from
                                        // settings and would otherwise duplicate groups.
                                        allItems.clear();
                                        displayItems.clear();
                                        // 直播
                                        PropertyObjectList broadcastList = PropertyObjectFactory.parseList(jsonData.optJSONArray("broadcast_list"), FondBroadcastBo.class);
                                        // Each broadcast gets its own type-0 group; every one goes
                                        // into allItems, but only those whose status returns 1
                                        // also go into displayItems.
                                        for (int i = 0; i < broadcastList.size(); i++) {
                                            FondBroadcastBo fondBroadcastBo = (FondBroadcastBo) broadcastList.get(i);
                                            FondBo fondBo = new FondBo();
                                            fondBo.type = 0;
                                            fondBo.broadcasts.add(fondBroadcastBo);
                                            if (fondBroadcastBo.access_select_status(0, 1) == 1) {
                                                displayItems.add(fondBo);
                                            }
                                            allItems.add(fondBo);
                                        }

                                        // 标签组
                                        PropertyObjectList tagList = PropertyObjectFactory.parseList(jsonData.optJSONArray("tag_list"), FondTagBo.class);

                                        // All tags share one type-1 group in allItems, while
                                        // fondBoOnly collects only the selected tags and is added
                                        // to displayItems only if it is not empty.
                                        FondBo fondBo = new FondBo();
                                        FondBo fondBoOnly = new FondBo(); // 仅已选标签
                                        fondBo.type = 1;
                                        fondBoOnly.type = 1;
                                        for (int i = 0; i < tagList.size(); i++) {
                                            FondTagBo fondTagBo = (FondTagBo) tagList.get(i);
                                            fondBo.tags.add(fondTagBo);
                                            if (fondTagBo.access_select_status(0, 1) == 1) {
                                                fondBoOnly.tags.add(fondTagBo);
                                            }
                                        }

                                        if (fondBoOnly.tags.size() > 0) {
                                            displayItems.add(fondBoOnly);
                                        }
                                        allItems.add(fondBo);

                                        // Example: three broadcasts with one selected and five
                                        // tags with none selected give one group in displayItems
                                        // and four in allItems, so the read-only branch runs; with
                                        // no selections at all, the editable branch shows
                                        // allItems.
                                        if (displayItems.isEmpty()) {
                                            // 无选择台
                                            modifyLayout.setVisibility(View.GONE);
                                            // Save is visible only in this branch, and its ids are
                                            // read from the same allItems shown here.
                                            titleRight.setVisibility(View.VISIBLE);
                                            listView.setChildClickable(true);
                                            adapter.setData(allItems);
                                            FondUtils.reportTagPage(4, 1);
                                        } else {
                                            modifyLayout.setVisibility(View.VISIBLE);
                                            titleRight.setVisibility(View.GONE);
                                            listView.setChildClickable(false);
                                            adapter.setData(displayItems);
                                            FondUtils.reportTagPage(3, 1);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                // Parse errors are only printed, and the mode and visibility
                                // updates above are skipped.
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }
        });
    }

    @Override
    protected final void onSaveSuccess() {
        // The list page stays open after saving, so it reloads to show the new selection, normally
        // in the read-only view.
        loadFondData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FondUtils.reportTagPage(3, 3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the settings page returns RESULT_OK, which it sets after a successful
        // save.
        if (requestCode == 1638 &&
                resultCode == Activity.RESULT_OK) {
            loadFondData();
        }
    }
}
