/*
 * Robolectric tests of the city-wide red-packet page, its city picker, a packet's detail screen
 * and the server's refusals to open a packet. The device place comes from the wuyu.location system
 * property that RedPackets.open sets, and tearDown clears it so a later test starts unlocated. The
 * helpers reach the page from the red-packet tab (local), open today's section and its first
 * district over two pages (openToday), and read row texts (rows) or a district's full packet count
 * (packetCount). Detail screens are built directly with an id extra (detail, openPacket), which is
 * the same intent a city-wide row starts. Results are checked against the server's detail and
 * statistics and against toasts, dialogs and started intents.
 */
package com.obvifen.wuyu.packet;

import static com.obvifen.wuyu.packet.RedPackets.page;
import static com.obvifen.wuyu.packet.RedPackets.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvifen.wuyu.Host;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.main.MainAty;
import com.obvifen.wuyu.scan.ScanAty;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** City-wide red packets by district, the city picker, a packet's detail and opening it. */
@RunWith(RobolectricTestRunner.class)
public class LocalRedPacketTest {

    /**
     * A comma-separated place in the order province, city, district, then two coordinates.
     */
    private static final String SHENZHEN = "广东省,深圳市,南山区,22.53,113.94";

    @After
    public void tearDown() {
        // Without this the property would carry over, and tests that pass null to RedPackets.open
        // would still be located.
        System.clearProperty("wuyu.location");
    }

    /** The city-wide page of the red-packet tab. */
    private View local(MainAty main) {
        // Switches the red-packet tab to its city-wide page before that page's fragment view is
        // looked up.
        page(main, RedPacketFgt.class).findViewById(R.id.rb_local).performClick();
        Host.settle();
        return page(main, RedPacketLocalFgt.class);
    }

    /** The rows of a section's district list, or of a district's packet list. */
    private static List<String> rows(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // getChildCount counts only laid-out rows, so this lists what is on screen, unlike
        // packetCount.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), id));
        }
        return out;
    }

    /** Shows today's section, taps its first district (its page 1) and then 更多 (page 2); the section's list. */
    private static ListView openToday(View local) {
        // Today's section must be opened first, because its list fills only after this click and a
        // settle.
        local.findViewById(R.id.cb_today).performClick();
        Host.settle();
        ListView today = local.findViewById(R.id.mlv_today_content);
        // The name is tapped before More, since the first tap loads page 1 and only then does More
        // load page 2.
        for (int id : new int[]{R.id.tv_name, R.id.tv_more}) {
            today.getChildAt(0).findViewById(id).performClick();
            Host.settle();
        }
        return today;
    }

    /** How many packets the section's first district holds (shown or folded). */
    private static int packetCount(ListView section) {
        // The adapter count includes packets folded out of view, so it counts rows that rows()
        // would miss.
        return ((ListView) section.getChildAt(0).findViewById(R.id.rv_content)).getAdapter().getCount();
    }

    @Test
    public void cityWideListShowsTheLocatedCitysDistricts() throws Exception {
        MainAty main = RedPackets.open(SHENZHEN);
        View local = local(main);
        View red = page(main, RedPacketFgt.class);
        // With a located device the city label is shown and holds the city taken from the place.
        assertEquals(View.VISIBLE, red.findViewById(R.id.tv_city).getVisibility());
        assertEquals("深圳市", text(red, R.id.tv_city));
        assertEquals("红包总数：" + RedPackets.statistics().getString("total"), text(local, R.id.tv_sum));
        assertEquals(Host.post("/appApi/redPaper/rulesDescription", new JSONObject()).getString("data"), text(local, R.id.tv_content));
        // Ticking the agreement hides the rules text that was just compared with the server's
        // rules description.
        local.findViewById(R.id.cb_agreed).performClick();
        assertEquals(View.GONE, local.findViewById(R.id.tv_content).getVisibility());

        ListView today = openToday(local);
        assertEquals(View.VISIBLE, local.findViewById(R.id.llv_today).getVisibility());
        // The located district comes first in today's list.
        assertEquals("南山区", rows(today, R.id.tv_name).get(0));
        List<String> packets = rows(today.getChildAt(0).findViewById(R.id.rv_content), R.id.tv_name);
        assertTrue(packets.toString(), packets.contains("名称：深圳湾红包") && packets.contains("名称：南山书城红包"));
        // Page 2 of that district had nothing more, so the end-of-list toast is the last one
        // shown.
        assertEquals("已加载全部红包", ShadowToast.getTextOfLatestToast());
        // another district's first tap shows its page 1
        today.getChildAt(1).findViewById(R.id.tv_name).performClick();
        Host.settle();
        // List.of makes this an exact match: page 1 of the second district holds only this one
        // packet.
        assertEquals(List.of("名称：莲花山红包"), rows(today.getChildAt(1).findViewById(R.id.rv_content), R.id.tv_name));

        // Opening the future section reloads today's list too, which is what the final packetCount
        // check covers.
        local.findViewById(R.id.cb_future).performClick();
        Host.settle();
        ListView future = local.findViewById(R.id.mlv_future_content);
        future.getChildAt(0).findViewById(R.id.tv_name).performClick();
        Host.settle();
        assertEquals("名称：科技园红包", rows(future.getChildAt(0).findViewById(R.id.rv_content), R.id.tv_name).get(0));
        // today's district list reloads from page 1 and keeps its packets
        assertEquals(2, packetCount(today));
    }

    @Test
    public void chosenCityReloadsTheDistricts() throws Exception {
        // Started unlocated, so the city is set only through the picker below.
        MainAty main = RedPackets.open(null);
        View local = local(main);
        // a district opened past its first page first
        ListView today = openToday(local);
        View city = page(main, RedPacketFgt.class).findViewById(R.id.tv_city);
        city.performClick();
        Host.settle();
        // The picker is a PopupWindow, found through the application's shadow rather than through
        // the activity.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView cities = pop.getContentView().findViewById(R.id.rv_content);
        View beijing = null;
        // Only laid-out picker rows are searched; if the Beijing row is not among them, beijing
        // stays null and the click below fails.
        for (int i = 0; i < cities.getChildCount(); i++) {
            if (text(cities.getChildAt(i), R.id.tv_name).equals("北京市")) beijing = cities.getChildAt(i);
        }
        beijing.findViewById(R.id.tv_name).performClick();
        Host.settle();
        // Picking a city closes the popup and writes the name onto the city label.
        assertFalse(pop.isShowing());
        assertEquals("北京市", ((TextView) city).getText().toString());
        // The district list is replaced by the new city's districts, and the page-2 packets loaded
        // earlier are gone, leaving one.
        assertEquals(List.of("朝阳区"), rows(today, R.id.tv_name));
        assertEquals(1, packetCount(today));
    }

    @Test
    public void rowOpensTheDetailAndItsPlaceInTheMapApp() throws Exception {
        MainAty main = RedPackets.open(SHENZHEN);
        ListView today = openToday(local(main));
        ListView packets = today.getChildAt(0).findViewById(R.id.rv_content);
        // A row's click area opens the detail screen for that packet.
        packets.getChildAt(0).findViewById(R.id.rl_item).performClick();
        RedPacketDetailAty detail = Host.next(main, RedPacketDetailAty.class);
        View screen = detail.getWindow().getDecorView();
        JSONObject server = RedPackets.detail("1");
        assertEquals("名称：深圳湾红包", text(screen, R.id.tv_name));
        assertEquals("备注：到深圳湾公园扫描红包图片领取", text(screen, R.id.tv_remark));
        // The share count of 10 is fixed for packet 1, while the left count comes from the server.
        assertEquals("剩余红包数量：" + server.getString("leftNum") + "/10", text(screen, R.id.tv_mode_count));
        assertEquals("抢红包时间：" + server.getString("startTime"), text(screen, R.id.tv_date));
        assertEquals("红包总数：" + RedPackets.statistics().getString("total"), text(screen, R.id.tv_sum));
        detail.findViewById(R.id.fl_map).performClick();
        String map = shadowOf(detail).getNextStartedActivity().getDataString();
        // These coordinates differ from the device place in SHENZHEN, so the map link carries the
        // packet's own position.
        assertTrue(map, map.contains("22.5176") && map.contains("113.9446"));
    }

    /** A packet's detail, started as a city-wide row starts it (that path is walked above). */
    private static RedPacketDetailAty detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketDetailAty.class).putExtra("id", id);
        // setup() takes the activity through create, start and resume before the settle, so its
        // load has been asked for.
        RedPacketDetailAty detail = Robolectric.buildActivity(RedPacketDetailAty.class, intent).setup().get();
        Host.settle();
        return detail;
    }

    /** Taps the packet on its detail to open it. */
    private static RedPacketDetailAty openPacket(String id) {
        RedPacketDetailAty detail = detail(id);
        detail.findViewById(R.id.rl_item).performClick();
        Host.settle();
        return detail;
    }

    @Test
    public void openingShowsTheScanHint() throws Exception {
        // open() starts the server and sets the place, so it must come before Host.register.
        RedPackets.open(SHENZHEN);
        Host.register("13930000001", "tc开");
        // before its detail has come (here it failed to load), tapping the packet does nothing
        RedPacketDetailAty blank = Host.offline(() -> detail("1"));
        blank.findViewById(R.id.rl_item).performClick();
        Host.settle();
        // isFinishing staying false shows only that the tap did not close the screen.
        assertFalse(blank.isFinishing());
        RedPacketDetailAty detail = openPacket("1");
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.btn_scan).performClick();
        // The scan button starts ScanAty with the packet's id, which ScanTest relies on.
        Intent scan = shadowOf(detail).getNextStartedActivity();
        assertEquals(ScanAty.class.getName(), scan.getComponent().getClassName());
        assertEquals("1", scan.getStringExtra("id"));
    }

    @Test
    public void serverRefusesToOpen() throws Exception {
        RedPackets.open(SHENZHEN);
        // Tried before any user is registered, so the server's answer is the login prompt.
        openPacket("5");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Host.register("13930000002", "tc拒");
        // taken before: scanned and opened, as the scan-hint dialog does
        Host.post("/appApi/scanRecognition/getVideoUriDto", new JSONObject().put("targetId", "seed-redPaper-1"));
        assertEquals("0", Host.post("/appApi/redPaper/openSuccess", new JSONObject().put("id", "1")).getString("code"));
        openPacket("1");
        // Each seeded packet stands for one refusal: 1 is already taken by this user, 3 has none
        // left and 2 has not started yet.
        assertEquals("您已经抢过这个红包了", ShadowToast.getTextOfLatestToast());
        openPacket("3");
        assertEquals("红包已被抢完", ShadowToast.getTextOfLatestToast());
        openPacket("2");
        assertEquals("还没到抢红包时间", ShadowToast.getTextOfLatestToast());
        Dialog latest = ShadowDialog.getLatestDialog();
        // None of the refusals may show the scan hint: either no dialog exists or the latest one
        // has no scan button.
        assertTrue(latest == null || latest.findViewById(R.id.btn_scan) == null);
    }

    @Test
    public void detailLikesCommentsAndForwards() throws Exception {
        // Opened without a place; the detail screen is then built straight from packet 4's id.
        RedPackets.open(null);
        Host.register("13930000006", "tc详");
        RedPacketDetailAty detail = detail("4");
        View screen = detail.getWindow().getDecorView();
        JSONObject before = RedPackets.detail("4");
        detail.findViewById(R.id.tv_like).performClick();
        Host.settle();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // The detail's like count is compared with the server's count taken before the click.
        assertEquals(String.valueOf(before.getInt("thumbsUpNum") + 1), text(screen, R.id.tv_like));

        detail.findViewById(R.id.tv_comment).performClick();
        Host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("tc 详情评论");
        dialog.findViewById(R.id.tv_send).performClick();
        Host.settle();
        // After sending, both the screen's counter and the dialog's list reach the old comment
        // count plus one.
        assertEquals(String.valueOf(before.getInt("commentNum") + 1), text(screen, R.id.tv_comment));
        assertEquals(before.getInt("commentNum") + 1, ((RecyclerView) dialog.findViewById(R.id.rv_content)).getAdapter().getItemCount());

        detail.findViewById(R.id.tv_forward).performClick();
        // Forwarding from the detail starts the share screen with this packet's id, like a forward
        // from a hot card.
        Intent forward = shadowOf(detail).getNextStartedActivity();
        assertEquals(RedPacketShareAty.class.getName(), forward.getComponent().getClassName());
        assertEquals("4", forward.getStringExtra("id"));
    }
}
