package com.cmcm.user.anchorpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cm.common.http.LocalHost;
import com.cmcm.live.R;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.anchorpage.fragment.PersonalFra;
import com.cmcm.user.fra.LiveRecordFragment;
import com.cmcm.user.view.AnchorBottomLayout;
import com.cmcm.view.FlashNameLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A room's user card opens the anchor's page: the header shows the anchor, and the follow bar asks the host. */
@RunWith(RobolectricTestRunner.class)
public class AnchorActTest {
    // The host keeps what it is asked and answers each request with a server error, so the
    // page's failure paths run.
    private final LocalHost host = new LocalHost(500);

    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
        AccountManager.getInstance().logout();
    }

    private AnchorAct openFromUserCard() {
        Application app = RuntimeEnvironment.getApplication();
        AccountInfo anchor = new AccountInfo();
        anchor.uid = "7001";
        anchor.nickname = "anna";
        anchor.followerCount = 12;
        AnchorAct.startWithAccount(app, anchor.uid, null, 1, true, anchor);
        Intent intent = shadowOf(app).getNextStartedActivity();
        AnchorAct act = Robolectric.buildActivity(AnchorAct.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    private String followRequest() {
        for (String request : host.asked) {
            if (request.startsWith("/follow/follow ")) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void theUserCardOpensTheAnchorsPage() {
        AnchorAct act = openFromUserCard();

        FlashNameLayout name = act.findViewById(R.id.other_person_name);
        assertEquals("anna", name.getTextView().getText().toString());
        assertEquals("12", ((TextView) act.findViewById(R.id.txt_fans_num)).getText().toString());
        assertTrue(act.getSupportFragmentManager().getFragments().get(0) instanceof PersonalFra);
        assertTrue(act.getSupportFragmentManager().getFragments().get(act.getSupportFragmentManager().getFragments().size() - 1) instanceof LiveRecordFragment);
        assertEquals(View.VISIBLE, act.findViewById(R.id.layout_anchor_bottom).getVisibility());
    }

    @Test
    public void theFollowTapSendsTheFollowAndAFailureUndoesIt() throws Exception {
        AccountInfo me = new AccountInfo();
        me.uid = "5005";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
        AnchorAct act = openFromUserCard();
        AnchorBottomLayout bottom = act.findViewById(R.id.layout_anchor_bottom);
        TextView hint = act.findViewById(R.id.txt_follow_status_hint);

        bottom.followLayout.performClick();
        // The bar stays disabled until the request's answer comes back.
        for (int i = 0; i < 100 && !bottom.isEnabled(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String follow = followRequest();
        assertTrue(follow, follow.contains("favid=7001") && follow.contains("type=1"));
        assertEquals(act.getString(R.string.anchor_follow), hint.getText().toString());
        assertTrue(bottom.isEnabled());
    }
}
