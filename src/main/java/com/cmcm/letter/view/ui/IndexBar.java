/*
 * Vertical touch strip for jumping through a letter index. setLetterList rebuilds one equally tall
 * child per entry, with a search icon first. Each touch maps the finger's vertical position to an
 * entry and reports it to the listener while the finger is down or moving. It reports once more,
 * with isMoved false, when the finger lifts.
 */
package com.cmcm.letter.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;

import java.util.ArrayList;
import java.util.List;

public class IndexBar extends LinearLayout implements View.OnTouchListener {

    private List<String> mLetters = new ArrayList<>();
    private OnIndexChangedListener mOnIndexChangedListener;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are stacked top to bottom, so the touch position maps linearly onto the order
        // of mLetters.
        setOrientation(VERTICAL);
        setOnTouchListener(this);
    }

    public void setOnIndexChangedListener(OnIndexChangedListener onIndexChangedListener) {
        mOnIndexChangedListener = onIndexChangedListener;
    }

    public void setLetterList(List<String> letterList) {
        // Clearing both the list and the child views keeps the stored entries and the drawn rows
        // in step.
        mLetters.clear();
        removeAllViews();
        // "1" marks the search icon entry at the top
        mLetters.add("1");
        // letterList must be non-null. Any entry equal to "1", including one inside letterList, is
        // drawn as the search icon.
        mLetters.addAll(letterList);
        for (String letter : mLetters) {
            if (letter.equals("1")) {
                ImageView mTextInfo = new ImageView(getContext());
                mTextInfo.setImageResource(R.drawable.icon_contact_search);
                // Height 0 with weight 1 gives every entry an equal share of the bar's height,
                // which matches the linear mapping in selectLetter.
                mTextInfo.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                addView(mTextInfo);
            } else {
                TextView mTextInfo = new TextView(getContext());
                mTextInfo.setText(letter);
                mTextInfo.setGravity(Gravity.CENTER);
                mTextInfo.setTextColor(BloodEyeApplication.getAppContext().getResources().getColor(R.color.replay_watch_count_color));
                mTextInfo.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                addView(mTextInfo);
            }

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                selectLetter(v, event);
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                selectLetter(v, event);
                return true;
            }

            case MotionEvent.ACTION_UP: {
                // Clears the background when the finger lifts, then reports the final entry.
                setBackgroundColor(Color.TRANSPARENT);
                selectLetter(v, event);
                return true;
            }
        }
        // Other actions, such as cancel, fall through to the default touch handling.
        return super.onTouchEvent(event);
    }

    private void selectLetter(View view, MotionEvent event) {
        int y =  (int)event.getY();
        int viewHeight = view.getHeight();
        // Integer math scales y to an entry index: with 27 entries in a 540 px bar, y = 100 gives
        // 27 * 100 / 540 = 5, the sixth entry.
        int position = mLetters.size() * y / viewHeight;
        // The finger can leave the bar while moving, so a y above the top or below the bottom is
        // clamped to the first or last entry. mLetters must not be empty, or the clamp yields -1;
        // setLetterList always adds at least one entry.
        if (position < 0) {
            position = 0;
        } else if (position >= mLetters.size()) {
            position = mLetters.size() - 1;
        }
        String letter = mLetters.get(position);
        // isMoved is false only for the lift, which lets the listener tell a final choice from a
        // drag in progress.
        boolean isMoved = (event.getAction() != MotionEvent.ACTION_UP);
        if (mOnIndexChangedListener != null) {
            mOnIndexChangedListener.onIndexChanged(letter, isMoved);
        }
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(String letter, boolean isMoved);
    }
}
