package com.cmcm.letter.view.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cmcm.letter.data.BaseMessage;
import com.cmcm.letter.data.database.MsgContentManager;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LetterChatActTest {

    /**
     * A chat opened the way a profile card opens it (startChat with the peer's account) sends the
     * typed letter: its row is in the chat list and the letter is in the peer's stored history.
     */
    @Test
    public void sentLetterIsShownAndStored() throws InterruptedException {
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        me.nickname = "Me";
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
        AccountInfo peer = new AccountInfo();
        peer.uid = "2002";
        peer.nickname = "Ann";

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LetterChatAct.startChat(caller, 202, peer, 4);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        LetterChatAct chat = Robolectric.buildActivity(LetterChatAct.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        chat.inputPanel.editText.setText("hello Ann");
        chat.inputPanel.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        boolean shown = false;
        for (int i = 0; i < chat.recyclerView.getChildCount(); i++) {
            LetterChatViewHolder row = (LetterChatViewHolder) chat.recyclerView.getChildViewHolder(chat.recyclerView.getChildAt(i));
            shown |= row.p != null && "hello Ann".contentEquals(row.p.getText());
        }
        assertTrue(shown);
        List<BaseMessage> stored = storedLetters("2002");
        assertEquals(1, stored.size());
        assertEquals("hello Ann", stored.get(0).msgText);
    }

    /** The store is written on its own threads: waits up to five seconds for the letter. */
    static List<BaseMessage> storedLetters(String uid) throws InterruptedException {
        List<BaseMessage> stored = MsgContentManager.getInstance().queryMessages(uid, -1, 20, 0).messages;
        for (int i = 0; i < 100 && stored.isEmpty(); i++) {
            Thread.sleep(50);
            stored = MsgContentManager.getInstance().queryMessages(uid, -1, 20, 0).messages;
        }
        return stored;
    }
}
