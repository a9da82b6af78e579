/*
 * Covers MineIntegralAty reached from MainAty's Mine tab: the balance and paged history, the
 * withdrawal dialog and its checks, binding WeChat or Alipay before withdrawing, the ranking and
 * the exchange rules page. The withdraw helper fills and submits the dialog, confirmBind answers
 * the follow-up prompt, and the click and text readers come from MineTest. The bind flow takes its
 * authorization result from the wuyu.wechat and wuyu.alipay system properties, so setUp and
 * tearDown both clear them to keep one test's values out of the next.
 */
package com.obvifen.wuyu.mine;

import static com.obvifen.wuyu.mine.MineTest.click;
import static com.obvifen.wuyu.mine.MineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.obvifen.wuyu.Host;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.index.WebAty;
import com.obvifen.wuyu.main.MainAty;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** My points, withdrawing them, binding accounts, the ranking and the exchange rules. */
@RunWith(RobolectricTestRunner.class)
public class IntegralTest {

    /**
     * Static, so it keeps counting across the tests of one run and every register call gets a
     * fresh phone number.
     */
    private static int phones;
    private MainAty main;

    @Before
    public void setUp() {
        Host.server();
        // Clearing before each test as well as after means a property set earlier in the JVM can't
        // reach the first bind attempt.
        tearDown();
    }

    @After
    public void tearDown() {
        System.clearProperty("wuyu.wechat");
        System.clearProperty("wuyu.alipay");
    }

    private static String register(String nickname) throws Exception {
        // %03d pads the counter to three digits: the first call gives 13960005001, and numbers
        // stay eleven digits up to the 999th.
        String phone = String.format("13960005%03d", ++phones);
        Host.register(phone, nickname);
        return phone;
    }

    /** MineIntegralAty opened from the Mine tab of MainAty. */
    private MineIntegralAty openPoints() {
        if (main == null) {
            main = Robolectric.buildActivity(MainAty.class).setup().get();
            Host.settle();
            main.findViewById(R.id.rb_mine).performClick();
            Host.settle();
        }
        main.getSupportFragmentManager().findFragmentByTag(MineFgt.class.getName()).getView()
                .findViewById(R.id.tv_integral).performClick();
        return Host.next(main, MineIntegralAty.class);
    }

    /** Withdraws through the dialog; method is rb_wx or rb_zfb. */
    private static Dialog withdraw(MineIntegralAty points, String amount, int method) {
        // Reset so the toast read afterwards comes from this attempt and not an earlier one.
        ShadowToast.reset();
        click(points, R.id.btn_withdraw);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(amount);
        ((RadioButton) dialog.findViewById(method)).setChecked(true);
        dialog.findViewById(R.id.btn_ok).performClick();
        // The settle after OK puts the toast and any bind prompt in place before the caller
        // asserts.
        Host.settle();
        return dialog;
    }

    private static void confirmBind(String question) {
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(ask).getMessage().toString());
        // The positive button accepts the prompt and goes on to binding, whose outcome shows as a
        // toast after the settle.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    private static int rows(MineIntegralAty points) {
        return ((RecyclerView) points.findViewById(R.id.rv_content)).getAdapter().getItemCount();
    }

    @Test
    public void pointsHistoryPages() throws Exception {
        Host.login("13800000004", "abc12345");
        // Eleven API withdrawals of 1 each, one more than the first page shows, so a second page
        // exists.
        for (int i = 0; i < 11; i++) {
            Host.post("/appApi/mine/transfersAlipay", new JSONObject().put("money", "1"));
        }
        // The balance is read back from the API, so the screen is compared with the server's
        // figure rather than a fixed number.
        String left = Host.post("/appApi/mine/myPoints", new JSONObject()).getJSONObject("data").getString("pointsLeft");
        MineIntegralAty points = openPoints();
        assertEquals("我的积分", text(points, R.id.tv_title));
        assertEquals(left, text(points, R.id.tv_count));
        assertEquals(10, rows(points));
        View first = ((RecyclerView) points.findViewById(R.id.rv_content)).getChildAt(0);
        assertEquals("提现", text(first, R.id.tv_name));
        assertEquals("-1.00", text(first, R.id.tv_count));
        NestedScrollView scroll = points.findViewById(R.id.nsv);
        // Scrolling to the full height of the scroll view's child reaches the bottom, which loads
        // the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        Host.settle();
        assertTrue(rows(points) > 10);
    }

    @Test
    public void withdrawingLowersTheBalance() throws Exception {
        Host.login("13800000004", "abc12345");
        MineIntegralAty points = openPoints();
        int before = Integer.parseInt(text(points, R.id.tv_count));
        Dialog dialog = withdraw(points, "1", R.id.rb_zfb);
        // The dialog shows the balance as it was on opening, and the reopened screen shows it less
        // the amount, e.g. 7 before gives 6.
        assertEquals("当前剩余积分：" + before, text(dialog, R.id.tv_current));
        assertEquals("提现申请已提交，将转入您的支付宝账号", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(before - 1), text(openPoints(), R.id.tv_count));
    }

    @Test
    public void withdrawalChecksAndTheBindPrompt() throws Exception {
        register("没绑定");
        MineIntegralAty points = openPoints();
        // Checks run in this order: empty input, balance, binding for the chosen method, then the
        // amount itself; the empty case keeps the dialog open.
        withdraw(points, "", R.id.rb_wx);
        assertEquals("请输入积分数量", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The new user has 0 points, so 5 fails the balance check while 0 passes it and stops at
        // the binding check.
        withdraw(points, "5", R.id.rb_wx);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        withdraw(points, "0", R.id.rb_wx);
        assertEquals("请先绑定微信账号", ShadowToast.getTextOfLatestToast());
        assertEquals("是否跳转至绑定微信?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        withdraw(points, "0", R.id.rb_zfb);
        assertEquals("请先绑定支付宝账号", ShadowToast.getTextOfLatestToast());
        assertEquals("是否跳转至绑定支付宝?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void bindingWeChatAndAlipayForWithdrawals() throws Exception {
        String phone = register("去绑定");
        MineIntegralAty points = openPoints();
        // The property supplies the authorization result the bind flow receives: an id and a name
        // separated by a comma.
        System.setProperty("wuyu.wechat", "wx-" + phone + ",微信名");
        withdraw(points, "0", R.id.rb_wx);
        confirmBind("是否跳转至绑定微信?");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // the authorization's values stay out of the system log
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertTrue(log.msg, !log.msg.contains("wx-" + phone));
        }
        // A second 0 now gets past binding and stops at the amount check, showing the bind was
        // stored.
        withdraw(points, "0", R.id.rb_wx);
        assertEquals("请输入正确的积分数量", ShadowToast.getTextOfLatestToast());
        System.setProperty("wuyu.alipay", "2088" + phone);
        withdraw(points, "0", R.id.rb_zfb);
        confirmBind("是否跳转至绑定支付宝?");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        withdraw(points, "0", R.id.rb_zfb);
        assertEquals("请输入正确的积分数量", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindingIsCancelledOrRefused() throws Exception {
        register("绑不上");
        MineIntegralAty points = openPoints();
        withdraw(points, "0", R.id.rb_wx);
        confirmBind("是否跳转至绑定微信?");
        // With no property set the authorization comes back as cancelled by the user.
        assertEquals("用户取消登录", ShadowToast.getTextOfLatestToast());
        // an account that another user has bound
        System.setProperty("wuyu.wechat", "wx-lihua,李华");
        withdraw(points, "0", R.id.rb_wx);
        confirmBind("是否跳转至绑定微信?");
        assertEquals("该账号已绑定其他用户", ShadowToast.getTextOfLatestToast());
        // A refused bind stores nothing, so the next attempt is back at the bind prompt.
        withdraw(points, "0", R.id.rb_wx);
        assertEquals("请先绑定微信账号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rankingHidesAndShowsMyNickname() throws Exception {
        register("排行者");
        MineIntegralAty points = openPoints();
        click(points, R.id.tv_rank);
        IntegralRankAty rank = Host.next(points, IntegralRankAty.class);
        assertEquals("积分排行榜", text(rank, R.id.tv_title));
        assertEquals("排行者", text(rank, R.id.tv_nickname));
        assertEquals("0", text(rank, R.id.tv_integral));
        assertEquals("隐藏昵称", text(rank, R.id.btn_hide));
        assertTrue(((RecyclerView) rank.findViewById(R.id.rv_content)).getAdapter().getItemCount() > 0);
        click(rank, R.id.btn_hide);
        // Hiding shows the first character followed by **, so 排行者 becomes 排**; a second tap
        // restores the name and the button label.
        assertEquals("排**", text(rank, R.id.tv_nickname));
        assertEquals("显示昵称", text(rank, R.id.btn_hide));
        click(rank, R.id.btn_hide);
        assertEquals("排行者", text(rank, R.id.tv_nickname));
        assertEquals("隐藏昵称", text(rank, R.id.btn_hide));
    }

    @Test
    public void exchangeRulesShowTheServersText() throws Exception {
        Host.login("13800000001", "abc12345");
        MineIntegralAty points = openPoints();
        click(points, R.id.tv_rule);
        WebAty web = Host.next(points, WebAty.class);
        assertEquals("积分兑换规则", text(web, R.id.tv_title));
        WebView page = web.findViewById(R.id.web_content);
        // The rules are checked in the data given to the WebView through loadDataWithBaseURL.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("1积分可兑换1元"));
    }
}
