package com.cmcm.letter.view.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.cmcm.letter.view.gallery.model.ImageBrowserConfig;

/**
 * Opens the chat gallery: the caller fills config (the chat's pictures and videos, the start page,
 * the indicator), hands it to LetterGalleryActivity and starts it from the tapped view, which the
 * gallery grows out of; close() ends the open gallery with its exit animation.
 */
public class LetterImageBrowser {

    public final Context context;
    public final ImageBrowserConfig config = new ImageBrowserConfig();

    private LetterImageBrowser(Context context) {
        this.context = context;
    }

    public static LetterImageBrowser with(Context context) {
        return new LetterImageBrowser(context);
    }

    public static void start(Context context, View view, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (view == null) {
            context.startActivity(intent);
            return;
        }
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        ContextCompat.startActivity(context, intent, options.toBundle());
    }

    public static void close() {
        LetterGalleryActivity.playCloseAnimation();
    }
}
