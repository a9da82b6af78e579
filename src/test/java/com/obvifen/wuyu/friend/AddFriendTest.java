/*
 * Drives the friend search screen in Robolectric against the in-process server. Each test
 * registers or logs in users over HTTP, opens AddFriendAty from MainAty's Friends tab, types into
 * the search field and reads the result rows. After each click or text change, Host.settle runs
 * the main looper until the server's replies are handled, so the assertions see the updated list,
 * toasts and started screens. The server is started once and kept, so registered users outlast
 * their test; the phone numbers and nicknames differ from test to test.
 */
package com.obvifen.wuyu.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvifen.wuyu.Host;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.main.MainAty;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searching users by nickname, follow/unfollow from the results, a friend request with a message. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

    @Before
    public void setUp() {
        // Starts the server on the first call and points the app at it; later calls reuse the same
        // server.
        Host.server();
    }

    /** MainAty, the Friends tab, its search button. */
    private static AddFriendAty openSearch() {
        // setup() takes the activity through create, start and resume, so its first requests are
        // already sent when settle runs.
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        Host.settle();
        main.findViewById(R.id.rb_friends).performClick();
        Host.settle();
        // The tab's fragment is looked up with its class name as the tag.
        Fragment friends = main.getSupportFragmentManager().findFragmentByTag(FriendFgt.class.getName());
        friends.getView().findViewById(R.id.iv_menu).performClick();
        // Host.next fails unless the search button started AddFriendAty, and builds that screen
        // from the intent.
        return Host.next(main, AddFriendAty.class);
    }

    private static RecyclerView search(AddFriendAty screen, String text) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(text);
        // Changing the text triggers the search request, and settle lets the reply fill the list.
        Host.settle();
        return screen.findViewById(R.id.rv_content);
    }

    private static String text(RecyclerView list, int row, int id) {
        // findViewByPosition works only for rows that are laid out on screen.
        TextView view = list.getLayoutManager().findViewByPosition(row).findViewById(id);
        // A hidden view reads as "gone", so a test can check that a button is not shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "gone";
    }

    @Test
    public void searchByNicknameWithPaging() throws Exception {
        // Eleven nicknames, Tfp11 to Tfp21, match "Tfp", one more than the 10 rows of a first
        // page.
        for (int i = 1; i <= 11; i++) {
            Host.register("139500002" + (10 + i), "Tfp" + (10 + i));
        }
        // Tf201 shares the Tf prefix but not Tfp, so it must not appear among the Tfp results.
        Host.register("13950000201", "Tf201");
        AddFriendAty screen = openSearch();
        assertEquals("好友", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = search(screen, "无此昵称");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_empty).getVisibility());
        list = search(screen, "Tfp");
        // Eleven matches give 10 rows on the first page.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Tfp11", text(list, 0, R.id.tv_name));
        assertEquals("用户", text(list, 0, R.id.tv_type));
        // scrolling to the end loads page 2
        list.scrollBy(0, 100000);
        Host.settle();
        // The second page adds the eleventh match.
        assertEquals(11, list.getAdapter().getItemCount());
        // following from there searches again from page 1, so no row is listed twice
        list.getChildAt(0).findViewById(R.id.btn_focus).performClick();
        Host.settle();
        // After the follow, the list is back to a single page of 10.
        assertEquals(10, list.getAdapter().getItemCount());
        // a new text searches from page 1
        list = search(screen, "Tfp21");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Tfp21", text(list, 0, R.id.tv_name));
        // clearing the field empties the list
        search(screen, "");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void followAndUnfollowFromTheResults() throws Exception {
        Host.register("13950000231", "Tf231");
        AddFriendAty screen = openSearch();
        // 深圳探店 is an account the server already holds. It is listed as 主播 and has no friend
        // request button.
        RecyclerView list = search(screen, "深圳探店");
        assertEquals("主播", text(list, 0, R.id.tv_type));
        assertEquals("gone", text(list, 0, R.id.btn_apply));
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_focus).performClick();
        Host.settle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The same button now reads 取消关注, and a second click below unfollows.
        assertEquals("取消关注", text(list, 0, R.id.btn_focus));
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_focus).performClick();
        Host.settle();
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", text(list, 0, R.id.btn_focus));
    }

    @Test
    public void friendRequestWithAMessageAndItsRefusals() throws Exception {
        String to = Host.register("13950000241", "Tfv241");
        Host.register("13950000242", "Tf242");
        AddFriendAty screen = openSearch();
        RecyclerView list = search(screen, "Tfv241");
        assertEquals("申请好友", text(list, 0, R.id.btn_apply));
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_apply).performClick();
        // The request screen gets the target's userId as the extra "id".
        FriendValidationAty validation = Host.next(screen, FriendValidationAty.class);
        assertEquals(to, validation.getIntent().getStringExtra("id"));
        assertEquals("好友验证", ((TextView) validation.findViewById(R.id.tv_title)).getText().toString());
        validation.findViewById(R.id.btn_menu).performClick();
        // An empty message is refused before any request is made, so no settle is needed here.
        assertEquals("验证内容为空", ShadowToast.getTextOfLatestToast());
        ((EditText) validation.findViewById(R.id.et_content)).setText("我是Tf242");
        validation.findViewById(R.id.btn_menu).performClick();
        Host.settle();
        assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());
        // A request that is accepted shows a toast and closes the screen.
        assertTrue(validation.isFinishing());
        // a second request while the first waits is refused and the screen stays
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_apply).performClick();
        validation = Host.next(screen, FriendValidationAty.class);
        ((EditText) validation.findViewById(R.id.et_content)).setText("再次申请");
        validation.findViewById(R.id.btn_menu).performClick();
        Host.settle();
        assertEquals("已发送过申请，请等待对方验证", ShadowToast.getTextOfLatestToast());
        // A refused request leaves the screen open so the message can be changed.
        assertFalse(validation.isFinishing());
        // the other user sees the request with its message
        Host.login("13950000241", "abc12345");
        JSONObject apply = Host.post("/appApi/message/applyList", new JSONObject()).getJSONArray("items").getJSONObject(0);
        assertEquals("Tf242", apply.getString("nickname"));
        assertEquals("我是Tf242", apply.getString("validationMessage"));
    }

    @Test
    public void resultsShowFriendshipAndFollowState() throws Exception {
        // The assertions below depend on this account already being friends with 李华 and following
        // 深圳探店.
        Host.login("13800000001", "abc12345");
        AddFriendAty screen = openSearch();
        // 李华 is already a friend: no request or follow button
        RecyclerView list = search(screen, "李华");
        // For a friend, both the request and follow buttons are hidden.
        assertEquals("gone", text(list, 0, R.id.btn_apply));
        assertEquals("gone", text(list, 0, R.id.btn_focus));
        // 深圳探店 is followed
        assertEquals("取消关注", text(search(screen, "深圳探店"), 0, R.id.btn_focus));
        // the friend's row, bound again into the row that showed 取消关注
        assertEquals("gone", text(search(screen, "李华"), 0, R.id.btn_focus));
    }
}
