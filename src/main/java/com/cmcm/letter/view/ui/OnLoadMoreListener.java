/*
 * Scroll listener that calls onLoadMore whenever a scroll leaves the list at its bottom while the
 * list is not also at its top.
 */
package com.cmcm.letter.view.ui;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);

  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    // A list short enough to fit without scrolling can move neither way, so it never triggers
    // onLoadMore. Each further scroll callback at the bottom calls onLoadMore again.
    if (recyclerView.canScrollVertically(-1)) {
      if (recyclerView.canScrollVertically(1)) {
        //接着上个位置 手指滑动
        return;
      }else{
        //视图滑到底部
        onLoadMore();
      }
    } else {
      //视图刚好位于顶部
    }
  }

  public abstract void onLoadMore();
}
