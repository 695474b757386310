/*
 * Editing page that rebuilds the full selection grid from the JSON string passed in by the list
 * page, without querying again. start puts the string into the intent and opens the page for a
 * result; onCreate reads it back. It then parses one FondBo per broadcast plus one FondBo with
 * every tag into allItems and shows them all as editable. Saving is handled by the inherited click
 * handler, which closes this page with RESULT_OK on success.
 */
package com.cmcm.homepage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.homepage.R;
import com.cmcm.homepage.bo.FondBo;
import com.cmcm.homepage.bo.FondBroadcastBo;
import com.cmcm.homepage.bo.FondTagBo;
import com.cmcm.homepage.util.FondUtils;
import com.dotwater.propertydynimic.PropertyObjectFactory;
import com.dotwater.propertydynimic.data.PropertyObjectList;

import org.json.JSONObject;

/**
 * 设置页
 */
public class FondSettingActivity extends FondBaseActivity {

    /**
     * JSON reply copied from the list page; if it is null or empty, the grid stays empty.
     */
    private String fondData;

    public static void start(Activity activity, String data) {
        // Opens nothing without data, since there would be nothing to edit.
        if (activity == null || TextUtils.isEmpty(data)) {
            return;
        }
        Intent intent = BaseActivity.createIntent(activity, FondSettingActivity.class, (byte) 0);
        intent.putExtra("extra_fond_data", data);
        // Request code 1638 must stay equal to the one FondListActivity checks in
        // onActivityResult.
        activity.startActivityForResult(intent, 1638);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fond_setting);

        // Must run before the parsing below, which reads fondData.
        readPageFromIntent();

        // The save button and clickable children set up by initViews are left unchanged here, so
        // every item can be edited at once.
        initViews();
        new StringBuilder("FondSettingActivity :: onQueryFondList() params: mJsonString = [")
                .append(fondData).append("]");
        try {
            if (!TextUtils.isEmpty(fondData)) {
                JSONObject jsonObject = new JSONObject(fondData);
                JSONObject jsonData = jsonObject.optJSONObject("data");
                if (jsonData != null) {
                    // 直播
                    PropertyObjectList broadcastList = PropertyObjectFactory.parseList(jsonData.optJSONArray("broadcast_list"), FondBroadcastBo.class);
                    // Every broadcast is shown, selected or not, each in its own type-0 group.
                    for (int i = 0; i < broadcastList.size(); i++) {
                        FondBroadcastBo fondBroadcastBo = (FondBroadcastBo) broadcastList.get(i);

                        FondBo fondBo = new FondBo();
                        fondBo.type = 0;
                        fondBo.broadcasts.add(fondBroadcastBo);
                        allItems.add(fondBo);
                    }

                    // 标签组
                    PropertyObjectList tagList = PropertyObjectFactory.parseList(jsonData.optJSONArray("tag_list"), FondTagBo.class);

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
                    // One type-1 group holds all tags after the broadcast groups, in the same
                    // order the list page builds allItems.
                    allItems.add(fondBo);

                    adapter.setData(allItems);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean readPageFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Read before super.readPageFromIntent, whose return value is passed through
            // unchanged.
            fondData = intent.getStringExtra("extra_fond_data");
        }
        return super.readPageFromIntent();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FondUtils.reportTagPage(4, 3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
