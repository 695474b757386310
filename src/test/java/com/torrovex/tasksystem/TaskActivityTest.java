package com.torrovex.tasksystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm.common.http.LocalHost;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.cmcm.util.JsInterface;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A signed-in user's task centre: the web page's bridge opens it on the host's task page; a task
 * message has the task list fetched from the host, and a report of an open task that the host
 * answers complete shows its reward on the screen in front, as the answer words it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
    private final LocalHost host = new LocalHost(404)
            .answer("/task/list", uri -> "{\"status\":200,\"data\":{\"tasks\":[{\"id\":\"4\",\"open\":1},{\"id\":\"3\",\"open\":0}]}}")
            .answer("/task/report", uri -> "{\"status\":200,\"data\":{\"complete\":1,\"reward\":\"+10 coins\"}}");

    @Before
    public void startServer() throws Exception {
        host.start();
        AccountInfo me = new AccountInfo();
        me.uid = "4004";
        me.nickname = "Tess";
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
    }

    @After
    public void stopServer() {
        host.stop();
        TaskManager.setOpenTasks(Collections.<String>emptySet(), false);
        AccountManager.getInstance().logout();
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void thePagesBridgeOpensTheTaskCentreOnTheTaskPage() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new JsInterface(page, null).openTaskListPage("");
        idle(1);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), intent.getComponent().getClassName());

        TaskActivity centre = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
        assertFalse(centre.isFinishing());
        assertEquals(TaskActivity.TASK_URL, shadowOf(centre.webView).getLastLoadedUrl());
        assertTrue(TaskActivity.TASK_URL.startsWith("http://127.0.0.1:"));
    }

    @Test
    public void anOpenTaskReportedCompleteShowsItsReward() throws Exception {
        ApplicationDelegate.getHost().handleSysMsgType3();
        idle(20);
        assertTrue(TaskManager.isTaskOpen(4));
        assertFalse(TaskManager.isTaskOpen(3));

        TaskBaseActivity screen = Robolectric.buildActivity(TaskBaseActivity.class).setup().get();
        int gold = AccountManager.getInstance().getCurrentInfo().goldCount;
        TaskRequestManager.getInstance().reportTask(AccountManager.getInstance().getAccountId(), "4", 7, "v1");
        idle(20);

        assertTrue(host.asked.stream().anyMatch(p -> p.startsWith("/task/report") && p.contains("task_id=4")));
        ViewGroup content = screen.findViewById(android.R.id.content);
        TextView banner = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("+10 coins", banner.getText().toString());
        assertEquals(gold, AccountManager.getInstance().getCurrentInfo().goldCount);
    }
}
