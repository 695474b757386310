/*
 * Lets the user choose a tag for a group from an expandable list of parent categories, each with
 * child tags, and uploads the choice. The start method launches the screen with the group detail.
 * onCreate shows a progress view and asks GroupPresenter for the tag list, which arrives on the
 * handler as message 202. The handler then marks the group's current tags, builds the adapter and
 * expands the group that holds the selected tag. A tap on a child toggles it and passes the
 * selected list to the callback, which uploads any change and handles the result as message 201.
 * finish returns the group detail and reports whether the tag changed.
 */
package com.cmcm.letter.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.BO.GroupTagInfo;
import com.cmcm.letter.view.chat.GroupTagExpandableInfo;
import com.cmcm.letter.view.chat.GroupTagLocalConfig;
import com.cmcm.live.R;
import com.cmcm.user.fra.RefreshGroupListEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族标签编辑界面
 */
public class GroupTagAct extends BaseActivity implements View.OnClickListener {
    /**
     * Set to true in onCreate and back to false in onResume, so it is true only between creation
     * and the first resume.
     */
    private boolean resumePending = false;
    private GroupDetailBo groupDetail;
    /**
     * Tags the group had before the latest upload attempt. The handler restores them if that
     * upload fails, and finish compares them with the current tags. The field stays null until an
     * upload is attempted.
     */
    private List<GroupTagInfo> previousTags;

    private View progressView;
    private ExpandableListView expandableList;

    /**
     * Returns without launching anything when the activity, the detail, its group info or the
     * group id is missing. Request code 14 identifies the result in the caller's onActivityResult.
     */
    public static void start(Activity activity, GroupDetailBo groupDetail) {
        if (activity == null || groupDetail == null || groupDetail.getGroupInfo() == null
                || TextUtils.isEmpty(groupDetail.getGroupInfo().groupId)) {
            return;
        }

        Intent intent = new Intent(activity, GroupTagAct.class);
        intent.putExtra("group_info", groupDetail);
        activity.startActivityForResult(intent, 14, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_tag);
        resumePending = true;

        // 获取传入数据
        groupDetail = getIntent().getParcelableExtra("group_info");

        // 初始化标题栏
        findViewById(R.id.title);
        findViewById(R.id.left_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_text).setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.title_left);
        tvTitle.setText(R.string.action_group_tag);
        tvTitle.setVisibility(View.VISIBLE);
        findViewById(R.id.title_right).setVisibility(View.GONE);
        findViewById(R.id.root).setClickable(false);

        // tag列表
        expandableList = (ExpandableListView) findViewById(R.id.group_tag_list);
        // Removing the child indicator leaves each child row's own check icon as the only marker.
        expandableList.setChildIndicator(null);

        // 显示progress
        progressView = findViewById(R.id.progress_wait);
        progressView.setVisibility(View.VISIBLE);

        // 异步获取tag数据
        GroupPresenter.getInstance().getGroupTagList(new AsyncActionCallback() {
            @Override
            public void onResult(int errCode, Object object) {
                if (destroyed)
                    return;

                Message msg = handler.obtainMessage(202);
                msg.arg1 = errCode;
                msg.obj = object;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePending = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Always returns RESULT_OK with the group detail under "group". Its tags are whatever stands
     * after the last upload or rollback.
     */
    @Override
    public void finish() {
        // populate intentData
        Intent data = new Intent();
        data.putExtra("group", groupDetail);

        List<GroupTagInfo> currentTags = groupDetail.tags;
        // Counts as modified when either list is non-empty. It is then cleared if both are
        // non-empty and their first ids match. Only the first element is compared because the
        // adapter keeps at most one tag selected. Example: previous [5] and current [5] give
        // false, so kid is 2. Previous null and current [7] give true, so kid is 1. Both empty
        // give false.
        boolean isModify = (previousTags != null && !previousTags.isEmpty() || currentTags != null && !currentTags.isEmpty());
        if (previousTags != null && !previousTags.isEmpty() && currentTags != null && !currentTags.isEmpty()) {
            GroupTagInfo c = previousTags.get(0);
            GroupTagInfo d = currentTags.get(0);
            if (c.id == d.id) {
                isModify = false;
            }
        }
        // kid is sent as a short: 1 when modified, 2 otherwise.
        new BaseTracerImpl("kewl_fam010").
                put("kid", ((short)(isModify ? 1 : 2))).
                report();

        setResult(Activity.RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //          列表adapter
    private GroupTagExpandableAdapter adapter;
    /**
     * The same list object is also stored in GroupTagLocalConfig, so selection flags changed by
     * the adapter show up there as well.
     */
    private List<GroupTagExpandableInfo> expandableInfos = null;

    /**
     * Called by the adapter after each child tap with the full list of selected tags.
     */
    private GroupTagExpandableAdapter.IGroupTagCallBack callback = new GroupTagExpandableAdapter.IGroupTagCallBack() {
        @Override
        public void onTagsChanged(List<GroupTagInfo> tags) {
            List<GroupTagInfo> previous = groupDetail.tags;
            // Both lists empty means there is nothing to upload.
            if ((previous == null || previous.size() == 0)
                    && (tags == null || tags.size() == 0)) {
                return;
            }

            // nothing to upload when the selection is unchanged
            if (previous != null && tags != null && previous.size() > 0 && previous.size() == tags.size()) {
                boolean same = true;
                for (int i = 0; i < previous.size(); ++i) {
                    GroupTagInfo c = previous.get(i);
                    GroupTagInfo d = tags.get(i);
                    if (c.id != d.id) {
                        same = false;
                        break;
                    }
                }

                if (same) {
                    return;
                }
            }

            showLoading2();
            // The old tags must be saved before groupDetail is overwritten. The detail is changed
            // before the server confirms, so message 201 needs this copy to roll back.
            previousTags = groupDetail.tags;
            groupDetail.tags = tags;
            // The handler treats errCode 1 as success.
            GroupPresenter.getInstance().updateGroupInfo(groupDetail, null, new AsyncActionCallback() {
                @Override
                public void onResult(int errCode, Object object) {
                    if (destroyed)
                        return;

                    Message msg = handler.obtainMessage(201);
                    msg.arg1 = errCode;
                    msg.obj = object;
                    handler.sendMessage(msg);
                }
            });
        }
    };

    // 201: result of the tag update, 202: tag list loaded
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed)
                return;

            if (msg.what == 201) {
                // Any code other than 1 is a failure: the tags are rolled back and a toast is
                // shown. In both outcomes a list refresh event is posted and the screen is left
                // through onBackPressed. The result that finish builds therefore carries the final
                // tags.
                if (msg.arg1 != 1) {
                    groupDetail.tags = previousTags;
                    ToastUtils.showResource(GroupTagAct.this,
                            R.string.group_tag_update_fail,
                            Toast.LENGTH_LONG);
                }

                EventBus.getDefault().post(new RefreshGroupListEvent());
                hideLoading2();
                progressView.setVisibility(View.GONE);

                onBackPressed();
            } else if (msg.what == 202) {
                // Only a successful result holding a List is used. Otherwise the progress is still
                // hidden and the list stays empty.
                if (msg.arg1 == 1 && msg.obj != null && msg.obj instanceof List) {
                    // This cast is unchecked; the element type is assumed to be
                    // GroupTagExpandableInfo.
                    expandableInfos = (List<GroupTagExpandableInfo>) msg.obj;

                    // 存储在内存中
                    GroupTagLocalConfig.getInstance().expandableInfos = expandableInfos;

                    // Marking happens before the adapter is created, so the first render already
                    // shows the check icons.
                    if (groupDetail != null && groupDetail.tags != null)
                        markSelected(expandableInfos, groupDetail.tags);

                    // create adapter
                    adapter = new GroupTagExpandableAdapter(GroupTagAct.this,
                            groupDetail,
                            expandableInfos);
                    adapter.callback = callback;
                    expandableList.setAdapter(adapter);

                    // 默认展开
                    if (expandableInfos != null) {
                        for (int i = 0; i < expandableInfos.size(); ++i) {
                            GroupTagExpandableInfo info = expandableInfos.get(i);
                            if (info.parent == null || !info.parent.selected) {
                                continue;
                            }

                            expandableList.expandGroup(i);
                            break;
                        }
                    }
                }

                hideLoading2();
                progressView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    //    helper
    // marks each child tag contained in currentTags, and each parent that has a marked child
    public static void markSelected(List<GroupTagExpandableInfo> expandableInfos, List<GroupTagInfo> currentTags) {
        if (expandableInfos == null || currentTags == null) {
            return;
        }

        for (GroupTagExpandableInfo expandInfo : expandableInfos) {
            List<GroupTagInfo> childTags = expandInfo.children;
            GroupTagInfo parentTag = expandInfo.parent;

            boolean selected = false;
            if (childTags != null) {
                for (GroupTagInfo childTag : childTags) {
                    boolean select = false;

                    if (childTag != null && currentTags != null) {
                        for (GroupTagInfo currentTag : currentTags) {
                            if (currentTag.id == childTag.id) {
                                select = true;
                                break;
                            }
                        }
                    }

                    childTag.selected = select;

                    selected |= childTag.selected;
                }
            }

            parentTag.selected = selected;
        }
    }

    /**
     * Returns a new list, never null, of the selected children in group order and then child
     * order. Parent flags are not read.
     */
    public static List<GroupTagInfo> collectSelected(List<GroupTagExpandableInfo> expandableInfos) {
        List<GroupTagInfo> list = new ArrayList<GroupTagInfo>();

        if (expandableInfos == null) {
            return list;
        }

        for (GroupTagExpandableInfo expandInfo : expandableInfos) {
            List<GroupTagInfo> childTags = expandInfo.children;
            if (childTags == null) {
                continue;
            }

            for (GroupTagInfo childTag : childTags) {
                if (childTag.selected) {
                    list.add(childTag);
                }
            }
        }

        return list;
    }

    /**
     * Caches child lookups in a SparseArray stored as the source view's tag, keyed by view id. The
     * first call for an id runs findViewById and later calls reuse the result; a cached null is
     * looked up again. The source view's tag must be unset or already hold this SparseArray, or
     * the cast fails.
     */
    public static class ViewHolder {

        @SuppressWarnings("unchecked")
        public static <T extends View> T findView(View source, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) source.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                source.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = source.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }

    }

    /**
     * Groups are GroupTagExpandableInfo entries and children are their GroupTagInfo entries. The
     * adapter holds the activity's list object itself, so flags it flips in place are seen by the
     * activity and by GroupTagLocalConfig.
     */
    public static class GroupTagExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
        private Context context;
        private List<GroupTagExpandableInfo> groups;
        private GroupDetailBo groupDetail;

        public interface IGroupTagCallBack {
            public void onTagsChanged(List<GroupTagInfo> tags);
        }

        /**
         * Assigned by the activity after construction; onClick skips the call while it is null.
         */
        public IGroupTagCallBack callback;

        public GroupTagExpandableAdapter(Context context, GroupDetailBo groupDetail, List<GroupTagExpandableInfo> groups) {
            this.context = context;
            this.groupDetail = groupDetail;
            this.groups = groups;
        }

        @Override
        public int getGroupCount() {
            return groups == null ? 0 : groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            GroupTagExpandableInfo expandableInfo = groups.get(groupPosition);
            if (expandableInfo == null || expandableInfo.children == null) {
                return 0;
            }

            return expandableInfo.children.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            GroupTagExpandableInfo expandableInfo = groups.get(groupPosition);

            if (expandableInfo == null || expandableInfo.children == null) {
                return null;
            }

            return expandableInfo.children.get(childPosition);
        }

        /**
         * The id is the hash of the parent's name, or the parent object's hash when the name is
         * empty. Different names can still collide.
         */
        @Override
        public long getGroupId(int groupPosition) {
            GroupTagExpandableInfo expandableInfo = groups.get(groupPosition);
            if (expandableInfo == null || expandableInfo.parent == null || TextUtils.isEmpty(expandableInfo.parent.name)) {
                return groups.get(groupPosition).parent.hashCode();
            }

            return expandableInfo.parent.name.hashCode();
        }

        /**
         * A child with no tag or an empty name gets id 0.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            GroupTagInfo tag = groups.get(groupPosition).children.get(childPosition);
            if (tag == null || TextUtils.isEmpty(tag.name)) {
                return 0;
            }

            return tag.name.hashCode();
        }

        @Override
        public boolean hasStableIds() {
            // False because ids built from name hashes are not guaranteed unique.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Recycled row views are reused; a layout is inflated only when none is supplied.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.group_tag_item_parent, null);
            }

            GroupTagExpandableInfo tag = groups.get(groupPosition);
            ((TextView) ViewHolder.findView(convertView, R.id.group_tag_parent_name)).setText(tag.parent.name);

            ImageView img = (ImageView) ViewHolder.findView(convertView, R.id.group_tag_parent_icon);
            if (img != null) {
                // The arrow image follows the group's expanded state.
                img.setImageResource(isExpanded ? R.drawable.group_tag_up : R.drawable.group_tag_down);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.group_tag_item_child, null);
            }

            GroupTagInfo tag = groups.get(groupPosition).children.get(childPosition);

            ((TextView) ViewHolder.findView(convertView, R.id.group_tag_child_name)).setText(tag.name);

            View root = ViewHolder.findView(convertView, R.id.group_tag_child_root);
            // The tag is stored on the row root so the adapter's single onClick can tell which tag
            // was tapped. The tag and listener are set on every bind because row views are
            // recycled across positions.
            root.setTag(tag);
            root.setOnClickListener(this);

            ImageView mIvIcon = (ImageView) ViewHolder.findView(convertView, R.id.group_tag_child_icon);
            // The check icon is visible only while the tag is selected.
            mIvIcon.setVisibility(tag.selected ? View.VISIBLE : View.GONE);

            View divider = ViewHolder.findView(convertView, R.id.group_tag_child_divider);
            // The divider is hidden under the last child of a group.
            divider.setVisibility(isLastChild ? View.GONE : View.VISIBLE);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning false means taps are handled by the row root's click listener, not the
            // list's child click.
            return false;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }

        /**
         * A tap toggles the tag. Turning one on calls markSelected with only that tag, which
         * clears every other child and recomputes the parent flags, so at most one tag stays
         * selected. Example: with 4 selected, tapping 7 leaves only 7 and the callback gets [7].
         * Tapping 7 again gives [], which the activity uploads because the sizes differ.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.group_tag_child_root) {
                Object obj = v.getTag();
                if (obj != null && (obj instanceof GroupTagInfo)) {
                    GroupTagInfo tag = (GroupTagInfo) obj;
                    if (tag != null) {
                        tag.selected = !tag.selected;
                        if (tag.selected) {
                            // selecting a tag leaves it as the only selected one
                            List<GroupTagInfo> mSelectedTags = new ArrayList<GroupTagInfo>();
                            mSelectedTags.add(tag);
                            markSelected(groups, mSelectedTags);
                        }
                    }

                    // 回调给activity
                    List<GroupTagInfo> mSelectedTags = collectSelected(groups);
                    if (callback != null) {
                        callback.onTagsChanged(mSelectedTags);
                    }

                }
            }
        }
    }
}
