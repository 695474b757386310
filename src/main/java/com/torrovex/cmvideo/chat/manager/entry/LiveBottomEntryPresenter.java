/*
 * Sorts a manager's enabled entries by region into the layout's areas and wires every entry view's
 * clicks back to the manager. Popup-region entries are not placed at once: a supplier registered
 * with the manager builds them later, either as two four-column grids inside the fold panel or as
 * rows added straight to it. When the layout is foldable, attachView toggles a popup window
 * holding that panel; otherwise setPopupCallback hands the visible popup entries to an outside
 * callback. bindEntryManager must run first, since it fills the lists the other methods read.
 */
package com.torrovex.cmvideo.chat.manager.entry;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.adapter.BaseRecyclerAdapter;
import com.cm.common.adapter.BaseRecyclerViewHolder;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.view.PressAlphaImageView;
import com.cmcm.view.RTLPopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 主播直播间底部按钮表现层
 */
public class LiveBottomEntryPresenter implements ILiveBottomEntryPresenter {

  /** Told of a tap on an entry's view, with that view's id. */
  public interface IEntryLayoutClickListener {
    void onLayoutItemClicked(int id);
  }

  /**
   * Id looked up first for the arrow entry that toggles the popup; 101 is the fallback id.
   */
  private static final int ID_ARROW = 1;
  LiveBottomEntryLayout layout;
  /**
   * Held weakly so the presenter does not keep the context alive; setupPopupEntries gives up once
   * it is gone.
   */
  private WeakReference<Context> contextRef;
  private IEntryManager entryManager; // 管理器
  private View rootView;
  private ConfigEntry arrowEntry;

  private LinearLayout leftMatchView;
  private LinearLayout rightView;
  private LinearLayout foldView;
  private ViewGroup panel;
  private PopupWindow popupWindow;
  /**
   * Copied from the layout's folded flag; it picks the popup window path over the outside-callback
   * path.
   */
  private boolean foldable;
  private List<ConfigEntry> rootEntries = new ArrayList<>();
  private List<ConfigEntry> leftMatchEntries = new ArrayList<>();
  private List<ConfigEntry> rightEntries = new ArrayList<>();
  private List<ConfigEntry> foldEntries = new ArrayList<>();
  /**
   * Enabled entries of region 4, kept in manager order and never sorted; they feed the popup panel
   * or the outside callback.
   */
  private List<ConfigEntry> popupEntries1 = new ArrayList<>();
  private ILiveBottomEntryPresenter.ShowPopupWindowShowCallBack showCallback = null;
  /**
   * Both grid adapters exist only after a folded popup setup has run, and firstAdapter only when
   * some entry had tab 1, so attachView checks them for null.
   */
  private BaseRecyclerAdapter buttonAdapter;
  private BaseRecyclerAdapter firstAdapter;

  // debounce time
  private long lastClickTime;

  public LiveBottomEntryPresenter(Context context, LiveBottomEntryLayout layout) {
    this.contextRef = new WeakReference<>(context);
    this.layout = layout;

    // Views are captured by position here: leftMatchView is the layout's leftLayout, rightView its
    // leftMatchLayout and foldView its rightLayout; later changes to the layout's fields are not
    // seen.
    this.rootView = layout.rootView;
    this.leftMatchView = layout.leftLayout;
    this.rightView = layout.leftMatchLayout;
    this.foldView = layout.rightLayout;
    this.panel = layout.foldLayout;
    this.foldable = layout.folded;
  }

  // 初始化按钮组表现(Listener中通知逻辑层处理点击事件)
  // 在onClick中处理所有的点击
  @Override
  public void bindEntryManager(IEntryManager entryManager) {
    // Stored before the null check, so passing null also clears a previously bound manager.
    this.entryManager = entryManager;
    if (this.entryManager == null) {
      return;
    }
    this.entryManager.setEntryView(this.rootView); // 给接收点击事件的view赋值

    List<ConfigEntry> entries = this.entryManager.getEntries();
    for (int i = 0; i < entries.size(); i++) {
      ConfigEntry configEntry = entries.get(i);
      if (configEntry.enabled) { // only usable entries
        bindEntryClick(configEntry, this.entryManager); // 设置点击事件
        // Regions 0 to 3 go to the root, left, right and fold lists and 4 to the popup list; any
        // other region is dropped.
        switch (configEntry.region) {
          case 0:
            rootEntries.add(configEntry);
            break;
          case 1:
            leftMatchEntries.add(configEntry);
            break;
          case 2:
            rightEntries.add(configEntry);
            break;
          case 3:
            foldEntries.add(configEntry);
            break;
          case 4:
            popupEntries1.add(configEntry);
            break;
        }
      }
    }

    // 对各区域内的按钮进行排序
    Collections.sort(rootEntries);
    // Order comes from ConfigEntry's own comparison; the popup list keeps manager order.
    Collections.sort(leftMatchEntries);
    Collections.sort(rightEntries);
    Collections.sort(foldEntries);

    // 所有规则配置均配置到非根布局, 根布局当前无用
    if (rootEntries.size() != 0 && CommonConflict.isDebug) {
      // Root entries are never added to a view, so debug builds fail fast on any region-0 entry
      // while release builds ignore them.
      throw new IllegalArgumentException("entry config region should not be none!");
    }

    // 将各按钮区域的按钮转即挂载到对应的布局上
    addEntriesToLeft(this.leftMatchView, leftMatchEntries);
    addEntriesToRight(rightView, rightEntries);
    addEntriesToFold(foldView, foldEntries);

    // 将底部弹窗显示按钮的实现回调外部
    final ViewGroup panel = this.panel;
    final List<ConfigEntry> entries1 = popupEntries1;
    final boolean folded = foldable;
    final LiveBottomEntryPresenter bottomEntryPresenter = this; // 当前对象已经持有所有需要的对象了
    // The supplier captures the panel, popup list and fold flag now; the manager decides when to
    // call it, passing itself in.
    entryManager.registerSupplier(manager -> bottomEntryPresenter.setupPopupEntries(entries1, panel, folded, manager));

    // Refreshes all entries once after the next layout pass, when the views are laid out.
    layout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
  }

  /**
   * Caches the first hit; if neither id exists the null is not cached and the lookup repeats on
   * the next call.
   */
  private ConfigEntry getArrowEntry() {
    if (arrowEntry != null) {
      return arrowEntry;
    }
    arrowEntry = entryManager.getEntry(ID_ARROW);
    if (arrowEntry == null) {
      arrowEntry = entryManager.getEntry(101);
    }
    return arrowEntry;
  }

  private static void addEntriesToLeft(ViewGroup left, List<ConfigEntry> entries) {
    for (int i = 0; i < entries.size(); i++) {
      ConfigEntry configEntry = entries.get(i);
      left.addView(configEntry.view);
    }
  }

  private static void addEntriesToRight(ViewGroup right, List<ConfigEntry> entries) {
    for (int i = 0; i < entries.size(); i++) {
      ConfigEntry configEntry = entries.get(i);
      right.addView(configEntry.view);
      // Replaces the params addView gave, so each right-area entry spans the full width of its
      // column.
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      configEntry.view.setLayoutParams(lp);
    }
  }
  private static void addEntriesToFold(ViewGroup fold, List<ConfigEntry> entries) {
    for (int i = 0; i < entries.size(); i++) {
      ConfigEntry configEntry = entries.get(i);
      fold.addView(configEntry.view);
    }
  }

  /**
   * Inflates each popup entry's view through EntryManager, then lays the entries out; does nothing
   * if the context has been collected.
   */
  private void setupPopupEntries(List entries, ViewGroup panel, final boolean folded, final IEntryManager manager) {
    Context ctx = contextRef.get();
    if (ctx == null) {
      return;
    }
    EntryManager.inflateEntries(ctx, entries);
    if (folded) {
      for (int i = 0; i < entries.size(); i++) {
        ConfigEntry configEntry = (ConfigEntry) entries.get(i);

        View root = configEntry.view;
        root.setMinimumHeight(DimenUtils.dpToPx(70.0f));
        // A quarter of the screen less 30dp, e.g. a 1080px screen at density 3 gives (1080 - 90) /
        // 4 = 247px after integer division.
        root.setMinimumWidth((DimenUtils.getScreenWidth() - DimenUtils.dpToPx(30.0f)) / 4);
        // Clicks are bound only after inflation, because bindEntryClick skips entries that have no
        // view yet.
        bindEntryClick(configEntry, manager);
      }
      List<ConfigEntry> leftEntry = new ArrayList<>();
      List<ConfigEntry> rightEntry = new ArrayList<>();
      for (int i = 0; i < entries.size(); i++) {
        if (null != entries.get(i)) {
          // Entries with tab 1 go to the first-tab grid and all others, null included, to the main
          // grid.
          if (((ConfigEntry) entries.get(i)).tab == 1) {
            rightEntry.add((ConfigEntry) entries.get(i));
          } else {
            leftEntry.add((ConfigEntry) entries.get(i));
          }
        } else {
          leftEntry.add((ConfigEntry) entries.get(i));
        }
      }
      // Both grids are looked up in the presenter's own panel, which is the same view captured as
      // panel at bind time.
      RecyclerView mList = this.panel.findViewById(R.id.button_list);
      RecyclerView mFirstTabList = this.panel.findViewById(R.id.button_first);

      if (rightEntry.size() > 0) {
        mFirstTabList.setNestedScrollingEnabled(false);
        // Four columns, matching the quarter-screen minimum width set above.
        GridLayoutManager manager1 = new GridLayoutManager(layout.getContext(), 4);
        mFirstTabList.setLayoutManager(manager1);
        manager1.setOrientation(GridLayoutManager.VERTICAL);
        firstAdapter = new BaseRecyclerAdapter(layout.getContext()) {
          @Override
          public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent);
          }

          @Override
          public BaseRecyclerViewHolder createHolder(@NonNull ViewGroup parent) {
            return new EntryHolder(inflater.inflate(R.layout.layout_entry_root, parent, false), layout.getContext());
          }
        };

        // No footer row, so the grid holds only the entries.
        firstAdapter.showFooter = false;
        mFirstTabList.setAdapter(firstAdapter);
        firstAdapter.setData(rightEntry);
      } else {
        // With no tab-1 entries the first grid is hidden entirely rather than shown empty.
        mFirstTabList.setVisibility(View.GONE);
      }

      mList.setNestedScrollingEnabled(false);
      GridLayoutManager manager2 = new GridLayoutManager(layout.getContext(), 4);
      mList.setLayoutManager(manager2);
      manager2.setOrientation(GridLayoutManager.VERTICAL);
      buttonAdapter = new BaseRecyclerAdapter(layout.getContext()) {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
          return createHolder(parent);
        }

        @Override
        public BaseRecyclerViewHolder createHolder(@NonNull ViewGroup parent) {
          return new EntryHolder(inflater.inflate(R.layout.layout_entry_root, parent, false), layout.getContext());
        }
      };


        buttonAdapter.showFooter = false;
      mList.setAdapter(buttonAdapter);
      buttonAdapter.setData(leftEntry);

    } else {
      // Unfolded, each entry becomes a row with a 56dp minimum height added straight to the panel.
      for (int i = 0; i < entries.size(); i++) {
        ConfigEntry configEntry = (ConfigEntry) entries.get(i);

        View root = configEntry.view;
        root.setMinimumHeight(DimenUtils.dpToPx(56.0f));
        panel.addView(root);
        bindEntryClick(configEntry, manager);
      }
    }
  }

  private void bindEntryClick(ConfigEntry configEntry, IEntryManager manager) {
    View rootView = configEntry.view;
    if (rootView == null) {
      return;
    }
    final IEntryManager mgr = manager;

    final LiveBottomEntryPresenter presenter = this;
    // The root view and each clickable descendant get listeners carrying the same entry, so a tap
    // on any clickable part of it reaches the manager.
    rootView.setOnClickListener(v -> presenter.onRootEntryClick(configEntry, mgr, v));
    if (rootView instanceof ViewGroup) {
      bindClickRecursive(((ViewGroup) rootView), v -> presenter.onChildEntryClick(configEntry, mgr, v));
    }
  }

  private void onRootEntryClick(ConfigEntry configEntry, IEntryManager manager, View v) {
    // lastClickTime is shared by all entries, so a tap on a visible entry within the debounce
    // window after any earlier tap is dropped; entries not marked visible skip the debounce.
    if (configEntry.visible && CommonsSDK.isWithinDebounce(lastClickTime)) {
      return;
    }
    lastClickTime = System.currentTimeMillis();

    // Removal runs before forwarding, so whatever removeEntry changes is already done when
    // onEntryViewClicked runs.
    manager.removeEntry(configEntry.id);
    // Only a concrete EntryManager receives the click; other IEntryManager implementations only
    // see the removal.
    if (manager instanceof EntryManager) {
      ((EntryManager) manager).onEntryViewClicked(configEntry, v);
    }
  }

  /**
   * Same steps as onRootEntryClick, used for the clickable children of an entry view.
   */
  private void onChildEntryClick(ConfigEntry configEntry, IEntryManager manager, View v) {
    if (configEntry.visible && CommonsSDK.isWithinDebounce(lastClickTime)) {
      return;
    }
    lastClickTime = System.currentTimeMillis();

    manager.removeEntry(configEntry.id);
    if (manager instanceof EntryManager) {
      ((EntryManager) manager).onEntryViewClicked(configEntry, v);
    }
  }

  @Override
  public void attachView(View v) {
    // Without an arrow entry nothing happens, whether foldable or not.
    final ConfigEntry arrowEntry = getArrowEntry();
    if (arrowEntry == null) {
      return;
    }
    if (foldable) {  // 显示在拉起面板
      // Works as a toggle: an open popup is dismissed and the call ends, and only a call with no
      // popup goes on to open one.
      final boolean willShow = popupWindow == null;
      final int entryId = getArrowEntry().id;
      if (popupWindow != null) {
        popupWindow.dismiss();
        popupWindow = null;
      }
      if (!willShow) {
        return;
      }

      View arrow = getArrowEntry().view;
      final PressAlphaImageView arrowView = (PressAlphaImageView) arrow.findViewById(R.id.arrow_button);

      popupWindow = new RTLPopupWindow(panel);
      if (entryManager != null) {
        // Entries are refreshed first so the visibility check below reads current state.
        entryManager.refreshAllEntries();
      }
      List<ConfigEntry> leftEntries = new ArrayList<>();
      List<ConfigEntry> rightEntries = new ArrayList<>();
      for (int i = 0; i < popupEntries1.size(); i++) {
        // Keeps entries with no view or a visible view, split by tab as in setupPopupEntries.
        if (popupEntries1.get(i).view == null || popupEntries1.get(i).view.getVisibility() == View.VISIBLE) {
          if (popupEntries1.get(i) != null && popupEntries1.get(i).tab == 1) {
            rightEntries.add(popupEntries1.get(i));
          } else {
            leftEntries.add(popupEntries1.get(i));
          }
        }
      }
      if (foldable) {
        if (buttonAdapter != null) {
          buttonAdapter.setData(leftEntries);
        }
        if (firstAdapter != null) {
          firstAdapter.setData(rightEntries);
        }
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(DimenUtils.getScreenWidth());
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.update();

        final int finalEntryId = entryId;
        // However the window is dismissed, the arrow image is set again.
        popupWindow.setOnDismissListener(() -> resetArrowImage(arrowView, finalEntryId));
        final LiveBottomEntryPresenter presenter = this;

        panel.setOnKeyListener((v1, keyCode, event) -> presenter.onPopupKey(v1, keyCode, event));

        Context ctx = layout.getContext();
        // Shows only while the context is a live Activity and the anchor has a window token; if
        // skipped, popupWindow stays set and the next call just dismisses it.
        if (ctx instanceof Activity && !((Activity) ctx).isFinishing() && isViewAttached(v)) {
          popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
          if (arrowView != null) {
            arrowView.setImageResource(R.drawable.liveup_arrow_up);
          }
        }
      }
      // Logged on every opening attempt, shown or not, with click type 8 and result 1.
      LiveBottomEntryReporter.reportForbiddenClick("", 8, 1, "");

    }
  }

  @Override
  public void setPopupCallback(ShowPopupWindowShowCallBack callBack) {
    // Only the unfolded layout hands entries outside; the folded one shows them in its own popup.
    if (foldable) {
      return;
    }
    showCallback = callBack;
    List<ConfigEntry> configEntries = new ArrayList<>();
    for (int i = 0; i < popupEntries1.size(); i++) {
      // Skips entries that are null, have no view, are not visible or are disabled.
      if (popupEntries1.get(i) == null || popupEntries1.get(i).view == null || popupEntries1.get(i).view.getVisibility() != View.VISIBLE || !popupEntries1.get(i).enabled) {
        continue;
      } else {
        if (popupEntries1.get(i) != null) {
          configEntries.add(popupEntries1.get(i));
        }
      }
    }
    // The callback is told at once, even when the list is empty.
    showCallback.onPopupShown(true, configEntries);
  }

  @Override
  public boolean isShowing() { // 判断显示是否打开，true为没有打开
    // With no manager or no op callback this returns true; otherwise it returns false as soon as
    // any popup entry is reported showing.
    if (entryManager != null && entryManager.getOpCallback() != null) {
      for (int i = 0; i < popupEntries1.size(); i++) {
        ConfigEntry entry = popupEntries1.get(i);
        if (entry == null) {
          continue;
        }
        if (entryManager.getOpCallback().isEntryShowing(entry.id)) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public void hide() { // 关闭按钮链
    if (popupWindow != null) {
      popupWindow.dismiss();
      popupWindow = null;
    }
    // The callback gets a null list and is then dropped, so a second hide notifies nobody.
    if (showCallback != null) {
      showCallback.onPopupShown(false, null);
    }
    showCallback = null;
  }

  @Override
  public ViewGroup getTopContainer() {
    return panel;
  }

  @Override
  public ViewGroup getBottomContainer() {
    return layout;
  }

  /**
   * Called on dismiss with the arrow view captured when the popup opened; a null arrow view is
   * ignored.
   */
  private static void resetArrowImage(PressAlphaImageView arrowView, int id) {
    if (arrowView == null) {
      return;
    }
    arrowView.setImageResource(R.drawable.liveup_arrow_up);
  }

  private boolean onPopupKey(View v1, int keyCode, KeyEvent event) {
    // Only a menu key press is consumed; its release and all other keys pass through.
    if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
      // Dismisses only while the panel is attached and the window is showing.
      if (isViewAttached(v1) && popupWindow.isShowing()) {
        popupWindow.dismiss();
      }
      return true;
    }
    return false;
  }

  private static void bindClickRecursive(ViewGroup group, View.OnClickListener listener) {
    if (group == null) {
      return;
    }

    final int childCount = group.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View sub = group.getChildAt(i);
      // Descends first, then checks the child itself, so clickable groups and clickable leaves at
      // any depth get the listener while non-clickable views are left alone.
      if (sub instanceof ViewGroup) {
        bindClickRecursive(((ViewGroup) sub), listener);
      }
      if (sub.isClickable()) {
        sub.setOnClickListener(listener);
      }
    }
  }

  private static boolean isViewAttached(View v) {
    // A view has a window token only while it is attached to a window.
    return v != null && v.getWindowToken() != null;
  }

  /**
   * Removes itself after its first call, so each bindEntryManager leads to one refresh.
   */
  private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      if (entryManager != null) {
        entryManager.refreshAllEntries();
      }
      if (layout != null) {
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    }
  };
}
