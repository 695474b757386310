package com.cmcm.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.io.File;

/**
 * Small view, number and file helpers of the pages.
 */
public class UIUtil {

    /** A TextWatcher whose events do nothing unless overridden. */
    public abstract static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /** Numbers from text: 0 when the text is empty or not a number. */
    public static class Digital {
        public static long parseLong(String s) {
            if (TextUtils.isEmpty(s)) {
                return 0L;
            }
            try {
                return Long.parseLong(s.trim());
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(s.trim());
                } catch (NumberFormatException e2) {
                    return 0L;
                }
            }
        }

        public static int parseInt(String s) {
            return (int) parseLong(s);
        }

        public static int toInt(Object o) {
            if (o instanceof Number) {
                return ((Number) o).intValue();
            }
            return o == null ? 0 : parseInt(o.toString());
        }
    }

    public static class FileUtils {
        /** Deletes the file at path; true when it is gone. */
        public static boolean deleteFile(String path) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            File f = new File(path);
            return !f.exists() || f.delete();
        }
    }

    /** Gives a gender label the background of the gender: "1" male, "0" female, else not told. */
    public static void setGenderView(View view, String gender) {
        if (view == null) {
            return;
        }
        if ("1".equals(gender)) {
            view.setBackgroundResource(com.cmcm.live.R.drawable.bg_gender_male_us);
        } else if ("0".equals(gender)) {
            view.setBackgroundResource(com.cmcm.live.R.drawable.bg_gender_female_us);
        } else {
            view.setBackgroundResource(com.cmcm.live.R.drawable.bg_gender_secret_us);
        }
    }

    /** Sets the visibility only when it changes. */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** The name shown for the app a user came from (its project), "" when none. */
    public static String getAppName(String project) {
        return project == null ? "" : project.trim();
    }
}
