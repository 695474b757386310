/*
 * Shows a contact list of friends fetched through PersonalDataMgr, sorted by nickname with letter
 * headers, a side index bar and a search box that filters the list. onCreate wires the views and
 * requests page 1, and each fetch result is posted to the handler. The handler keeps requesting
 * 50-item pages until a short page arrives, then sorts and gives the whole list to the adapter.
 * Search text goes through SearchTextWatcher to filterFriends, which reads the same friends list.
 * Pull-to-refresh and the cancel button clear the search text, which brings back the full list.
 */
package com.cmcm.letter.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.view.adapter.MsgContactAdapter;
import com.cmcm.letter.view.chat.CustomSwipeRefreshLayout;
import com.cmcm.letter.view.ui.IndexBar;
import com.cmcm.live.R;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.personal.PersonalDataMgr;
import com.cmcm.util.OSVersionUtils;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 私信联系人选择页面
 */
public class MsgContactActivity extends BaseActivity {

  RecyclerView recyclerView;
  MsgContactAdapter adapter;
  /**
   * All friends loaded so far, kept across pages; both the sorted list and every search read from
   * it.
   */
  List<AnchorFriend> friends = new ArrayList<>();
  IndexBar indexBar;
  CustomSwipeRefreshLayout refreshLayout;
  View emptyView;

  View titleView;
  EditText searchEdit;
  ImageView searchIcon;
  TextView searchCancel;
  View searchBack;

  private String searchKeyword = "";

  public static abstract class SearchRun implements Runnable {
  }

  /**
   * One-based number of the page to request next; it is reset to 1 before each fresh load so the
   * handler knows to clear friends.
   */
  int page = 1;

  /**
   * Created without a looper argument, so it binds to the thread that builds the activity and
   * applies fetch results there instead of on the callback's thread.
   */
  public Handler handler = new Handler() {

    @Override
    public final void handleMessage(Message msg) {
      if (msg.what == 1) {
        // arg1 carries the callback's result code; only 1 is handled as success, and anything else
        // shows the empty view and a network toast.
        if (msg.arg1 == 1) {
          if (page == 1) {
            friends.clear();
          }
          List<AnchorFriend> anchors = (List<AnchorFriend>) msg.obj;
          friends.addAll(anchors);
          // a full page means more friends may follow, so load the next page
          if (anchors != null && anchors.size() == 50) {
            page++;
            loadFriendsPage();
            return;
          }

          if ((page == 1 && anchors.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            return;
          }
          refreshLayout.setRefreshing(false);
          // String.compareTo orders by UTF-16 code units, so upper-case nicknames sort before
          // lower-case ones.
          Collections.sort(friends, new Comparator<AnchorFriend>() {
            @Override public int compare(AnchorFriend o1, AnchorFriend o2) {
              return o1.account.nickname.compareTo(o2.account.nickname);
            }
          });

          adapter.clear();
          adapter.resetLetters();
          adapter.setItems(friends);
          recyclerView.setVisibility(View.VISIBLE);
          emptyView.setVisibility(View.GONE);
          adapter.notifyDataChanged();
          IndexBar indexBar = MsgContactActivity.this.indexBar;
          MsgContactAdapter adapter = MsgContactActivity.this.adapter;
          // Letters are gathered from the adapter's items after setItems, in list order, so the
          // index bar shows only the letters that have a header in the list.
          List<String> idx = new ArrayList<>();
          for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i) instanceof MsgContactAdapter.LetterItemData) {
              idx.add(((MsgContactAdapter.LetterItemData) adapter.items.get(i)).letter);
            }
          }
          indexBar.setLetterList(idx);
        } else {
          refreshLayout.setRefreshing(false);
          recyclerView.setVisibility(View.GONE);
          emptyView.setVisibility(View.VISIBLE);
          MsgContactActivity.showToast(R.string.network_unstable);
        }
      }
    }
  };

  @Override
  public void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_msg_contact);
    indexBar = (IndexBar) findViewById(R.id.contact_indexbar);
    indexBar.setOnIndexChangedListener(new IndexBar.OnIndexChangedListener() {

      @Override
      public final void onIndexChanged(String str, boolean isTouch) {
        // Only touches on the bar move the list.
        if (isTouch) {
          MsgContactAdapter letterAdapter = adapter;
          boolean isFound = false;
          int itemCount = letterAdapter.items.size();
          int targetIndex = 0;
          // Linear scan for the first item that matches the chosen entry, either as a letter
          // header or as an Integer whose text equals it; targetIndex becomes -1 when nothing
          // matches.
          while (true) {
            if (targetIndex >= itemCount) {
              targetIndex = -1;
              break;
            } else if ((letterAdapter.items.get(targetIndex) instanceof MsgContactAdapter.LetterItemData
                && letterAdapter.items.get(targetIndex).equals(str))
                || (letterAdapter.items.get(targetIndex) instanceof Integer
                && String.valueOf(letterAdapter.items.get(targetIndex)).equals(str))) {
              isFound = true;
              break;
            } else {
              targetIndex++;
            }
          }

          if (isFound) {
            int firstVisibleItemPosition =
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int lastVisibleItemPosition =
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // A target already on screen after the first visible row is brought to the top by
            // scrolling by its child's top offset. Otherwise scrollToPosition is used.
            if (targetIndex > firstVisibleItemPosition && targetIndex <= lastVisibleItemPosition) {
              int top = recyclerView.getChildAt(targetIndex - firstVisibleItemPosition).getTop();
              recyclerView.scrollBy(0, top);
              return;
            }
            recyclerView.scrollToPosition(targetIndex);
            return;
          }
          // When no item matches, the same logic is applied to position 0.
          int firstVisibleItemPosition =
                  ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
          int lastVisibleItemPosition =
                  ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
          if (0 > firstVisibleItemPosition && 0 <= lastVisibleItemPosition) {
            int top = recyclerView.getChildAt(0 - firstVisibleItemPosition).getTop();
            recyclerView.scrollBy(0, top);
            return;
          }
          recyclerView.scrollToPosition(0);
        }

      }
    });


    recyclerView = (RecyclerView) findViewById(R.id.contact_select_listview);
    emptyView = findViewById(R.id.layout_empty_contact);
    adapter = new MsgContactAdapter(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    findViewById(R.id.title_left).setVisibility(View.GONE);
    findViewById(R.id.title_right).setVisibility(View.GONE);
    findViewById(R.id.left_area).setOnClickListener(new BackClickListener(this));

    TextView titletext = (TextView) findViewById(R.id.title_text);
    titletext.setVisibility(View.VISIBLE);
    titletext.setText(R.string.contacts);
    refreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.contact_select_refesh);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public final void onRefresh() {
        // Resetting page to 1 makes the handler clear friends when the first page comes back.
        // Clearing the search text fires the watcher, which shows the current full list until the
        // reload lands.
        page = 1;
        loadFriendsPage();
        searchEdit.getText().clear();
      }
    });


    titleView = findViewById(com.vk.sdk.R.id.title);
    searchEdit = (EditText) findViewById(R.id.friend_search_content);
    searchIcon = (ImageView) findViewById(R.id.search_image_icon);
    searchCancel = (TextView) findViewById(R.id.friend_search_cancel);
    searchBack = findViewById(R.id.search_back);

    searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Only the title comes back when focus is lost; the cancel listener restores the rest of
        // the search bar's look.
        titleView.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        if (hasFocus) {
          indexBar.setVisibility(View.GONE);
          searchCancel.setVisibility(View.VISIBLE);
          searchBack.setBackgroundColor(0xFFFFFFFF);
          searchEdit.setBackgroundResource(R.drawable.bg_search_gray);
          searchEdit.setHintTextColor(Color.parseColor("#ffffff"));
        }
      }
    });
    searchCancel.setOnClickListener(new SearchCancelClickListener(this));


    refreshLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
        hideSoftInput();
        // Returning false leaves the touch to the refresh layout and list, so scrolling and
        // pulling still work while the keyboard is hidden.
        return false;
      }
    });

    // Posted so the spinner is switched on after the layout has been attached, while the first
    // page loads.
    refreshLayout.post(new Runnable() {
      @Override
      public final void run() {
        refreshLayout.setRefreshing(true);
      }
    });
    // The list stays invisible until the handler shows either the list or the empty view.
    recyclerView.setVisibility(View.INVISIBLE);
    page = 1;
    loadFriendsPage();
  }

  final void loadFriendsPage() {
    PersonalDataMgr.init();
    PersonalDataMgr.fetchFriends(new AsyncActionCallback() {
      @Override public final void onResult(int i, Object obj) {
        // Message 1 carries the result code in arg1, the requested page in arg2 and the fetched
        // list in obj.
        Message msg = handler.obtainMessage(1);
        msg.arg1 = i;
        msg.arg2 = page;
        msg.obj = obj;
        handler.sendMessage(msg);
      }
    }, page, 50);
  }


  public static void launch(Context context) {
    Intent intent = new Intent(context, MsgContactActivity.class);
    // Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK,
    // so the flag is added only then.
    if (!(context instanceof Activity)) {
      OSVersionUtils.init();
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  /**
   * Filters the loaded friends by the search keyword; an empty keyword restores the full list.
   */
  static void filterFriends(MsgContactActivity activity, String keyword) {
    List<AnchorFriend> matches = new ArrayList<>();
    if (TextUtils.isEmpty(keyword)) {
      activity.adapter.clear();
      activity.adapter.resetLetters();
      activity.adapter.setItems(activity.friends);
      activity.adapter.notifyDataChanged();
      activity.indexBar.setVisibility(View.GONE);
      activity.emptyView.setVisibility(activity.friends.size() != 0 ? View.GONE : View.VISIBLE);
      return;
    }
    // Matching is a case-insensitive substring test on the nickname: keyword "an" matches both
    // "Anna" and "Dan".
    for (int i = 0; i < activity.friends.size(); i++) {
      AnchorFriend friend = activity.friends.get(i);
      if (friend.account.nickname.toLowerCase().contains(keyword.toLowerCase())) {
        matches.add(friend);
      }
    }
    // Matches keep the order of friends, which is nickname order once the handler has sorted them.
    MsgContactAdapter searchAdapter = activity.adapter;
    searchAdapter.keyword = keyword;
    searchAdapter.setSearchResult(matches);
    activity.indexBar.setVisibility(View.GONE);
    activity.emptyView.setVisibility(matches.size() != 0 ? View.GONE : View.VISIBLE);
  }

  /**
   * Run after a search is cancelled: the keyboard goes away once the box has lost its focus.
   */
  static final class HideKeyboardRunnable implements Runnable {

    /**
     * Only the activity is used to hide the keyboard.
     */
    final MsgContactActivity activity;

    final View view;

    HideKeyboardRunnable(MsgContactActivity activity, View view) {
      this.activity = activity;
      this.view = view;
    }

    @Override
    public void run() {
      this.activity.hideSoftInput();
    }
  }

  static final class BackClickListener implements View.OnClickListener {

    /**
     * Built once per class in the static block, describing onClick; each click wraps it in a join
     * point for the click aspect.
     */
    private static final JoinPoint.StaticPart staticPart;

    final MsgContactActivity activity;

    static {
      Factory factory = new Factory("MsgContactActivity.java", BackClickListener.class);
      staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.activity.MsgContactActivity$BackClickListener", "android.view.View", "v", "", "void"), 128);
    }

    BackClickListener(MsgContactActivity activity) {
      this.activity = activity;
    }


    @Override
    public void onClick(View v) {

      // The join point is built before the action, and the finally block hands it to the click
      // aspect even if finish throws.
      JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
      try {
        this.activity.finish();
      } finally {
        ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
      }
    }
  }

  static final class SearchCancelClickListener implements View.OnClickListener {

    private static final JoinPoint.StaticPart staticPart;

    final MsgContactActivity activity;

    static {
      Factory factory = new Factory("MsgContactActivity.java", SearchCancelClickListener.class);
      staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.activity.MsgContactActivity$SearchCancelClickListener", "android.view.View", "v", "", "void"), 182);
    }

    SearchCancelClickListener(MsgContactActivity msgActivity) {
      this.activity = msgActivity;
    }


    @Override
    public void onClick(View v) {
      JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
      try {
        // Clearing the text fires SearchTextWatcher with an empty keyword, which puts the full
        // list back before the index bar is shown again.
        this.activity.searchEdit.clearFocus();
        this.activity.searchEdit.getText().clear();
        this.activity.searchCancel.setVisibility(View.GONE);
        this.activity.searchBack.setBackgroundColor(
            this.activity.getResources().getColor(R.color.search_title_back_1));
        // Posted so the keyboard is hidden after focus has been cleared and the views have
        // updated.
        v.post(new HideKeyboardRunnable(this.activity, v));
        this.activity.indexBar.setVisibility(View.VISIBLE);
        this.activity.recyclerView.scrollToPosition(0);
        // This later color call decides the search bar's final background.
        this.activity.searchBack.setBackgroundColor(Color.parseColor("#D3D3D1"));
        this.activity.searchEdit.setBackgroundResource(R.drawable.friend_search_bg);
        this.activity.searchEdit.setHintTextColor(Color.parseColor("#C7C7CC"));
        this.activity.searchIcon.setImageResource(R.drawable.icon_friend_search);
      } finally {
        ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
      }

    }
  }

  /**
   * The search box's watcher: each change filters the loaded friends by the new text.
   */
  static final class SearchTextWatcher implements TextWatcher {

    final MsgContactActivity activity;

    SearchTextWatcher(MsgContactActivity activity) {
      this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Trimming makes whitespace-only text count as empty, so typing spaces shows the full list.
      MsgContactActivity.filterFriends(this.activity, s.toString().trim());
    }
  }
}
