/*
 * Screen where the viewer picks up to three tags for a broadcaster. onCreate takes both
 * broadcaster and uid from the "uid" extra and requests the tag list. onTagListLoaded then calls
 * showTags, which preselects the saved ids and adds one view per tag. onTagClick toggles a tag,
 * dropping the oldest pick when a fourth is chosen. The save button joins the picked ids and
 * names, submits the ids, and on success saves them locally. It also may post an EventBus message
 * and report a tracer event, then closes the screen.
 */
package com.cmcm.user.hostTag;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.hostTag.model.TagModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HostTagListActivity extends BaseActivity implements HostTagControl.HostTagAllListCallBcck, HostTagView.HostTagAllListCallBack {

    String broadcaster;
    String uid;
    /**
     * Built as ",id1,id2" on save and then trimmed of its leading comma.
     */
    String tagIds = "";
    private FlowHostTagOneLayout warpLinearLayout;
    private TextView finish;
    private List<TagModel> models;
    private HostTagView hostTagView;
    /**
     * Kept in pick order; index 0 is the oldest pick, the one onTagClick evicts.
     */
    List<TagModel> selectedTags;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_tag_list);
        findViewById(R.id.title);
        findViewById(R.id.left_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_text).setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.title_left);
        tv.setText(R.string.host_tag_title);
        tv.setVisibility(View.VISIBLE);
        finish = (TextView) findViewById(R.id.title_right);
        finish.setText(R.string.host_tag_save);
        finish.setVisibility(View.VISIBLE);
        warpLinearLayout = (FlowHostTagOneLayout) findViewById(R.id.warpLinearLayout);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tags picked the click does nothing; updateSaveButton also disables the
                // button in that case.
                if (selectedTags != null && selectedTags.size() > 0) {
                    String allAccountInfoText = "";
                    for (TagModel tagModel : selectedTags) {
                        // Example: picked ids 5 and 7 give ",5,7", and substring(1) leaves "5,7";
                        // names are joined the same way.
                        tagIds += ("," + tagModel.id);
                        allAccountInfoText += ("," + tagModel.name);
                    }
                    tagIds = tagIds.substring(1, tagIds.length());
                    allAccountInfoText = allAccountInfoText.substring(1, allAccountInfoText.length());
                    final String allTagNames = allAccountInfoText;
                    HostTagControl.getInstance();
                    // Only result code 1 stores the ids locally, so showTags can preselect them
                    // next time, and clears the broadcaster's show flag.
                    HostTagControl.submitHostTags(uid, tagIds, broadcaster, new AsyncActionCallback() {
                        @Override
                        public final void onResult(int resultCode, Object result) {
                            if (resultCode != 1) {
                                return;
                            }
                            HostTagControl.getInstance();
                            HostTagControl.saveHostTags(tagIds, broadcaster);
                            ConfigManager.getInstance();
                            ConfigManager.clearHostTagShow(broadcaster);
                        }
                    });
                    // The flag key is accountId + "config_host_tag_isshow" + broadcaster and
                    // defaults to true. It is read right away, without waiting for the submit
                    // result, and when true the joined names are posted as the user's own message.
                    if (ConfigManager.getInstance().getBooleanValue(AccountManager.getInstance().getAccountId()
                            + "config_host_tag_isshow" + broadcaster, true)) {
                        InteractHostTagContent interactHostTagContent = new InteractHostTagContent(allTagNames,
                                AccountManager.getInstance().getCurrentInfo().nickname,
                                AccountManager.getInstance().getCurrentInfo().face, AccountManager.getInstance().getAccountId(),
                                uid, AccountManager.getInstance().getCurrentInfo().level);
                        interactHostTagContent.setIsMine(true);
                        EventBus.getDefault().post(interactHostTagContent);
                    }
                    BaseTracer baseTracer = new BaseTracerImpl("kewl_broadcaster_tag").putString("userid2", AccountManager.getInstance()
                            .getAccountId()).putString("broadcasterid", broadcaster).putString("liveid2", uid);
                    baseTracer.putInt("tagnum", selectedTags.size());
                    baseTracer.report();
                    // The screen closes right after sending; the submit callback touches only
                    // ConfigManager, not this activity's views.
                    finish();
                }
            }
        });
        // selectedTags and hostTagView are created before the fetch, because showTags uses both
        // when the list arrives.
        selectedTags = new ArrayList<>();
        hostTagView = new HostTagView();
        broadcaster = getIntent().getStringExtra("uid");
        uid = getIntent().getStringExtra("uid");
        HostTagControl.getInstance().fetchTagList(broadcaster, this);
        hostTagView.listener = this;
    }

    @Override
    public final void onTagListLoaded(List<TagModel> tagModels) {
        // A null list leaves models as an empty list and shows no tags.
        if (models == null) {
            models = new ArrayList<>();
        }

        if (tagModels != null) {
            models = tagModels;
            showTags();
        }
    }

    private void showTags() {
        HostTagControl.getInstance();
        String selctedTag = HostTagControl.getSavedHostTags(broadcaster);
        if (!selctedTag.isEmpty()) {
            // Example: saved "5,7" becomes ["5","7"], and each model whose id equals one of these
            // exactly is marked and added to selectedTags.
            List<String> selectedTag = Arrays.asList(selctedTag.split(","));
            for (TagModel model : models) {
                if (selectedTag.contains(model.id)) {
                    model.selected = true;
                    selectedTags.add(model);
                }
            }

        }

        updateSaveButton();
        // Style 1 is passed for selected tags and 2 for the rest.
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).selected) {
                hostTagView.addTag(models.get(i), 1, warpLinearLayout, this);
            } else {
                hostTagView.addTag(models.get(i), 2, warpLinearLayout, this);
            }
        }
    }

    @Override
    public final void onTagClick(int position) {
        // position indexes models in the order the tags were added.
        TagModel model = models.get(position);
        if (model.selected) {
            if (selectedTags.contains(model)) {
                selectedTags.remove(model);
            }
            model.selected = false;
        } else {
            // Example: with [A,B,C] picked, clicking D unmarks A and leaves [B,C,D].
            if (selectedTags.size() >= 3) {
                TagModel model1 = selectedTags.get(0);
                for (TagModel model2 : models) {
                    // Any model whose id matches the evicted one, ignoring case, is unmarked.
                    if (model2.id.equalsIgnoreCase(model1.id)) {
                        model2.selected = false;
                    }
                }
                selectedTags.remove(0);
            }
            selectedTags.add(model);
            model.selected = true;
        }
        // Every tag is re-rendered so the views match the changed selected flags.
        hostTagView.renderTags(models, warpLinearLayout, this);
        updateSaveButton();
    }

    /**
     * Only sets the save button's enabled state and color: disabled and
     * faded with no tags, enabled otherwise.
     */
    private void updateSaveButton() {
        if (selectedTags == null || selectedTags.size() <= 0) {
            finish.setEnabled(false);
            finish.setTextColor(Color.parseColor("#4DFFFFFF"));
        } else {
            finish.setEnabled(true);
            finish.setTextColor(getResources().getColor(R.color.title_black));
        }
    }

}
