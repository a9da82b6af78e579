/*
 * Robolectric tests of scanning, in which the camera frame is the image file named by the
 * wuyu.camera system property. Each test starts the server in setUp, and tearDown clears the
 * camera and location properties and resets the static Location store, so no place or frame
 * carries over to the next test. A frame is set either from a file the server serves (camera) or
 * from an image the logged-in user has just published (cameraOnOwnWork). recognised waits until
 * the content label leaves its recognising text, and playToEnd runs the media clock past the
 * video's end and waits for the resulting toast. tap finds a view by its text anywhere in a view
 * tree, for rows whose ids are not used here.
 */
package com.obvifen.wuyu.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvifen.wuyu.Host;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.main.MainAty;
import com.obvifen.wuyu.packet.RedPacketDetailAty;
import com.obvifen.wuyu.utils.Location;
import com.obvifen.wuyu.widget.IjkVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Scan tab, scanning a red packet from the scan-hint dialog; the camera frame is the file in wuyu.camera. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * The rule gives each test fresh files and removes them afterwards, so the camera files never
     * outlive a test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // The server is started before each test, ahead of any Host.register or Host.post call.
        Host.server();
    }

    @After
    public void tearDown() {
        System.clearProperty("wuyu.camera");
        System.clearProperty("wuyu.location");
        // The Location store is static and keeps the last place across tests, so it is reset here
        // just as RedPackets.open resets it.
        Location.province("");
        Location.city("");
        Location.district("");
        Location.latlng(0, 0);
    }

    /** Points the camera at a file the server serves (a red packet's image). */
    private void camera(String served) throws Exception {
        // Copies the served bytes into a temp file, since the camera reads a path and not a server
        // address.
        File f = tmp.newFile();
        Files.write(f.toPath(), Host.file(served));
        System.setProperty("wuyu.camera", f.getPath());
    }

    /** The logged-in user publishes a work with an image of its own, as PublishAty does; the camera shows that image. */
    private void cameraOnOwnWork(long seed, String describe) throws Exception {
        // The seed chooses the image; seed 52 below gives one that was never published and so is
        // not recognised.
        File image = Host.png(tmp.newFile(), seed);
        String base64 = Base64.getEncoder().encodeToString(Files.readAllBytes(image.toPath()));
        // The image goes up as base64 and the reply's targetId ties the published work to it; open
        // is Y and the friend list is empty.
        String targetId = Host.post("/appApi/publish/targets", new JSONObject().put("image", base64).put("name", "a.png"))
                .getJSONObject("result").getString("targetId");
        Host.post("/appApi/publish/insert", new JSONObject().put("open", "Y").put("friendIds", "[]").put("targetId", targetId)
                .put("videoUri", "seed/w1.mp4").put("imgUri", "seed/w1.png").put("describe", describe));
        // The camera then shows exactly the image that was uploaded.
        System.setProperty("wuyu.camera", image.getPath());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the recognition and the video's address. */
    private static void recognised(Activity screen) {
        // Finishes as soon as the label no longer shows the recognising text, whether recognition
        // matched or failed.
        Host.settle(() -> !text(screen, R.id.tv_content).equals("正在识别..."));
    }

    /** Plays the media clock on past the end of the 3 s video, and waits for the reply that follows. */
    private static void playToEnd() {
        // Clearing the toasts first makes the null check below wait for a new toast instead of an
        // old one.
        ShadowToast.reset();
        // Four seconds is one second past the 3 s video, so playback ends before the wait begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Host.settle(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** Taps the view showing this text (or its nearest ancestor with a click listener). */
    private static boolean tap(View v, String text) {
        // contentEquals compares the label's CharSequence without converting it; the loop then
        // climbs to the first ancestor with a click listener.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (!v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        // Searches the tree depth-first, so the first match in child order is tapped; a view that
        // is not a group ends the search at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void scanTabPlaysTheVideoOfAPublishedImage() throws Exception {
        Host.register("13940000051", "扫码作者");
        cameraOnOwnWork(51, "扫码作品");
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        Host.settle();
        main.findViewById(R.id.rb_scan).performClick();
        // Switching to the Scan tab starts a scan of the current frame with no further click.
        recognised(main);
        assertEquals("扫码作者：扫码作品", text(main, R.id.tv_content));
        // A recognised work shows its author and description and starts its video.
        assertTrue(((IjkVideoView) main.findViewById(R.id.video_view)).isPlaying());

        // an image nobody published
        System.setProperty("wuyu.camera", Host.png(tmp.newFile(), 52).getPath());
        // A rescan with an unknown frame leaves the failure text in both the label and the toast.
        main.findViewById(R.id.btn_scan).performClick();
        recognised(main);
        assertEquals("未识别到图片", text(main, R.id.tv_content));
        assertEquals("未识别到图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanHintPlaysThePacketVideoThenTheRedPacketIsTaken() throws Exception {
        Host.register("13940000053", "扫码一号");
        // Located in Shenzhen so that today's Nanshan district and its packet are listed.
        System.setProperty("wuyu.location", "广东省,深圳市,南山区,22.53,113.94");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        camera("seed/rp1.png");
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        Host.settle();
        main.findViewById(R.id.rb_red_pack).performClick();
        Host.settle();
        main.findViewById(R.id.rb_local).performClick();
        Host.settle();
        main.findViewById(R.id.cb_today).performClick();
        Host.settle();
        // The district row is found by its text; its returned result is not checked.
        tap(main.getWindow().getDecorView(), "南山区");
        Host.settle();
        // Host.screen supplies the failure message, and the tap of the packet row must succeed.
        assertTrue(Host.screen(main), tap(main.getWindow().getDecorView(), "名称：深圳湾红包"));
        RedPacketDetailAty detail = Host.next(main, RedPacketDetailAty.class);
        detail.findViewById(R.id.rl_item).performClick();
        Host.settle();
        // The scan button on the hint dialog starts ScanAty for this packet.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_scan).performClick();
        ScanAty scan = Host.next(detail, ScanAty.class);
        recognised(scan);
        // The served image for packet 1 is recognised as that packet and shows its name and
        // remark.
        assertEquals("深圳湾红包：到深圳湾公园扫描红包图片领取", text(scan, R.id.tv_content));
        playToEnd();
        // Watching the packet's video to the end takes the packet, and the toast reports the
        // points won.
        assertEquals("恭喜您抢到5积分", ShadowToast.getTextOfLatestToast());

        // the packet now counts as taken: a second open is refused
        detail.findViewById(R.id.rl_item).performClick();
        Host.settle();
        assertEquals("您已经抢过这个红包了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyThePacketsOwnImageTakesIt() throws Exception {
        Host.register("13940000052", "扫码二号");
        cameraOnOwnWork(53, "别的图");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanAty.class).putExtra("id", "1");
        ScanAty scan = Robolectric.buildActivity(ScanAty.class, intent).setup().get();
        recognised(scan);
        assertEquals("扫码二号：别的图", text(scan, R.id.tv_content));
        playToEnd();
        // The work is recognised and played, yet reaching the end does not take the packet; the
        // toast asks for the packet image first.
        assertEquals("请先扫描红包图片", ShadowToast.getTextOfLatestToast());
    }
}
