/*
 * Tracks the ClickableSpan pressed on touch down, highlights it with a text selection and drops it
 * if the finger moves onto other text. Only a press that was never dropped passes its final event
 * to LinkMovementMethod, so a click fires only when down and up land on the same span. The return
 * value tells whether a span is still held.
 */
package com.cmcm.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * Span under the finger at touch down; cleared when the finger leaves it or when the gesture
     * ends.
     */
    private ClickableSpan mPressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(widget, buffer, event);

            if (mPressedSpan != null) {
                Selection.setSelection(buffer,
                        buffer.getSpanStart(mPressedSpan),
                        buffer.getSpanEnd(mPressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            ClickableSpan touchedSpan = getPressedSpan(widget, buffer, event);

            // Moving onto plain text or onto another span cancels the press and removes the
            // highlight.
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                mPressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            // Up, cancel and any other action end the gesture; the superclass sees it only if the
            // press survived, and the press is cleared afterwards.
            if (mPressedSpan != null) {
                super.onTouchEvent(widget, buffer, event);
            }
            mPressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // True only while a press is held, so it is always false after the gesture ends.
        return mPressedSpan != null;
    }

    /**
     * Removes the total padding and adds the scroll offset to turn the touch point into layout
     * coordinates, for example x 50 with left padding 10 and no scroll gives 40. It then finds the
     * line and character offset and returns the first ClickableSpan covering it. Any exception,
     * such as a missing layout, is printed and gives null.
     */
    private ClickableSpan getPressedSpan(TextView textView, Spannable spannable,
                                         MotionEvent event) {
        ClickableSpan[] spans = null;
        ClickableSpan retSpan = null;
        try {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();

            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);

            int off = layout.getOffsetForHorizontal(line, x);
            spans = spannable.getSpans(off, off, ClickableSpan.class);
            if (spans.length > 0) {
                retSpan = spans[0];
            }
            return retSpan;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retSpan;
    }

    public boolean isPressedSpan() {
        return mPressedSpan != null;
    }
}
