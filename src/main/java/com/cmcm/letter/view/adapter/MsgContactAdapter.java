package com.cmcm.letter.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.R;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The friends of the contact page: sorted by name under a header for each first letter ("#" for a
 * name that does not start with a letter), or, while searching, the matches alone with the keyword
 * marked in each name.
 */
public class MsgContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_LETTER = 0;
    private static final int TYPE_FRIEND = 1;

    /** The rows: LetterItemData headers and AnchorFriend entries. */
    public List<Object> items = new ArrayList<>();

    /** The search keyword marked in the names, empty outside a search. */
    public String keyword = "";

    private final Set<String> letters = new HashSet<>();

    private final Context context;

    public MsgContactAdapter(Context context) {
        this.context = context;
    }

    /** A section header: the first letter of the names under it. */
    public static class LetterItemData {
        public String letter;

        LetterItemData(String letter) {
            this.letter = letter;
        }

        /** A header equals its letter, as the index bar finds the section of a touched letter. */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof String) {
                return letter.equals(obj);
            }
            return obj instanceof LetterItemData && letter.equals(((LetterItemData) obj).letter);
        }

        @Override
        public int hashCode() {
            return letter.hashCode();
        }
    }

    static String letterOf(AnchorFriend friend) {
        String name = friend.account == null ? null : friend.account.nickname;
        if (TextUtils.isEmpty(name) || !Character.isLetter(name.charAt(0))) {
            return "#";
        }
        return name.substring(0, 1).toUpperCase(Locale.US);
    }

    public void clear() {
        items.clear();
        keyword = "";
    }

    public void resetLetters() {
        letters.clear();
    }

    /** Lists the friends, in their order, each new first letter opening a section. */
    public void setItems(List<AnchorFriend> friends) {
        for (AnchorFriend friend : friends) {
            String letter = letterOf(friend);
            if (letters.add(letter)) {
                items.add(new LetterItemData(letter));
            }
            items.add(friend);
        }
    }

    /** Lists only the search's matches, without headers. */
    public void setSearchResult(List<AnchorFriend> matches) {
        items.clear();
        items.addAll(matches);
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof LetterItemData ? TYPE_LETTER : TYPE_FRIEND;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_LETTER) {
            return new LetterHolder(inflater.inflate(R.layout.item_msg_contact_letter, parent, false));
        }
        return new FriendHolder(inflater.inflate(R.layout.item_msg_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (holder instanceof LetterHolder) {
            ((LetterHolder) holder).letterText.setText(((LetterItemData) item).letter);
            return;
        }
        FriendHolder friendHolder = (FriendHolder) holder;
        AnchorFriend friend = (AnchorFriend) item;
        String name = friend.account == null ? "" : friend.account.nickname;
        friendHolder.nameText.setText(mark(name));
        friendHolder.avatar.displayImage(friend.account == null ? null : friend.account.face, R.drawable.default_icon);
    }

    private CharSequence mark(String name) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(name)) {
            return name;
        }
        int start = name.toLowerCase().indexOf(keyword.toLowerCase());
        if (start < 0) {
            return name;
        }
        SpannableString text = new SpannableString(name);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2196F3")), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    static class LetterHolder extends RecyclerView.ViewHolder {
        TextView letterText;

        LetterHolder(View view) {
            super(view);
            letterText = (TextView) view.findViewById(R.id.txt_letter);
        }
    }

    static class FriendHolder extends RecyclerView.ViewHolder {
        RoundImageView avatar;
        TextView nameText;

        FriendHolder(View view) {
            super(view);
            avatar = (RoundImageView) view.findViewById(R.id.img_head);
            nameText = (TextView) view.findViewById(R.id.txt_name);
        }
    }
}
