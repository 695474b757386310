/*
 * Loads the group by its id, fills the two fields and enables saving only once that load has
 * succeeded. Saving writes the trimmed text into the loaded group object, posts it, and onSaved
 * hands that same object back as the page's result. Both server answers are posted to mainHandler
 * and checked against destroyed before any view is touched, because the page may already be closed
 * when an answer arrives.
 */
package com.cmcm.letter.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.live.R;

/**
 * Edits a group's name and description: the group is read from the server, the changes are posted
 * with its picture as it is, and on success the page closes with the group ("group") as its
 * result, which the group information page merges in.
 */
public class GroupInfoEditActivity extends BaseActivity {

    GroupDetailBo group;
    EditText nameEdit;
    EditText descEdit;
    TextView saveButton;

    /**
     * The caller gets the answer in onActivityResult under the same requestCode; a RESULT_OK there
     * carries the edited GroupDetailBo under "group".
     */
    public static void start(Activity activity, String groupId, int requestCode) {
        Intent intent = new Intent(activity, GroupInfoEditActivity.class);
        intent.putExtra("group_id", groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String groupId = getIntent().getStringExtra("group_id");
        // Without a group id nothing can be loaded, so the page closes before its layout is even
        // inflated.
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_group_info_edit);
        this.nameEdit = findViewById(R.id.group_edit_name);
        this.descEdit = findViewById(R.id.group_edit_desc);
        this.saveButton = findViewById(R.id.group_edit_save);
        findViewById(R.id.group_edit_back).setOnClickListener(v -> finish());
        // Saving stays off until onGroupLoaded has filled group; save() also returns early while
        // group is null.
        this.saveButton.setEnabled(false);
        this.saveButton.setOnClickListener(v -> save());
        // The callback may run off the main thread, so the view updates are moved onto
        // mainHandler.
        GroupPresenter.getGroupInfo(groupId, (result, data) -> this.mainHandler.post(() -> onGroupLoaded(result, data)));
    }

    final void onGroupLoaded(int result, Object data) {
        if (this.destroyed) {
            return;
        }
        // A result of 1 carrying a GroupDetailBo counts as success; on anything else the save
        // button stays disabled, and the page can only be left.
        if (result != 1 || !(data instanceof GroupDetailBo)) {
            ToastUtils.show(this, R.string.operate_failed, 0);
            return;
        }
        this.group = (GroupDetailBo) data;
        this.nameEdit.setText(this.group.getUserInfo().name);
        this.descEdit.setText(this.group.desc);
        this.saveButton.setEnabled(true);
    }

    final void save() {
        String name = this.nameEdit.getText().toString().trim();
        // A blank name, such as "   ", trims to "" and is ignored without a message; the
        // description may be empty.
        if (this.group == null || TextUtils.isEmpty(name)) {
            return;
        }
        // The loaded object itself is changed, so after a failed save group still holds the new
        // values and the next tap sends them again.
        this.group.setName(name);
        this.group.desc = this.descEdit.getText().toString().trim();
        // Disabled while the request runs so a second tap cannot post twice; onSaved enables it
        // again only on failure.
        this.saveButton.setEnabled(false);
        GroupPresenter.updateGroupInfo(this.group, "", (result, data) -> this.mainHandler.post(() -> onSaved(result)));
    }

    final void onSaved(int result) {
        if (this.destroyed) {
            return;
        }
        if (result != 1) {
            this.saveButton.setEnabled(true);
            ToastUtils.show(this, R.string.operate_failed, 0);
            return;
        }
        Intent data = new Intent();
        data.putExtra("group", this.group);
        setResult(RESULT_OK, data);
        finish();
    }
}
