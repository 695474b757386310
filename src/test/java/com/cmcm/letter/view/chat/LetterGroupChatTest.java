package com.cmcm.letter.view.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.letter.data.BaseMessage;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.DatabaseHelper;
import com.cmcm.letter.data.PureMsg;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.data.database.GroupMsgManager;
import com.cmcm.http.check.HostDefine;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.GroupTxtMsgContent;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.activity.GroupAtMemberActivity;
import com.cmcm.letter.view.activity.GroupInfoActivity;
import com.cmcm.letter.view.activity.GroupMemeberListActivity;
import com.cmcm.letter.view.activity.MsgActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LetterGroupChatTest {

    /**
     * A group letter that arrived puts its group in the message center, whose row opens the group
     * chat with the letter; a group letter sent there shows and is stored in the group's history.
     */
    @Test
    public void groupChatShowsStoredAndSentLetters() throws InterruptedException {
        signIn();
        // A group letter that arrived from a member, as the IM hands it to the store.
        GroupMsg received = new GroupMsg();
        received.gid = "g700";
        received.rid = "g700";
        received.sid = "2002";
        received.gname = "Tea Club";
        received.uname = "Ann";
        received.type = 1048577;
        received.content = "welcome all";
        received.localTime = System.currentTimeMillis() - 1000;
        received.time = String.valueOf(received.localTime);
        DataController.getInstance().enqueueReceive(new PureMsg(received, 1, 2, 262));

        // The message center lists the group's conversation; its row opens the group chat.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MsgActivity.start(caller);
        Activity center = Robolectric.buildActivity(MsgActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        View row = LetterChatActTest.waitForRow(center.findViewById(R.id.list_msg), R.id.txt_msg_content, "welcome all");
        assertNotNull(row);
        row.findViewById(R.id.layout_content).performClick();
        LetterChatAct chat = Robolectric.buildActivity(LetterChatAct.class, shadowOf(center).getNextStartedActivity()).setup().get();
        assertEquals(4, chat.chatType);
        // The row and the chat's title show the group's name.
        assertEquals("Tea Club", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Tea Club", chat.titleView.getText().toString());
        assertNotNull(LetterChatActTest.waitForRow(chat.recyclerView, R.id.letter_chat_item_p, "welcome all"));

        chat.inputPanel.editText.setText("hello club");
        chat.inputPanel.sendButton.performClick();
        assertNotNull(LetterChatActTest.waitForRow(chat.recyclerView, R.id.letter_chat_item_p, "hello club"));
        List<BaseMessage> stored = GroupMsgManager.getInstance().queryMessages("g700", -1, 20, 0).messages;
        for (int i = 0; i < 100 && stored.size() < 2; i++) {
            Thread.sleep(50);
            stored = GroupMsgManager.getInstance().queryMessages("g700", -1, 20, 0).messages;
        }
        assertEquals(2, stored.size());
        assertEquals("hello club", stored.get(0).msgText);
    }

    /**
     * The family page's info link opens the group page, which shows the group and its members as
     * the host answers them; its members row opens the member list with them.
     */
    @Test
    public void groupInfoShowsGroupAndOpensMembers() throws Exception {
        signIn();
        // Only the asked group is known to the host.
        serve((path, asked) -> !asked.contains("g700") ? "{\"status\":404}"
                : path.endsWith("/group/info")
                ? "{\"status\":200,\"data\":{\"gid\":\"g700\",\"name\":\"Tea Club\",\"role\":2,\"mbrcnt\":2,\"uidowner\":\"2002\",\"tags\":[]}}"
                : path.endsWith("/group/members")
                ? "{\"status\":200,\"data\":{\"Users\":[{\"uid\":\"2002\",\"name\":\"Ann\",\"role\":0},{\"uid\":\"1001\",\"name\":\"Me\",\"role\":2}],\"finalpage\":true}}"
                : "{\"status\":404}");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GroupInfoActivity.start(caller, "g700", 5);
        Activity info = Robolectric.buildActivity(GroupInfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ListView list = info.findViewById(R.id.group_info_list);
        View members = null;
        for (int i = 0; i < 100 && members == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The page is scrolled past its header to the group's title and members rows.
            list.setSelection(1);
            members = list.findViewById(R.id.layout_info_member);
            Thread.sleep(50);
        }
        assertNotNull(members);
        assertEquals("Tea Club", ((TextView) list.findViewById(R.id.txt_fam_name)).getText().toString());

        members.performClick();
        Activity memberList = Robolectric.buildActivity(GroupMemeberListActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ListView memberRows = ((PullToRefreshListView) memberList.findViewById(R.id.group_momber_listview)).getRefreshableView();
        for (int i = 0; i < 100 && memberRows.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, memberRows.getAdapter().getCount());
        // A family's (type 0) member list is titled as the group page's members row.
        assertEquals(info.getString(R.string.fam_member), ((TextView) memberList.findViewById(R.id.title_left)).getText().toString());
    }

    /** A member list that the host answers with no data is told as the group page's unstable network. */
    @Test
    public void groupInfoTellsAMemberListWithNoData() throws Exception {
        signIn();
        CountDownLatch askedMembers = new CountDownLatch(1);
        serve((path, asked) -> path.endsWith("/group/info")
                ? "{\"status\":200,\"data\":{\"gid\":\"g701\",\"name\":\"Tea Club\",\"role\":2,\"mbrcnt\":2,\"uidowner\":\"2002\",\"tags\":[]}}"
                : path.endsWith("/group/members") ? answered(askedMembers, "{\"status\":200}") : "{\"status\":404}");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GroupInfoActivity.start(caller, "g701", 5);
        Activity info = Robolectric.buildActivity(GroupInfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(true, askedMembers.await(5, TimeUnit.SECONDS));
        String unstable = info.getString(R.string.network_unstable);
        for (int i = 0; i < 100 && !unstable.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(unstable, ShadowToast.getTextOfLatestToast());
    }

    private static String answered(CountDownLatch latch, String reply) {
        latch.countDown();
        return reply;
    }

    /**
     * The member list and the chat's @ picker page through the host's member replies, none of them
     * the final page, until a page adds nobody: then they show what came and ask no more.
     */
    @Test
    public void memberListsStopAtAPageThatAddsNobody() throws Exception {
        signIn();
        AtomicInteger asks = new AtomicInteger();
        serve((path, asked) -> {
            if (path.endsWith("/group/info")) {
                return "{\"status\":200,\"data\":{\"gid\":\"g703\",\"name\":\"Hikers\",\"role\":2,\"tags\":[]}}";
            }
            if (path.endsWith("/group/members")) { // the app's other requests of the run are no member pages
                asks.incrementAndGet();
            }
            return asked.matches("(?s).*\\bpage=1\\b.*")
                    ? "{\"status\":200,\"data\":{\"Users\":[{\"uid\":\"2002\",\"name\":\"Ann\"},{\"uid\":\"2003\",\"name\":\"Bo\"}]}}"
                    : asked.matches("(?s).*\\bpage=2\\b.*")
                    ? "{\"status\":200,\"data\":{\"Users\":[{\"uid\":\"2004\",\"name\":\"Cy\"}]}}"
                    : "{\"status\":200,\"data\":{}}";
        });
        GroupDetailBo group = new GroupDetailBo();
        group.getUserInfo().uid = group.getUserInfo().groupId = "g703";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GroupMemeberListActivity.start(caller, group, 12);
        Activity memberList = Robolectric.buildActivity(GroupMemeberListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ListView memberRows = ((PullToRefreshListView) memberList.findViewById(R.id.group_momber_listview)).getRefreshableView();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(3, memberRows.getAdapter().getCount());
        assertEquals(3, asks.get());

        asks.set(0);
        GroupAtMemberActivity.start(caller, "g703");
        Activity picker = Robolectric.buildActivity(GroupAtMemberActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, picker.findViewById(R.id.grouo_at_list).getVisibility());
        assertEquals(3, asks.get());
    }

    /** A member list shown again (back from another screen) while its pages load asks for each page once. */
    @Test
    public void memberListShownAgainAsksEachPageOnce() throws Exception {
        signIn();
        AtomicInteger asks = new AtomicInteger();
        CountDownLatch shownAgain = new CountDownLatch(1);
        serve((path, asked) -> !path.endsWith("/group/members") ? "{\"status\":200,\"data\":{}}"
                : asks.incrementAndGet() == 1 && !awaited(shownAgain) ? "{\"status\":500}"
                : asked.matches("(?s).*\\bpage=1\\b.*")
                ? "{\"status\":200,\"data\":{\"Users\":[{\"uid\":\"2002\",\"name\":\"Ann\"},{\"uid\":\"2003\",\"name\":\"Bo\"}]}}"
                : asked.matches("(?s).*\\bpage=2\\b.*")
                ? "{\"status\":200,\"data\":{\"Users\":[{\"uid\":\"2004\",\"name\":\"Cy\"}]}}"
                : "{\"status\":200,\"data\":{}}");
        GroupDetailBo group = new GroupDetailBo();
        group.getUserInfo().uid = group.getUserInfo().groupId = "g704";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GroupMemeberListActivity.start(caller, group, 12);
        ActivityController<GroupMemeberListActivity> memberList = Robolectric.buildActivity(GroupMemeberListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        memberList.pause().resume();
        shownAgain.countDown();
        ListView memberRows = ((PullToRefreshListView) memberList.get().findViewById(R.id.group_momber_listview)).getRefreshableView();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(3, memberRows.getAdapter().getCount());
        assertEquals(3, asks.get());
    }

    private static boolean awaited(CountDownLatch latch) {
        try {
            return latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * A group line that arrives over IM keeps its group's name (its gname) once the group's
     * preferences are in, though the store's job thread saves the group's detail after the line:
     * the center then names the row, and the chat its title.
     */
    @Test
    public void receivedGroupLineKeepsTheGroupsName() throws Exception {
        signIn();
        serve((path, asked) -> "{\"status\":200,\"data\":{}}");
        // The job thread is busy while the line comes, as at a start.
        CountDownLatch busy = new CountDownLatch(1);
        DataController.getInstance().requestUserInfo("busy", 4, new DataControllCb() {
            @Override
            public void onUserInfoUpdated(int scene, UserInfo user, String id) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                busy.countDown();
            }
        });
        GroupMsg line = new GroupMsg();
        line.gid = line.rid = "g702";
        line.gname = "Rovers";
        line.sid = "5005";
        line.type = 1048577;
        line.content = "hello all";
        Message message = Message.obtain("g702", Conversation.ConversationType.GROUP, new GroupTxtMsgContent(line));
        message.setSenderUserId("5005");
        Field listener = RongIMClient.class.getDeclaredField("receiveListener");
        listener.setAccessible(true);
        ((RongIMClient.OnReceiveMessageListener) listener.get(null)).onReceived(message, 0);
        busy.await(5, TimeUnit.SECONDS);
        // The jobs queued before this one queue the save of the group's detail ahead of the center's load.
        CountDownLatch saved = new CountDownLatch(1);
        DataController.getInstance().requestUserInfo("g702", 4, new DataControllCb() {
            @Override
            public void onUserInfoUpdated(int scene, UserInfo user, String id) {
                saved.countDown();
            }
        });
        saved.await(5, TimeUnit.SECONDS);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MsgActivity.start(caller);
        Activity center = Robolectric.buildActivity(MsgActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        View row = LetterChatActTest.waitForRow(center.findViewById(R.id.list_msg), R.id.txt_msg_content, "hello all");
        assertEquals("Rovers", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        row.findViewById(R.id.layout_content).performClick();
        LetterChatAct chat = Robolectric.buildActivity(LetterChatAct.class, shadowOf(center).getNextStartedActivity()).setup().get();
        assertEquals("Rovers", chat.titleView.getText().toString());
    }

    private HttpServer server;

    /** Points the app's host at a server answering each request's path and body as answer gives. */
    private void serve(java.util.function.BinaryOperator<String> answer) throws java.io.IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = answer.apply(exchange.getRequestURI().getPath(),
                    new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        HostDefine.setHost("http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void signIn() {
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        me.nickname = "Me";
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).initManagers();
        MsgPresenter.getInstance().resetCounters(); // other tests' conversations
    }

    @After
    public void signOut() {
        if (server != null) {
            server.stop(0);
        }
        AccountManager.getInstance().logout();
    }
}
