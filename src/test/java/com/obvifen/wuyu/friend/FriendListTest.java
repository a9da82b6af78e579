/*
 * Drives MainAty's friends screen under Robolectric against the server that Host.server starts
 * before each test. It checks the friends and followed lists with their letter headers, the
 * long-press delete and unfollow menus with their confirm dialogs, and a friend's profile leading
 * into the video player. Tests that need fresh data build it through the server first, with
 * friends or direct posts, and only then open a list through tab. tab creates the activity on its
 * first call and reuses it after that. rows turns a list into comparable strings, and menu with
 * find drives the long-press popup and its dialog.
 */
package com.obvifen.wuyu.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvifen.wuyu.Host;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.main.MainAty;
import com.obvifen.wuyu.mine.VideoPlayAty;
import com.obvifen.wuyu.widget.IjkVideoView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Friends and followed lists, deleting a friend, unfollowing, a user's profile and works. */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

    /**
     * Built on the first tab call and kept, so later calls only switch tabs within the same
     * activity. deleteAFriendAfterConfirming relies on this: it reopens the friends tab and then
     * goes on using the list object it got earlier.
     */
    private MainAty main;

    @Before
    public void setUp() {
        // Runs before every test, and JUnit makes a new instance for each one, so main starts out
        // null every time.
        Host.server();
    }

    /** The list of the friends tab (R.id.rb_friends) or the followed tab (R.id.rb_focus). */
    private ListView tab(int tab) {
        // The first call starts MainAty and taps the bottom rb_friends button so that FriendFgt
        // gets added. Host.settle follows each step before any view is read.
        if (main == null) {
            main = Robolectric.buildActivity(MainAty.class).setup().get();
            Host.settle();
            main.findViewById(R.id.rb_friends).performClick();
            Host.settle();
        }
        // FriendFgt is looked up by its class name used as a tag. If no fragment was added under
        // that tag, the lookup gives null and getView throws.
        Fragment friends = main.getSupportFragmentManager().findFragmentByTag(FriendFgt.class.getName());
        friends.getView().findViewById(tab).performClick();
        Host.settle();
        // Tapping a tab hides the other child fragment. The first child that is still visible
        // supplies rv_content, so if both were shown, the manager's order would decide.
        for (Fragment f : friends.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getView().findViewById(R.id.rv_content);
            }
        }
        throw new AssertionError("no list shown");
    }

    /** What each row shows: "[letter]" for a header row, else the name. */
    private static List<String> rows(ListView list) {
        // Each row is built fresh through getView with no view to reuse, so its text comes from
        // the adapter's binding for that position and not from whatever is on screen. Header rows
        // are their own adapter items. For example, one friend under T gives a count of 2 and the
        // rows ["[T]", "Tf102"].
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView letter = row.findViewById(R.id.tv_letter);
            rows.add(letter.getVisibility() == View.VISIBLE ? "[" + letter.getText() + "]"
                    : ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        return rows;
    }

    /** Long-presses row i, taps the menu button with that label and answers the confirm dialog. */
    private AlertDialog menu(ListView list, int i, String label, boolean confirm) {
        // Calls the long-click listener directly, with a freshly built row and i passed as both
        // position and id. The confirm dialog opened by the menu button then becomes the latest
        // dialog. It is returned after its button is clicked, so callers can still read its
        // message.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        return alert;
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the label
     * exactly; buttons are TextViews too. It returns null when nothing matches, and menu's
     * performClick then throws.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Two new users who are friends (b asked, a accepted); a is logged in. Returns b's id. */
    private static String friends(String a, String b) throws Exception {
        // Nicknames take the number from its ninth character on, so "13950000102" becomes "Tf102",
        // which sorts under the T header. The addFriend request is posted before a logs in, which
        // by the javadoc makes b the one asking. Then a logs in and answers with b's id and status
        // "2".
        String aId = Host.register(a, "Tf" + a.substring(8));
        String bId = Host.register(b, "Tf" + b.substring(8));
        Host.post("/appApi/friend/addFriend", new JSONObject().put("id", aId).put("content", "hi"));
        Host.login(a, "abc12345");
        Host.post("/appApi/message/friendsOrNot", new JSONObject().put("friendId", bId).put("status", "2"));
        return bId;
    }

    @Test
    public void friendsAndFollowedListsWithLetterHeaders() throws Exception {
        // A seeded account that already has two friends under different letters and one followed
        // user.
        Host.login("13800000001", "abc12345");
        assertEquals(List.of("[L]", "李华", "[Z]", "张伟"), rows(tab(R.id.rb_friends)));
        assertEquals(List.of("深圳探店"), rows(tab(R.id.rb_focus)));
    }

    @Test
    public void deleteAFriendAfterConfirming() throws Exception {
        // Cancels first, then reopens the tab to show the friend is still listed. Then it confirms
        // the delete and checks both the old list and the server's friends list for a.
        friends("13950000101", "13950000102");
        ListView list = tab(R.id.rb_friends);
        assertEquals(List.of("[T]", "Tf102"), rows(list));
        // cancelling keeps the friend
        assertEquals("确定删除该好友吗？", shadowOf(menu(list, 1, "删除", false)).getMessage().toString());
        assertEquals(List.of("[T]", "Tf102"), rows(tab(R.id.rb_friends)));
        menu(list, 1, "删除", true);
        // A count of 0 means the T header row went away together with its only friend.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, Host.post("/appApi/friend/showFriendsList", new JSONObject()).getJSONArray("data").length());
    }

    @Test
    public void unfollowFromTheFollowedList() throws Exception {
        // b registers before a, and the follow request is sent after a's registration, so it is a
        // who follows b.
        String b = Host.register("13950000112", "Tf112");
        Host.register("13950000111", "Tf111");
        Host.post("/appApi/friend/followed", new JSONObject().put("followedUserId", b));
        ListView list = tab(R.id.rb_focus);
        assertEquals(List.of("Tf112"), rows(list));
        // The message is read from the dialog that menu returns, after its positive button has
        // already been clicked.
        assertEquals("确定取消关注该好友吗？", shadowOf(menu(list, 0, "取消关注", true)).getMessage().toString());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aFriendsProfileAndWorksThenPlayingOne() throws Exception {
        Host.login("13800000001", "abc12345");
        ListView list = tab(R.id.rb_friends);
        // Position 1 is the first friend, right after the first header row; tapping iv_head on
        // that row opens FriendDetailAty.
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_head).performClick();
        FriendDetailAty detail = Host.next(main, FriendDetailAty.class);
        assertEquals("好友详情", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("李华", ((TextView) detail.findViewById(R.id.tv_nickname)).getText().toString());
        // tv_sex holds the age and the sex in one string, with the spacing compared exactly.
        assertEquals("23岁      女", ((TextView) detail.findViewById(R.id.tv_sex)).getText().toString());
        android.support.v7.widget.RecyclerView works = detail.findViewById(R.id.rv_content);
        // works 3 (open) and 5 (for friend 1 only)
        assertEquals(2, works.getAdapter().getItemCount());
        // Tapping the first work's image starts VideoPlayAty. peekNextStartedActivity leaves that
        // intent in place, so Host.next can still build the player from it afterwards.
        works.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_img).performClick();
        Intent play = shadowOf(detail).peekNextStartedActivity();
        assertTrue(play.getStringExtra("url"), play.getStringExtra("url").endsWith("/files/seed/w3.mp4"));
        assertEquals("3", play.getStringExtra("id"));
        VideoPlayAty player = Host.next(detail, VideoPlayAty.class);
        assertEquals(3000, ((ProgressBar) player.findViewById(R.id.progress_bar)).getMax());
        // The player's progress bar max is compared as it stands, and the video view must report
        // that it is playing once created.
        assertTrue(((IjkVideoView) player.findViewById(R.id.video)).isPlaying());
    }
}
