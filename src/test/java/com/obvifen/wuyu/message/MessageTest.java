/*
 * Checks the unread badges on MainAty and the Mine tab, the message centre, the friend-request
 * list and audit notices against the Host test server. Each test seeds data through Host.register,
 * Host.post and the asks and publish helpers, then walks MainAty, the Mine tab and MessageAty into
 * FriendApplyAty or NoticeAty with openMessages and Host.next. Screen values go through text,
 * which turns any hidden view into "gone" so zero badges compare as strings.
 */
package com.obvifen.wuyu.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvifen.wuyu.Host;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.main.MainAty;
import com.obvifen.wuyu.mine.MineFgt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Unread indicators and the message centre, accepting or refusing a friend request, review notices. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * JUnit builds a new test instance for every test, so this starts null in each one and
     * openMessages builds MainAty once per test.
     */
    private MainAty main;

    @Before
    public void setUp() {
        Host.server();
    }

    /** MainAty, the Mine tab, 消息 (the Mine tab once per test). */
    private MessageAty openMessages() {
        // Later calls skip building MainAty and only tap 消息 again, which lets
        // reviewNoticesAndReadingOne come back to the message centre after reading a notice.
        if (main == null) {
            main = Robolectric.buildActivity(MainAty.class).setup().get();
            Host.settle();
            main.findViewById(R.id.rb_mine).performClick();
            Host.settle();
        }
        mine().findViewById(R.id.tv_message).performClick();
        return Host.next(main, MessageAty.class);
    }

    private View mine() {
        return main.getSupportFragmentManager().findFragmentByTag(MineFgt.class.getName()).getView();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Anything not VISIBLE, INVISIBLE included, reads as "gone", so a badge hidden either way
        // passes the zero checks.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "gone";
    }

    /** Registers a user who asks `to` to be friends with a message. */
    private static String asks(String phone, String to) throws Exception {
        // The nickname is Tf plus the phone from index 8: for 13950000302 that is "302", giving
        // Tf302 and the message 我是Tf302 that the request list later shows.
        String id = Host.register(phone, "Tf" + phone.substring(8));
        Host.post("/appApi/friend/addFriend", new JSONObject().put("id", to).put("content", "我是Tf" + phone.substring(8)));
        return id;
    }

    /** The current user publishes a private work, which brings a review notice. */
    private static void publish(String describe) throws Exception {
        // The work is posted with open set to "N"; the tests expect an audit notice for the
        // current user after it.
        Host.post("/appApi/publish/insert", new JSONObject().put("videoUri", "seed/w1.mp4").put("imgUri", "seed/w1.png")
                .put("targetId", "seed-target-1").put("open", "N").put("describe", describe));
    }

    @Test
    public void unreadIndicatorsAndTheMessageCentre() throws Exception {
        // This user publishes the work, a second registered user sends the request, and the login
        // makes this user current again.
        String me = Host.register("13950000301", "Tf301");
        publish("Tf作品301");
        asks("13950000302", me);
        Host.login("13950000301", "abc12345");
        MessageAty messages = openMessages();
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_dot).getVisibility());
        // The Mine tab's 2 equals the one pending request plus the one unread notice, shown as 1
        // and 1 in the message centre.
        assertEquals("2", text(mine(), R.id.tv_msg_count));
        assertEquals("消息通知", text(messages, R.id.tv_title));
        assertEquals("1", text(messages, R.id.tv_apply_dot));
        assertEquals("1", text(messages, R.id.tv_notice_dot));
    }

    @Test
    public void badgesAreHiddenAtZero() throws Exception {
        // No login follows; the test relies on registration leaving this user signed in, since the
        // Mine tab is gated.
        Host.register("13950000305", "Tf305");
        MessageAty messages = openMessages();
        assertEquals(View.GONE, main.findViewById(R.id.v_dot).getVisibility());
        assertEquals("gone", text(mine(), R.id.tv_msg_count));
        assertEquals("gone", text(messages, R.id.tv_apply_dot));
        assertEquals("gone", text(messages, R.id.tv_notice_dot));
    }

    @Test
    public void acceptOneRequestAndRefuseAnother() throws Exception {
        String me = Host.register("13950000311", "Tf311");
        asks("13950000312", me);
        asks("13950000313", me);
        Host.login("13950000311", "abc12345");
        MessageAty messages = openMessages();
        messages.findViewById(R.id.ll_audit_apply).performClick();
        FriendApplyAty applies = Host.next(messages, FriendApplyAty.class);
        assertEquals("好友申请", text(applies, R.id.tv_title));
        RecyclerView list = applies.findViewById(R.id.rv_content);
        // Tf312 asked first and is row 0; accepting removes its row at once, so Tf313 moves up to
        // position 0.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Tf312", text(row, R.id.tv_nickname));
        assertEquals("我是Tf312", text(row, R.id.tv_message));
        row.findViewById(R.id.btn_ok).performClick();
        Host.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Tf313", text(list.getLayoutManager().findViewByPosition(0), R.id.tv_nickname));
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_refuse).performClick();
        Host.settle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, applies.findViewById(R.id.ll_empty).getVisibility());
        // the accepted one is now a friend, the refused one is not
        JSONArray friends = Host.post("/appApi/friend/showFriendsList", new JSONObject()).getJSONArray("data");
        // The friends list holds two entries, with the accepted requester at index 1.
        assertEquals(2, friends.length());
        assertEquals("Tf312", friends.getJSONObject(1).getString("nickname"));
    }

    @Test
    public void aRequestAlreadyHandledElsewhereIsRefused() throws Exception {
        String me = Host.register("13950000321", "Tf321");
        String from = asks("13950000322", me);
        Host.login("13950000321", "abc12345");
        MessageAty messages = openMessages();
        messages.findViewById(R.id.ll_audit_apply).performClick();
        FriendApplyAty applies = Host.next(messages, FriendApplyAty.class);
        // The request is answered through the API before the button is tapped, so the row on
        // screen is stale and the server's refusal arrives as a toast.
        Host.post("/appApi/message/friendsOrNot", new JSONObject().put("friendId", from).put("status", "2"));
        ((RecyclerView) applies.findViewById(R.id.rv_content)).getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.btn_refuse).performClick();
        Host.settle();
        assertEquals("好友申请不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewNoticesAndReadingOne() throws Exception {
        Host.register("13950000331", "Tf331");
        publish("Tf作品331");
        MessageAty messages = openMessages();
        messages.findViewById(R.id.ll_audit_notice).performClick();
        NoticeAty notices = Host.next(messages, NoticeAty.class);
        assertEquals("审核通知", text(notices, R.id.tv_title));
        View row = ((RecyclerView) notices.findViewById(R.id.rv_content)).getLayoutManager().findViewByPosition(0);
        assertEquals("审核通知", text(row, R.id.tv_title));
        assertEquals("审核通过", text(row, R.id.tv_state));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_dot).getVisibility());
        // Opening the row shows the notice in full, with the row's date repeated as its time.
        row.performClick();
        NoticeDetailAty detail = Host.next(notices, NoticeDetailAty.class);
        assertEquals("审核通知", text(detail, R.id.tv_notice_title));
        assertEquals("您发布的作品《Tf作品331》已通过审核。", text(detail, R.id.tv_content));
        assertEquals(text(row, R.id.tv_date), text(detail, R.id.tv_time));
        // now read: no dot on the row, no notice badge
        messages = openMessages();
        assertEquals("gone", text(messages, R.id.tv_notice_dot));
        messages.findViewById(R.id.ll_audit_notice).performClick();
        notices = Host.next(messages, NoticeAty.class);
        row = ((RecyclerView) notices.findViewById(R.id.rv_content)).getLayoutManager().findViewByPosition(0);
        assertEquals(View.GONE, row.findViewById(R.id.tv_dot).getVisibility());
    }
}
