package com.torrovex.cmvideo.chat.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvatra.imutil.IMManager;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Test helper: opens live v1's watching room as a list opens it, hands it a room message as the IM
 * client receives one, and reads what its chat list shows.
 */
public final class WatchRoom {

    /** The last opened room's player page, to end it as the app's leave ends it. */
    public static ActivityController<CMVideoPlayerActivity> player;

    private WatchRoom() {
    }

    /** Closes the rooms that earlier tests left open (as the app closes a room), then opens live v1's. */
    public static ChatFraWatchLive open() throws Exception {
        return open("{\"vid\":\"v1\",\"userid\":\"host-1\",\"uname\":\"Host\",\"status\":0,\"vtype\":1}");
    }

    public static ChatFraWatchLive open(String live) throws Exception {
        ChatFraWatchLive room = start(live);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return room;
    }

    /** Opens the live's room; the steps it puts off for later (its call's apply button among them) wait for the caller. */
    public static ChatFraWatchLive start(String live) throws Exception {
        closeRoomsLeftOpen();
        CMVideoPlayerFragment.startPlayer(RuntimeEnvironment.getApplication(), new VideoDataInfo(live), null, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        player = Robolectric.buildActivity(CMVideoPlayerActivity.class, intent).setup();
        return (ChatFraWatchLive) player.get().currentFragment.contentFragment;
    }

    /** A viewer signed in with an email account, connected to the IM as the app connects it. */
    public static void signIn(String uid, String nickname) {
        AccountInfo me = new AccountInfo();
        me.uid = uid;
        me.nickname = nickname;
        me.loginType = new ILoginRunner.LOGIN_TYPE(104);
        AccountManager.getInstance().updateAccount(me);
        IMManager.instance().onUserLogin();
    }

    public static void signOut() {
        IMManager.instance().onUserLogout();
        AccountManager.getInstance().logout();
    }

    /** Rooms that earlier tests opened and never closed would hear the room's messages too. */
    public static void closeRoomsLeftOpen() throws Exception {
        Field subscribers = EventBus.class.getDeclaredField("subscribers");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (subscriber instanceof IMStateMachine) {
                ((IMStateMachine) subscriber).release();
            } else if (subscriber instanceof LiveDataManager) {
                ((LiveDataManager) subscriber).release();
            }
        }
    }

    /** The live's chat room receives the content from another viewer. */
    public static void receive(MessageContent content) throws Exception {
        receive("v1", content);
    }

    public static void receive(String vid, MessageContent content) throws Exception {
        Message message = Message.obtain(vid, Conversation.ConversationType.CHATROOM, content);
        Field listener = RongIMClient.class.getDeclaredField("receiveListener");
        listener.setAccessible(true);
        message.setSenderUserId("viewer-2");
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        ((RongIMClient.OnReceiveMessageListener) listener.get(null)).onReceived(message, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages sent to the live's chat room, the newest first. */
    public static List<Message> sent(String vid) {
        List<Message> sent = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.CHATROOM, vid, 0, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> result) {
                        sent.addAll(result);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    /** True when a row of the room's chat list, laid out, shows the text. */
    public static boolean chatShows(androidx.fragment.app.Fragment room, String text) {
        RecyclerView list = room.getView().findViewById(R.id.rlistview);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return shows(list, text);
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
