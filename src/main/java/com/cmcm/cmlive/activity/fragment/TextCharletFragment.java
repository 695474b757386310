/*
 * Edits a text overlay: the user types text under length limits, picks one of seven colors, and a
 * preview TextView mirrors the input. onResume loads a WrapText from the "data" argument or starts
 * empty, then restores any text and color saved by onStop. When the view is destroyed, the result
 * is sent to textUpdateListener with a type: 2 for a new WrapText, 1 for an updated one, 0 for
 * none. A new or updated WrapText carries a bitmap snapshot of the preview. The fields colorIndex,
 * charletText and publishRequested carry state between these callbacks and are reset after each
 * report.
 */
package com.cmcm.cmlive.activity.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.ralviria.recordlib.service.model.base.WrapText;

import java.io.UnsupportedEncodingException;

public class TextCharletFragment extends EditBaseFra implements View.OnClickListener {

    /**
     * Receives the result from onDestroyView; while it is null the result is simply dropped.
     */
    public OnTextUpdateListener textUpdateListener;
    /**
     * Treats a change of more than 100 pixels in the root's bottom edge as the keyboard moving. A
     * zero bottom, as on the first layout, is ignored, so smaller relayouts leave the cursor
     * alone.
     */
    public class RootViewChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {

            // The root shrinking means the keyboard opened, growing means it closed
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > 100)) {

                if (editText != null) {
                    editText.setCursorVisible(true);
                }
            } else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom > 100)) {

                if (editText != null) {
                    editText.setCursorVisible(false);
                }
            }
        }
    }
    private View rootView, backView, publishView;
    /**
     * Set in beforeTextChanged on every edit, so afterTextChanged can put back the text as it was
     * before an edit that breaks a limit.
     */
    String lastText;
    EditText editText;
    TextView previewView;
    /**
     * The WrapText being edited; set in onResume only when the "data" argument has text. While it
     * is null, publishing creates a new WrapText. Cleared after each report.
     */
    private WrapText charletText;
    /**
     * Sent to the listener: 0 when nothing is published, 1 when charletText was updated, 2 when it
     * was created.
     */
    private int updateType;
    /**
     * Set only by the publish button and cleared in each onResume; onDestroyView publishes only
     * when it is true.
     */
    private boolean publishRequested;

    /**
     * Captured in onStop and applied at the end of onResume, after the argument text, so it wins
     * over the argument text and color. Stays null until the first onStop.
     */
    private String savedText;
    private int savedColorIndex;


    /**
     * Seven colors whose indices match colorViews, colorIndicators and the selectColor indices
     * used in onClick.
     */
    int[] colors;
    int colorIndex;


    private View[] colorIndicators;
    private View[] colorViews;
    /**
     * Passed to setTextSize, which reads it in sp; when an existing WrapText is updated, it goes
     * through DimenUtils.dpToPx instead.
     */
    float defaultTextSize = 40.005f;

    /**
     * The arguments bundle starts empty; onResume looks for a serializable WrapText under "data",
     * so text to be edited must be added under that key.
     */
    public static TextCharletFragment newInstance() {
        TextCharletFragment fragment = new TextCharletFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_edit_text, container, false);


        colors = new int[] {
                Color.parseColor("#FFFFFFFF"),
                Color.parseColor("#FFFF2B00"),
                Color.parseColor("#FFFFC900"),
                Color.parseColor("#FF22CF84"),
                Color.parseColor("#FF0A9BEB"),
                Color.parseColor("#FF7D21D9"),
                Color.parseColor("#FFFE3F8A")
        };

        editText = (EditText) rootView.findViewById(R.id.et_text);

        backView = rootView.findViewById(R.id.img_back);
        publishView = rootView.findViewById(R.id.img_publish);
        previewView = (TextView) rootView.findViewById(R.id.tv_final_text);



        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Integer math on the byte count: 30 three-byte UTF-8 characters give 90/3*2 = 60
                // and pass, while 31 give 93/3*2 = 62 and are rejected. 60 ASCII characters give
                // only 40, so for them the 60-character limit applies first.
                try {
                    // Revert to the previous text when the length or line limit is exceeded
                    if (s.length() > 60 || s.toString().getBytes("UTF-8").length / 3 * 2 > 60 || editText.getLineCount() > editText.getMaxLines() ) {
                            // setText runs this watcher again: beforeTextChanged stores the
                            // rejected text in lastText, and the nested afterTextChanged sees the
                            // restored text and refreshes the preview.
                            editText.setText(lastText);
                            // setText moves the cursor, so it is put back at the end of the text.
                            editText.setSelection(editText.length());
                            return;
                        }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The preview always uses the default size and the current color; captureBitmap
                // snapshots this view.
                previewView.setText(s.toString().trim());
                previewView.setTextSize(defaultTextSize);
                previewView.setTextColor(colors[colorIndex]);
            }
        });

        // Position i in both arrays belongs to colors[i]; selectColor shows only the indicator at
        // the chosen position.
        colorViews = new View[7];
        colorIndicators = new View[7];

        colorViews[0] = rootView.findViewById(R.id.color_white);
        colorIndicators[0] = rootView.findViewById(R.id.v_color_white);

        colorViews[1] = rootView.findViewById(R.id.color_red);
        colorIndicators[1] = rootView.findViewById(R.id.v_color_red);

        colorViews[2] = rootView.findViewById(R.id.color_yellow);
        colorIndicators[2] = rootView.findViewById(R.id.v_color_yellow);

        colorViews[3] = rootView.findViewById(R.id.color_green);
        colorIndicators[3] = rootView.findViewById(R.id.v_color_green);

        colorViews[4] = rootView.findViewById(R.id.color_blue);
        colorIndicators[4] = rootView.findViewById(R.id.v_color_blue);

        colorViews[5] = rootView.findViewById(R.id.color_purple);
        colorIndicators[5] = rootView.findViewById(R.id.v_color_purple);

        colorViews[6] = rootView.findViewById(R.id.color_pink);
        colorIndicators[6] = rootView.findViewById(R.id.v_color_pink);


        // Every view wired here goes through onClick, which dispatches on the view id.
        rootView.setOnClickListener(this);
        backView.setOnClickListener(this);
        publishView.setOnClickListener(this);

        rootView.findViewById(R.id.rl_white).setOnClickListener(this);
        rootView.findViewById(R.id.rl_red).setOnClickListener(this);
        rootView.findViewById(R.id.rl_yellow).setOnClickListener(this);
        rootView.findViewById(R.id.rl_green).setOnClickListener(this);
        rootView.findViewById(R.id.rl_blue).setOnClickListener(this);
        rootView.findViewById(R.id.rl_purple).setOnClickListener(this);
        rootView.findViewById(R.id.rl_pink).setOnClickListener(this);

        rootView.addOnLayoutChangeListener(new RootViewChangeListener());
        return rootView;
    }



    /**
     * index must be 0 to 6. Sets the field, shows only the matching indicator, and colors both the
     * edit field and the preview.
     */
    private void selectColor(int index) {
        colorIndex = index;
        for (int i = 0, numColors = colorIndex; i < colorIndicators.length; ++i) {
            if (i == numColors) {
                colorIndicators[i].setVisibility(View.VISIBLE);
            } else {
                colorIndicators[i].setVisibility(View.INVISIBLE);
            }
        }
        editText.setTextColor(colors[colorIndex]);
        previewView.setTextColor(colors[colorIndex]);
    }

    @Override
    public final void close() {
        super.close();
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Flips the soft keyboard: it opens when hidden and closes when shown.
            case R.id.rl_root:
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.img_back:
                close();
                break;
            case R.id.img_publish:
                // Set before close() so the flag is already true when onDestroyView reads it.
                publishRequested = true;
                close();
                break;
            case R.id.rl_white:
                selectColor(0);
                break;
            case R.id.rl_red:
                selectColor(1);
                break;
            case R.id.rl_yellow:
                selectColor(2);
                break;
            case R.id.rl_green:
                selectColor(3);
                break;
            case R.id.rl_blue:
                selectColor(4);
                break;
            case R.id.rl_purple:
                selectColor(5);
                break;
            case R.id.rl_pink:
                selectColor(6);
                break;
            default:
                break;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        editText.setFocusable(true);
        editText.requestFocus();
        publishRequested = false;
        Bundle bundle = getArguments();
        WrapText charlet = null;
        if (null != bundle) {
            charlet = (WrapText) bundle.getSerializable("data");
        }
        // With no argument or empty text, the editor is reset to empty, white and default size.
        if (charlet == null || TextUtils.isEmpty(charlet.getText())) {
            editText.setText("");
            colorIndex = 0;
            editText.setTextColor(colors[colorIndex]);
            previewView.setTextColor(colors[colorIndex]);
            editText.setTextSize(defaultTextSize);
            selectColor(0);
        } else {
            editText.setText(charlet.getText());
            // The WrapText size is kept in pixels and converted back for setTextSize.
            editText.setTextSize(DimenUtils.pxToDp(charlet.getSize()));
            editText.setSelection(editText.getText().length());
            int color = charlet.getColor();
            // A local that shadows the field. If the stored color is not one of the seven,
            // selectColor is skipped, so the field and indicators keep their previous values.
            int colorIndex = -1;
            for (int i = 0, numColors = colors.length; i < numColors; ++i) {
                if (color == colors[i]) {
                    colorIndex = i;
                    break;
                }
            }
            if (colorIndex != -1) {
                selectColor(colorIndex);
            }
            // Only set on this branch, so a publish from here updates this object in place (type
            // 1).
            charletText = charlet;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        editText.performClick();
        // After any earlier onStop this replaces the argument text and color with the values saved
        // then.
        if (null != savedText) {
            editText.setText(savedText);
            editText.setSelection(editText.getText().length());
            selectColor(savedColorIndex);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Trimmed, so text made only of spaces counts as empty and publishes nothing.
        String text = editText.getText().toString().trim();
        if (publishRequested && !TextUtils.isEmpty(text)) {
            if (charletText == null) {
                // Size here is the edit field's current size in pixels, cast to int.
                charletText = new WrapText(text, colors[colorIndex], (int) editText.getTextSize(), captureBitmap());
                updateType = 2;
            } else {
                // Updates the object taken from the arguments in place, with its size derived from
                // defaultTextSize instead of the field's size.
                updateType = 1;
                charletText.setUpdate(true);
                charletText.setText(text);
                charletText.setColor(colors[colorIndex]);
                charletText.setSize(DimenUtils.dpToPx(defaultTextSize));
                // captureBitmap runs before setBitmap, so it still reads the old bitmap when it
                // records the old center.
                charletText.setBitmap(captureBitmap());
            }
        } else {
            // The listener still gets charletText, which may be null or the unchanged argument
            // object.
            updateType = 0;
        }

        if (textUpdateListener != null) {
            textUpdateListener.onTextUpdate(charletText, updateType);
        }
        // Reset so the next opening starts from white and a fresh WrapText.
        colorIndex = 0;
        charletText = null;
        editText.setText("");
        ((VideoEditActivity) getActivity()).onTextEditClosed();
    }


    /**
     * Copies the preview's drawing cache, so the bitmap has the preview's current laid-out size.
     * For an existing text with a location and a bitmap, it records the old center, e.g. left 100
     * and old width 200 give oldCenterX 200.
     */
    private Bitmap captureBitmap() {
        previewView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(previewView.getDrawingCache());
        previewView.destroyDrawingCache();
        previewView.setDrawingCacheEnabled(false);
        if (charletText != null && charletText.getLoc() != null && charletText.getBitmap() != null) {
            charletText.setOldCenterX(charletText.getLoc().left + charletText.getBitmap().getWidth() / 2);
            charletText.setOldCenterY(charletText.getLoc().top + charletText.getBitmap().getHeight() / 2);
            new StringBuilder("  oldCenterX:").append(+charletText.getLoc().left + charletText.getBitmap().getWidth() / 2)
                    .append("   oldCenterY:").append(charletText.getLoc().top + charletText.getBitmap().getHeight() / 2)
                    .append("   left:").append(charletText.getLoc().left).append("   width:").append(charletText.getBitmap().getWidth());

        }
        return bitmap;
    }

    /**
     * Uses the decor view's window token, so the fragment must be attached to an activity.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onStop() {
        // onStop runs before onDestroyView clears the field, so the text typed so far is what gets
        // saved.
        super.onStop();
        if (null != editText) {
            savedText = editText.getText().toString();
            savedColorIndex = colorIndex;
        }
    }

    /**
     * type is 0, 1 or 2, with the same meanings as updateType.
     */
    public interface OnTextUpdateListener {
        void onTextUpdate(WrapText wrapText, int type);

    }
}
