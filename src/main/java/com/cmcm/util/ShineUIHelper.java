package com.cmcm.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small view and text helpers: a view's visibility set only when it changes, a text watcher to
 * override in part, server text made readable, and a file copy.
 */
public class ShineUIHelper {

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** Server text with its written line breaks ("\n" as two characters) made real, trimmed. */
    public static String formatText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\n", "\n").trim();
    }

    /** A TextWatcher whose callbacks do nothing until overridden. */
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

    public static class FileUtils {
        /** Copies the file at src to dst (made or replaced); false when it could not. */
        public static boolean copyFile(String src, String dst) {
            File in = new File(src);
            if (!in.isFile()) {
                return false;
            }
            File out = new File(dst);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
                return true;
            } catch (IOException e) {
                out.delete();
                return false;
            }
        }
    }
}
