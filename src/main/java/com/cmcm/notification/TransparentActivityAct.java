/*
 * Opens a web page in the inherited ActivityAct screen, with the title bar hidden and the web
 * view's background made transparent so the content behind it shows through.
 */
package com.cmcm.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.cmcm.util.OSVersionUtils;

/**
 * 透明H5页面
 */
public class TransparentActivityAct extends ActivityAct {
    /**
     * 加载某个h5
     *
     * @param context ctx
     * @param url     h5 url
     */
    public static void startWithUrl(Context context, String url) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TransparentActivityAct.class);

        // A context that is not an Activity has no task of its own, so FLAG_ACTIVITY_NEW_TASK is
        // needed to start the screen from it.
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        intent.putExtra("hide_title_bar", true);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void applyPageBackground() {
        webView.setBackgroundColor(Color.TRANSPARENT);
    }
}
