/*
 * Robolectric tests of the hot red-packet page inside MainAty's red-packet tab, each checking what
 * the page shows against replies read straight from the server with Host.post. Every test opens
 * the tab through RedPackets.open, then reaches the hot list through the list, card and id
 * helpers, which go by adapter position. A click is followed by Host.settle before any view is
 * read, and card views are looked up again after each action rather than kept. The test that
 * expects the login screen registers nobody. The other action tests call Host.register first, so
 * their likes, comments and forwards reach the server and can be read back from the packet's
 * detail.
 */
package com.obvifen.wuyu.packet;

import static com.obvifen.wuyu.packet.RedPackets.page;
import static com.obvifen.wuyu.packet.RedPackets.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvifen.wuyu.Host;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.RedPacketHotAdapter;
import com.obvifen.wuyu.main.LoginAty;
import com.obvifen.wuyu.main.MainAty;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** Hot red packets, liking, commenting and forwarding one as a saved poster. */
@RunWith(RobolectricTestRunner.class)
public class HotRedPacketTest {

    /**
     * The hot page's RecyclerView; every helper below starts from it, so a changed layout id
     * breaks all of them together.
     */
    private static RecyclerView list(MainAty main) {
        return page(main, RedPacketHotFgt.class).findViewById(R.id.rv_content);
    }

    /** The card shown at position (views are rebound when a card changes). */
    private static View card(MainAty main, int position) {
        // findViewByPosition gives null for a position that is not laid out, so only on-screen
        // positions such as 0 are used.
        return list(main).getLayoutManager().findViewByPosition(position);
    }

    /**
     * The packet id behind a card, taken from the adapter's item, so server lookups with
     * RedPackets.detail concern the same packet the card shows.
     */
    private static String id(MainAty main, int position) {
        return ((RedPacketHotAdapter) list(main).getAdapter()).getItem(position).getId();
    }

    @Test
    public void hotListShowsTheTotalsAndTheHottestPackets() throws Exception {
        // Opened with no place: the hot page is checked here without any location set.
        MainAty main = RedPackets.open(null);
        View hot = page(main, RedPacketHotFgt.class);
        JSONObject stats = RedPackets.statistics();
        // Each total is the fixed label followed by the server's value; the second line joins two
        // server values around a full-width slash.
        assertEquals("红包总数：" + stats.getString("total"), text(hot, R.id.tv_sum));
        assertEquals("已领取：" + stats.getString("distributed") + "／待领取：" + stats.getString("toBeDistributed"), text(hot, R.id.tv_get));
        // Asks for page 1 with limit 10 so the reply holds the same rows the page loads first, and
        // the adapter count must equal the records length.
        JSONArray records = Host.post("/appApi/redPaper/hotRedPaperList", new JSONObject().put("limit", "10").put("page", "1"))
                .getJSONObject("data").getJSONArray("records");
        assertEquals(records.length(), list(main).getAdapter().getItemCount());
        JSONObject first = records.getJSONObject(0);
        assertEquals("名称：" + first.getString("name"), text(card(main, 0), R.id.tv_name));
        assertEquals("地址：" + first.getString("address"), text(card(main, 0), R.id.tv_address));
        // Shown as left count over share count, both taken from the first record.
        assertEquals("剩余红包数量：" + first.getString("leftNum") + "/" + first.getString("shareNum"), text(card(main, 0), R.id.tv_mode_count));
        assertEquals("抢红包时间：" + first.getString("startTime"), text(card(main, 0), R.id.tv_date));
        assertEquals(first.getString("thumbsUpNum"), text(card(main, 0), R.id.tv_like));
    }

    @Test
    public void loadingMoreAddsTheNextPageToTheList() throws Exception {
        MainAty main = RedPackets.open(null);
        // A limit of 100 is used only to learn how many hot packets exist. With 7 in all, the list
        // shows 7 before the scroll and still 7 after; with 25 it goes from 10 to 20.
        int all = Host.post("/appApi/redPaper/hotRedPaperList", new JSONObject().put("limit", "100"))
                .getJSONObject("data").getJSONArray("records").length();
        assertEquals(Math.min(all, 10), list(main).getAdapter().getItemCount());
        // A scroll far past the end reaches the last row, which should make the page ask for its
        // next page.
        list(main).scrollBy(0, 100000);
        Host.settle();
        // page 2 was asked for, and its empty reply kept the rows of page 1
        assertEquals(2, (int) ReflectionHelpers.getField(RedPackets.fragment(main, RedPacketHotFgt.class), "page"));
        assertEquals(Math.min(all, 20), list(main).getAdapter().getItemCount());
    }

    @Test
    public void cardActionsAskALoggedOutUserToLogIn() {
        MainAty main = RedPackets.open(null);
        // Like, comment and forward are each tried in turn; getNextStartedActivity consumes the
        // started intent, so each pass checks only the start caused by its own click.
        for (int action : new int[]{R.id.tv_like, R.id.tv_comment, R.id.tv_forward}) {
            card(main, 0).findViewById(action).performClick();
            Host.settle();
            assertEquals(LoginAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void likeTogglesOnTheCardAndOnTheServer() throws Exception {
        // A registered user lets the like go through instead of leading to the login screen.
        Host.register("13930000003", "tc赞");
        MainAty main = RedPackets.open(null);
        String id = id(main, 0);
        // The count is read off the card before the click, so the check needs no fixed seed value.
        int likes = Integer.parseInt(text(card(main, 0), R.id.tv_like));
        card(main, 0).findViewById(R.id.tv_like).performClick();
        Host.settle();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(likes + 1), text(card(main, 0), R.id.tv_like));
        // The detail is read as the logged-in user, so ifLikeIt shows this user's own like flag.
        assertEquals("Y", RedPackets.detail(id).getString("ifLikeIt"));
        assertEquals(likes + 1, RedPackets.detail(id).getInt("thumbsUpNum"));
        // A second tap on the same card undoes the like: the count returns to its starting value
        // and the flag goes back to N.
        card(main, 0).findViewById(R.id.tv_like).performClick();
        Host.settle();
        assertEquals("取消点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(likes), text(card(main, 0), R.id.tv_like));
        assertEquals("N", RedPackets.detail(id).getString("ifLikeIt"));
    }

    @Test
    public void commentIsSentAndCounted() throws Exception {
        Host.register("13930000004", "tc评");
        MainAty main = RedPackets.open(null);
        String id = id(main, 0);
        // The card's comment count before sending, compared after the send to count + 1.
        int count = Integer.parseInt(text(card(main, 0), R.id.tv_comment));
        card(main, 0).findViewById(R.id.tv_comment).performClick();
        Host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView comments = dialog.findViewById(R.id.rv_content);
        // The dialog's header count must match the comments its list holds when it opens.
        int shown = comments.getAdapter().getItemCount();
        assertEquals("共" + shown + "条评论", ((TextView) dialog.findViewById(R.id.tv_count)).getText().toString());
        // Sending with an empty field only shows the prompt toast, with no settle needed, and adds
        // nothing; the later count check relies on that.
        dialog.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("tc 这个红包不错");
        dialog.findViewById(R.id.tv_send).performClick();
        Host.settle();
        // The dialog's list grows by exactly one, and the card's count grows with it.
        assertEquals(shown + 1, comments.getAdapter().getItemCount());
        assertEquals(String.valueOf(count + 1), text(card(main, 0), R.id.tv_comment));
        // The assertion expects the new comment first in the server's list for this packet.
        JSONArray server = Host.post("/appApi/redPaper/commentList", new JSONObject().put("id", id)).getJSONArray("data");
        assertEquals("tc 这个红包不错", server.getJSONObject(0).getString("body"));
        // closed, the next tap opens the dialog again
        dialog.findViewById(R.id.iv_close).performClick();
        card(main, 0).findViewById(R.id.tv_comment).performClick();
        Host.settle();
        // Identity is compared, so a stale dialog that is still showing would not pass; a fresh
        // one must be open.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forwardSavesThePosterAndCountsTheForward() throws Exception {
        Host.register("13930000005", "tc转");
        MainAty main = RedPackets.open(null);
        String id = id(main, 0);
        // The server's count before the tap, because the card is not read for forwards here.
        int forwards = RedPackets.detail(id).getInt("forwardNum");
        card(main, 0).findViewById(R.id.tv_forward).performClick();
        // The forward count is read only after the share screen is up, so the server has recorded
        // the forward by then.
        RedPacketShareAty share = Host.next(main, RedPacketShareAty.class);
        JSONObject server = RedPackets.detail(id);
        assertEquals(forwards + 1, server.getInt("forwardNum"));
        assertEquals("名称：" + server.getString("name"), text(share.getWindow().getDecorView(), R.id.tv_name));
        // Advances the main looper clock by 500 ms twice, settling after each, so delayed work on
        // the share screen runs before the last toast is read.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Host.settle();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("红包图片已保存"));
        // The saved file's path is whatever follows the fixed prefix in the toast.
        File poster = new File(toast.substring("红包图片已保存".length()));
        // The poster file is named after the packet, with .png appended to the name the server
        // reports.
        assertEquals(server.getString("name") + ".png", poster.getName());
        assertTrue(poster.length() > 0);
    }
}
