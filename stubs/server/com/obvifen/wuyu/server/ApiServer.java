/*
 * Replacement of the app's backend API server (http://api.example/appApi, which can't be had here), and of the
 * cloud image recognition that the camera stand-in (stubs/android com/android/camera/ImageRecognizer) asks at
 * /recognition/search: it matches the frame against the recognition targets (seeded, or uploaded by publishing).
 * A plain JDK HTTP server (com.sun.net.httpserver) with its state in memory and its seed data in seed.json beside
 * this file (read from stubs/server/com/obvifen/wuyu/server/seed.json under the working directory, or from the path
 * in the system property wuyu.server.seed). The app reaches it as an HTTP proxy, so requests arrive in absolute
 * form; dispatch is on the path, with or without the /appApi prefix. Replies use the app's envelope
 * {"code","msg","data","items","count"} with every scalar as a string; application errors are HTTP 200 with a
 * non-"0" code. SMS codes are "sent" by printing them on System.out. Uploads and generated seed media are served
 * at baseUrl()/files/. Payments stay unpaid: no endpoint marks an order paid.
 */
package com.obvifen.wuyu.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings("unchecked")
public class ApiServer implements HttpHandler {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String PHONE = "1\\d{10}", PWD = "(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,20}";
    private static final Comparator<Row> NEWEST = Comparator.comparing((Row w) -> w.s("releaseTime"))
            .thenComparingInt(w -> w.i("workId")).reversed();
    /** Stored bytes of the seed videos: an MP4 file-type box (the player stand-in only needs the URL). */
    private static final byte[] MP4 = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    /** One record (user, work, red packet, ...): JSON keys to values, scalars kept as strings. */
    static class Row extends LinkedHashMap<String, Object> {
        Row() {
        }

        Row(Map<String, ?> m) {
            putAll(m);
        }

        String s(String k) {
            Object v = get(k);
            return v == null ? "" : v.toString();
        }

        int i(String k) {
            return s(k).isEmpty() ? 0 : (int) Double.parseDouble(s(k));
        }

        Row with(String k, Object v) {
            put(k, v);
            return this;
        }

        Row pick(String... keys) {
            Row r = new Row();
            for (String k : keys) r.put(k, s(k));
            return r;
        }

        void add(String k, int d) {
            put(k, String.valueOf(Math.max(0, i(k) + d)));
        }
    }

    /** An application error: HTTP 200 with a non-"0" code and a message the app shows. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final String seedText;
    private final Map<String, Object> seed;
    private final Random random = new Random();
    private final Map<String, Row> users = new LinkedHashMap<>(), works = new LinkedHashMap<>(),
            ads = new LinkedHashMap<>(), packets = new LinkedHashMap<>(), targets = new LinkedHashMap<>(),
            orders = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), captchas = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Set<String> likes = new HashSet<>(), opens = new HashSet<>(), scans = new HashSet<>(), friends = new HashSet<>(),
            follows = new HashSet<>();
    private final List<Row> comments = new ArrayList<>(), applies = new ArrayList<>(), notices = new ArrayList<>(),
            ledger = new ArrayList<>(), feedbacks = new ArrayList<>(), packages;
    private final Map<String, byte[]> files = new HashMap<>();
    private int seq = 1000, adTurn;
    // the request being handled (handle is synchronized)
    private Map<String, String> params;
    private byte[] file;
    private String fileName, token;

    private ApiServer(int port) throws IOException {
        seedText = Files.readString(Path.of(System.getProperty("wuyu.server.seed",
                "stubs/server/com/obvifen/wuyu/server/seed.json")));
        seed = (Map<String, Object>) Json.parse(seedText);
        packages = rows("packages");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        load();
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API server listening on " + server.baseUrl());
    }

    private void load() {
        Matcher m = Pattern.compile("\"(seed/[^\"]+)\"").matcher(seedText);
        while (m.find()) files.put(m.group(1), m.group(1).endsWith(".png") ? png(m.group(1)) : MP4);
        for (Row u : rows("users")) {
            u.putIfAbsent("infoCompleted", "Y");
            users.put(u.s("userId"), u.with("hiddenName", "N").with("vipUntil", LocalDate.now().plusDays(u.i("vipDays")).toString()));
        }
        for (Row w : rows("works")) {
            String t = LocalDateTime.now().minusDays(w.i("daysAgo")).format(TIME);
            works.put(w.s("workId"), w.with("releaseTime", t).with("checkTime", t));
            addTarget(w.s("targetId"), files.get(w.s("imgUri")), w.s("descriptions"), w.s("authorId"));
        }
        for (Row a : rows("ads")) ads.put(a.s("workId"), a);
        for (Row r : rows("redPapers")) {
            packets.put(r.s("id"), r.with("startTime", LocalDate.now().plusDays(r.i("day")) + " " + r.s("time") + ":00"));
            addTarget(r.s("targetId"), files.get(r.s("uri")), r.s("name"), "");
        }
        for (Object o : (List<?>) seed.get("friends")) {
            List<?> f = (List<?>) o;
            friends.add(f.get(0) + "/" + f.get(1));
            friends.add(f.get(1) + "/" + f.get(0));
        }
        for (Object o : (List<?>) seed.get("follows")) follows.add(((List<?>) o).get(0) + "/" + ((List<?>) o).get(1));
        applies.addAll(rows("applies"));
        for (Row n : rows("notices")) notices.add(n.with("updateTime", now()));
    }

    private List<Row> rows(String key) {
        List<Row> l = new ArrayList<>();
        for (Object o : (List<?>) seed.get(key)) l.add(new Row((Map<String, ?>) o));
        return l;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/appApi/")) path = path.substring(7);
        byte[] out;
        int status = 200;
        String type = "application/json;charset=UTF-8";
        if (path.startsWith("/files/")) {
            out = files.get(path.substring(7));
            if (out == null) { out = new byte[0]; status = 404; }
            type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g") ? "image/jpeg"
                    : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        } else {
            Object reply;
            try {
                read(ex);
                reply = dispatch(path);
            } catch (Fail f) {
                reply = new Row().with("code", f.code).with("msg", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Row().with("code", "500").with("msg", "服务器异常");
            }
            out = Json.write(reply).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /** Reads a JSON body (values as strings) or a multipart/form-data body (file in the part with a filename). */
    private void read(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        params = new HashMap<>();
        file = null;
        fileName = "";
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("multipart/")) {
            String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) continue;
                String head = part.substring(0, headEnd), value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
                if (head.contains("filename=")) {
                    file = value.getBytes(ISO_8859_1);
                    fileName = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                } else {
                    params.put(head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1"), new String(value.getBytes(ISO_8859_1), UTF_8));
                }
            }
        } else if (new String(body, UTF_8).trim().startsWith("{")) {
            ((Map<String, Object>) Json.parse(new String(body, UTF_8))).forEach((k, v) -> params.put(k, v == null ? null : v.toString()));
        }
        token = ex.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) token = params.get("token");
    }

    private Object dispatch(String path) {
        return switch (path) {
            // users, sign-in, SMS, captcha
            case "/user/getStrVerifyCode" -> {
                String key = p("codeKey").isEmpty() ? UUID.randomUUID().toString() : p("codeKey"), text = "";
                while (text.length() < 4) text += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32));
                captchas.put(key, text);
                yield ok(new Row().with("codeKey", key).with("strVerifyCode", text));
            }
            case "/user/login/sendSms" -> {
                String phone = p("phone"), type = p("typeName");
                need(phone.matches(PHONE), "手机号格式错误");
                need(type.matches("login|bind|pwd"), "短信类型错误");
                if (type.equals("login")) captcha();
                if (type.equals("pwd")) need(find("phone", phone) != null, "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone + "/" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
                System.out.println("SMS to " + phone + ": " + code);
                yield ok("验证码已发送", null);
            }
            case "/user/login/loginWithPhoneAndCode" -> {
                captcha();
                need(p("phone").matches(PHONE), "手机号格式错误");
                smsCode(p("phone"), "login");
                Row u = find("phone", p("phone"));
                yield u != null ? login(u, false) : login(newUser().with("phone", p("phone")), true);
            }
            case "/user/login/loginWithPhoneAndPwd" -> {
                captcha();
                Row u = find("phone", p("phone"));
                need(u != null && !u.s("pwd").isEmpty() && u.s("pwd").equals(p("pwd")), "手机号或密码错误");
                yield login(u, false);
            }
            case "/user/login/WxLogin" -> thirdLogin("wxOpenid", p("openid"));
            case "/user/login/alipayLogin" -> thirdLogin("alipayUserId", p("alipayUserId"));
            case "/user/login/alipayAuthInfo" -> ok(new Row().with("authInfo", "auth_type=AUTHACCOUNT&target_id=" + UUID.randomUUID()));
            case "/user/login/bindPhone" -> {
                Row u = me(), other = find("phone", p("phone"));
                need(p("phone").matches(PHONE), "手机号格式错误");
                newPwd();
                smsCode(p("phone"), "bind");
                String field = p("identifyType").equals("2") ? "alipayUserId" : "wxOpenid";
                String ident = p("userIdentify").isEmpty() ? u.s(field) : p("userIdentify");
                if (other != null && other != u) {
                    need(other.s(field).isEmpty() || other.s(field).equals(ident), "该手机号已绑定其他账号");
                    users.remove(u.s("userId"));
                    tokens.replaceAll((t, id) -> id.equals(u.s("userId")) ? other.s("userId") : id);
                }
                (other != null ? other : u).with("phone", p("phone")).with("pwd", p("pwd")).with(field, ident);
                yield ok("绑定成功", null);
            }
            case "/user/insertPwd" -> {
                Row u = me();
                newPwd();
                u.put("pwd", p("pwd"));
                yield ok("密码设置成功", null);
            }
            case "/user/findPwdByPhoneAndCode" -> {
                Row u = find("phone", p("phone"));
                need(u != null, "该手机号未注册");
                need(p("pwd").matches(PWD), "密码应为8-20位数字和字母组合");
                smsCode(p("phone"), "pwd");
                u.put("pwd", p("pwd"));
                yield ok("密码重置成功，请重新登录", null);
            }
            case "/user/findUserInfo" -> ok(me().pick("headImg", "nickname", "sex", "age"));
            case "/user/completionUserInfo" -> {
                Row u = me();
                need(!p("headImg").isEmpty() && !p("nickname").trim().isEmpty() && !p("sex").isEmpty() && !p("age").isEmpty(), "请完善头像、昵称、性别和年龄");
                profile(u).put("infoCompleted", "Y");
                yield ok("保存成功", null);
            }
            case "/mine/updateHeadImg" -> {
                Row u = me();
                need(!p("nickname").trim().isEmpty(), "昵称不能为空");
                profile(u);
                yield ok("修改成功", null);
            }
            case "/user/bindWechatOrAlipay" -> {
                Row u = me();
                String field = p("identifyType").equals("2") ? "alipayUserId" : "wxOpenid", id = p("userIdentify");
                need(!id.isEmpty(), "授权失败");
                Row other = find(field, id);
                need(other == null || other == u, "该账号已绑定其他用户");
                u.put(field, id);
                yield ok("绑定成功", null);
            }
            case "/mine/loginOut" -> {
                tokens.remove(token);
                yield ok("退出成功", null);
            }

            // works, feed, comments, likes
            case "/index/hot" -> ok(new Row().with("records", page(works.values().stream().filter(this::visible)
                    .sorted(Comparator.comparingInt(this::heat).reversed().thenComparing(NEWEST)).map(w -> indexBody(w, "work")).toList())));
            case "/index/cityWide" -> ok(new Row().with("records", page(works.values().stream()
                    .filter(w -> visible(w) && at(w, "province") && at(w, "city")).sorted(NEWEST).map(w -> indexBody(w, "work")).toList())));
            case "/work/commentList" -> commentList("work");
            case "/work/commentSend" -> commentSend("work", get(works, p("sourceId"), "作品"));
            case "/work/likeIt" -> like("work", get(works, p("id"), "作品"));
            case "/work/reprintedSucceed" -> forward(get(works, p("id"), "作品"));
            case "/userView/viewRecord" -> {
                Row w = get(works, p("id"), "作品");
                if (user() != null) w.add("viewNum", 1);
                yield ok(null);
            }
            case "/personalCenter/deleteMyWork" -> {
                String me = me().s("userId");
                List<Object> ids = list(p("ids"));
                need(!ids.isEmpty(), "请选择要删除的作品");
                for (Object id : ids) need(get(works, (String) id, "作品").s("authorId").equals(me), "只能删除自己的作品");
                works.keySet().removeAll(ids);
                yield ok("删除成功", null);
            }

            // red packets
            case "/redPaper/hotRedPaperStatistics" -> {
                int total = packets.values().stream().mapToInt(r -> r.i("shareNum")).sum();
                int left = packets.values().stream().mapToInt(r -> r.i("leftNum")).sum();
                yield ok(new Row().with("total", "" + total).with("distributed", "" + (total - left)).with("toBeDistributed", "" + left));
            }
            case "/redPaper/hotRedPaperList" -> ok(new Row().with("records", page(packets.values().stream()
                    .sorted(Comparator.comparingInt(this::heat).reversed()).map(this::packetBody).toList())));
            case "/redPaper/detail" -> ok(packetBody(get(packets, p("redPaperId"), "红包")));
            case "/redPaper/open" -> {
                canOpen(get(packets, p("redPaperId"), "红包"));
                yield ok("请扫描红包图片领取红包", null);
            }
            case "/redPaper/openSuccess" -> {
                Row r = get(packets, p("id"), "红包"), u = canOpen(r);
                need(scans.contains(r.s("id") + "/" + u.s("userId")), "请先扫描红包图片");
                r.add("leftNum", -1);
                opens.add(r.s("id") + "/" + u.s("userId"));
                credit(u, r.i("points"), "1");
                yield ok("恭喜您抢到" + r.s("points") + "积分", null);
            }
            case "/redPaper/likeIt" -> like("redPaper", get(packets, p("id"), "红包"));
            case "/redPaper/commentList" -> commentList("redPaper");
            case "/redPaper/commentSend" -> commentSend("redPaper", get(packets, p("sourceId"), "红包"));
            case "/redPaper/reprintedSucceed" -> forward(get(packets, p("id"), "红包"));
            case "/redPaper/rulesDescription" -> ok(seed.get("redPaperRules"));
            case "/redPaper/cityWideGetCityList" -> ok(packets.values().stream().filter(r -> at(r, "province"))
                    .map(r -> r.s("city")).distinct().map(c -> new Row().with("city", c)).toList());
            case "/redPaper/cityWideRedPaperDistrictList" -> ok(local().map(r -> r.s("district")).distinct()
                    .map(d -> new Row().with("district", d)).toList());
            case "/redPaper/cityWideRedPaperDistrictInnerList" -> ok(page(local().filter(r -> r.s("district").equals(p("district")))
                    .map(this::packetBody).toList()));

            // friends
            case "/friend/showFriendsList" -> {
                List<Row> rows = new ArrayList<>();
                String letter = "";
                for (Row f : friendsOf(me()).sorted(Comparator.comparing((Row x) -> initial(x.s("nickname"))).thenComparing(x -> x.s("nickname"))).toList()) {
                    String alphabet = initial(f.s("nickname"));
                    if (!alphabet.equals(letter)) rows.add(new Row().with("friendId", "null").with("nickname", letter = alphabet).with("headImg", ""));
                    rows.add(new Row().with("friendId", f.s("userId")).with("nickname", f.s("nickname")).with("headImg", f.s("headImg")).with("alphabet", alphabet));
                }
                yield ok(rows);
            }
            case "/friend/showFollowedList" -> {
                String me = me().s("userId");
                yield ok(users.values().stream().filter(u -> follows.contains(me + "/" + u.s("userId")))
                        .map(u -> u.pick("nickname", "headImg").with("followedUserId", u.s("userId")).with("alphabet", initial(u.s("nickname")))).toList());
            }
            case "/friend/deleteFriend" -> {
                String me = me().s("userId");
                need(friends.remove(me + "/" + p("friendId")), "对方不是您的好友");
                friends.remove(p("friendId") + "/" + me);
                yield ok("删除成功", null);
            }
            case "/friend/followed" -> {
                String me = me().s("userId"), key = me + "/" + get(users, p("followedUserId"), "用户").s("userId");
                need(!p("followedUserId").equals(me), "不能关注自己");
                if (follows.remove(key)) yield ok("已取消关注", null);
                follows.add(key);
                yield ok("关注成功", null);
            }
            case "/friend/queryUserByNickname" -> {
                String me = me().s("userId"), q = p("nickname").trim();
                yield ok(new Row().with("records", page(users.values().stream()
                        .filter(u -> !q.isEmpty() && !u.s("userId").equals(me) && u.s("nickname").contains(q))
                        .map(u -> u.pick("nickname", "headImg", "type").with("id", u.s("userId"))
                                .with("ifFriends", friends.contains(me + "/" + u.s("userId")) ? "Y" : "N")
                                .with("ifFollowed", follows.contains(me + "/" + u.s("userId")) ? "Y" : "N")).toList())));
            }
            case "/friend/addFriend" -> {
                String me = me().s("userId"), to = get(users, p("id"), "用户").s("userId");
                need(!to.equals(me), "不能添加自己为好友");
                need(!friends.contains(me + "/" + to), "你们已经是好友了");
                need(applies.stream().noneMatch(a -> a.s("fromUserId").equals(me) && a.s("toUserId").equals(to) && a.s("status").equals("1")), "已发送过申请，请等待对方验证");
                applies.add(new Row().with("id", next()).with("fromUserId", me).with("toUserId", to)
                        .with("validationMessage", p("content")).with("status", "1"));
                yield ok("好友申请已发送", null);
            }
            case "/friend/friendDetailInfo" -> {
                Row f = get(users, p("friendId"), "用户");
                yield ok(f.pick("headImg", "nickname", "age", "sex").with("workImgUriList", works.values().stream()
                        .filter(w -> w.s("authorId").equals(f.s("userId")) && visible(w)).sorted(NEWEST)
                        .map(w -> w.pick("imgUri", "videoUri").with("id", w.s("workId"))).toList()));
            }

            // messages
            case "/message/unreadMsgCount" -> {
                Row u = me();
                yield ok(String.valueOf(unread(u) + pending(u).size()));
            }
            case "/message/applyList" -> ok(pending(me()).stream().map(a -> {
                Row f = users.getOrDefault(a.s("fromUserId"), new Row());
                return a.pick("validationMessage").with("friendId", f.s("userId")).with("nickname", f.s("nickname"))
                        .with("headImg", f.s("headImg").isEmpty() ? "" : base() + f.s("headImg"));
            }).toList());
            case "/message/reviewList" -> {
                Row u = me();
                yield ok(notices.stream().filter(n -> n.s("userId").equals(u.s("userId")))
                        .map(n -> n.pick("msgId", "title", "updateTime", "status", "msgRead")).toList()).with("count", "" + unread(u));
            }
            case "/message/reviewDetail" -> {
                String me = me().s("userId");
                Row n = notices.stream().filter(x -> x.s("msgId").equals(p("msgId")) && x.s("userId").equals(me)).findFirst()
                        .orElseThrow(() -> new Fail("1", "消息不存在"));
                yield ok(n.with("msgRead", "Y").pick("title", "body", "updateTime"));
            }
            case "/message/friendsOrNot" -> {
                Row u = me();
                need(p("status").matches("[23]"), "操作类型错误");
                Row a = pending(u).stream().filter(x -> x.s("fromUserId").equals(p("friendId"))).findFirst()
                        .orElseThrow(() -> new Fail("1", "好友申请不存在"));
                a.put("status", p("status"));
                if (p("status").equals("3")) yield ok("已拒绝", null);
                friends.add(u.s("userId") + "/" + p("friendId"));
                friends.add(p("friendId") + "/" + u.s("userId"));
                yield ok("已添加好友", null);
            }

            // mine
            case "/mine/findUserInfo" -> {
                Row u = me();
                String sex = u.s("sex").equals("男") ? "M" : u.s("sex").equals("女") ? "F" : u.s("sex");
                yield ok(u.pick("headImg", "nickname", "age", "workLimitLeft").with("sex", sex).with("vipleftDays", "" + vipLeft(u)));
            }
            case "/mine/VIPExpire" -> ok(vipLeft(me()) > 0 ? "0" : "1");
            case "/mine/myPoints" -> {
                Row u = me();
                yield ok(new Row().with("pointsLeft", u.s("points")).with("pointsList", new Row().with("records", page(ledger.stream()
                        .filter(r -> r.s("userId").equals(u.s("userId"))).map(r -> r.pick("type", "pointType", "pointValue", "createTime")).toList()))));
            }
            case "/mine/transfersWechat" -> withdraw("wxOpenid", "-10", "微信");
            case "/mine/transfersAlipay" -> withdraw("alipayUserId", "-11", "支付宝");
            case "/mine/pointsRanking" -> {
                Row u = me();
                List<Row> all = users.values().stream().filter(x -> x == u || !x.s("nickname").isEmpty()).sorted(Comparator.comparingInt((Row x) -> x.i("points")).reversed()).toList();
                yield ok(u.pick("headImg", "nickname", "hiddenName", "points").with("ranking", "" + (all.indexOf(u) + 1))
                        .with("rankingList", all.stream().limit(20).map(x -> new Row().with("points", x.s("points")).with("nickname",
                                x != u && x.s("hiddenName").equals("Y") && !x.s("nickname").isEmpty() ? x.s("nickname").charAt(0) + "**" : x.s("nickname"))).toList()));
            }
            case "/mine/hiddenName" -> {
                Row u = me();
                u.put("hiddenName", u.s("hiddenName").equals("Y") ? "N" : "Y");
                yield ok(u.s("hiddenName").equals("Y") ? "已隐藏昵称" : "已显示昵称", null);
            }
            case "/mine/findUserUpload" -> {
                String me = me().s("userId");
                Map<String, List<Row>> days = new LinkedHashMap<>();
                works.values().stream().filter(w -> w.s("authorId").equals(me)).sorted(NEWEST).forEach(w -> days
                        .computeIfAbsent(w.s("releaseTime").substring(0, 10), k -> new ArrayList<>())
                        .add(w.pick("imgUri", "videoUri", "checkTime").with("id", w.i("workId"))));
                yield ok(days.entrySet().stream().map(e -> new Row().with("time", e.getKey()).with("resMyWorks", e.getValue())).toList());
            }
            case "/mine/feedback" -> {
                Row u = me();
                need(!p("content").trim().isEmpty(), "请填写反馈内容");
                feedbacks.add(new Row().with("userId", u.s("userId")).with("contractWay", p("contractWay"))
                        .with("content", p("content")).with("imageUri", rel(p("imageUri"))).with("createTime", now()));
                yield ok("感谢您的反馈", null);
            }
            case "/mine/aboutUs" -> ok(seed.get("aboutUs"));
            case "/mine/getWithdrawRule" -> ok(new Row().with("value", seed.get("withdrawRule")));

            // packages and payments (orders stay unpaid)
            case "/buyPackage/dataPackageList" -> ok(packages);
            case "/buyPackage/checkPackageMonth" -> {
                need(!(pkg().s("type").equals("2") && vipLeft(me()) > 0), "您的会员尚未到期，无需重复购买");
                yield ok(null);
            }
            case "/buyPay/getWechatPayOrderStr" -> {
                Row o = order("wechat");
                yield ok(new Row().with("paraMapApp", Json.write(new Row().with("appid", "").with("partnerid", "")
                        .with("prepayid", o.s("serialNo")).with("noncestr", UUID.randomUUID().toString().replace("-", ""))
                        .with("timestamp", "" + System.currentTimeMillis() / 1000).with("sign", ""))));
            }
            case "/buyPay/getAliPayOrderStr" -> {
                Row o = order("alipay");
                yield ok(o.pick("id", "serialNo").with("alipayStr", "out_trade_no=" + o.s("serialNo") + "&total_amount=" + o.s("price")));
            }
            case "/buyPay/checkAlipay" -> {
                Row o = get(orders, p("id"), "订单");
                need(o.s("serialNo").equals(p("serialNo")) && o.s("userId").equals(me().s("userId")), "订单不存在");
                need(o.s("status").equals("paid"), "订单未支付");
                yield ok("支付成功", null);
            }

            // files, publishing, recognition targets
            case "/file/getBaseUploadUrl" -> ok(new Row().with("baseUplaodUrl", base()));
            case "/file/uploadImage" -> {
                need(file != null && file.length > 0, "请选择要上传的文件");
                String uploadPath = "upload/" + next() + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : "");
                files.put(uploadPath, file);
                yield ok("上传成功", new Row().with("imgUrl", uploadPath).with("imgName", fileName));
            }
            case "/publish/targets" -> {
                byte[] img = p("image").isEmpty() ? file : image(p("image"));
                if (img == null || img.length == 0) yield new Row().with("statusCode", "400").with("result", "识别图无效");
                if (findTarget(img) != null) yield new Row().with("statusCode", "419").with("result", "识别图已存在");
                String id = UUID.randomUUID().toString().replace("-", "");
                addTarget(id, img, p("name"), user() == null ? "" : user().s("userId"));
                yield new Row().with("statusCode", "0").with("result", new Row().with("targetId", id));
            }
            case "/recognition/search" -> {
                byte[] img = image(p("image"));
                Row t = img == null ? null : findTarget(img);
                yield t == null ? new Row().with("statusCode", "404").with("result", "未识别")
                        : new Row().with("statusCode", "0").with("result", new Row().with("targetId", t.s("targetId")));
            }
            case "/publish/isLimited" -> {
                mayPublish(me());
                need(pi("videoDuration", 0) <= Integer.parseInt((String) seed.get("videoMaxMinutes")), "视频时长不能超过" + seed.get("videoMaxMinutes") + "分钟");
                need(pi("videoSize", 0) <= Integer.parseInt((String) seed.get("videoMaxMiB")), "视频大小不能超过" + seed.get("videoMaxMiB") + "M");
                yield ok(null);
            }
            case "/publish/insert" -> {
                Row u = mayPublish(me());
                need(!p("videoUri").isEmpty(), "请先上传视频");
                get(targets, p("targetId"), "识别图");
                Row w = new Row();
                for (String k : List.of("province", "city", "district", "targetId", "videoDuration", "videoSize")) w.put(k, p(k));
                String t = now(), id = next();
                works.put(id, w.with("workId", id).with("authorId", u.s("userId")).with("open", p("open").equals("N") ? "N" : "Y")
                        .with("friendIds", p("friendIds").isEmpty() ? "[]" : p("friendIds")).with("videoUri", rel(p("videoUri")))
                        .with("imgUri", rel(p("imgUri"))).with("descriptions", p("describe")).with("releaseTime", t).with("checkTime", t)
                        .with("thumbsUpNum", "0").with("commentNum", "0").with("forwardNum", "0").with("viewNum", "0"));
                u.add("workLimitLeft", -1);
                notices.add(0, new Row().with("msgId", next()).with("userId", u.s("userId")).with("title", "审核通知")
                        .with("body", "您发布的作品" + (p("describe").isEmpty() ? "" : "《" + p("describe") + "》") + "已通过审核。")
                        .with("status", "审核通过").with("msgRead", "N").with("updateTime", t));
                yield ok("发布成功", null);
            }
            case "/scanRecognition/getVideoUriDto" -> {
                // a red packet's image plays the packet's video, and counts as scanned for openSuccess
                Row r = packets.values().stream().filter(x -> x.s("targetId").equals(p("targetId"))).findFirst().orElse(null);
                if (r != null) {
                    scans.add(r.s("id") + "/" + me().s("userId"));
                    yield ok(new Row().with("targetId", r.s("targetId")).with("videoUri", r.s("videoUri")).with("imgUri", r.s("uri"))
                            .with("descriptions", r.s("remark")).with("nickname", r.s("name")));
                }
                Row w = works.values().stream().filter(x -> !p("targetId").isEmpty() && x.s("targetId").equals(p("targetId")) && visible(x))
                        .findFirst().orElseThrow(() -> new Fail("1", "未找到识别图对应的视频"));
                Row a = users.getOrDefault(w.s("authorId"), new Row());
                yield ok(w.pick("targetId", "workId", "videoUri", "imgUri", "descriptions").with("nickname", a.s("nickname")).with("headImg", a.s("headImg")));
            }

            // texts, version, advertising
            case "/systemConfig/getAgreement" -> ok(new Row().with("value", seed.get("agreement")));
            case "/version/checkVersion" -> ok(seed.get("version"));
            case "/version/getAppQRCode" -> ok(seed.get("qrCode"));
            case "/advertising/getRange" -> ok(seed.get("adRange"));
            case "/advertising/getAdUri" -> ok(indexBody(new ArrayList<>(ads.values()).get(adTurn++ % ads.size()), "ad"));
            case "/advertising/likeIt" -> like("ad", get(ads, p("id"), "广告"));
            case "/advertising/commentList" -> commentList("ad");
            case "/advertising/commentSend" -> commentSend("ad", get(ads, p("sourceId"), "广告"));
            case "/advertising/reprintedSucceed" -> forward(get(ads, p("id"), "广告"));
            default -> throw new Fail("404", "接口不存在");
        };
    }

    // ---- helpers ----

    private String p(String k) {
        String v = params.get(k);
        return v == null ? "" : v;
    }

    private int pi(String k, int def) {
        return p(k).matches("\\d{1,9}") ? Integer.parseInt(p(k)) : def;
    }

    private static void need(boolean ok, String msg) {
        if (!ok) throw new Fail("1", msg);
    }

    private static Row get(Map<String, Row> m, String id, String what) {
        Row r = m.get(id);
        need(r != null, what + "不存在");
        return r;
    }

    private Row ok(Object data) {
        return ok("成功", data);
    }

    private Row ok(String msg, Object data) {
        Row r = new Row().with("code", "0").with("msg", msg);
        return data == null ? r : r.with("data", data).with("items", data);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private String base() {
        return baseUrl() + "/files/";
    }

    /** A file path made relative to the upload base, as the app may send it back absolute. */
    private String rel(String path) {
        return path.startsWith(base()) ? path.substring(base().length()) : path;
    }

    private <T> List<T> page(List<T> l) {
        int limit = Math.max(1, pi("limit", 10)), from = Math.min(l.size(), (Math.max(1, pi("page", 1)) - 1) * limit);
        return l.subList(from, Math.min(l.size(), from + limit));
    }

    private static List<Object> list(String json) {
        return json.trim().startsWith("[") ? (List<Object>) Json.parse(json) : List.of();
    }

    private Row find(String field, String value) {
        return users.values().stream().filter(u -> u.s(field).equals(value)).findFirst().orElse(null);
    }

    private Row user() {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    private Row me() {
        Row u = user();
        if (u == null) throw new Fail("-1", "请先登录");
        return u;
    }

    private Row newUser() {
        Row u = new Row().with("userId", next()).with("infoCompleted", "N").with("type", "1").with("points", "0")
                .with("hiddenName", "N").with("workLimitLeft", seed.get("newUserWorkLimit"));
        users.put(u.s("userId"), u);
        return u;
    }

    private String newToken(Row u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.s("userId"));
        return t;
    }

    private void captcha() {
        String text = captchas.get(p("codeKey"));
        need(text != null && text.equalsIgnoreCase(p("strVerifyCode")), "图形验证码不正确");
    }

    /** Checks and uses up the SMS code sent to phone for the purpose (valid 10 minutes). */
    private void smsCode(String phone, String type) {
        String[] c = smsCodes.get(phone + "/" + type);
        need(c != null && c[0].equals(p("code")) && System.currentTimeMillis() - Long.parseLong(c[1]) < 600_000, "短信验证码错误或已过期");
        smsCodes.remove(phone + "/" + type);
    }

    private void newPwd() {
        need(p("pwd").matches(PWD), "密码应为8-20位数字和字母组合");
        need(p("pwd").equals(p("confirmPwd")), "两次输入的密码不一致");
    }

    private Row login(Row u, boolean added) {
        return ok("登录成功", new Row().with("token", newToken(u)).with("userId", u.s("userId"))
                .with("addUserId", added ? u.s("userId") : "").with("isAddUser", "" + added).with("infoCompleted", u.s("infoCompleted")));
    }

    /** WeChat or Alipay sign-in: a new identity makes a user that must still bind a phone (isAdd "true"). */
    private Row thirdLogin(String field, String id) {
        need(!id.isEmpty(), "授权失败");
        Row u = find(field, id);
        if (u == null) u = newUser().with(field, id).with("nickname", p("nickname")).with("sex", p("sex"));
        return ok("登录成功", new Row().with("isAdd", "" + u.s("phone").isEmpty()).with("token", newToken(u)).with("userId", u.s("userId")));
    }

    private Row profile(Row u) {
        return u.with("age", p("age")).with("headImg", rel(p("headImg"))).with("nickname", p("nickname").trim()).with("sex", p("sex"));
    }

    private long vipLeft(Row u) {
        return u.s("vipUntil").isEmpty() ? 0 : Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(u.s("vipUntil"))));
    }

    private boolean visible(Row w) {
        Row u = user();
        return w.s("open").equals("Y") || u != null && (u.s("userId").equals(w.s("authorId")) || list(w.s("friendIds")).contains(u.s("userId")));
    }

    private int heat(Row r) {
        return r.i("thumbsUpNum") + r.i("commentNum") + r.i("forwardNum") + r.i("viewNum");
    }

    /** Whether the record's field matches the request's parameter of the same name (an empty parameter matches all). */
    private boolean at(Row r, String key) {
        return p(key).isEmpty() || r.s(key).equals(p(key));
    }

    private String liked(String kind, String id) {
        Row u = user();
        return u != null && likes.contains(kind + "/" + id + "/" + u.s("userId")) ? "Y" : "N";
    }

    /** A work or an ad as the feed shows it (an ad carries its own nickname and head image). */
    private Row indexBody(Row w, String kind) {
        Row a = users.getOrDefault(w.s("authorId"), w);
        return w.pick("workId", "authorId", "releaseTime", "imgUri", "videoUri", "descriptions", "forwardNum", "commentNum",
                "thumbsUpNum", "outLink").with("nickname", a.s("nickname")).with("headImg", a.s("headImg")).with("ifLikeIt", liked(kind, w.s("workId")));
    }

    private Row packetBody(Row r) {
        return r.pick("id", "name", "address", "province", "city", "district", "lat", "lng", "remark", "uri", "startTime",
                "leftNum", "shareNum", "forwardNum", "commentNum", "thumbsUpNum").with("ifLikeIt", liked("redPaper", r.s("id")));
    }

    private Row like(String kind, Row r) {
        String key = kind + "/" + p("id") + "/" + me().s("userId");
        boolean undo = likes.remove(key);
        if (!undo) likes.add(key);
        r.add("thumbsUpNum", undo ? -1 : 1);
        return ok(undo ? "取消点赞成功" : "点赞成功", null);
    }

    private Row commentList(String kind) {
        return ok(comments.stream().filter(c -> c.s("source").equals(kind + "/" + p("id"))).map(c -> {
            Row u = users.getOrDefault(c.s("userId"), new Row());
            return c.pick("createTime", "body").with("headImg", u.s("headImg")).with("nickname", u.s("nickname"));
        }).toList());
    }

    private Row commentSend(String kind, Row r) {
        Row u = me();
        need(!p("body").trim().isEmpty(), "评论内容不能为空");
        comments.add(0, new Row().with("source", kind + "/" + p("sourceId")).with("userId", u.s("userId"))
                .with("body", p("body").trim()).with("createTime", now()));
        r.add("commentNum", 1);
        return ok("评论成功", null);
    }

    private Row forward(Row r) {
        r.add("forwardNum", 1);
        return ok("转发成功", null);
    }

    private Row canOpen(Row r) {
        Row u = me();
        need(!LocalDateTime.parse(r.s("startTime"), TIME).isAfter(LocalDateTime.now()), "还没到抢红包时间");
        need(r.i("leftNum") > 0, "红包已被抢完");
        need(!opens.contains(r.s("id") + "/" + u.s("userId")), "您已经抢过这个红包了");
        return u;
    }

    /** Red packets of the requested province/city whose start falls today (type 1) or in the next three days (type 2). */
    private Stream<Row> local() {
        LocalDate today = LocalDate.now();
        return packets.values().stream().filter(r -> {
            LocalDate d = LocalDate.parse(r.s("startTime").substring(0, 10));
            return at(r, "province") && at(r, "city") && (p("type").equals("1") ? d.equals(today)
                    : d.isAfter(today) && !d.isAfter(today.plusDays(3)));
        });
    }

    private void credit(Row u, int points, String type) {
        u.add("points", type.equals("1") ? points : -points);
        ledger.add(0, new Row().with("userId", u.s("userId")).with("type", type).with("pointType", type)
                .with("pointValue", "" + points).with("createTime", now()));
    }

    private Row withdraw(String field, String code, String name) {
        Row u = me();
        if (u.s(field).isEmpty()) throw new Fail(code, "请先绑定" + name + "账号");
        int money = pi("money", 0);
        need(money > 0, "请输入正确的积分数量");
        need(money <= u.i("points"), "积分不足");
        credit(u, money, "2");
        return ok("提现申请已提交，将转入您的" + name + "账号", null);
    }

    private Stream<Row> friendsOf(Row u) {
        return users.values().stream().filter(f -> friends.contains(u.s("userId") + "/" + f.s("userId")));
    }

    private List<Row> pending(Row u) {
        return applies.stream().filter(a -> a.s("toUserId").equals(u.s("userId")) && a.s("status").equals("1")).toList();
    }

    private long unread(Row u) {
        return notices.stream().filter(n -> n.s("userId").equals(u.s("userId")) && !n.s("msgRead").equals("Y")).count();
    }

    /** The first letter of a nickname's pinyin (GB2312 level-1 characters are ordered by pinyin), else "#". */
    private static String initial(String name) {
        if (name.isEmpty()) return "#";
        char c = name.charAt(0);
        if (c < 128) return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        int[] from = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062, 49324, 49896, 50371,
                50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290};
        byte[] g = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        int code = g.length == 2 ? (g[0] & 255) << 8 | (g[1] & 255) : 0;
        for (int i = 0; i < 23; i++) if (code >= from[i] && code < from[i + 1]) return "ABCDEFGHJKLMNOPQRSTWXYZ".substring(i, i + 1);
        return "#";
    }

    private Row pkg() {
        Row k = packages.stream().filter(x -> p("id").isEmpty() ? x.s("type").equals(p("type")) : x.s("id").equals(p("id")))
                .findFirst().orElse(null);
        need(k != null, "套餐不存在");
        return k;
    }

    private Row order(String channel) {
        Row u = me(), k = pkg();
        Row o = new Row().with("id", next()).with("serialNo", "WY" + System.currentTimeMillis() + seq).with("userId", u.s("userId"))
                .with("packageId", k.s("id")).with("type", k.s("type")).with("price", k.s("price")).with("channel", channel).with("status", "unpaid");
        orders.put(o.s("id"), o);
        return o;
    }

    private Row mayPublish(Row u) {
        need(u.i("workLimitLeft") > 0, "剩余发布次数不足，请购买套餐");
        return u;
    }

    // ---- images and recognition targets ----

    private static byte[] image(String base64) {
        try {
            return base64.isEmpty() ? null : Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void addTarget(String id, byte[] img, String name, String ownerId) {
        if (id.isEmpty() || img == null) return;
        targets.put(id, new Row().with("targetId", id).with("name", name).with("ownerId", ownerId)
                .with("hash", averageHash(img)).with("sha", sha256(img)));
    }

    /** The stored target nearest to the image: average hashes within 5 bits, or equal SHA-256 when either won't decode. */
    private Row findTarget(byte[] img) {
        Long hash = averageHash(img);
        String sha = sha256(img);
        Row best = null;
        int bestDistance = 6;
        for (Row t : targets.values()) {
            Long targetHash = (Long) t.get("hash");
            int d = hash != null && targetHash != null ? Long.bitCount(hash ^ targetHash) : sha.equals(t.s("sha")) ? 0 : 64;
            if (d < bestDistance) {
                best = t;
                bestDistance = d;
            }
        }
        return best;
    }

    /** 64-bit average hash: the image's 8x8 grey cell means, one bit per cell above the overall mean. */
    private static Long averageHash(byte[] bytes) {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
        if (img == null) return null;
        int w = img.getWidth(), h = img.getHeight();
        long[] sum = new long[64], count = new long[64];
        for (int y = 0; y < h; y += Math.max(1, h / 128)) {
            for (int x = 0; x < w; x += Math.max(1, w / 128)) {
                int rgb = img.getRGB(x, y), cell = y * 8 / h * 8 + x * 8 / w;
                sum[cell] += ((rgb >> 16 & 255) * 299 + (rgb >> 8 & 255) * 587 + (rgb & 255) * 114) / 1000;
                count[cell]++;
            }
        }
        double[] mean = new double[64];
        double all = 0;
        for (int i = 0; i < 64; i++) all += mean[i] = count[i] == 0 ? 0 : (double) sum[i] / count[i];
        long hash = 0;
        for (int i = 0; i < 64; i++) if (mean[i] > all / 64) hash |= 1L << i;
        return hash;
    }

    private static String sha256(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 64x64 PNG of 8x8 blocks in two colours, its pattern drawn from the file name. */
    private static byte[] png(String name) {
        Random r = new Random(name.hashCode());
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color dark = new Color(r.nextInt(100), r.nextInt(100), r.nextInt(100));
        Color light = new Color(155 + r.nextInt(100), 155 + r.nextInt(100), 155 + r.nextInt(100));
        for (int i = 0; i < 64; i++) {
            g.setColor(r.nextBoolean() ? light : dark);
            g.fillRect(i % 8 * 8, i / 8 * 8, 8, 8);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
