/*
 * Tests phone-and-password login from MainAty's Mine tab: a success that lasts beyond the screen,
 * the server's refusal of a wrong password, and the local checks that stop before any request.
 * fill types the phone, password and captcha and taps login, settling afterwards. A fresh LoginAty
 * started after a success forwards to MainAty by itself.
 */
package com.obvifen.wuyu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.obvifen.wuyu.Host;
import com.obvifen.wuyu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Logging in with phone and password, from the Mine tab of MainAty. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Host.server();
    }

    private LoginAty openLogin() {
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        Host.settle();
        main.findViewById(R.id.rb_mine).performClick();
        return Host.next(main, LoginAty.class);
    }

    private void fill(LoginAty login, String phone, String pwd, String captcha) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_code)).setText(pwd);
        ((EditText) login.findViewById(R.id.et_graphics_code)).setText(captcha);
        login.findViewById(R.id.btn_login).performClick();
        Host.settle();
    }

    @Test
    public void passwordLoginKeepsTheSession() {
        LoginAty login = openLogin();
        // The right captcha is read from LoginAty's private strVerifyCode field.
        fill(login, "13800000001", "abc12345", ReflectionHelpers.getField(login, "strVerifyCode"));
        assertTrue(login.isLogin());
        assertEquals(MainAty.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // a new start goes straight on to MainAty
        LoginAty again = Robolectric.buildActivity(LoginAty.class).setup().get();
        assertEquals(MainAty.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordGetsTheServersRefusal() {
        LoginAty login = openLogin();
        fill(login, "13800000001", "abc99999", ReflectionHelpers.getField(login, "strVerifyCode"));
        // Phone, password and captcha all pass the local checks here, so this toast is the
        // server's answer.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputChecksStopBeforeTheRequest() {
        LoginAty login = openLogin();
        // The captcha "x" never matters here because an earlier check stops first: the phone
        // format, then the letter-and-digit rule.
        fill(login, "12345", "abc12345", "x");
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        fill(login, "13800000001", "abcdefgh", "x");
        assertEquals("密码应为数字和字母组合", ShadowToast.getTextOfLatestToast());
        // With a valid phone and password, the wrong captcha is the check that refuses the login.
        fill(login, "13800000001", "abc12345", "WRONG");
        assertEquals("图形验证码不正确", ShadowToast.getTextOfLatestToast());
    }
}
