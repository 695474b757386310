/*
 * Builds styled, clickable comment text for TextViews and sums the heights of a list's children.
 * setCommentSpans and setReplySpans each join the sender, badge, receiver and content parts into
 * one SpannableString. Each part's character range gets a Clickable that forwards taps to a caller
 * listener, plus colour and bold spans chosen by the themeColor code. Both methods finish by
 * installing LinkMovementMethod so the spans receive taps, and both use Clickable, which also
 * removes link underlines. getListViewHeight adds up the measured heights of children that are
 * already laid out.
 */
package com.cmcm.dynamic.view.widget;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.dynamic.presenter.bo.CommentBO;
import com.cmcm.util.UserUtils;

public class ViewUtils {
    public static void setCommentSpans(@NonNull TextView textView, @NonNull CommentBO bo,
                                       int themeColor,
                                       @Nullable View.OnClickListener sendUserClick,
                                       @Nullable View.OnClickListener receiveUserClick,
                                       @Nullable View.OnClickListener webClick) {
        // The guard covers nulls despite the @NonNull annotations; on null input the view is left
        // as it was, without even a movement method.
        if (textView == null || bo == null) {
            return;
        }
        // Forcing left-to-right keeps the sender, badge, receiver and content in that visual order
        // even under a right-to-left locale.
        textView.setTextDirection(View.TEXT_DIRECTION_LTR);
        // Two separate bold spans are needed because attaching the same span object a second time
        // only moves its range instead of adding another.
        StyleSpan s1 = new StyleSpan(Typeface.BOLD);
        StyleSpan s2 = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan whiteContentColor = new ForegroundColorSpan(
                Color.parseColor("#FFFFFFFF"));
        ForegroundColorSpan darkContentColor = new ForegroundColorSpan(
                Color.parseColor("#FF333333"));
        ForegroundColorSpan blueContentColor = new ForegroundColorSpan(
                Color.parseColor("#FF6BA4FF"));

        // The badge bitmap replaces the characters of the badge's string form (verifyTag), so the
        // image sits between name and content. It is built before the type check and is unused
        // when the type matches neither branch.
        ImageSpan span = new ImageSpan(ApplicationDelegate.getContext().getApplicationContext(),
                UserUtils.createBadgeBitmap(bo.senderBadge), ImageSpan.ALIGN_BASELINE);
        if (bo.type == CommentBO.CommentType.AT_CONTENT) {
            String atSpace = bo.senderName + " ";
            String verifyTag = "" + bo.senderBadge;
            String space = "  ";
            String otherSpace = space + bo.content;

            // Example with sender "Ann", a badge whose string form is "3", and content "hi": the
            // text is "Ann 3  hi" (9 chars). The sender click covers 0–5, the web click covers
            // 5–9, bold covers 0–4 and the image covers 4–5.
            String content = atSpace + verifyTag + otherSpace;
            SpannableString ss = new SpannableString(content);
            ss.setSpan(new Clickable(sendUserClick), 0, (atSpace + verifyTag).length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new Clickable(webClick), (atSpace + verifyTag).length(),
                    content.length(), Spannable
                            .SPAN_INCLUSIVE_EXCLUSIVE);
            // Code 2 paints all text dark and code 1 paints it white; any other value keeps the
            // TextView's own colour.
            if (themeColor == 2) {
                ss.setSpan(darkContentColor, 0, content.length(), Spannable
                        .SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (themeColor == 1) {
                ss.setSpan(whiteContentColor, 0, content.length(), Spannable
                        .SPAN_INCLUSIVE_EXCLUSIVE);
            }

            ss.setSpan(s1, 0, atSpace.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(span, atSpace.length(), (atSpace + verifyTag).length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
        } else if (bo.type == CommentBO.CommentType.AT_SOMEONE) {
            String atSpace = bo.senderName + " ";
            String verifyTag = "" + bo.senderBadge;
            String space = "  ";
            String userName = "@" + bo.receiverName + "  ";
            String otherSpace = bo.content;

            // Example with sender "Ann", badge "3", receiver "Bob" and content "hi": the text is
            // "Ann 3  @Bob  hi" (15 chars). The sender click covers 0–5, the receiver click, bold
            // and blue cover 5–13 (including the spaces around "@Bob"), and the web click covers
            // 13–15.
            String content = atSpace + verifyTag + space + userName +
                    otherSpace;
            SpannableString ss = new SpannableString(content);
            ss.setSpan(new Clickable(sendUserClick), 0, (atSpace + verifyTag).length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new Clickable(receiveUserClick), (atSpace + verifyTag).length(),
                    (atSpace + verifyTag + space + userName).length(), Spannable
                            .SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new Clickable(webClick),
                    (atSpace + verifyTag + space + userName).length(),
                    content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The whole-text colour is added before the blue span, so the later blue span wins
            // over the receiver range when both apply.
            if (themeColor == 2) {
                ss.setSpan(darkContentColor, 0, content.length(), Spannable
                        .SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (themeColor == 1) {
                ss.setSpan(whiteContentColor, 0, content.length(), Spannable
                        .SPAN_INCLUSIVE_EXCLUSIVE);
            }

            ss.setSpan(s1, 0, atSpace.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(s2, (atSpace + verifyTag).length(), (atSpace + verifyTag + space + userName
                            ).length(),
                    Spannable
                            .SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(span, atSpace.length(), (atSpace + verifyTag).length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(blueContentColor, (atSpace + verifyTag).length(),
                    (atSpace + verifyTag + space + userName)
                            .length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
        }
        // Without LinkMovementMethod the ClickableSpans never get touch events. This line runs
        // even when the type matched neither branch, in which case the previous text stays.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Span that forwards taps to an optional listener; with a null listener a tap does nothing.
     */
    public static class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClick(v);
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // super.updateDrawState is not called, so the text gets neither the default link
            // colour nor an underline and keeps the colour from the other spans.
            paint.setUnderlineText(false);
        }
    }

    public static void setReplySpans(@NonNull TextView textView, @NonNull CommentBO bo, int
            themeColor, @Nullable View.OnClickListener webClick, View
                                             .OnClickListener receiveUserClick) {
        textView.setTextDirection(View.TEXT_DIRECTION_LTR);
        ForegroundColorSpan whiteContentColor = new ForegroundColorSpan(
                Color.parseColor("#FFFFFFFF"));
        ForegroundColorSpan darkContentColor = new ForegroundColorSpan(
                Color.parseColor("#FF333333"));
        String at = "";
        String atSomeOne = "";
        // Example with receiver "Bob" and content "ok": the text is "@Bob  ok", the receiver click
        // and bold cover 0–4 and the web click covers 4–8.
        if (!TextUtils.isEmpty(bo.receiverName)) {
            at = "@" + bo.receiverName;
            atSomeOne = at + "  " + bo.content;
        } else {
            atSomeOne = bo.content;
        }
        SpannableString ss2 = new SpannableString(atSomeOne);
        ss2.setSpan(new Clickable(webClick), at.length(), atSomeOne.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // When there is no receiver, at is empty, so this span covers no characters and never
        // receives a tap.
        ss2.setSpan(new Clickable(receiveUserClick), 0, at.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (themeColor == 2) {
            ss2.setSpan(darkContentColor, 0, atSomeOne.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (themeColor == 1) {
            ss2.setSpan(whiteContentColor, 0, atSomeOne.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(bo.receiverName)) {
            ss2.setSpan(new StyleSpan(Typeface.BOLD), 0, at.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss2);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only children currently attached to the list are counted, so the layout must already have
     * been measured. Example: 3 children of 50 px with a 2 px divider give 150 + 2 × 2 = 154.
     * Without an adapter the result is 0.
     */
    public static int getListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < listView.getChildCount(); i++) {
            h += listView.getChildAt(i).getMeasuredHeight();
        }
        return h + listView.getDividerHeight() * (listView.getChildCount() - 1);
    }
}
