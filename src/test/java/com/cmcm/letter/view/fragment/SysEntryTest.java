package com.cmcm.letter.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.data.DatabaseHelper;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.data.database.ConversationManager;
import com.cmcm.letter.message.rong.notification.RequestJoinGroupMsgContent;
import com.cmcm.letter.view.activity.MsgActivity;
import com.cmcm.letter.view.activity.MyFamNoticeActivity;
import com.cmcm.letter.view.activity.SysMsgActivity;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.letter.view.chat.LetterChatActTest;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SysEntryTest {

    /**
     * An official account's stored conversation is not a row of the message center: their entry
     * stands for it with its last line and unread count and opens their list, SysMsgActivity. The
     * center's own screen has its back.
     */
    @Test
    public void theOfficialEntryOpensTheOfficialList() throws InterruptedException {
        Activity center = centerWith(conversation("1", 2));
        View entry = waitForType(center.findViewById(R.id.list_msg), 5); // the adapter's TYPE_SYS
        assertTrue(shows(entry, center.getString(R.string.live_me_official)));
        assertTrue(shows(entry, "Welcome aboard"));
        assertEquals("1", ((TextView) entry.findViewById(R.id.img_red_dot)).getText().toString());
        assertEquals(null, waitForType(center.findViewById(R.id.list_msg), 0, 2));

        entry.findViewById(R.id.layout_content).performClick();
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(SysMsgActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(SysMsgActivity.class, next).setup().get().isFinishing());
        center.findViewById(R.id.img_back).performClick();
        assertTrue(center.isFinishing());
    }

    /**
     * An official account's chat, opened from their list, bears their name and is read: its row
     * there loses its count as the list shows again, and so does the official entry of the message
     * center, which loads the stored conversations.
     */
    @Test
    public void anOpenedOfficialChatIsRead() throws InterruptedException {
        Activity center = centerWith(conversation("1", 2));
        waitForType(center.findViewById(R.id.list_msg), 5).findViewById(R.id.layout_content).performClick();
        ActivityController<SysMsgActivity> list = Robolectric.buildActivity(SysMsgActivity.class,
                shadowOf(center).getNextStartedActivity()).setup();
        View row = waitForType(list.get().findViewById(R.id.list_msg), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_red_dot).getVisibility());

        row.findViewById(R.id.layout_content).performClick();
        list.pause();
        Intent chat = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(LetterChatAct.class.getName(), chat.getComponent().getClassName());
        LetterChatAct opened = Robolectric.buildActivity(LetterChatAct.class, chat).setup().get();
        assertEquals(opened.getString(R.string.live_me_official), ((TextView) opened.findViewById(R.id.letter_chat_title)).getText().toString());
        opened.onBackPressed();
        list.resume();
        assertEquals(View.GONE, waitForType(list.get().findViewById(R.id.list_msg), 0).findViewById(R.id.img_red_dot).getVisibility());

        Activity again = centerWith(null);
        View entry = waitForType(again.findViewById(R.id.list_msg), 5);
        for (int i = 0; i < 100 && entry.findViewById(R.id.img_red_dot).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            entry = waitForType(again.findViewById(R.id.list_msg), 5);
        }
        assertEquals(View.GONE, entry.findViewById(R.id.img_red_dot).getVisibility());
    }

    /**
     * A family notice (a join request, which comes in the IM client's system conversation and goes
     * to the notice store) shows the family notices' entry in the open message center, which opens
     * them with the notice's text.
     */
    @Test
    public void theFamilyEntryOpensTheFamilyNotices() throws Exception {
        MsgPresenter.getInstance().resetCounters(); // other tests' conversations
        Activity center = LetterChatActTest.openCenter("1006", 0); // the home hands the center the IM client's messages
        waitForType(center.findViewById(R.id.list_msg), 1); // the center's first load is done before the notice comes
        Message message = Message.obtain("1006", Conversation.ConversationType.SYSTEM, new RequestJoinGroupMsgContent(
                ("{\"type\":3,\"grp\":{\"gid\":\"g1\",\"name\":\"Rovers\"},\"usrtoadd\":{\"uid\":\"5005\",\"name\":\"Dan\"},"
                        + "\"comment\":\"let me in\"}").getBytes(StandardCharsets.UTF_8)));
        message.setSentTime(System.currentTimeMillis());
        Field listener = RongIMClient.class.getDeclaredField("receiveListener");
        listener.setAccessible(true);
        ((RongIMClient.OnReceiveMessageListener) listener.get(null)).onReceived(message, 0);

        View entry = waitForType(center.findViewById(R.id.list_msg), 4); // the adapter's TYPE_MY_FAMILY
        assertTrue(shows(entry, center.getString(R.string.fam_assistant)));
        entry.findViewById(R.id.layout_content).performClick();
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(MyFamNoticeActivity.class.getName(), next.getComponent().getClassName());
        ListView notices = ((PullToRefreshListView) Robolectric.buildActivity(MyFamNoticeActivity.class, next).setup().get()
                .findViewById(R.id.list_group_notice)).getRefreshableView();
        assertTrue(shows(notices.getAdapter().getView(0, null, notices), "Dan asked to join Rovers: let me in"));

        // Back from the notices, the entry is cleared and goes from the shown list as from the
        // presenter's (a row left shown would open its follower's conversation).
        shadowOf(center).receiveResult(next, Activity.RESULT_OK, null);
        assertNull(waitForType(center.findViewById(R.id.list_msg), 4, 5));
    }

    /** A row's delete takes that conversation alone from the message center. */
    @Test
    public void aRowsDeleteTakesThatRowAlone() throws InterruptedException {
        centerWith(null); // the account's store
        String[] names = {"Ann", "Bob", "Cal"}; // shown newest first: Cal, Bob, Ann
        for (int i = 0; i < names.length; i++) {
            UserInfo friend = conversation(names[i], 1);
            friend.lastMsg = names[i];
            friend.followStatus = 50001;
            friend.time += i * 1000L;
            ConversationManager.getInstance().addConversation(friend);
        }
        RecyclerView list = centerWith(null).findViewById(R.id.list_msg);
        for (int i = 0; i < 100 && !shownRow(list, "Ann"); i++) {
            waitForType(list, 0, 1);
        }
        View first = waitForType(list, 0);
        assertTrue(shows(first, "Cal"));

        first.findViewById(R.id.txt_delete).performClick();
        waitForType(list, 0, 2);
        assertFalse(shownRow(list, "Cal"));
        assertTrue(shownRow(list, "Bob") && shownRow(list, "Ann"));
    }

    private static UserInfo conversation(String uid, int type) {
        UserInfo info = new UserInfo();
        info.uid = uid;
        info.type = type;
        info.lastMsg = "Welcome aboard";
        info.numUnread = 1;
        info.time = System.currentTimeMillis();
        return info;
    }

    private static Activity centerWith(UserInfo stored) {
        AccountInfo me = new AccountInfo();
        me.uid = "1006"; // a store of its own
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).initManagers();
        MsgPresenter.getInstance().resetCounters(); // other tests' conversations
        if (stored != null) {
            ConversationManager.getInstance().addConversation(stored);
        }

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MsgActivity.start(caller);
        return Robolectric.buildActivity(MsgActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** Whether the view or one inside it shows the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shownRow(RecyclerView list, String text) {
        for (int j = 0; j < list.getChildCount(); j++) {
            if (shows(list.getChildAt(j), text)) {
                return true;
            }
        }
        return false;
    }

    static View waitForType(RecyclerView list, int viewType) throws InterruptedException {
        return waitForType(list, viewType, 100);
    }

    /** The list fills from the store's threads: waits up to tries times 50 ms for a row of viewType. */
    static View waitForType(RecyclerView list, int viewType, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            for (int j = 0; j < list.getChildCount(); j++) {
                if (list.getChildViewHolder(list.getChildAt(j)).getItemViewType() == viewType) {
                    return list.getChildAt(j);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @After
    public void signOut() {
        MsgPresenter.getInstance().resetCounters(); // the rows left stay out of other tests' lists
        AccountManager.getInstance().logout();
    }
}
