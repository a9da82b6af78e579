/*
 * Robolectric tests for the account flows, driven through the real screens: SMS register and
 * login, setting a password, completing the profile, WeChat and Alipay login, binding a phone,
 * resetting a password and logging out. The wuyu.wechat and wuyu.alipay system properties pick the
 * third-party account or leave them unset, and tearDown clears both. The helpers chain the screens
 * as the app opens them: LoginAty, then SettingPwdAty, then CompleteInfoAty, then MainAty. The
 * captcha comes from LoginAty's private strVerifyCode field and the SMS code from Host.sms. A
 * wrong code is "000000", or "111111" when "000000" is the real one, so it always differs from the
 * real code.
 */
package com.obvifen.wuyu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.utils.DataStorage;
import com.obvifen.wuyu.Host;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.app.Constants;
import com.obvifen.wuyu.app.WuYuApplication;
import com.obvifen.wuyu.mine.MineFgt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** SMS register/login, set password, complete profile, WeChat, Alipay, bind phone, reset password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        Host.server();
    }

    @After
    public void tearDown() {
        // System properties belong to the whole JVM, so a value left here would steer the next
        // test's third-party login.
        System.clearProperty("wuyu.wechat");
        System.clearProperty("wuyu.alipay");
    }

    private static MainAty main() {
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        Host.settle();
        return main;
    }

    private static LoginAty openLogin() {
        MainAty main = main();
        // While logged out, the Mine tab starts LoginAty instead of showing the tab.
        main.findViewById(R.id.rb_mine).performClick();
        return Host.next(main, LoginAty.class);
    }

    /** As if the app had been left logged out (the server session stays). */
    private static void loggedOut() {
        // Tests call this before openLogin again, so the Mine tab leads back to LoginAty.
        DataStorage.with(WuYuApplication.app).put(Constants.IS_LOGIN, false);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Settling lets the request's reply and its toast or started screen arrive before the
        // assertions.
        Host.settle();
    }

    private static String toast() {
        // Only the latest toast is seen, so an action that shows no toast leaves the earlier text
        // in place.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen this one started (permission requests skipped). */
    private static String started(Activity a) {
        // Each call uses up the intents it reads. Intents with no component are passed over, and
        // null means nothing else was started.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                return i.getComponent().getClassName();
            }
        }
        return null;
    }

    /** SMS login up to the login tap: SMS mode, phone, captcha (typed in lower case), the code the server sent. */
    private static LoginAty smsLogin(String phone) {
        LoginAty login = openLogin();
        // tv_switch turns the login screen to SMS mode.
        click(login, R.id.tv_switch);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_graphics_code, ReflectionHelpers.<String>getField(login, "strVerifyCode").toLowerCase());
        click(login, R.id.btn_code);
        // The code is read after btn_code has asked the server to send one.
        type(login, R.id.et_code, Host.sms(phone));
        click(login, R.id.btn_login);
        return login;
    }

    /** Setting the password on the screen the app opened: both passwords, then 下一步. */
    private static void setPwd(Activity s, String pwd, String confirm) {
        type(s, R.id.et_pwd, pwd);
        type(s, R.id.et_confirm, confirm);
        click(s, R.id.btn_next);
    }

    @Test
    public void smsCodeRegistersANewPhone() {
        LoginAty login = openLogin();
        click(login, R.id.tv_switch);
        // In SMS mode the switch offers password login, the code field hints for a code, and the
        // code button shows.
        assertEquals("切换密码登录", ((TextView) login.findViewById(R.id.tv_switch)).getText().toString());
        assertEquals("验证码", ((EditText) login.findViewById(R.id.et_code)).getHint().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_code).getVisibility());

        login = smsLogin("13910000201");
        // A new phone is logged in at once, the login screen closes, and password setting opens
        // with the new user's id.
        assertTrue(login.isLogin());
        assertTrue(login.isFinishing());
        SettingPwdAty s = Host.next(login, SettingPwdAty.class);
        assertFalse(s.getIntent().getStringExtra("addUserId").isEmpty());
        assertEquals("设置密码", ((TextView) s.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void smsLoginChecksAndRefusals() {
        LoginAty login = openLogin();
        click(login, R.id.tv_switch);
        type(login, R.id.et_phone, "13910000202");
        click(login, R.id.btn_code);
        // Asking for a code with no captcha is refused before any request.
        assertEquals("图形验证码为空", toast());
        click(login, R.id.btn_login);
        // Logging in with the code field empty is refused the same way.
        assertEquals("验证码为空", toast());
        type(login, R.id.et_graphics_code, ReflectionHelpers.getField(login, "strVerifyCode"));
        click(login, R.id.btn_code);
        type(login, R.id.et_code, Host.sms("13910000202").equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login);
        assertEquals("短信验证码错误或已过期", toast());
        // A rejected code leaves the user logged out.
        assertFalse(login.isLogin());
        // registered but not completed: the next SMS login goes to 完善信息, not to 设置密码
        smsLogin("13910000202");
        // The login flag is cleared so that the second smsLogin opens LoginAty again.
        loggedOut();
        assertEquals(CompleteInfoAty.class.getName(), started(smsLogin("13910000202")));
    }

    @Test
    public void settingThePasswordAllowsPasswordLogin() throws Exception {
        LoginAty login = smsLogin("13910000203");
        SettingPwdAty s = Host.next(login, SettingPwdAty.class);
        // The checks run in order: "abc123" is 6 characters and fails the length rule first, then
        // an empty confirmation, then a mismatch.
        setPwd(s, "abc123", "abc123");
        assertEquals("密码至少8位", toast());
        setPwd(s, "abc12345", "");
        assertEquals("确认密码为空", toast());
        setPwd(s, "abc12345", "abc12346");
        assertEquals("两次密码不一致", toast());
        setPwd(s, "abc12345", "abc12345");
        assertEquals("绑定成功", toast());
        assertEquals(CompleteInfoAty.class.getName(), started(s));
        // The password screen stays open after starting CompleteInfoAty. Completing the profile
        // closes it later.
        assertFalse(s.isFinishing());
        Host.login("13910000203", "abc12345"); // the server takes the new password
    }

    @Test
    public void completingTheProfileLogsInAndSavesIt() throws Exception {
        SettingPwdAty s = Host.next(smsLogin("13910000204"), SettingPwdAty.class);
        setPwd(s, "abc12345", "abc12345");
        // The profile step begins logged out locally. The isLogin check after btn_ok shows that
        // this step logs the user in.
        loggedOut();
        CompleteInfoAty c = Host.next(s, CompleteInfoAty.class);
        assertEquals("完善信息", ((TextView) c.findViewById(R.id.tv_title)).getText().toString());
        click(c, R.id.btn_ok);
        // The avatar is checked before any other field.
        assertEquals("请上传头像", toast());

        // With the permissions granted, tapping the head starts the picker at once instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(c, R.id.ll_head);
        File img = File.createTempFile("head", ".png");
        // The file holds only the PNG signature's first four bytes.
        Files.write(img.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Answers the picker intent the head tap started, as if an image had been chosen.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(img)));
        Host.settle();
        click(c, R.id.btn_ok);
        // Once there is an avatar, the nickname is the next check.
        assertEquals("昵称为空", toast());

        type(c, R.id.et_nickname, "甲四");
        type(c, R.id.et_age, "21");
        click(c, R.id.tv_sex);
        // The sex is chosen in a dialog, and submitting it writes the choice into tv_sex.
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.rb_man).performClick();
        sex.findViewById(R.id.tv_submit).performClick();
        assertEquals("男", ((TextView) c.findViewById(R.id.tv_sex)).getText().toString());
        click(c, R.id.btn_ok);
        assertTrue(c.isLogin());
        assertEquals(MainAty.class.getName(), started(c));
        // Finishing the profile also closes the password screen that opened it.
        assertTrue(s.isFinishing());

        // The server's saved profile holds every value typed here and an avatar.
        JSONObject me = Host.post("/appApi/user/findUserInfo", new JSONObject()).getJSONObject("items");
        assertEquals("甲四", me.getString("nickname"));
        assertEquals("男", me.getString("sex"));
        assertEquals("21", me.getString("age"));
        assertFalse(me.getString("headImg").isEmpty());
    }

    @Test
    public void wechatLoginOfABoundAccountAndCancel() {
        // The property takes an account id and a name separated by a comma. A bound account logs
        // straight in.
        System.setProperty("wuyu.wechat", "wx-lihua,李华");
        LoginAty login = openLogin();
        click(login, R.id.iv_wx);
        assertTrue(login.isLogin());
        assertEquals(MainAty.class.getName(), started(login));

        System.clearProperty("wuyu.wechat");
        loggedOut();
        login = openLogin();
        click(login, R.id.iv_wx);
        // With no WeChat account set, login shows the cancel toast and opens nothing.
        assertEquals("用户取消登录", toast());
        assertNull(started(login));
        assertFalse(login.isLogin());
    }

    @Test
    public void alipayLoginOfANewAndABoundAccountAndCancel() {
        System.setProperty("wuyu.alipay", "2088000000910205");
        LoginAty login = openLogin();
        click(login, R.id.iv_zfb);
        // An Alipay id not yet bound leads to phone binding with identifyType "2"; WeChat uses
        // "1".
        BindPhoneAty b = Host.next(login, BindPhoneAty.class);
        assertEquals("2088000000910205", b.getIntent().getStringExtra("openid"));
        assertEquals("2", b.getIntent().getStringExtra("identifyType"));
        assertFalse(login.isLogin());

        System.setProperty("wuyu.alipay", "2088000000000004");
        // The same login screen is reused, now with a bound id, and logs in directly.
        click(login, R.id.iv_zfb);
        assertTrue(login.isLogin());
        assertEquals(MainAty.class.getName(), started(login));

        System.clearProperty("wuyu.alipay");
        loggedOut();
        login = openLogin();
        click(login, R.id.iv_zfb);
        assertNull(started(login));
        assertFalse(login.isLogin());
        // With no Alipay id there is no screen and no progress dialog left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** WeChat login with a new account, then binding its phone. */
    private static BindPhoneAty wechatNew(String account) {
        System.setProperty("wuyu.wechat", account);
        LoginAty login = openLogin();
        click(login, R.id.iv_wx);
        assertFalse(login.isLogin());
        return Host.next(login, BindPhoneAty.class);
    }

    private static SettingPwdAty bind(BindPhoneAty b, String phone, boolean rightCode) {
        type(b, R.id.et_phone, phone);
        click(b, R.id.btn_code);
        // The code is typed either way. A wrong one is only refused later, when the password is
        // submitted.
        type(b, R.id.et_code, rightCode ? Host.sms(phone) : Host.sms(phone).equals("000000") ? "111111" : "000000");
        click(b, R.id.btn_next);
        // Binding goes on to the password screen even with a wrong code.
        return Host.next(b, SettingPwdAty.class);
    }

    @Test
    public void bindingAPhoneAfterTheFirstWechatLogin() throws Exception {
        BindPhoneAty b = wechatNew("wx-ta-206,微信甲");
        assertEquals("绑定手机", ((TextView) b.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("wx-ta-206", b.getIntent().getStringExtra("openid"));
        assertEquals("1", b.getIntent().getStringExtra("identifyType"));
        SettingPwdAty s = bind(b, "13910000206", true);
        setPwd(s, "abc12345", "abc12345");
        assertEquals("绑定成功", toast());
        assertEquals(CompleteInfoAty.class.getName(), started(s));
        // the account now has that phone and password, and WeChat goes straight in
        Host.login("13910000206", "abc12345");
        loggedOut();
        LoginAty login = openLogin();
        click(login, R.id.iv_wx);
        assertTrue(login.isLogin());
        assertEquals(MainAty.class.getName(), started(login));
    }

    @Test
    public void bindPhoneChecksAndRefusals() {
        BindPhoneAty b = wechatNew("wx-ta-207,微信乙");
        click(b, R.id.btn_code);
        assertEquals("手机号为空", toast());
        click(b, R.id.btn_next);
        assertEquals("验证码为空", toast());
        // The wrong code shows up here, after the password step, not at binding.
        setPwd(bind(b, "13910000207", false), "abc12345", "abc12345");
        assertEquals("短信验证码错误或已过期", toast());
        // 13800000002 belongs to another WeChat account
        setPwd(bind(b, "13800000002", true), "abc12345", "abc12345");
        assertEquals("该手机号已绑定其他账号", toast());
    }

    private static ModifyPwdAty openReset() {
        LoginAty login = openLogin();
        // The forget-password link opens ModifyPwdAty.
        click(login, R.id.tv_forget_pwd);
        return Host.next(login, ModifyPwdAty.class);
    }

    @Test
    public void resettingThePasswordBySms() throws Exception {
        Host.register("13910000208", "甲八");
        loggedOut();
        ModifyPwdAty m = openReset();
        assertEquals("密码修改", ((TextView) m.findViewById(R.id.tv_title)).getText().toString());
        type(m, R.id.et_phone, "13910000208");
        click(m, R.id.btn_code);
        type(m, R.id.et_code, Host.sms("13910000208"));
        setPwdAndSubmit(m, "new12345", "new12345");
        assertEquals("密码重置成功，请重新登录", toast());
        // A successful reset closes the screen.
        assertTrue(m.isFinishing());

        LoginAty login = openLogin();
        type(login, R.id.et_phone, "13910000208");
        // LoginAty starts in password mode, where et_code takes the password.
        type(login, R.id.et_code, "new12345");
        type(login, R.id.et_graphics_code, ReflectionHelpers.getField(login, "strVerifyCode"));
        click(login, R.id.btn_login);
        assertEquals(MainAty.class.getName(), started(login));
    }

    private static void setPwdAndSubmit(ModifyPwdAty m, String pwd, String confirm) {
        type(m, R.id.et_pwd, pwd);
        type(m, R.id.et_confirm, confirm);
        // The submit button on the reset screen has the id btn_login.
        click(m, R.id.btn_login);
    }

    @Test
    public void resetPasswordChecksAndRefusals() throws Exception {
        Host.register("13910000209", "甲九");
        loggedOut();
        ModifyPwdAty m = openReset();
        type(m, R.id.et_phone, "12345");
        click(m, R.id.btn_code);
        // The phone format is checked first, then whether the phone is registered, and only then
        // is a code sent.
        assertEquals("手机号格式错误", toast());
        type(m, R.id.et_phone, "13910000299");
        click(m, R.id.btn_code);
        assertEquals("该手机号未注册", toast());
        type(m, R.id.et_phone, "13910000209");
        click(m, R.id.btn_code);
        String code = Host.sms("13910000209");
        type(m, R.id.et_code, code);
        setPwdAndSubmit(m, "abcdefgh", "abcdefgh");
        // Letters only, such as "abcdefgh", fail the mix rule before the passwords are compared.
        assertEquals("密码应为数字和字母组合", toast());
        setPwdAndSubmit(m, "new12345", "new12346");
        assertEquals("两次密码不一致", toast());
        // The SMS code is checked last, after both password rules pass.
        type(m, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        setPwdAndSubmit(m, "new12345", "new12345");
        assertEquals("短信验证码错误或已过期", toast());
        assertFalse(m.isFinishing());
        // Every reset was refused, so the account still logs in with abc12345.
        Host.login("13910000209", "abc12345");
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        Host.register("13910000210", "甲十");
        // The controller is kept so the page can be destroyed by hand below.
        ActivityController<MainAty> page = Robolectric.buildActivity(MainAty.class).setup();
        MainAty main = page.get();
        Host.settle();
        main.findViewById(R.id.rb_mine).performClick();
        Host.settle();
        // MineFgt is looked up by its class name as the tag.
        View mine = main.getSupportFragmentManager().findFragmentByTag(MineFgt.class.getName()).getView();
        assertEquals("甲十", ((TextView) mine.findViewById(R.id.tv_nickname)).getText().toString());
        mine.findViewById(R.id.tv_logout).performClick();
        // the page is gone before the server's reply comes back
        page.pause().stop().destroy();
        // The logout reply is handled only now, after the page is destroyed. It must still clear
        // the login and start LoginAty.
        Host.settle();
        assertFalse(main.isLogin());
        assertTrue(main.isFinishing());
        assertEquals(LoginAty.class.getName(), started(main));
        // The server answers "-1" for the user's info, so the session ended on the server too.
        assertEquals("-1", Host.post("/appApi/mine/findUserInfo", new JSONObject()).getString("code"));
    }
}
