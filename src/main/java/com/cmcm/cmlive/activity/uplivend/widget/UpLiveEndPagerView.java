/*
 * Shows the end-of-stream rating pages as a horizontal RecyclerView that snaps one page at a time,
 * with a dot indicator beneath it. Adapter positions start near 4996 and each is read modulo 9, so
 * nine page slots seem to repeat in both directions. PageSnapTracker records the snapped position
 * and reports its slot back through onPageSelected, which moves the indicator. Text clicks in a
 * radar item jump to a slot and send a report that carries the grade set by setNewLiveEndData. The
 * end of the radar animation brings the list back to slot 0 after one second.
 */
package com.cmcm.cmlive.activity.uplivend.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cmcm.cmlive.activity.uplivend.NewUpLiveEndAdpater;
import com.cmcm.cmlive.activity.uplivend.bean.NewUpLiveEndBean;
import com.cmcm.cmlive.activity.uplivend.report.UpLiveEndReport;
import com.cmcm.livesdk.R;
import com.cmcm.widget.banner.IndicatorView;

public class UpLiveEndPagerView extends FrameLayout
    implements
    ViewPager.OnPageChangeListener, RadarView.OnRadarAnimationEnd,
    RadarView.OnRadarTextClickListener {

  private RecyclerView recyclerView;
  private NewUpLiveEndAdpater adapter;
  private PageSnapTracker snapTracker;
  private IndicatorView indicator;
  /**
   * Starts true, so neither layout manager allows a user swipe until setNewLiveEndData supplies
   * data.
   */
  private boolean scrollLocked = true;
  // 评价描述
  private String fraction = "";

  public UpLiveEndPagerView(Context context) {
    super(context);
    initView();
  }

  public UpLiveEndPagerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public UpLiveEndPagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public UpLiveEndPagerView(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView();
  }

  private void initView() {
    inflate(getContext(), R.layout.uplive_end_pager_view, this);
    indicator = findViewById(R.id.new_uplive_end_dot);
    indicator.setColors(Color.parseColor("#4DFFFFFF"), Color.parseColor("#00F0FF"));
    // 最大评价数量
    indicator.setItemCount(9);
    recyclerView = findViewById(R.id.new_uplive_end_recycler_view);
    // In right-to-left layouts the manager uses reverseLayout, so the pages run from the right
    // edge and a swipe direction maps to the same neighbouring slot as in left-to-right.
    if (getLayoutDirection() == ViewCompat.LAYOUT_DIRECTION_RTL) {
      LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
          RecyclerView.HORIZONTAL, true) {
        @Override
        public final boolean canScrollHorizontally() {
          // A user swipe is allowed only once scrollLocked has been cleared.
          return !scrollLocked && super.canScrollHorizontally();
        }
      };
      recyclerView.setLayoutManager(layoutManager);
    } else {
      LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
          RecyclerView.HORIZONTAL, false) {
        @Override
        public final boolean canScrollHorizontally() {
          return !scrollLocked && super.canScrollHorizontally();
        }
      };
      recyclerView.setLayoutManager(layoutManager);
    }
    snapTracker = new PageSnapTracker(this);
    snapTracker.attachToRecyclerView(recyclerView);
    adapter = new NewUpLiveEndAdpater();
    adapter.animationEndListener = this;
    adapter.textClickListener = this;
    recyclerView.setAdapter(adapter);
    // Position 4996 is slot 1 (4996 - 9 * 555), and the long runway on both sides lets the user
    // swipe either way without reaching an end of the adapter.
    setDefaultItem(4996);
  }

  /**
   * Ignores a null bean, clears the scroll lock, maps bean.level to a grade string on the adapter,
   * refreshes the pages around the start position and keeps the grade for reports.
   */
  public void setNewLiveEndData(NewUpLiveEndBean bean) {
    if (bean != null && adapter != null) {
      scrollLocked = false;
      adapter.bean = bean;
      if (adapter.bean != null) {
        int level = (int) adapter.bean.level;
        long count = adapter.bean.count;
        switch (level) {
          case 1:
            adapter.grade = "S";
            break;
          case 2:
            adapter.grade = "A+";
            break;
          case 3:
            adapter.grade = "A";
            break;
          case 4:
            adapter.grade = "B+";
            break;
          case 5:
            adapter.grade = "B";
            break;
          case 6:
            // Level 6 gives "B" only when count is above 4, so a count of 5 gives "B" and a count
            // of 4 gives "C", as does any level outside 1 to 6.
            if (count > 4L) {
              adapter.grade = "B";
              break;
            }
            adapter.grade = "C";
            break;
          default:
            adapter.grade = "C";
            break;
        }
      }
      // Refreshes positions 4995 to 5002, eight pages starting at slot 0, which covers the pages
      // near the starting position.
      adapter.notifyItemRangeChanged(4995, 8);
      fraction = adapter.grade;
    }
  }

  public String getFraction() {
    return fraction;
  }

  @Override
  public final void onTextClick(int textId) {
    switch (textId) {
      case 4096:
        setSelectItem(2);
        UpLiveEndReport
            .pageActionReport((byte) 2, (byte) 3, fraction);
        break;
      case 4097:
        setSelectItem(7);
        UpLiveEndReport
            .pageActionReport((byte) 2, (byte) 8, fraction);
        break;
      case 4098:
        setSelectItem(6);
        UpLiveEndReport
            .pageActionReport((byte) 2, (byte) 7, fraction);
        break;
      case 4099:
        setSelectItem(5);
        UpLiveEndReport
            .pageActionReport((byte) 2, (byte) 6, fraction);
        break;
      case 4100:
        setSelectItem(4);
        UpLiveEndReport
            .pageActionReport((byte) 2, (byte) 5, fraction);
        break;
      case 4101:
        setSelectItem(3);
        UpLiveEndReport
            .pageActionReport((byte) 2, (byte) 4, fraction);
        break;
      default:
        break;
    }
  }

  /**
   * PagerSnapHelper that stores the last adapter position it snapped to and reports that
   * position's modulo-9 slot to the listener.
   */
  final class PageSnapTracker extends PagerSnapHelper {

    /**
     * Raw adapter position of the last snap, read by setSelectItem to work out a relative jump;
     * setDefaultItem seeds it.
     */
    int snapPosition;
    private ViewPager.OnPageChangeListener pageListener;

    public PageSnapTracker(ViewPager.OnPageChangeListener pageChangeListener) {
      this.pageListener = pageChangeListener;
    }

    @Override
    public final int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager,
        int velocityX, int velocityY) {
      // Runs on a fling, so the indicator moves to the target page before the scroll settles.
      final int targetPage = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
      if (targetPage != RecyclerView.NO_POSITION) {
        snapPosition = targetPage;
        if (pageListener != null) {
          // Receives the modulo-9 slot, not the raw adapter position.
          pageListener.onPageSelected(targetPage % 9);
        }
      }
      return targetPage;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager,
        View targetView) {
      // Runs when a slow drag settles onto a view, so positions reached without a fling are
      // recorded too.
      final int position = layoutManager.getPosition(targetView);
      if (position != RecyclerView.NO_POSITION) {
        snapPosition = position;
        if (pageListener != null) {
          pageListener.onPageSelected(position % 9);
        }
      }
      return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }
  }

  /**
   * Jumps to the wanted slot in the same block of nine as the last snap, for example current 4996
   * (slot 1) and position 7 give sub 6 and a scroll to 5002, whose slot is 7.
   */
  private void setSelectItem(int position) {
    if (recyclerView != null && snapTracker != null) {
      int current = snapTracker.snapPosition;
      int sub = position - (current % 9);
      recyclerView.scrollToPosition(current + sub);
      // snapPosition is not updated here, so later jumps still compute from the last snap or
      // default position.
      onPageSelected(position);
    }
  }

  /**
   * Sets the tracker position before scrolling, so a later setSelectItem computes from this
   * position even if no snap has happened yet.
   */
  private void setDefaultItem(int position) {
    if (recyclerView == null) {
      return;
    }
    if (snapTracker != null) {
      snapTracker.snapPosition = position;
    }
    recyclerView.scrollToPosition(position);
    onPageSelected(position % 9);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    if (indicator != null) {
      indicator.setPosition(position);
      indicator.setVisibility(VISIBLE);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  private void resetDefaultItem() {
    setDefaultItem(4995);
  }

  @Override
  public final void onAnimationEnd() {
    // Waits one second after the radar animation and then returns to 4995, slot 0; postDelayed
    // runs the reset on this view's UI thread.
    postDelayed(this::resetDefaultItem, 1000L);
  }
}
