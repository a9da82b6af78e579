/*
 * Walks MainAty's Mine tab and the screens it opens: the account summary, profile editing, VIP and
 * package payment, uploads, the web texts, about us and feedback, all against the Host test
 * server. openMine builds a new MainAty on every call, so values read after a login or a change
 * come from a fresh load, and Host.next yields the screen a tap opened. The static text and click
 * helpers are shared with IntegralTest; pickImage answers the app's file picker, and payWith taps
 * a method in the payment dialog and expects it to fail.
 */
package com.obvifen.wuyu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvifen.wuyu.Host;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.index.WebAty;
import com.obvifen.wuyu.main.MainAty;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

/** The Mine tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Static, so each register call in a run gets a new number; the pattern gives 13960000001
     * first, apart from IntegralTest's 13960005 range.
     */
    private static int phones;
    private MainAty main;

    @Before
    public void setUp() {
        Host.server();
    }

    static String register(String nickname) throws Exception {
        return Host.register(String.format("1396000%04d", ++phones), nickname);
    }

    /** MainAty with the Mine tab open; the tab's root view. */
    private View openMine() {
        // A new MainAty per call, so a call made after Host.login shows the newly signed-in
        // account.
        main = Robolectric.buildActivity(MainAty.class).setup().get();
        Host.settle();
        main.findViewById(R.id.rb_mine).performClick();
        Host.settle();
        return main.getSupportFragmentManager().findFragmentByTag(MineFgt.class.getName()).getView();
    }

    static String text(Object root, int id) {
        // Takes an Activity, a Dialog or a View and reads the TextView under it; unlike
        // MessageTest's reader it ignores visibility.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static void click(Activity aty, int id) {
        aty.findViewById(id).performClick();
        // Each click is followed by a settle so its toasts and started screens are in place before
        // the next assertion.
        Host.settle();
    }

    /** Taps the view and picks an image file in the picker the app opens. */
    private static void pickImage(Activity aty, int id) throws Exception {
        // Granting camera and storage first sends the tap straight to the picker instead of a
        // permission request, which feedbackChecksAndRefusals covers separately.
        shadowOf(aty.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        aty.findViewById(id).performClick();
        // The picker must be started for a result with ACTION_GET_CONTENT, and its intent is
        // answered with RESULT_OK and a file Uri as the data.
        Intent pick = shadowOf(aty).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A temporary file with a .png name and a few bytes of content serves as the picked image.
        File image = File.createTempFile("pick", ".png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Host.settle();
    }

    private static void payWith(int method) {
        ShadowToast.reset();
        // The method is looked up in the latest dialog, so the payment dialog must be the last one
        // opened.
        ShadowDialog.getLatestDialog().findViewById(method).performClick();
        Host.settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mineTabShowsTheAccountSummary() throws Exception {
        register("x");
        // The nickname is stored with an &nbsp; entity, and the tab shows it with the entity
        // removed: 小&nbsp;红 becomes 小红.
        Host.post("/appApi/mine/updateHeadImg", new JSONObject().put("nickname", "小&nbsp;红").put("headImg", "seed/u2.png"));
        View mine = openMine();
        assertEquals("小红", text(mine, R.id.tv_nickname));
        // A plain registered account shows 0 days of membership, 5 posts left, the buy button and
        // no message count.
        assertEquals("会员时长：0天", text(mine, R.id.tv_vip_time));
        assertEquals("剩余发布：5条", text(mine, R.id.tv_count));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_bug).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_msg_count).getVisibility());
        // a VIP member is not offered the purchase
        Host.login("13800000001", "abc12345");
        mine = openMine();
        assertEquals("会员时长：30天", text(mine, R.id.tv_vip_time));
        assertEquals(View.GONE, mine.findViewById(R.id.btn_bug).getVisibility());
    }

    @Test
    public void basicProfileIsEditedAndReadBack() throws Exception {
        register("旧名");
        // An empty headImg leaves the account without a head image, so the first save fails on it.
        Host.post("/appApi/mine/updateHeadImg", new JSONObject().put("nickname", "旧名").put("headImg", ""));
        openMine().findViewById(R.id.tv_base_info).performClick();
        BaseInfoAty info = Host.next(main, BaseInfoAty.class);
        assertEquals("旧名", text(info, R.id.et_nickname));
        click(info, R.id.btn_ok);
        // Save checks head image, nickname, age, then sex; each step below fills one field to
        // reach the next message.
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        pickImage(info, R.id.ll_head);
        ((EditText) info.findViewById(R.id.et_nickname)).setText("");
        click(info, R.id.btn_ok);
        assertEquals("昵称为空", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.et_nickname)).setText("新名");
        click(info, R.id.btn_ok);
        assertEquals("年龄为空", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.et_age)).setText("31");
        click(info, R.id.btn_ok);
        assertEquals("性别为空", ShadowToast.getTextOfLatestToast());
        // Sex is set through a dialog, where the chosen radio button is applied by tv_submit.
        click(info, R.id.tv_sex);
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.rb_man).performClick();
        sex.findViewById(R.id.tv_submit).performClick();
        assertEquals("男", text(info, R.id.tv_sex));
        click(info, R.id.btn_ok);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful save finishes BaseInfoAty, and the head image on the Mine tab opens the
        // same screen again, filled from the server.
        assertTrue(info.isFinishing());
        // read back as the screen shows it again
        main.getSupportFragmentManager().findFragmentByTag(MineFgt.class.getName()).getView()
                .findViewById(R.id.iv_head).performClick();
        BaseInfoAty again = Host.next(main, BaseInfoAty.class);
        assertEquals("新名", text(again, R.id.et_nickname));
        assertEquals("男", text(again, R.id.tv_sex));
        assertEquals("31", text(again, R.id.et_age));
        // The picked image was uploaded, so the stored head path now sits under upload/.
        assertTrue(Host.post("/appApi/mine/findUserInfo", new JSONObject()).getJSONObject("items")
                .getString("headImg").startsWith("upload/"));
    }

    @Test
    public void buyingVipFromTheMineTabEndsUnpaid() throws Exception {
        register("买会员");
        View bug = openMine().findViewById(R.id.btn_bug);
        bug.performClick();
        // Each payment method fails in turn; afterwards the buy button is still there and
        // VIPExpire still reads 1.
        payWith(R.id.tv_wx);
        bug.performClick();
        payWith(R.id.tv_zfb);
        assertEquals(View.VISIBLE, bug.getVisibility());
        assertEquals("1", Host.post("/appApi/mine/VIPExpire", new JSONObject()).getString("data"));
    }

    @Test
    public void buyingAPackageEndsUnpaid() throws Exception {
        register("买套餐");
        openMine().findViewById(R.id.tv_package).performClick();
        BuyPackageAty buy = Host.next(main, BuyPackageAty.class);
        RecyclerView rows = buy.findViewById(R.id.rv_content);
        // Two packages are offered, the first a monthly membership of 30 days at 30.00.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("月度会员", text(rows.getChildAt(0), R.id.tv_name));
        assertEquals("会员时长30天", text(rows.getChildAt(0), R.id.tv_combo_name));
        assertEquals("30.00", text(rows.getChildAt(0), R.id.tv_price));
        click(buy, R.id.btn_pay);
        payWith(R.id.tv_zfb);
        click(buy, R.id.btn_pay);
        payWith(R.id.tv_wx);
        // After both failed payments, membership days and remaining posts keep a new account's
        // values, 0 and 5.
        JSONObject me = Host.post("/appApi/mine/findUserInfo", new JSONObject()).getJSONObject("items");
        assertEquals("0", me.getString("vipleftDays"));
        assertEquals("5", me.getString("workLimitLeft"));
    }

    @Test
    public void aVipMemberIsRefusedAnotherMonth() throws Exception {
        Host.login("13800000001", "abc12345");
        openMine().findViewById(R.id.tv_package).performClick();
        BuyPackageAty buy = Host.next(main, BuyPackageAty.class);
        click(buy, R.id.btn_pay);
        // A current member choosing the monthly package is stopped before payment: a toast, and
        // the latest dialog holds no payment choice.
        assertEquals("您的会员尚未到期，无需重复购买", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx));
        // the publish package is open to a member
        ((RecyclerView) buy.findViewById(R.id.rv_content)).getChildAt(1).performClick();
        click(buy, R.id.btn_pay);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing() && pay.findViewById(R.id.tv_wx) != null);
    }

    @Test
    public void myUploadsGroupedByDayPlayAndDelete() throws Exception {
        register("上传者");
        for (int i = 0; i < 2; i++) {
            Host.post("/appApi/publish/insert", new JSONObject().put("province", "广东省").put("city", "深圳市")
                    .put("district", "南山区").put("targetId", "seed-target-1").put("videoUri", "seed/w1.mp4")
                    .put("imgUri", "seed/w1.png").put("open", "N").put("friendIds", "[]").put("describe", "th"));
        }
        openMine().findViewById(R.id.tv_upload).performClick();
        MineUploadAty uploads = Host.next(main, MineUploadAty.class);
        ListView days = uploads.findViewById(R.id.lv_content);
        // Uploads are grouped by day, so both works fall under one row titled with today's date in
        // LocalDate's ISO form.
        assertEquals(1, days.getAdapter().getCount());
        assertEquals(LocalDate.now().toString(), text(days.getChildAt(0), R.id.tv_name));
        GridView works = days.getChildAt(0).findViewById(R.id.mgv_content);
        assertEquals(2, works.getAdapter().getCount());
        works.getChildAt(0).findViewById(R.id.iv_img).performClick();
        VideoPlayAty play = Host.next(uploads, VideoPlayAty.class);
        // The play screen gets the work's video path joined onto the server's files URL.
        assertTrue(play.getIntent().getStringExtra("url").endsWith("/files/seed/w1.mp4"));
        assertEquals(3000, ((ProgressBar) play.findViewById(R.id.progress_bar)).getMax());
        works.getChildAt(0).findViewById(R.id.iv_close).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认删除?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        // The grid drops to one work at once, and reopening MineUploadAty shows one too, so the
        // deletion reached the server.
        assertEquals(1, ((GridView) days.getChildAt(0).findViewById(R.id.mgv_content)).getAdapter().getCount());
        main.getSupportFragmentManager().findFragmentByTag(MineFgt.class.getName()).getView()
                .findViewById(R.id.tv_upload).performClick();
        days = Host.next(main, MineUploadAty.class).findViewById(R.id.lv_content);
        assertEquals(1, ((GridView) days.getChildAt(0).findViewById(R.id.mgv_content)).getAdapter().getCount());
    }

    @Test
    public void privacyAndAboutUsShowTheServersTexts() throws Exception {
        Host.login("13800000001", "abc12345");
        View mine = openMine();
        mine.findViewById(R.id.tv_privacy).performClick();
        WebAty web = Host.next(main, WebAty.class);
        assertEquals("用户协议与隐私政策", text(web, R.id.tv_title));
        WebView page = web.findViewById(R.id.web_content);
        // Like the rules page, the text is checked in the data passed to loadDataWithBaseURL, not
        // a URL load.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("物语用户协议与隐私政策"));
        mine.findViewById(R.id.tv_about_us).performClick();
        AboutUsAty about = Host.next(main, AboutUsAty.class);
        assertEquals("800012345", text(about, R.id.tv_qq));
        assertEquals("wuyu_service", text(about, R.id.tv_wx));
        assertEquals("400-000-1234", text(about, R.id.tv_tel));
        assertEquals("service@wuyu.example", text(about, R.id.tv_email));
    }

    @Test
    public void feedbackIsSentWithAnImage() throws Exception {
        Host.login("13800000001", "abc12345");
        openMine().findViewById(R.id.tv_feed_back).performClick();
        FeedBackAty feedback = Host.next(main, FeedBackAty.class);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("很好用");
        // The counter is characters typed over a limit of 200, so three characters give 3/200.
        assertEquals("3/200", text(feedback, R.id.tv_num));
        pickImage(feedback, R.id.iv_img);
        ((EditText) feedback.findViewById(R.id.et_contract_way)).setText("13800000001");
        click(feedback, R.id.btn_ok);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackChecksAndRefusals() throws Exception {
        Host.login("13800000001", "abc12345");
        openMine().findViewById(R.id.tv_feed_back).performClick();
        FeedBackAty feedback = Host.next(main, FeedBackAty.class);
        click(feedback, R.id.btn_ok);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("  ");
        click(feedback, R.id.btn_ok);
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_contract_way)).setText("qq 123");
        click(feedback, R.id.btn_ok);
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        // refusing the camera and storage leaves the picker closed
        click(feedback, R.id.iv_img);
        ShadowActivity.PermissionsRequest asked = shadowOf(feedback).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(feedback).getNextStartedActivity(); // the system's permission screen
        // -1 is PackageManager.PERMISSION_DENIED, given for each of the three requested
        // permissions.
        feedback.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        assertEquals("您拒绝了权限", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(feedback).getNextStartedActivity();
        // After the refusal no picker is started and the screen stays open.
        assertTrue(next == null || !Intent.ACTION_GET_CONTENT.equals(next.getAction()));
        assertTrue(!feedback.isFinishing());
    }
}
