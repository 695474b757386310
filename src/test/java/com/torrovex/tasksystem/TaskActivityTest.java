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

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.http.check.HostDefine;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.cmcm.util.JsInterface;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            asked.add(path + "?" + body);
            String answer = path.endsWith("/task/list")
                    ? "{\"status\":200,\"data\":{\"tasks\":[{\"id\":\"4\",\"open\":1},{\"id\":\"3\",\"open\":0}]}}"
                    : path.endsWith("/task/report") ? "{\"status\":200,\"data\":{\"complete\":1,\"reward\":\"+10 coins\"}}" : null;
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        HostDefine.setHost("http://127.0.0.1:" + server.getAddress().getPort());
        AccountInfo me = new AccountInfo();
        me.uid = "4004";
        me.nickname = "Tess";
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
    }

    @After
    public void stopServer() {
        server.stop(0);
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

        assertTrue(asked.stream().anyMatch(p -> p.contains("/task/report?") && p.contains("task_id=4")));
        ViewGroup content = screen.findViewById(android.R.id.content);
        TextView banner = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("+10 coins", banner.getText().toString());
        assertEquals(gold, AccountManager.getInstance().getCurrentInfo().goldCount);
    }
}
