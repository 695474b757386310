/*
 * Holds the rows of a user search and binds each one to a reused row view. setData fills or
 * extends the list and keeps the keyword, which getView colours in each nickname through
 * markKeyword. updateFollowState and the follow button's callbacks both change a row's ship and
 * redraw the list, so the button's text and visibility in getView come from ship alone. A follow
 * tap goes to onFollowClick, which asks for login first and otherwise sends the opposite of the
 * current state; setShip applies the outcome on the UI thread.
 */
package com.cmcm.search.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.homepage.R;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.adapter.FollowItemValue;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The users a search found: avatar, name with the searched word marked, and the follow button
 * (ship 1 followed, 0 not, -1 unknown or the user). A tap opens the user's page (search page,
 * mode 0, or the follow list's search, mode 1); the follow button follows or lets go.
 */
public class SearchAdapter extends BaseAdapter {

    /**
     * Lets the host close the soft keyboard before a tapped row opens the user's page.
     */
    public interface OnHideKeyboard {
        void onHideKeyboard();
    }

    private final Activity activity;
    /**
     * Picks the value passed when a row is tapped: 3 for mode 1, 9 for any other mode.
     */
    private final int mode;
    private final List<AccountActionUtil.SearchUserInfo> users = new ArrayList<>();
    /**
     * Never null: setData turns a null keyword into an empty string, which markKeyword leaves
     * unmarked.
     */
    private String keyword = "";
    /** On the user's own following list, a followed user shows the following tag instead. */
    public boolean showFollowTag;
    /**
     * Optional; it is checked for null on each row tap.
     */
    public OnHideKeyboard hideKeyboardListener;

    public SearchAdapter(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Empties the rows and redraws; the keyword stays until the next setData.
     */
    public void clear() {
        users.clear();
        notifyDataSetChanged();
    }

    /**
     * Same as clear.
     */
    public void clearData() {
        clear();
    }

    /** The found users for the keyword: appended to the shown ones, or in their place. */
    public void setData(List<AccountActionUtil.SearchUserInfo> list, String keyword, boolean append) {
        // Without append the old rows go first, so replacing with a null list leaves the list
        // empty.
        if (!append) {
            users.clear();
        }
        // The keyword is replaced even when appending, so on redraw the older rows are marked with
        // the newest word.
        this.keyword = keyword == null ? "" : keyword;
        if (list != null) {
            users.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Same as setData.
     */
    public void addData(List<AccountActionUtil.SearchUserInfo> list, String keyword, boolean append) {
        setData(list, keyword, append);
    }

    /** A follow changed elsewhere: the user's row follows it. */
    public void updateFollowState(FollowItemValue value) {
        if (value == null) {
            return;
        }
        // Only the first row with the same uid changes and redraws; rows without a user or account
        // are skipped.
        for (AccountActionUtil.SearchUserInfo user : users) {
            if (user != null && user.account != null && TextUtils.equals(user.account.uid, value.uid)) {
                user.ship = value.followed ? 1 : 0;
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public AccountActionUtil.SearchUserInfo getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and every view below is set again on it.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_search_user, parent, false);
        }
        final AccountActionUtil.SearchUserInfo user = getItem(position);
        final AccountInfo account = user == null ? null : user.account;
        RoundImageView avatar = view.findViewById(R.id.search_user_avatar);
        TextView nameView = view.findViewById(R.id.search_user_name);
        TextView followView = view.findViewById(R.id.search_user_follow);
        // A row with no user or no account is returned as it came, with nothing bound.
        if (account == null) {
            return view;
        }
        avatar.displayImage(account.face, R.drawable.default_icon);
        nameView.setText(markKeyword(account.nickname, keyword));
        // The signed-in user's own row and an unknown ship (below zero) both hide the follow
        // button.
        boolean self = TextUtils.equals(account.uid, AccountManager.getInstance().getAccountId());
        if (self || user.ship < 0) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
            followView.setText(user.ship == 1 ? R.string.following : R.string.follow);
            // With showFollowTag set, a followed row's button is disabled, so it shows as a tag
            // and takes no taps; otherwise it stays tappable to unfollow.
            followView.setEnabled(!(showFollowTag && user.ship == 1));
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFollowClick(user);
                }
            });
        }
        // A tap on the row closes the keyboard first, then opens the user's page with the value
        // chosen by mode.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hideKeyboardListener != null) {
                    hideKeyboardListener.onHideKeyboard();
                }
                CalvaTraClient.getInstance().liveInterface.openAnchorPage(activity, account.uid, null, mode == 1 ? 3 : 9, true);
            }
        });
        return view;
    }

    private void onFollowClick(final AccountActionUtil.SearchUserInfo user) {
        // When not signed in, the login screen opens and no request is sent.
        if (!AccountManager.getInstance().isLoggedIn()) {
            ApplicationDelegate.getHost().showLogin(ApplicationDelegate.getContext(), 2, 4);
            return;
        }
        // The request is the reverse of the current state: ship 1 asks to unfollow, anything else
        // asks to follow.
        final boolean follow = user.ship != 1;
        FollowItemValue value = new FollowItemValue();
        value.uid = user.account.uid;
        value.followed = follow;
        FollowCommonManager.followWithItem(user.account.uid, follow, value, new FollowCommonManager.FollowCommonCallBack() {
            @Override
            public void onResult(Object obj, boolean result) {
                // onResult sets the requested state and onFollowChanged sets its reverse; both go
                // through setShip.
                setShip(user, follow ? 1 : 0);
            }

            @Override
            public void onFollowChanged(boolean result) {
                setShip(user, follow ? 0 : 1);
            }
        });
    }

    /**
     * Posts the change and the redraw to the activity's UI thread, so the rows and the list are
     * only touched there.
     */
    private void setShip(final AccountActionUtil.SearchUserInfo user, final int ship) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                user.ship = ship;
                notifyDataSetChanged();
            }
        });
    }

    /** The name with each place the word appears in it coloured. */
    static CharSequence markKeyword(String name, String keyword) {
        // An empty name or keyword returns the name uncoloured, with a null name turned into an
        // empty string.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(keyword)) {
            return name == null ? "" : name;
        }
        SpannableString text = new SpannableString(name);
        // The lower-cased copies make the match ignore case, while the spans are set on the
        // original name.
        String lowerName = name.toLowerCase();
        String lowerWord = keyword.toLowerCase();
        int from = lowerName.indexOf(lowerWord);
        while (from >= 0) {
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF4F7B")), from, from + lowerWord.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts after the match, so matches never overlap: in "banana" the
            // word "an" colours 1 to 3 and 3 to 5, and in "aaa" the word "aa" colours only 0 to 2.
            from = lowerName.indexOf(lowerWord, from + lowerWord.length());
        }
        return text;
    }
}
