package com.cmcm.letter.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 私信联系人选择页面
 */
public class MsgContactActivity extends BaseActivity {

  RecyclerView recyclerView;
  MsgContactAdapter adapter;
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

  int page = 1;

  public Handler handler = new Handler() {

    @Override
    public final void handleMessage(Message msg) {
      // what 1 carries a fetchFriends result; arg1 1 means success, any other value goes to the
      // error branch.
      if (msg.what == 1) {
        if (msg.arg1 == 1) {
          // Page 1 is a fresh load or a pull-to-refresh, so earlier pages are dropped. Later pages
          // append to the list.
          if (page == 1) {
            friends.clear();
          }
          List<AnchorFriend> anchors = (List<AnchorFriend>) msg.obj;
          friends.addAll(anchors);
          // a full page means more friends may follow, so load the next page
          if (anchors != null && anchors.size() == 50) {
            page++;
            applyFinishTransition();
            return;
          }

          // An empty first page means the user has no friends, so the empty view replaces the
          // list.
          if ((page == 1 && anchors.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            return;
          }
          refreshLayout.setRefreshing(false);
          // Sorting uses String.compareTo, which is case-sensitive. Uppercase names sort before
          // lowercase ones.
          Collections.sort(friends, new Comparator<AnchorFriend>() {
            @Override public int compare(AnchorFriend o1, AnchorFriend o2) {
              return o1.account.nickname.compareTo(o2.account.nickname);
            }
          });

          // Clearing and resetting the letters first keeps earlier section headers from carrying
          // over into this list.
          adapter.clear();
          adapter.resetLetters();
          adapter.setItems(friends);
          recyclerView.setVisibility(View.VISIBLE);
          emptyView.setVisibility(View.GONE);
          adapter.notifyDataChanged();
          IndexBar indexBar = MsgContactActivity.this.indexBar;
          MsgContactAdapter adapter = MsgContactActivity.this.adapter;
          // Index letters are read back from the adapter after setItems, so the bar lists only the
          // sections the adapter actually built, in list order.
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
        // Only touch-driven changes scroll the list. Without this check, programmatic index
        // updates would move it too.
        if (isTouch) {
          MsgContactAdapter letterAdapter = adapter;
          boolean isFound = false;
          int itemCount = letterAdapter.items.size();
          int targetIndex = 0;
          // A linear search for the first header or Integer item whose value matches the touched
          // index. targetIndex is -1 when nothing matches.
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
            // If the target row is on screen, scrolling by its top offset brings it flush to the
            // top. scrollToPosition would leave an already visible row where it is.
            if (targetIndex > firstVisibleItemPosition && targetIndex <= lastVisibleItemPosition) {
              int top = recyclerView.getChildAt(targetIndex - firstVisibleItemPosition).getTop();
              recyclerView.scrollBy(0, top);
              return;
            }
            recyclerView.scrollToPosition(targetIndex);
            return;
          }
          // With no matching section, the list falls back to its first item.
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
    findViewById(R.id.left_area).setOnClickListener(new MsgContactActivity$4(this));

    TextView titletext = (TextView) findViewById(R.id.title_text);
    titletext.setVisibility(View.VISIBLE);
    titletext.setText(R.string.contacts);
    refreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.contact_select_refesh);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public final void onRefresh() {
        // A refresh restarts paging from the first page. Clearing the search text also drops any
        // active filter.
        page = 1;
        applyFinishTransition();
        searchEdit.getText().clear();
      }
    });


    titleView = findViewById(com.vk.sdk.R.id.title);
    searchEdit = (EditText) findViewById(R.id.friend_search_content);
    searchIcon = (ImageView) findViewById(R.id.search_image_icon);
    searchCancel = (TextView) findViewById(R.id.friend_search_cancel);
    searchBack = findViewById(R.id.search_back);

    searchEdit.addTextChangedListener(new MsgContactActivity$9(this));
    searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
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
    searchCancel.setOnClickListener(new MsgContactActivity$8(this));


    // Touching the list hides the keyboard. Returning false lets the swipe layout still handle the
    // gesture.
    refreshLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
        hideSoftInput();
        return false;
      }
    });

    // Posting defers the spinner until the layout is attached. Before that, setRefreshing(true)
    // may not show.
    refreshLayout.post(new Runnable() {
      @Override
      public final void run() {
        refreshLayout.setRefreshing(true);
      }
    });
    // The list stays hidden, but still laid out, until the first successful result makes it
    // visible.
    recyclerView.setVisibility(View.INVISIBLE);
    page = 1;
    applyFinishTransition();
  }

  /**
   * Requests the current page, 50 entries per page. The reply is passed to the handler so the UI
   * is updated on the main thread. arg2 records the page, but the handler reads the page field.
   */
  final void applyFinishTransition() {
    PersonalDataMgr.init();
    PersonalDataMgr.fetchFriends(new AsyncActionCallback() {
      @Override public final void onResult(int i, Object obj) {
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
    // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is required.
    if (!(context instanceof Activity)) {
      OSVersionUtils.init();
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  /**
   * Filters the loaded friends by the search keyword; an empty keyword restores the full list.
   */
  static void access$6700(MsgContactActivity activity, String keyword) {
    List<AnchorFriend> matches = new ArrayList<>();
    // An empty keyword rebuilds the full list from friends. The index bar stays hidden even so.
    if (TextUtils.isEmpty(keyword)) {
      activity.adapter.clear();
      activity.adapter.resetLetters();
      activity.adapter.setItems(activity.friends);
      activity.adapter.notifyDataChanged();
      activity.indexBar.setVisibility(View.GONE);
      activity.emptyView.setVisibility(activity.friends.size() != 0 ? View.GONE : View.VISIBLE);
      return;
    }
    for (int i = 0; i < activity.friends.size(); i++) {
      AnchorFriend friend = activity.friends.get(i);
      // Matching is a case-insensitive substring test on the account name, over friends already
      // loaded.
      if (friend.account.nickname.toLowerCase().contains(keyword.toLowerCase())) {
        matches.add(friend);
      }
    }
    MsgContactAdapter searchAdapter = activity.adapter;
    // The keyword is stored on the adapter before the results, so the adapter has it when it
    // renders the matches.
    searchAdapter.keyword = keyword;
    searchAdapter.setSearchResult(matches);
    activity.indexBar.setVisibility(View.GONE);
    // The empty view shows only when no friend matches.
    activity.emptyView.setVisibility(matches.size() != 0 ? View.GONE : View.VISIBLE);
  }
}
