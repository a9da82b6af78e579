/*
 * Tests IndexFgt within MainAty: the hot feed and its paging, the same-city feed, and liking a
 * work from a feed row. The static helpers read what the adapter holds and what the server returns
 * for the same request under the current session. Expected ids therefore come from the server
 * rather than being fixed in the test. Location state is cleared before and after each test, and
 * the city test supplies its location through the wuyu.location system property.
 */
package com.obvifen.wuyu.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvifen.wuyu.Host;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.IndexAdapter;
import com.obvifen.wuyu.body.IndexBody;
import com.obvifen.wuyu.main.MainAty;
import com.obvifen.wuyu.utils.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Hot feed with paging, same-city feed, liking from a feed row; on IndexFgt of MainAty. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Before
    public void setUp() {
        // Clears any province and city left by an earlier test, since the city feed depends on
        // them.
        Host.server();
        Location.province("");
        Location.city("");
    }

    @After
    public void tearDown() {
        // Removes the location property that cityFeedShowsTheWorksOfTheReportedCity sets, so later
        // tests don't run with it.
        System.clearProperty("wuyu.location");
        Location.province("");
        Location.city("");
    }

    /** The feed list of IndexFgt's page 0 (hot) or 1 (same city). */
    static RecyclerView feed(MainAty main, int page) {
        // Takes MainAty's first fragment as the index screen. Its child pages are told apart by
        // their "position" argument, 0 for hot and 1 for city; a child with no arguments would
        // throw here.
        Fragment index = main.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : index.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("position") == page) {
                return f.getView().findViewById(R.id.rv_content);
            }
        }
        throw new AssertionError("no feed page " + page);
    }

    /** The row's view shown at this position. */
    static TextView row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // rows on screen can be read; the tests use row 0.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static List<IndexBody> items(RecyclerView list) {
        // Reads the adapter's own item list, which requires the adapter to be an IndexAdapter.
        return ((IndexAdapter) list.getAdapter()).getItems();
    }

    static List<String> ids(List<IndexBody> items) {
        List<String> ids = new ArrayList<>();
        for (IndexBody b : items) {
            ids.add(b.getWorkId());
        }
        return ids;
    }

    /** The work ids the server lists on this feed page for the present session. */
    static List<String> server(String path, JSONObject params) throws Exception {
        // Posts to /appApi/index/<path> and collects items.records[*].workId in order, as the
        // currently logged-in user.
        JSONArray records = Host.post("/appApi/index/" + path, params).getJSONObject("items").getJSONArray("records");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            ids.add(records.getJSONObject(i).getString("workId"));
        }
        return ids;
    }

    /** One work as the hot feed gives it to the present session. */
    static JSONObject work(String workId) throws Exception {
        // A limit of 1000 on page 1 is meant to bring back the whole hot feed in one request. The
        // record then gives this session's ifLikeIt and thumbsUpNum for the work.
        JSONArray records = Host.post("/appApi/index/hot", new JSONObject().put("limit", "1000").put("page", "1"))
                .getJSONObject("items").getJSONArray("records");
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).getString("workId").equals(workId)) {
                return records.getJSONObject(i);
            }
        }
        throw new AssertionError("no work " + workId);
    }

    static MainAty home() {
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        Host.settle();
        return main;
    }

    /** The present user publishes a private work, seen only by the user and these friends. */
    static void publish(String friendIds) throws Exception {
        // The work is private (open "N") and visible to the ids in friendIds, a JSON array given
        // as a string; an empty array "[]" leaves it to the author alone. It reuses the seed video
        // and image files.
        Host.post("/appApi/publish/insert", new JSONObject().put("videoUri", "seed/w1.mp4").put("imgUri", "seed/w1.png")
                .put("targetId", "seed-target-1").put("open", "N").put("friendIds", friendIds).put("describe", "tb"));
    }

    @Test
    public void hotFeedShowsTheServersWorksAndAppendsTheNextPage() throws Exception {
        // more than a page of works for this user: five own private ones and one a friend shares
        String me = Host.register("13920000011", "翻页者");
        Host.register("13920000012", "分享者");
        publish("[\"" + me + "\"]");
        Host.register("13920000011", "翻页者");
        for (int i = 0; i < 5; i++) {
            publish("[]");
        }
        MainAty main = home();
        RecyclerView hot = feed(main, 0);
        // The adapter must equal the server's first page of 10, in the same order, so the app's
        // first load matches limit 10, page 1.
        List<String> first = server("hot", new JSONObject().put("limit", "10").put("page", "1"));
        assertEquals(first, ids(items(hot)));
        IndexBody top = items(hot).get(0);
        assertEquals(top.getNickname(), row(hot, 0, R.id.tv_nickname).getText().toString());
        assertEquals(top.getThumbsUpNum(), row(hot, 0, R.id.tv_like).getText().toString());
        // ll_empty is found two levels above the RecyclerView, and it stays hidden while the list
        // has items.
        assertEquals(View.GONE, ((View) hot.getParent().getParent()).findViewById(R.id.ll_empty).getVisibility());

        // scrolling to the end asks for page 2, which goes after page 1
        List<String> both = new ArrayList<>(first);
        both.addAll(server("hot", new JSONObject().put("limit", "10").put("page", "2")));
        // Six new works on top of the seed data must spill onto page 2; otherwise the append check
        // below would prove nothing.
        assertTrue(both.size() > 10);
        // a load that fails on the network is asked for again by the next one
        Host.offline(() -> {
            // The scroll that reaches the end triggers a load while the network is failing, and
            // the list must keep only page 1.
            hot.scrollBy(0, 100000);
            return null;
        });
        assertEquals(first, ids(items(hot)));
        // Scrolls back a little and then to the end again, so the end-of-list load fires once
        // more. This time page 2 is appended after page 1, with no repeats.
        hot.scrollBy(0, -100);
        hot.scrollBy(0, 100000);
        Host.settle();
        assertEquals(both, ids(items(hot)));
    }

    @Test
    public void cityFeedShowsTheWorksOfTheReportedCity() throws Exception {
        // The property gives a reported location as province, city, district, latitude and
        // longitude, separated by commas.
        System.setProperty("wuyu.location", "北京市,北京市,朝阳区,39.92,116.46");
        // Permissions are granted before the activity is built, so the location request is not
        // refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainAty main = home();
        main.findViewById(R.id.rb_local).performClick();
        Host.settle();
        RecyclerView local = feed(main, 1);
        List<String> beijing = server("cityWide", new JSONObject().put("province", "北京市").put("city", "北京市")
                .put("limit", "10").put("page", "1"));
        // The Beijing page must be non-empty and differ from the cityWide page asked with no
        // province or city. Otherwise the test could pass even if the app sent no location at all.
        assertTrue(!beijing.isEmpty() && !beijing.equals(server("cityWide", new JSONObject().put("limit", "10").put("page", "1"))));
        assertEquals(beijing, ids(items(local)));
        assertEquals(items(local).get(0).getDescriptions(), row(local, 0, R.id.tv_describe).getText().toString());
    }

    @Test
    public void likeFromTheFeedTogglesAndNeedsASession() throws Exception {
        // No one is logged in here; the test uses whichever work the server puts first in the hot
        // feed.
        MainAty main = home();
        RecyclerView hot = feed(main, 0);
        String workId = items(hot).get(0).getWorkId();
        int likes = Integer.parseInt(items(hot).get(0).getThumbsUpNum());

        // logged out, the server refuses and the count stays
        row(hot, 0, R.id.tv_like).performClick();
        Host.settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(likes), row(hot, 0, R.id.tv_like).getText().toString());

        // The new registration is the session for the next tap on the same row. The count rises by
        // one on screen, and the server then reports the work as liked for this user.
        Host.register("13920000001", "点赞者");
        row(hot, 0, R.id.tv_like).performClick();
        Host.settle();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(likes + 1), row(hot, 0, R.id.tv_like).getText().toString());
        assertEquals("Y", work(workId).getString("ifLikeIt"));

        // A second tap undoes the like: the toast mentions cancelling, and both the row and the
        // server return to the original count.
        row(hot, 0, R.id.tv_like).performClick();
        Host.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("取消"));
        assertEquals(String.valueOf(likes), row(hot, 0, R.id.tv_like).getText().toString());
        assertEquals("N", work(workId).getString("ifLikeIt"));
        assertEquals(String.valueOf(likes), work(workId).getString("thumbsUpNum"));
    }
}
