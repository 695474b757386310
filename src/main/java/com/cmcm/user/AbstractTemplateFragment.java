/*
 * Base fragment for screens built from a pull-to-refresh container wrapping a RecyclerView.
 * onCreateView inflates the subclass's layout, finds the swipe_refresh and recycler_view views in
 * it, and installs the layout manager and adapter that the subclass supplies through the abstract
 * hooks. The root view is cached in the inherited rootView field, so later onCreateView calls
 * return the same tree without calling the hooks again.
 */
package com.cmcm.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cmcm.live.R;
import com.cmcm.user.fra.BaseFra;

public abstract class AbstractTemplateFragment extends BaseFra {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built only while rootView is null, so the hooks run once per fragment instance; a layout
        // lacking either id makes the following call fail on null.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);

            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                }
            });

            recyclerView = (RecyclerView) rootView.findViewById(com.aaalive.live.R.id.recycler_view);
            recyclerView.setLayoutManager(createLayoutManager());
            recyclerView.setAdapter(createAdapter());
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Layout inflated in onCreateView; it must contain views with the ids swipe_refresh and
     * recycler_view.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Both factories are called once, when the root view is first built.
     */
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter();
}
