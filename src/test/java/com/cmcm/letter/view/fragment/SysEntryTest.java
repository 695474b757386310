package com.cmcm.letter.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.data.DatabaseHelper;
import com.cmcm.letter.view.BO.SysEntryMsgBO;
import com.cmcm.letter.view.activity.MsgActivity;
import com.cmcm.letter.view.activity.SysMsgActivity;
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

@RunWith(RobolectricTestRunner.class)
public class SysEntryTest {

    /**
     * The message center's entry of the official accounts (SysEntryMsgBO, which no first-commit
     * line puts in the list, so the test does) opens their list, SysMsgActivity.
     */
    @Test
    public void theOfficialEntryOpensTheOfficialList() throws InterruptedException {
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).initManagers();
        MsgPresenter.getInstance().majorData.addAtHead(new SysEntryMsgBO());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MsgActivity.start(caller);
        Activity center = Robolectric.buildActivity(MsgActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = center.findViewById(R.id.list_msg);
        View entry = null;
        for (int i = 0; i < 100 && entry == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            for (int j = 0; j < list.getChildCount(); j++) {
                if (list.getChildViewHolder(list.getChildAt(j)).getItemViewType() == 5) { // the adapter's TYPE_SYS
                    entry = list.getChildAt(j);
                }
            }
            Thread.sleep(50);
        }

        entry.findViewById(R.id.layout_content).performClick();
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(SysMsgActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(SysMsgActivity.class, next).setup().get().isFinishing());
    }

    @After
    public void signOut() {
        MsgPresenter.getInstance().majorData.removeMsg(MsgPresenter.getInstance().majorData.getMsg(-4, "-3"));
        AccountManager.getInstance().logout();
    }
}
