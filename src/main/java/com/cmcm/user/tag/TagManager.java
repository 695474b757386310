/*
 * Finds "#tag"s in text, colours them for display, and keeps one shared list of hot tags loaded
 * from the server. parseTags and highlightTags are static and keep no state, and highlightTags
 * colours the positions that parseTags returns. The hot tags live on the single instance. init
 * claims the load under the instance lock and sends HotTagMessage. Its callback clears the loading
 * flag and, on success, swaps in the new list under the same lock.
 */
package com.cmcm.user.tag;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live tags: the "#tag"s written in a live's title, and the hot tags that the pre-live page
 * offers, loaded once by init.
 */
public class TagManager {
    /** The colour of a tag in a title. */
    public static final int TAG_COLOR = Color.parseColor("#FFC600");
    private static final TagManager instance = new TagManager();
    /**
     * Empty until a load succeeds with at least one tag; init treats an empty list as not loaded.
     */
    private List<TagInfo> hotTags = Collections.emptyList();
    /**
     * True from the moment init claims the load until its callback runs, so only one request is in
     * flight at a time.
     */
    private boolean loading;

    public static TagManager getInstance() {
        return instance;
    }

    /**
     * The "#tag"s of the text in order. A tag runs from its "#" over letters, digits and "_"; a
     * lone "#" is no tag. A null or empty text gives an empty list.
     */
    public static List<TagBean> parseTags(String text) {
        List<TagBean> list = new ArrayList<TagBean>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) != '#') {
                i++;
                continue;
            }
            int end = i + 1;
            // Character.isLetterOrDigit also accepts non-ASCII letters and digits. In "Go #live_1
            // now" the scan stops at index 10, giving name "live_1", startIndex 3 and endIndex 9.
            while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')) {
                end++;
            }
            // A "#" with no tag character after it is skipped. In "##x" the first "#" is skipped
            // and the second gives "x", running from 1 to 2.
            if (end > i + 1) {
                TagBean bean = new TagBean();
                bean.name = bean.content = text.substring(i + 1, end);
                bean.startIndex = i;
                bean.endIndex = end - 1;
                list.add(bean);
            }
            // Moving on to end rather than i + 1 keeps a tag's characters from being scanned
            // again.
            i = end;
        }
        return list;
    }

    public static List<TagBean> getTagsInText(String text) {
        return parseTags(text);
    }

    /** The text with its tags in the tag colour. */
    public static CharSequence highlightTags(String text, List<TagBean> tags) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (tags != null) {
            for (TagBean tag : tags) {
                // Tags that are out of range for this text, or reversed, are skipped instead of
                // making setSpan throw.
                if (tag != null && tag.startIndex >= 0 && tag.endIndex < text.length() && tag.startIndex <= tag.endIndex) {
                    // endIndex is inclusive while the span end is exclusive, hence the + 1.
                    spannable.setSpan(new ForegroundColorSpan(TAG_COLOR), tag.startIndex, tag.endIndex + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    /** Loads the hot tags once; a failed load may be tried again by the next init. */
    public final void init() {
        // Checking and setting loading happen as one locked step, so two init calls cannot both
        // send. The request itself goes out after the lock is released.
        synchronized (this) {
            if (loading || !hotTags.isEmpty()) {
                return;
            }
            loading = true;
        }
        HttpManager.sendRequest(new HotTagMessage(new AsyncActionCallback() {
            @Override
            public void onResult(int resultCode, Object result) {
                synchronized (TagManager.this) {
                    // loading is cleared whatever the outcome, so a failed or empty load lets the
                    // next init try again.
                    loading = false;
                    if (resultCode == 1 && result instanceof List) {
                        @SuppressWarnings("unchecked") List<TagInfo> tags = (List<TagInfo>) result;
                        hotTags = Collections.unmodifiableList(tags);
                    }
                }
            }
        }));
    }

    /** The hot tag list; the result is a list of TagInfo in the server's order. */
    static final class HotTagMessage extends SessionManager.BaseSessionHttpMsg2 {
        HotTagMessage(AsyncActionCallback callback) {
            super(true);
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/live/hottags";
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        protected String getPostTextParam() {
            return null;
        }

        @Override
        protected int onRawResultContent(String content) {
            if (TextUtils.isEmpty(content)) {
                return 2;
            }
            try {
                JSONObject json = new JSONObject(content);
                if (json.optInt("status") != 200) {
                    return 2;
                }
                JSONObject data = json.optJSONObject("data");
                // A missing data or tag_list still gives result 1, with an empty list, which
                // leaves hotTags empty.
                JSONArray array = data == null ? null : data.optJSONArray("tag_list");
                List<TagInfo> tags = new ArrayList<TagInfo>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        TagInfo tag = new TagInfo();
                        tag.id = item.optString("tag_id");
                        tag.name = item.optString("tag_name");
                        // Taken from the list size, so null items leave no gap: [tag, null, tag]
                        // gives indexes 0 and 1.
                        tag.index = tags.size();
                        tags.add(tag);
                    }
                }
                setResultObject(tags);
                return 1;
            } catch (JSONException e) {
                return 2;
            }
        }
    }
}
