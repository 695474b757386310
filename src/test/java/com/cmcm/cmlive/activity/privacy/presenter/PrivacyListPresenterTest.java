package com.cmcm.cmlive.activity.privacy.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmcm.cmlive.activity.privacy.bean.PrivacyUserItemInfo;
import com.cmcm.cmlive.activity.privacy.bean.UserItemInfo;
import com.cmcm.cmlive.activity.privacy.view.PrivacyListView;
import com.cmcm.http.check.HostDefine;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The privacy list page: the presenter asks the server for a page of users and hands it to the screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyListPresenterTest {
    private HttpServer server;
    private volatile String reply;
    private final StringBuilder posted = new StringBuilder();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/UserPrivacy/userList", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            synchronized (posted) {
                posted.append(body.toString("UTF-8"));
            }
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        HostDefine.setHost("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Records what the presenter shows. */
    static class ScreenView implements PrivacyListView<PrivacyUserItemInfo, UserItemInfo> {
        final List<PrivacyUserItemInfo> pages = new ArrayList<>();
        int errors;

        @Override public void addItem(PrivacyUserItemInfo item) { pages.add(item); }
        @Override public void removeItem(PrivacyUserItemInfo item) { pages.add(item); }
        @Override public void showEmpty() { }
        @Override public void updateItem(String id, UserItemInfo item) { }
        @Override public void hideLoading() { }
        @Override public void setRefreshing(boolean refreshing) { }
        @Override public void showError() { errors++; }
        @Override public void showLoading() { }
    }

    private void waitFor(ScreenView view) throws InterruptedException {
        for (int i = 0; i < 100 && view.pages.isEmpty() && view.errors == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsTheFirstPageOfHiddenUsersIntoTheScreen() throws Exception {
        reply = "{\"status\":200,\"data\":[{\"uid\":\"u1\",\"nickname\":\"Ann\",\"invisible\":1},{\"uid\":\"u2\",\"invisible\":0}]}";
        ScreenView view = new ScreenView();

        new PrivacyListPresenter(view).loadList("friends");
        waitFor(view);

        assertEquals(1, view.pages.size());
        assertEquals(2, view.pages.get(0).userItems.size());
        assertTrue(view.pages.get(0).userItems.get(0).isHidden());
        assertTrue(posted.toString().contains("type=friends"));
        assertTrue(posted.toString().contains("page=1"));
    }

    @Test
    public void aRefusedListShowsTheError() throws Exception {
        reply = "{\"status\":500}";
        ScreenView view = new ScreenView();

        new PrivacyListPresenter(view).loadList("fans");
        waitFor(view);

        assertEquals(0, view.pages.size());
        assertEquals(1, view.errors);
    }
}
