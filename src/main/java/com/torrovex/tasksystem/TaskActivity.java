/*
 * Opens the task center page. start launches the screen from any context, and onCreate supplies
 * the default page address when the caller gave none.
 */
package com.torrovex.tasksystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.notification.ActivityAct;

/**
 * The task list: the task center's web page, under a title bar.
 */
public class TaskActivity extends ActivityAct {
    public static final String TASK_URL = ServerAddressUtils.getWebHost() + "/app/task/index.html";

    public static void start(Context context) {
        Intent intent = new Intent(context, TaskActivity.class);
        // A context that is not an activity, such as the application, has no task to join, so
        // startActivity needs the new-task flag there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An explicit "url" extra wins. The default is written into the intent before
        // super.onCreate runs.
        if (getIntent().getStringExtra("url") == null) {
            getIntent().putExtra("url", TASK_URL);
        }
        super.onCreate(savedInstanceState);
    }
}
