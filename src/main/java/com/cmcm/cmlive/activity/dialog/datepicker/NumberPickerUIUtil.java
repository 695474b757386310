/*
 * Static helpers that restyle a single NumberPicker, used by the custom date and time pickers.
 * Colour and divider changes write private platform fields by reflection, while width and margin
 * changes install LinearLayout parameters on the picker. The failures they catch are logged
 * through LogHelper instead of thrown, leaving the picker unchanged.
 */
package com.cmcm.cmlive.activity.dialog.datepicker;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.cm.common.util.UIUtils;
import com.ralviria.recordlib.service.util.LogHelper;

import java.lang.reflect.Field;

public class NumberPickerUIUtil {

    private static final String TAG = NumberPickerUIUtil.class.getSimpleName();

    /**
     * For each child, sets the wheel Paint colour, which draws the values around the selection,
     * and casts the child to EditText to recolour the selected value's text.
     */
    public static void setPickerTextColor(NumberPicker picker, int color) {
        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = picker.getChildAt(i);
            try {
                // Searched on the picker's runtime class, so a picker whose class is a
                // NumberPicker subclass does not have this private field found; that case lands in
                // the catch and is logged.
                Field selectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
                selectorWheelPaintField.setAccessible(true);
                ((Paint) selectorWheelPaintField.get(picker)).setColor(color);
                ((EditText) child).setTextColor(color);
                // Redraws so the wheel uses the new paint colour.
                picker.invalidate();
            } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                LogHelper.d(TAG, "setPickerTextColour: " + e);
            }
        }
    }

    /**
     * Scans NumberPicker's own declared fields, so subclasses work too; if no field has that name,
     * nothing changes and nothing is logged.
     */
    public static void setPickerDividerColor(NumberPicker picker, int color) {
        Field[] fields = NumberPicker.class.getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().equals("mSelectionDivider")) {
                field.setAccessible(true);
                try {
                    // The divider becomes a solid drawable of the given colour.
                    field.set(picker, new ColorDrawable(color));
                } catch (IllegalAccessException e) {
                    LogHelper.d(TAG, "setPickerDividerColor: " + e);
                }
                break;
            }
        }
    }

    /**
     * Width is given in dp and converted by UIUtils.dp2px; both pickers pass 50. Fresh parameters
     * are always installed, dropping any margins already set, so this must run before
     * setPickerMargins, as the dialog does.
     */
    public static void setPickerWidth(NumberPicker picker, int dp) {
        try {
            // The cast requires a LinearLayout parent's parameters; a ClassCastException is caught
            // by the generic handler and logged.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picker.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            params = new LinearLayout.LayoutParams(UIUtils.dp2px(dp), LinearLayout.LayoutParams.WRAP_CONTENT);
            picker.setLayoutParams(params);
        } catch (Exception e) {
            LogHelper.d(TAG, "setPickerWidth: " + e);
        }
    }

    public static void setPickerMargins(NumberPicker picker) {
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picker.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Only a 9 dp left margin is applied; the other sides are zeroed.
            params.setMargins(UIUtils.dp2px(9), UIUtils.dp2px(0), UIUtils.dp2px(0), UIUtils.dp2px(0));
            picker.setLayoutParams(params);
        } catch (Exception e) {
            LogHelper.d(TAG, "setPickerMargins: " + e);
        }
    }

    /**
     * The height is written as a raw pixel value, without dp conversion.
     */
    public static void setPickerDividerHeight(NumberPicker picker, int height) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, height);
                } catch (IllegalAccessException e) {
                    LogHelper.d(TAG, "setPickerDividerHeight: " + e);
                }
                break;
            }
        }
    }
}
