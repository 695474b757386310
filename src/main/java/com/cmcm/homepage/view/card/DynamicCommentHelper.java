package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The comment rows under the posts of a list: a row taken off a card when it is bound again is
 * kept for the next card of the same screen. A list that loads anew, or a page that closes,
 * drops them (reset, clear), as they belong to that screen.
 */
public final class DynamicCommentHelper {

    private static final int MAX_KEPT_ROWS = 30;
    private static final ArrayList<TextView> rows = new ArrayList<>();

    private DynamicCommentHelper() {
    }

    /** Keeps the comment rows of the area and empties it. */
    static void recycleRows(ViewGroup root) {
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && rows.size() < MAX_KEPT_ROWS) {
                rows.add((TextView) child);
            }
        }
        root.removeAllViews();
    }

    /** A kept row of the same screen, or a new one. */
    static TextView obtainRow(Context context) {
        for (int i = rows.size() - 1; i >= 0; i--) {
            TextView row = rows.remove(i);
            if (row.getContext() == context && row.getParent() == null) {
                return row;
            }
        }
        return new TextView(context);
    }

    public static void clear() {
        rows.clear();
    }

    public static void reset() {
        clear();
    }
}
