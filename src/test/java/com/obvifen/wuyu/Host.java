package com.obvifen.wuyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.android.utils.DataStorage;
import com.obvifen.wuyu.app.Constants;
import com.obvifen.wuyu.app.Token;
import com.obvifen.wuyu.app.WuYuApplication;
import com.obvifen.wuyu.server.ApiServer;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part for the start and the tests: stubs/server in-process, wuyu.server pointing at it,
 * media lengths for Robolectric's player, and the main looper run until the app's requests have come back.
 */
public final class Host {

    private static ApiServer server;
    private static final Map<String, String> SMS = new HashMap<>();

    private Host() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            System.setOut(new SmsReader(System.out));
            server = ApiServer.start(0);
            System.setProperty("wuyu.server", server.baseUrl());
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        return server;
    }

    /** The last SMS code the server "sent" to this phone (it prints them on its output). */
    public static synchronized String sms(String phone) {
        return SMS.get(phone);
    }

    /** Logs in as a user by password through the server, and keeps the session where the app keeps it. */
    public static JSONObject login(String phone, String pwd) throws Exception {
        String captcha = post("/appApi/user/getStrVerifyCode", new JSONObject().put("codeKey", "host"))
                .getJSONObject("data").getString("strVerifyCode");
        JSONObject items = post("/appApi/user/login/loginWithPhoneAndPwd", new JSONObject().put("phone", phone)
                .put("pwd", pwd).put("codeKey", "host").put("strVerifyCode", captcha)).getJSONObject("items");
        Token.set(items.getString("token"));
        DataStorage.with(WuYuApplication.app).put(Constants.IS_LOGIN, true);
        return items;
    }

    /** Registers a new user by SMS code (profile: nickname, 男, 20; password abc12345), keeps its session as login does; its userId. */
    public static String register(String phone, String nickname) throws Exception {
        JSONObject captcha = new JSONObject().put("codeKey", "host").put("strVerifyCode", post("/appApi/user/getStrVerifyCode",
                new JSONObject().put("codeKey", "host")).getJSONObject("data").getString("strVerifyCode"));
        post("/appApi/user/login/sendSms", new JSONObject(captcha.toString()).put("phone", phone).put("typeName", "login"));
        JSONObject items = post("/appApi/user/login/loginWithPhoneAndCode", captcha.put("phone", phone).put("code", sms(phone)))
                .getJSONObject("items");
        Token.set(items.getString("token"));
        DataStorage.with(WuYuApplication.app).put(Constants.IS_LOGIN, true);
        post("/appApi/user/completionUserInfo", new JSONObject().put("headImg", "seed/u1.png").put("nickname", nickname)
                .put("sex", "男").put("age", "20"));
        post("/appApi/user/insertPwd", new JSONObject().put("pwd", "abc12345").put("confirmPwd", "abc12345"));
        return items.getString("userId");
    }

    /** A plain JSON request to the server, as the app sends them. */
    public static JSONObject post(String path, JSONObject params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", Token.value());
        c.getOutputStream().write(params.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The bytes the server serves at /files/ + path. */
    public static byte[] file(String path) throws Exception {
        try (java.io.InputStream in = new URL(server().baseUrl() + "/files/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Runs a step with the server out of reach, as on a lost network (open connections dropped); its requests have failed when it returns. */
    public static <T> T offline(java.util.function.Supplier<T> step) throws Exception {
        java.lang.reflect.Field client = com.android.net.OkHttp.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        ((okhttp3.OkHttpClient) client.get(null)).connectionPool().evictAll();
        String previousServer = System.getProperty("wuyu.server");
        System.setProperty("wuyu.server", "http://127.0.0.1:1");
        try {
            T result = step.get();
            settle();
            return result;
        } finally {
            System.setProperty("wuyu.server", previousServer);
        }
    }

    /** Opens the screen the app has just started from this one, as the system would, and lets its requests finish. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to be started, was " + intent);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until nothing has been posted to it for a while. */
    public static void settle() {
        Looper main = Looper.getMainLooper();
        long end = System.currentTimeMillis() + 15000;
        for (int quiet = 0; quiet < 12 && System.currentTimeMillis() < end; ) {
            if (shadowOf(main).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
                shadowOf(main).idle();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Settles until done holds (at most 20 s): for chains of requests with quiet gaps between them. */
    public static void settle(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        do {
            settle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** Writes a 64x64 PNG of 8x8 black and white blocks in a pattern of its own (a recognition image no other seed gives). */
    public static java.io.File png(java.io.File file, long seed) throws Exception {
        long blocks = new java.util.Random(seed).nextLong();
        int[] pixels = new int[64 * 64];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (blocks >>> (i / 512 * 8 + i % 64 / 8) & 1) == 1 ? 0xffffffff : 0xff000000;
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(pixels, 64, 64, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** What the screen shows: the visible views with id, class and text, an open dialog, the last toast. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        dump(activity.getWindow().getDecorView(), "  ", out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            dump(dialog.getWindow().getDecorView(), "  ", out);
        }
        return out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view.getId() != View.NO_ID || !text.isEmpty()) {
            String id = view.getId() == View.NO_ID ? "-" : name(view);
            out.append(indent).append(id).append(' ').append(view.getClass().getSimpleName()).append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** Hands the output's lines on, and notes the SMS codes the server prints. */
    private static final class SmsReader extends PrintStream {
        private final PrintStream out;

        SmsReader(PrintStream out) {
            super(out, true);
            this.out = out;
        }

        @Override
        public void println(String text) {
            out.println(text);
            if (text != null && text.startsWith("SMS to ")) {
                synchronized (Host.class) {
                    SMS.put(text.substring(7, text.indexOf(':')), text.substring(text.indexOf(':') + 2).trim());
                }
            }
        }
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
