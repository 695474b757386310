/*
 * Shows a list of family or group entries in a RecyclerView through NewGroupAdapter. newInstance
 * puts an int type and an initial list into the arguments. onCreateView inflates the layout once
 * and keeps it in rootView, and onViewCreated reads the arguments and builds a new adapter.
 * updateList replaces the data, toggles the blank layout, and adds bottom padding when the parent
 * GroupFra shows its create view. Clicks from the adapter go through adapterCallback to the
 * externally set callback.
 */
package com.cmcm.user.fra;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.DimenUtils;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.BO.MyFamInfo;
import com.cmcm.letter.view.adapter.NewGroupAdapter;
import com.cmcm.live.R;

import java.util.ArrayList;

public class GroupListFra extends BaseFra {
    /**
     * These static fields are the argument keys; keyType and keyData are the ones newInstance and
     * onViewCreated use.
     */
    public static String typeGroup = "type_group";
    public static String typeFamily = "type_family";
    public static String keyType = "type";
    public static String keyData = "data";

    private RecyclerView recyclerView;
    private View spaceView;
    private LinearLayout blankLayout;
    private ProgressBar progressBar;
    boolean hasLoaded = false;
    /** Whether the user may still edit (create) groups of this list; GroupFra sets it from the quota. */
    public boolean editable;
    /**
     * -1 until onViewCreated reads the arguments; Bundle.getInt gives 0 if the key is absent.
     */
    private int currentType = -1;

    private ArrayList<MyFamInfo> familyList;

    public static GroupListFra newInstance(int type, ArrayList<MyFamInfo> familyList) {
        GroupListFra fra = new GroupListFra();
        Bundle bundle = new Bundle();
        bundle.putInt(keyType, type);
        bundle.putParcelableArrayList(keyData, familyList);
        fra.setArguments(bundle);
        return fra;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept, so later calls return the same view and skip setup, and the item
        // decoration is added only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_group_list_layout, container, false);
            recyclerView = rootView.findViewById(R.id.privacy_list);
            blankLayout = rootView.findViewById(R.id.blank_layout);
            progressBar = rootView.findViewById(com.facebook.R.id.progress_bar);
            spaceView = rootView.findViewById(R.id.space);


            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each item gets 5dp above and below and 14dp on both sides, so adjacent items
                    // end up 10dp apart.
                    if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                        outRect.top = DimenUtils.dp2px(5);
                        outRect.left = DimenUtils.dp2px(14);
                        outRect.right = DimenUtils.dp2px(14);
                        outRect.bottom = DimenUtils.dp2px(5);
                    }
                }
            });
        }
        return rootView;
    }

    private NewGroupAdapter adapter;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentType = bundle.getInt(keyType);
            // A list already given by updateList takes precedence over the one in the arguments.
            if (familyList == null) {
                familyList = bundle.getParcelableArrayList(keyData);
            }
        }
        // Rebuilt on every onViewCreated, from the arguments unless updateList already set a list.
        // familyList stays null when neither provided one.
        adapter = new NewGroupAdapter(getActivity(), familyList);
        adapter.callBack = adapterCallback;
        recyclerView.setAdapter(adapter);
    }


    public final void updateList(ArrayList<MyFamInfo> privilegeList) {
        // Each call starts a new list and copies the items in, so later changes to the caller's
        // list do not reach the adapter.
        familyList = new ArrayList<>();
        if (privilegeList != null) {
            setBlankVisible(false);
            familyList.addAll(privilegeList);
            if (adapter != null) {
                adapter.famInfos = familyList;
                adapter.notifyDataSetChanged();
                // The blank view shows only when the adapter ends up with no items, for example an
                // empty non-null list.
                setBlankVisible(adapter.getItemCount() <= 0);
            }
        } else {
            // With a null list, the adapter keeps its previous items and the blank view follows
            // their count.
            setBlankVisible(adapter.getItemCount() <= 0);
        }
        Fragment fragment = getParentFragment();
        if (fragment instanceof GroupFra) {
            View createView = ((GroupFra) fragment).createFamView;
            // The 80dp bottom padding is added only while the parent's create view is visible;
            // nothing shown removes it afterwards.
            if (createView != null && createView.getVisibility() == View.VISIBLE) {
                setListPadding();
            }
        }
    }

    private void setBlankVisible(boolean visible) {
        if (blankLayout != null) {
            blankLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setListPadding() {
        if (recyclerView != null) {
            recyclerView.setPadding(0,0,0, DimenUtils.dp2px(80));
        }
    }

    /**
     * Forwards adapter clicks to callback, and drops them while callback is null.
     */
    NewGroupAdapter.MyFraAdapterCallBack adapterCallback = new NewGroupAdapter.MyFraAdapterCallBack() {
        @Override
        public void onGroupClick(GroupDetailBo info) {
            if (callback != null) {
                callback.onGroupClick(info);
            }
        }

        @Override
        public void onGroupJoin(GroupDetailBo info) {
            if (callback != null) {
                callback.onGroupJoin(info);
            }
        }
    };

    /**
     * Set from outside the class; it receives the group clicks and joins.
     */
    NewGroupAdapter.MyFraAdapterCallBack callback ;
    public final void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
