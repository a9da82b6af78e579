/*
 * Drives MainAty under Robolectric against the Host test server, checking the launch state, the
 * first-run agreement dialog and which bottom tabs open directly or send a logged-out user to
 * LoginAty. Each test starts the server, builds the activity through launch, then inspects tab
 * fragments, top-line indicators and the queue of started activities. The tab checks rely on each
 * tab fragment being tagged with its class name and switched by hiding, which is what shown tests.
 */
package com.obvifen.wuyu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.obvifen.wuyu.Host;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.index.IndexFgt;
import com.obvifen.wuyu.mine.MineFgt;
import com.obvifen.wuyu.packet.RedPacketFgt;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Launch, the first-run agreement dialog, the bottom tabs and their login gate. */
@RunWith(RobolectricTestRunner.class)
public class MainAtyTest {

    @Before
    public void setUp() {
        Host.server();
    }

    private static ActivityController<MainAty> launch() {
        // setup() takes the activity through create, start, resume and visible, and Host.settle
        // follows so the assertions see the screen after its startup work.
        ActivityController<MainAty> c = Robolectric.buildActivity(MainAty.class).setup();
        Host.settle();
        return c;
    }

    private static boolean shown(MainAty main, Class<?> fgt) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(fgt.getName());
        // A tab counts as shown only when its fragment is found under its class name, is attached
        // and is not hidden, so a fragment hidden by a later tab switch gives false.
        return f != null && f.isAdded() && !f.isHidden();
    }

    /** Whether the screen has started LoginAty since the last look (other starts, e.g. permission requests, skipped). */
    private static boolean askedLogin(MainAty main) {
        boolean login = false;
        // Drains the whole started-activity queue instead of stopping at the first match, so each
        // call sees only starts made since the previous call, and a second call in a row returns
        // false.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            login |= i.getComponent() != null && i.getComponent().getClassName().equals(LoginAty.class.getName());
        }
        return login;
    }

    private static Dialog agreement() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null both when no dialog was ever created and when the latest one was dismissed,
        // so one assertNull covers a cancel.
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void launchLandsOnHomeLoggedOut() {
        MainAty main = launch().get();
        assertTrue(shown(main, IndexFgt.class));
        // On a logged-out launch only the home tab's top line is marked and there is no unread
        // dot.
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_index_top_line).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.v_mine_top_line).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.v_dot).getVisibility());
        // getBaseUploadUrl came back and is used to join file paths
        assertEquals(Host.server().baseUrl() + "/files/a.png", FileBaseUrl.joint("a.png"));
    }

    @Test
    public void loggedInLaunchShowsTheUnreadDot() throws Exception {
        // The request is posted after the second registration and aimed at the first user's id, so
        // logging in as the first user finds it unread.
        String to = Host.register("13910000101", "甲一");
        Host.register("13910000102", "甲二");
        Host.post("/appApi/friend/addFriend", new JSONObject().put("id", to).put("content", "hi"));
        Host.login("13910000101", "abc12345");
        MainAty main = launch().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_dot).getVisibility());
    }

    @Test
    public void agreementCancelledComesBackAcceptedStaysAway() {
        launch();
        Dialog d = agreement();
        assertNotNull(d);
        assertEquals("用户协议与隐私政策", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        // The dialog can't be cancelled by back or an outside touch, so its two buttons are the
        // only ways out.
        assertFalse(shadowOf(d).isCancelable());
        d.findViewById(R.id.btn_cancel).performClick();
        assertNull(agreement());

        // Each launch builds a new MainAty, so the dialog returning here, or staying away below,
        // shows the choice is kept beyond one activity.
        launch();
        d = agreement();
        assertNotNull("shown again after 取消", d);
        d.findViewById(R.id.btn_ok).performClick();

        launch();
        assertNull("not shown after 同意", agreement());
    }

    @Test
    public void gatedTabsAskForLoginOpenTabsSwitch() {
        ActivityController<MainAty> c = launch();
        MainAty main = c.get();
        main.findViewById(R.id.rb_red_pack).performClick();
        Host.settle();
        assertTrue(shown(main, RedPacketFgt.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_red_top_line).getVisibility());

        // Scan, friends and mine are gated: each tap starts LoginAty and leaves the red packet tab
        // in place instead of switching.
        for (int tab : new int[]{R.id.rb_scan, R.id.rb_friends, R.id.rb_mine}) {
            main.findViewById(tab).performClick();
            assertTrue(askedLogin(main));
            assertTrue(shown(main, RedPacketFgt.class));
        }
        // back from LoginAty without logging in: home again
        c.pause().resume();
        assertTrue(shown(main, IndexFgt.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_index_top_line).getVisibility());
    }

    @Test
    public void loggedInTabsOpenWithoutLogin() throws Exception {
        // An account already held by the test server logs in before launch, so gated tabs open
        // directly.
        Host.login("13800000003", "abc12345");
        MainAty main = launch().get();
        main.findViewById(R.id.rb_mine).performClick();
        Host.settle();
        assertFalse(askedLogin(main));
        assertTrue(shown(main, MineFgt.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_mine_top_line).getVisibility());
        // After the scan tap none of the five top lines is marked, whereas mine marked its own
        // line above.
        main.findViewById(R.id.rb_scan).performClick();
        Host.settle();
        for (int line : new int[]{R.id.v_index_top_line, R.id.v_red_top_line, R.id.v_scan_top_line,
                R.id.v_friend_top_line, R.id.v_mine_top_line}) {
            assertEquals(View.INVISIBLE, main.findViewById(line).getVisibility());
        }
    }
}
