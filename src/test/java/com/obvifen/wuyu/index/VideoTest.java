/*
 * Robolectric tests for the full-screen player the hot feed opens: swiping between pages, looping
 * playback, the comment dialog, share counting and when the interstitial ad appears. Tests reach
 * the player in one of two ways. openPlayer taps a row in FeedTest's home feed, and player(int)
 * builds the activity straight from an intent holding the hot list's first page. Assertions check
 * the side panel's texts against the page's IndexBody and against what Host.post and FeedTest.work
 * return afterwards. Time passes only through play, which idles the main looper.
 */
package com.obvifen.wuyu.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.json.JsonParser;
import com.obvifen.wuyu.Host;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.CommentVideoAdapter;
import com.obvifen.wuyu.adapter.IndexDetailPagerAdapter;
import com.obvifen.wuyu.body.IndexBody;
import com.obvifen.wuyu.main.LoginAty;
import com.obvifen.wuyu.main.MainAty;
import com.obvifen.wuyu.widget.IjkVideoView;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Full-screen videos (IndexDetailAty), comments and sharing there, the interstitial ad. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Set only by openPlayer, so it is null in the tests built on player(int); JUnit makes a new
     * instance for each test.
     */
    private MainAty main;

    @Before
    public void setUp() {
        Host.server();
    }

    /** Taps the first row's picture on the hot feed and opens the player the app starts. */
    private IndexDetailAty openPlayer() {
        main = FeedTest.home();
        // Position 0 of feed 0 must already be laid out, or findViewHolderForAdapterPosition
        // returns null and this throws.
        FeedTest.feed(main, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_content).performClick();
        // Settling before Host.next lets the click's start of IndexDetailAty go through first.
        Host.settle();
        return Host.next(main, IndexDetailAty.class);
    }

    private static void play(long ms) {
        // Advances the main looper's clock by ms and runs every task due within it, which is how
        // playback and scrolling move forward in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static IjkVideoView video(RecyclerView pages, int position) {
        // Only valid for a page that is laid out, so callers scroll and play first.
        return ((IndexDetailPagerAdapter.ViewHolder) pages.findViewHolderForAdapterPosition(position)).getVideoView();
    }

    private static IndexBody item(RecyclerView pages, int position) {
        // Reads the adapter's own data, so the expected counts are the ones the page was built
        // from.
        return ((IndexDetailPagerAdapter) pages.getAdapter()).getItem(position);
    }

    /** The side panel's view (the pages hold views of the same ids, which do nothing). */
    private static TextView panel(IndexDetailAty player, int id) {
        // The content frame's first child is the activity's root layout, and the side panel is its
        // last child.
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // Searching inside the panel only skips the same-id views that the pages hold.
        return root.getChildAt(root.getChildCount() - 1).findViewById(id);
    }

    private static String text(IndexDetailAty player, int id) {
        return panel(player, id).getText().toString();
    }

    @Test
    public void playerPlaysTheTappedVideoAndSwipesToTheNext() {
        IndexDetailAty player = openPlayer();
        RecyclerView pages = player.findViewById(R.id.rv_content);
        // The player gets the whole list the feed holds, not just the tapped row.
        assertEquals(FeedTest.items(FeedTest.feed(main, 0)).size(), pages.getAdapter().getItemCount());
        // The panel shows the current page's like count before any playback.
        assertEquals(item(pages, 0).getThumbsUpNum(), text(player, R.id.tv_like));
        // 500 ms is enough for the first page to start and move its position past 0.
        play(500);
        assertTrue(video(pages, 0).isPlaying());
        assertTrue(video(pages, 0).getCurrentPosition() > 0);

        pages.smoothScrollToPosition(1);
        // 1500 ms lets the smooth scroll finish and the new page take over the panel and start
        // playing.
        play(1500);
        assertEquals(item(pages, 1).getThumbsUpNum(), text(player, R.id.tv_like));
        assertEquals(item(pages, 1).getForwardNum(), text(player, R.id.tv_forward));
        assertTrue(video(pages, 1).isPlaying());

        // back again, the first plays anew, and at its end it is marked played and starts over
        pages.smoothScrollToPosition(0);
        play(1500);
        assertEquals(item(pages, 0).getThumbsUpNum(), text(player, R.id.tv_like));
        assertTrue(video(pages, 0).isPlaying());
        // After the earlier 1500 ms, these 3000 ms more carry the first video past its end.
        play(3000);
        assertTrue(item(pages, 0).isPlay());
        assertTrue(video(pages, 0).isPlaying());

        player.findViewById(R.id.iv_back).performClick();
        // The back icon finishes the player.
        assertTrue(player.isFinishing());
    }

    @Test
    public void commentInThePlayerReloadsTheListAndCountsIt() throws Exception {
        // This test runs as a registered user, while the share test below registers none.
        Host.register("13920000021", "评论者");
        IndexDetailAty player = openPlayer();
        String workId = item(player.findViewById(R.id.rv_content), 0).getWorkId();
        // The panel's comment count and the server's list length are read separately. The dialog
        // header uses the list length and the panel uses the count.
        int count = Integer.parseInt(text(player, R.id.tv_comment));
        // The server's own comment list for this work is the reference for the dialog.
        int listed = Host.post("/appApi/work/commentList", new JSONObject().put("id", workId)).getJSONArray("data").length();
        panel(player, R.id.tv_comment).performClick();
        Host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("共" + listed + "条评论", ((TextView) dialog.findViewById(R.id.tv_count)).getText().toString());

        EditText input = dialog.findViewById(R.id.et_comment);
        // Whitespace only counts as empty, so nothing is sent and a toast comes instead.
        input.setText("   ");
        dialog.findViewById(R.id.tv_send).performClick();
        Host.settle();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        input.setText("海边真美 tb");
        dialog.findViewById(R.id.tv_send).performClick();
        Host.settle();
        RecyclerView rows = dialog.findViewById(R.id.rv_content);
        // After a send the list is reloaded with one more row, and the new comment is first at
        // index 0.
        assertEquals(listed + 1, rows.getAdapter().getItemCount());
        assertEquals("海边真美 tb", ((CommentVideoAdapter) rows.getAdapter()).getItem(0).getBody());
        // The input is cleared after a successful send.
        assertEquals("", input.getText().toString());
        assertEquals(String.valueOf(count + 1), text(player, R.id.tv_comment));
        // The server's commentNum rises along with the panel.
        assertEquals(String.valueOf(count + 1), FeedTest.work(workId).getString("commentNum"));
    }

    @Test
    public void shareFromThePlayerCountsTheForwardAndTheFeedShareNeedsLogin() throws Exception {
        IndexDetailAty player = openPlayer();
        String workId = item(player.findViewById(R.id.rv_content), 0).getWorkId();
        // Both the panel and the server are compared against this starting number.
        int forwards = Integer.parseInt(text(player, R.id.tv_forward));
        panel(player, R.id.tv_forward).performClick();
        // Picking a target in the share dialog is enough to count one forward.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wx).performClick();
        Host.settle();
        assertEquals(String.valueOf(forwards + 1), text(player, R.id.tv_forward));
        assertEquals(String.valueOf(forwards + 1), FeedTest.work(workId).getString("forwardNum"));

        // from the feed, a logged-out user is sent to log in and nothing is shared
        FeedTest.row(FeedTest.feed(main, 0), 0, R.id.tv_forward).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_qq).performClick();
        Host.settle();
        // Host.next expects LoginAty to be the screen main started.
        Host.next(main, LoginAty.class);
        // Still forwards + 1 from the share in the player, so the feed share added nothing.
        assertEquals(String.valueOf(forwards + 1), FeedTest.work(workId).getString("forwardNum"));
    }

    /** The player as the feed starts it on the hot list's first page, the ad due after this many items. */
    private static IndexDetailAty player(int randomNumber) throws Exception {
        // Asks the server for page 1 of the hot list with limit 10, which is the same list the
        // feed would pass on.
        String records = Host.post("/appApi/index/hot", new JSONObject().put("limit", "10").put("page", "1"))
                .getJSONObject("items").getJSONArray("records").toString();
        // The player is started with the tapped item at position 0, type 0, an ad range of 3 to 6
        // and the given countdown to the ad.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexDetailAty.class)
                .putExtra("json", new ArrayList<>(JsonParser.parseJSONArray(IndexBody.class, records)))
                .putExtra("type", 0).putExtra("rangeMin", 3).putExtra("rangeMax", 6)
                .putExtra("itemPosition", 0).putExtra("randomNumber", randomNumber);
        // setup() runs create, start and resume, so the first page plays and any due ad is
        // started.
        IndexDetailAty player = Robolectric.buildActivity(IndexDetailAty.class, intent).setup().get();
        Host.settle();
        return player;
    }

    @Test
    public void aLikeIsNoNewItemForTheAdCount() throws Exception {
        Host.register("13920000031", "赞广告");
        // With 1, the ad is due after one more item.
        IndexDetailAty player = player(1);
        panel(player, R.id.tv_like).performClick();
        Host.settle();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // The like started no screen, so it did not move the ad count.
        assertNull(shadowOf(player).getNextStartedActivity());
        // the ad comes with the next item
        ((RecyclerView) player.findViewById(R.id.rv_content)).smoothScrollToPosition(1);
        play(1500);
        Host.settle();
        // After settling, the ad screen is the next thing the player started.
        Host.next(player, AdvertisingAty.class);
    }

    @Test
    public void adComesAtItsTurnPlaysToTheEndAndOpensItsDetail() throws Exception {
        // the ad due at once
        IndexDetailAty player = player(0);
        AdvertisingAty ad = Host.next(player, AdvertisingAty.class);
        assertEquals("物语推广", ((TextView) ad.findViewById(R.id.tv_name)).getText().toString());
        // the seconds left of the 3 s video count down
        TextView left = ad.findViewById(R.id.tv_second);
        // Keeps only the digits of the label.
        int seconds = Integer.parseInt(left.getText().toString().replaceAll("\\D", ""));
        // The first reading may already be a second down from 3.
        assertTrue(seconds == 2 || seconds == 3);
        play(1000);
        // One second later the label shows one less, for example 3 becomes "广告       2秒".
        assertEquals("广告       " + (seconds - 1) + "秒", left.getText().toString());

        ad.onBackPressed();
        // The back key is ignored while the ad runs.
        assertFalse(ad.isFinishing());
        ad.findViewById(R.id.btn_detail).performClick();
        // The detail button opens WebAty with a title and an http URL, and the ad itself stays
        // open.
        Intent detail = shadowOf(ad).getNextStartedActivity();
        assertEquals(WebAty.class.getName(), detail.getComponent().getClassName());
        assertEquals("广告详情", detail.getStringExtra("title"));
        assertTrue(detail.getStringExtra("url"), detail.getStringExtra("url").startsWith("http://"));

        // 1000 + 2500 ms passes the 3 s video's end, and the ad then finishes itself.
        play(2500);
        assertTrue(ad.isFinishing());
    }
}
