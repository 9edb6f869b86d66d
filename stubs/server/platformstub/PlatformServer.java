/*
 * Stand-in for the game platform's server (the back end the SDK talks to). It is not the real
 * platform: a small HTTP server on 127.0.0.1 that keeps everything in memory and answers every
 * endpoint the SDK calls, in the form GetDataImpl reads each answer:
 *   - plain JSON POST (doRequest3): plain JSON answer;
 *   - gzip(Encrypt.encode(json)) POST (doRequest): answer in the same form (GZIP_ROUTES);
 *   - GET with a query string (doRequest1): plain JSON answer, or an HTML page / PNG picture.
 * Routing is on the last path segment (UConstants builds base + mash + "/sdk/" + name).
 * There is no phone: an "SMS" code is printed to the log (and lastCode gives it to a test).
 * There is no billing: the pay page shows the order and never marks it paid; only platform
 * coins (credited by a test's own creditCoins call) can pay an order.
 * Signs: the app key of a game is appKey(gameId); setRoleDate and the coin payment are checked
 * against the sign the client computes. A sub-account's sign is
 * md5("username=" + sub + "&&logintime=" + login_time + "&&key=" + appKey(gameId)).
 */
package platformstub;

import com.fendevio.sdk.util.Encrypt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class PlatformServer {

    /** Routes the client reaches through doRequest (gzip + Encrypt both ways). */
    private static final Set<String> GZIP_ROUTES = new HashSet<>(Arrays.asList(
            "usertourist", "usertouristbinding", "weichatlogin", "useronkey2register",
            "userpaydjq", "openwindow", "userpaycut", "getservicetelandqq", "noticeboardmsgchange"));

    /** A small solid picture for the login picture, the opening ad and the exit banner. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAGAAAAAwCAIAAABhdOiYAAAAVklEQVR42u3QQQkAAAgEsOtkSUvaxQb+hcESLNXDIQoECRIkSJAgQYIQJEiQIEGCBAlCkCBBggQJEiQIQYIECRIkSJAgQQgSJEiQIEGCBCFIkCBBgn5YTu6xpYcrFIIAAAAASUVORK5CYII=");

    private static final String NOTICE = "<h3>平台公告</h3><p>欢迎来到游戏！这里是平台服务器的替身，公告仅作展示。</p>";

    static class Sub {
        String username, nickname, nickname1;
    }

    static class Account {
        String username, password, phone, imei, realname, idCard;
        boolean verified, adult;
        int coins;
        List<Sub> subs = new ArrayList<>();
    }

    static class Coupon {
        int id, money, payMoney;
        String username;
        boolean used;
        long created = System.currentTimeMillis();
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();      // phone -> code not used yet
    private final Map<String, String> sentCodes = new HashMap<>();  // phone -> last code sent
    private final List<Coupon> coupons = new ArrayList<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final List<String> loggedOut = new ArrayList<>();
    private final List<String> timeReports = new ArrayList<>();
    private boolean forceUpdate;
    private String discount = "1";
    private JsonArray payChannels;
    private int subCounter = 10000001;
    private int orderCounter = 1;

    private PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        setPayChannels(3, "支付宝支付", "1", 1, "微信支付", "1", 2, "平台币支付", "1");
    }

    public static PlatformServer start(int port) {
        try {
            PlatformServer server = new PlatformServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("platform stand-in cannot listen on port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        PlatformServer server = start(port);
        System.out.println("platform stand-in listening on " + server.baseUrl()
                + " (run the SDK with -Dwancms.server=" + server.baseUrl() + "); stop with Ctrl-C");
    }

    // ---- test hooks ----

    public synchronized void creditCoins(String username, int coins) {
        Account a = accounts.get(username);
        if (a == null) {
            throw new IllegalArgumentException("no account " + username);
        }
        a.coins += coins;
        log("credited " + coins + " coins to " + username + ", balance " + a.coins);
    }

    public synchronized int coins(String username) {
        Account a = accounts.get(username);
        return a == null ? 0 : a.coins;
    }

    /** The last code "sent by SMS" to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return sentCodes.get(phone);
    }

    /** Gives the user a coupon worth money yuan, usable on orders of at least payMoney; returns its id. */
    public synchronized String giveCoupon(String username, int money, int payMoney) {
        Coupon c = new Coupon();
        c.id = coupons.size() + 1;
        c.username = username;
        c.money = money;
        c.payMoney = payMoney;
        coupons.add(c);
        log("coupon " + c.id + " (" + money + " yuan, from " + payMoney + ") given to " + username);
        return String.valueOf(c.id);
    }

    /** Makes the login page's update check ask for a forced update. */
    public synchronized void setForceUpdate(boolean force) {
        forceUpdate = force;
    }

    /** The discount every order gets (chargerchannel, userpaycut): "1" is none, "0.8" is 20% off. */
    public synchronized void setDiscount(String discount) {
        this.discount = discount;
    }

    /** The pay channels chargerchannel lists, as way, subject, type for each ("1": the app's own pay, "0": a pay page). */
    public synchronized void setPayChannels(Object... waySubjectType) {
        JsonArray channels = new JsonArray();
        for (int i = 0; i < waySubjectType.length; i += 3) {
            channels.add(obj("way", waySubjectType[i], "subject", waySubjectType[i + 1], "type", waySubjectType[i + 2]));
        }
        payChannels = channels; // a new list, so an answer still being written keeps the one it was given
    }

    public static String appKey(String gameId) {
        return md5("platform-stand-in-key-" + gameId);
    }

    /** Roles reported by setRoleDate (with a good sign), fields as sent. */
    public synchronized List<Map<String, String>> roles() {
        return copy(roles);
    }

    /** Orders: orderNo, username, trumpetUsername, roleId, serverId, gameId, productname, amount, way, status (paid/unpaid). */
    public synchronized List<Map<String, String>> orders() {
        return copy(orders);
    }

    /** Users that called loginOut, in order. */
    public synchronized List<String> loggedOut() {
        return new ArrayList<>(loggedOut);
    }

    /** Users whose play time was reported (updateTime), in order. */
    public synchronized List<String> timeReports() {
        return new ArrayList<>(timeReports);
    }

    /** Sub-account names of a user. */
    public synchronized List<String> subAccounts(String username) {
        List<String> names = new ArrayList<>();
        Account a = accounts.get(username);
        if (a != null) {
            for (Sub s : a.subs) {
                names.add(s.username);
            }
        }
        return names;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String route = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
            byte[] body = readAll(ex.getRequestBody());
            boolean gz = GZIP_ROUTES.contains(route);
            String text = body.length == 0 ? "" : gz ? Encrypt.decode(gunzip(body)) : new String(body, StandardCharsets.UTF_8);
            Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
            if (text != null && text.contains("=") && !text.trim().startsWith("{")) {
                params.putAll(parseQuery(text)); // form post (pay page)
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host : baseUrl();
            log("<- " + ex.getRequestMethod() + " " + ex.getRequestURI() + (text == null || text.isEmpty() ? "" : " " + text));

            if (route.endsWith(".png")) {
                send(ex, 200, "image/png", PNG);
                return;
            }
            Object answer;
            synchronized (this) {
                answer = route(route, json(text), params, base);
            }
            if (answer instanceof JsonObject) {
                String s = answer.toString();
                log("-> " + route + " " + s);
                byte[] out = gz ? gzip(Encrypt.encode(s).getBytes(StandardCharsets.UTF_8)) : s.getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", out);
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod())) {
                // any other page the SDK opens (agreement, privacy, ...) gets a plain page
                send(ex, 200, "text/html; charset=utf-8", page(route, "<p>" + route + "</p>").getBytes(StandardCharsets.UTF_8));
            } else {
                log("-> " + route + ": no such endpoint (404)");
                send(ex, 404, "text/plain", ("no endpoint " + route).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String route, JsonObject req, Map<String, String> q, String base) {
        Account a;
        switch (route) {
            case "appkey":
                return data(ok("获取成功"), appKey(s(req, "gameId")));
            case "userregister": {
                String u = s(req, "username"), p = s(req, "password");
                if (u == null || !u.matches("[A-Za-z0-9]{6,12}")) {
                    return fail("账号只能由6到12位英文或数字组成");
                }
                if (isEmpty(p)) {
                    return fail("请输入密码");
                }
                if (accounts.containsKey(u)) {
                    return fail("该账号已被注册");
                }
                a = newAccount(u, p, null);
                return data(ok("注册成功"), obj("username", a.username, "password", a.password));
            }
            case "suijiregister":
                return data(ok("获取成功"), freeName("u"));
            case "useronkey2register":
                return data(ok("获取成功"), freeName("u"));
            case "useridentifycode": {
                String tel = s(req, "tel");
                if (tel == null || !tel.matches("\\d{11}")) {
                    return fail("手机号码为空或者非11位数字号码");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(tel, code);
                sentCodes.put(tel, code);
                log("[SMS] to " + tel + ": 您的验证码是 " + code);
                return data(ok("验证码已发送"), new JsonObject());
            }
            case "usermobileregister": {
                String tel = s(req, "tel"), p = s(req, "password");
                String u = isEmpty(s(req, "username")) ? tel : s(req, "username");
                if (tel == null || byPhone(tel) != null || accounts.containsKey(u)) {
                    return fail("此手机号已经注册过");
                }
                if (isEmpty(p)) {
                    return fail("请输入密码");
                }
                if (!useCode(tel, s(req, "yzm"))) {
                    return fail("验证码错误");
                }
                a = newAccount(u, p, tel);
                return data(ok("注册成功"), obj("username", a.username, "password", a.password));
            }
            case "usermobileyzm": {
                String tel = s(req, "tel");
                if (!useCode(tel, s(req, "yzm"))) {
                    return fail("验证码错误");
                }
                a = byPhone(tel);
                if (a == null) {
                    a = newAccount(accounts.containsKey(tel) ? "m" + tel : tel, randomPassword(), tel);
                }
                return data(ok("登录成功"), obj("username", a.username, "password", a.password));
            }
            case "changepwdcode": {
                String tel = s(req, "tel"), p = s(req, "password");
                a = byPhone(tel);
                if (a == null) {
                    return fail("该手机号未注册");
                }
                if (isEmpty(p) || !p.equals(s(req, "password2"))) {
                    return fail("两次输入的密码不一致");
                }
                if (!useCode(tel, s(req, "yzm"))) {
                    return fail("验证码错误");
                }
                a.password = p;
                return data(ok("密码修改成功"), obj("username", a.username, "password", a.password));
            }
            case "weichatlogin": {
                String code = !isEmpty(s(req, "code")) ? s(req, "code") : s(req, "auth_code");
                if (isEmpty(code)) {
                    return fail("微信授权失败");
                }
                // The account name comes straight from a hash of the code, so the same code always
                // maps to the same account; in the WeChat OAuth flow a back end instead trades the
                // single-use code with WeChat's servers for the user's openid.
                String u = "wx" + md5(code).substring(0, 8);
                a = accounts.containsKey(u) ? accounts.get(u) : newAccount(u, randomPassword(), null);
                return data(ok("登录成功"), obj("username", a.username, "password", a.password));
            }
            case "userlogin":
                a = accounts.get(s(req, "username"));
                if (a == null || !a.password.equals(s(req, "password"))) {
                    return fail("用户名或密码错误");
                }
                return loginAnswer(a, base, "登录成功");
            case "usertourist": {
                String imei = s(req, "h");
                a = null;
                for (Account x : accounts.values()) {
                    if (x.imei != null && x.imei.equals(imei)) {
                        a = x;
                    }
                }
                if (a == null) {
                    a = newAccount(freeName("yk"), randomPassword(), null);
                    a.imei = imei;
                }
                JsonObject answer = loginAnswer(a, base, "游客登录成功");
                // "1": the visitor account has no phone yet and should be bound (PhoneBindingActivity)
                answer.getAsJsonObject("data").addProperty("need_bind", a.phone == null ? "1" : "0");
                return answer;
            }
            case "usertouristbinding": {
                String tel = s(req, "h");
                a = accounts.get(s(req, "u"));
                if (a == null || a.imei == null || !a.imei.equals(s(req, "k"))) {
                    return obj("z", 0, "d", "游客账号不存在");
                }
                if (tel == null || !tel.matches("\\d{11}") || (byPhone(tel) != null && byPhone(tel) != a)) {
                    return obj("z", 0, "d", "该手机号不能绑定");
                }
                if (!useCode(tel, s(req, "i"))) {
                    return obj("z", 0, "d", "验证码错误");
                }
                a.phone = tel;
                if (!isEmpty(s(req, "j"))) {
                    a.password = s(req, "j");
                }
                return obj("z", 1, "b", a.username, "c", a.password, "d", "绑定成功");
            }
            case "trumpet":
            case "addtrumpet": {
                a = accounts.get(s(req, "username"));
                if (a == null || !a.password.equals(s(req, "password"))) {
                    return fail("账号或密码错误");
                }
                String gameId = route.equals("trumpet") ? s(req, "gameId") : s(req, "gid");
                if (route.equals("addtrumpet")) {
                    if (isEmpty(s(req, "nickname"))) {
                        return fail("请输入小号名称");
                    }
                    addSub(a, s(req, "nickname"));
                }
                long loginTime = System.currentTimeMillis() / 1000;
                JsonArray list = new JsonArray();
                for (Sub sub : a.subs) {
                    list.add(obj("username", sub.username, "nickname", sub.nickname, "nickname1", sub.nickname1,
                            "login_time", String.valueOf(loginTime), "status", "0",
                            "sign", md5("username=" + sub.username + "&&logintime=" + loginTime + "&&key=" + appKey(gameId))));
                }
                return data(ok(route.equals("trumpet") ? "获取成功" : "添加成功"), obj("xhJson", list));
            }
            case "userloginout":
                loggedOut.add(s(req, "username"));
                return data(ok("退出成功"), "");
            case "checkopenbind":
            case "checkadult": {
                a = accounts.get(s(req, "username"));
                if (a == null) {
                    return fail("账号不存在");
                }
                boolean minor = a.verified && !a.adult;
                String need = route.equals("checkopenbind") ? (a.verified ? "0" : "1") : (minor ? "1" : "0");
                return data(ok("查询成功"), obj("is_need", need, "is_force", minor ? "1" : "0",
                        "had_idcard", a.verified ? "1" : "0"));
            }
            case "bindverified": {
                a = accounts.get(s(req, "username"));
                String id = s(req, "idCard");
                int age = ageOf(id);
                if (a == null) {
                    return fail("账号不存在");
                }
                if (a.verified) {
                    return fail("该账号已实名认证");
                }
                // Any non-empty name passes with any well-formed ID number, because the name is
                // never matched against the number as a real identity check does.
                if (isEmpty(s(req, "realname")) || age < 0) {
                    return fail("请输入正确的姓名和身份证号");
                }
                a.verified = true;
                a.adult = age >= 18;
                a.realname = s(req, "realname");
                a.idCard = id;
                return ok("实名认证成功");
            }
            case "updatetime":
                timeReports.add(s(req, "username"));
                return ok("上报成功");
            case "noticeboard":
            case "noticeboardmsgchange":
                return data(ok("获取成功"), obj("id", "1", "status", "1", "content", NOTICE,
                        "logopic", base + "/sdk/logo.png", "tuichupic", base + "/sdk/exit.png",
                        "tuichupicurl", base + "/sdk/jumpappurl", "paysucpic", base + "/sdk/paysuc.png",
                        "paysucpicurl", base + "/sdk/jumpappurl"));
            case "navigationbaricon":
                return data(ok("获取成功"), obj("force_pupdate", forceUpdate ? 1 : 0, "login_pic", base + "/sdk/loginpic.png"));
            case "openwindow":
                return data(ok("获取成功"), obj("ac_img", base + "/sdk/ad.png", "ac_url", base + "/sdk/activity"));
            case "getservicetelandqq":
                return data(ok("获取成功"), obj("z", "4000000000", "b", "100000", "c", 10, "d", "", "e", 0));
            case "userpaycut":
                return obj("code", 1, "data", Double.parseDouble(discount), "msg", "1".equals(discount) ? "无折扣" : "折扣" + discount);
            case "userpayttb":
                a = accounts.get(s(req, "username"));
                return a == null ? obj("status", "fail", "code", -2, "data", 0, "message", "账号不存在")
                        : obj("status", "success", "code", 1, "data", a.coins, "message", "平台币余额：" + a.coins);
            case "userpaydjq":
                a = accounts.get(s(req, "b"));
                return a == null ? obj("status", "fail", "code", -2, "data", 0, "message", "账号不存在")
                        : obj("status", "success", "code", 1, "data", couponCount(a.username), "message", "获取成功");
            case "chargerchannel": {
                a = accounts.get(s(req, "username"));
                if (a == null) {
                    return fail("账号不存在");
                }
                JsonObject answer = !a.verified ? fail("支付前请实名认证") : !a.adult ? fail("未成年人不可支付") : ok("获取成功");
                return data(answer, obj("money", String.valueOf(a.coins), "couponCount", String.valueOf(couponCount(a.username)),
                        "discount", discount, "iscn", a.adult ? "1" : "0", "iscard", a.verified ? "1" : "0", "payTypes", payChannels));
            }
            case "checkdeduction": {
                JsonArray list = new JsonArray();
                for (Coupon c : coupons) {
                    if (c.username.equals(s(req, "username")) && !c.used) {
                        list.add(obj("couponId", String.valueOf(c.id), "couponMoney", String.valueOf(c.money),
                                "couponName", c.money + "元代金券", "gameName", "本游戏", "payMoney", String.valueOf(c.payMoney),
                                "endTimeStr", new SimpleDateFormat("yyyy-MM-dd").format(new Date(c.created + 30L * 86400000)),
                                "av", "1"));
                    }
                }
                return data(ok("获取成功"), list);
            }
            case "userchagettb": {
                a = accounts.get(s(req, "username"));
                if (a == null) {
                    return fail("账号不存在");
                }
                String gameId = s(req, "gameId");
                String sign = md5("productMoney=" + s(req, "productMoney") + "&&key=" + appKey(gameId) + "&&amount=" + s(req, "amount")
                        + "&&username=" + a.username + "&&roleId=" + s(req, "roleId") + "&&agentId=" + s(req, "agentId")
                        + "&&serverId=" + s(req, "serverId") + "&&gameId=" + gameId + "&&os=" + s(req, "os"));
                if (!sign.equalsIgnoreCase(s(req, "sign"))) {
                    return fail("签名错误");
                }
                int cost;
                try {
                    cost = (int) Math.ceil(Double.parseDouble(s(req, "amount")) - 1e-6);
                } catch (Exception e) {
                    return fail("金额错误");
                }
                if (cost > a.coins) {
                    return fail("平台币不足");
                }
                a.coins -= cost;
                for (Coupon c : coupons) {
                    if (String.valueOf(c.id).equals(s(req, "couponId")) && c.username.equals(a.username)) {
                        c.used = true;
                    }
                }
                Map<String, String> order = newOrder(req, "ttb", cost + " coins");
                order.put("status", "paid");
                return data(ok("支付成功"), obj("orderNo", order.get("orderNo")));
            }
            case "silvermerchantalipay":
            case "silvermerchantwechat":
            case "chargerwxh5":
            case "chargerzifubao": {
                if (!accounts.containsKey(s(req, "username"))) {
                    return fail("账号不存在");
                }
                String way = route.equals("silvermerchantalipay") || route.equals("chargerzifubao") ? "alipay" : "wechat";
                String orderNo = newOrder(req, way, s(req, "amount") + " yuan").get("orderNo");
                String page = base + "/sdk/paypage";
                if (route.equals("chargerwxh5")) {
                    return obj("status", "success", "code", 1, "msg", "下单成功",
                            "data", obj("url", page + "?orderNo=" + orderNo, "orderNo", orderNo));
                }
                if (route.equals("chargerzifubao")) {
                    return obj("status", "success", "code", 1, "message", "下单成功",
                            "data", obj("url", page + "?orderNo=" + orderNo, "orderNo", orderNo));
                }
                return data(ok("下单成功"), obj("url", page, "param", "orderNo=" + orderNo + "&way=" + way, "orderNo", orderNo));
            }
            case "paysucceed": {
                Map<String, String> order = findOrder(s(req, "orderNo"));
                if (order == null) {
                    return fail("订单不存在");
                }
                return "paid".equals(order.get("status")) ? data(ok("支付成功"), order.get("orderNo"))
                        : obj("status", "fail", "code", 0, "message", "订单未支付", "data", order.get("orderNo"));
            }
            case "setroledate": {
                a = accounts.get(s(req, "username"));
                String gameId = s(req, "gameid");
                String sign = md5("username=" + s(req, "username") + "&&password=" + (a == null ? null : a.password)
                        + "&&key=" + appKey(gameId) + "&&gameid=" + gameId + "&&roleid=" + s(req, "roleid")
                        + "&&zoneid=" + s(req, "zoneid") + "&&xiaohao=" + s(req, "xiaohao"));
                if (a == null || !sign.equalsIgnoreCase(s(req, "sign"))) {
                    return fail("签名错误");
                }
                Map<String, String> role = new LinkedHashMap<>();
                for (String k : new String[]{"username", "xiaohao", "gameid", "roleid", "rolename", "rolelevel", "zoneid", "zonename", "ext"}) {
                    role.put(k, s(req, k));
                }
                roles.add(role);
                return ok("角色信息已保存");
            }
            case "getdatanumber": {
                String u = q.get("username");
                Set<String> zones = new HashSet<>();
                for (Map<String, String> r : roles) {
                    zones.add(r.get("zoneid"));
                }
                int total = 0, used = 0, deals = 0;
                for (Coupon c : coupons) {
                    if (c.username.equals(u)) {
                        total++;
                        used += c.used ? 1 : 0;
                    }
                }
                for (Map<String, String> o : orders) {
                    deals += o.get("username").equals(u) ? 1 : 0;
                }
                return obj("a", 1, "c", obj("server", obj("open", zones.size(), "future", 0),
                        "card", obj("total", total, "log", used), "transaction", obj("log", deals), "posts", obj("log", 0)));
            }
            case "refreshmainmessage": {
                // new messages: coupons given to the user after the time the client last looked
                long since;
                try {
                    since = Long.parseLong(q.get("time"));
                    since = since < 100000000000L ? since * 1000 : since;
                } catch (Exception e) {
                    since = 0;
                }
                int fresh = 0;
                for (Coupon c : coupons) {
                    fresh += c.username.equals(q.get("username")) && c.created > since ? 1 : 0;
                }
                return obj("code", fresh > 0 ? 1 : 0, "status", "success", "msg", fresh + " 条新消息");
            }
            case "paypage": {
                Map<String, String> order = findOrder(q.get("orderNo"));
                if (order == null) {
                    return page("支付", "<p>订单不存在。</p>");
                }
                return page("支付", "<p>订单号：" + order.get("orderNo") + "</p><p>商品：" + order.get("productname")
                        + "</p><p>金额：" + order.get("amount") + "</p><p>支付方式：" + order.get("way")
                        + "</p><p>这是计费服务的替身：不会收款，订单保持未支付。</p>");
            }
            case "floatuser":
                a = accounts.get(q.get("username"));
                return page("用户中心", a == null ? "<p>未登录</p>" : "<p>账号：" + a.username + "</p><p>平台币：" + a.coins
                        + "</p><p>实名认证：" + (a.verified ? "已认证" : "未认证") + "</p><p>手机：" + (a.phone == null ? "未绑定" : a.phone) + "</p>");
            case "floatgift":
                return page("礼包中心", "<p>暂无礼包。</p>");
            case "floatgonggao":
                return page("公告", NOTICE);
            case "floatnessage":
                return page("攻略", "<p>暂无攻略。</p>");
            case "jumpappurl":
            case "jumpappurl2":
                return page("下载平台App", "<p>平台App的下载页（替身）。</p>");
            case "kefu":
                return page("客服", "<p>客服电话：4000000000，QQ：100000</p>");
            case "activity":
                return page("活动", "<p>开服活动进行中。</p>");
            default:
                return null;
        }
    }

    private JsonObject loginAnswer(Account a, String base, String msg) {
        JsonObject sdkUrl = obj("kefu", base + "/sdk/kefu", "is_open_hezi", "0", "huodong_status", "1",
                "huodong_time", 1, "fangchenmi_time", 5);
        return data(ok(msg), obj("username", a.username, "password", a.password, "rz", "0", "gonggao", NOTICE,
                "timeMillis", System.currentTimeMillis(), "mash", "", "logopic", base + "/sdk/logo.png",
                "openBox", false, "boxDownload", base + "/sdk/jumpappurl", "sdkUrl", sdkUrl));
    }

    // ---- state helpers ----

    private Account newAccount(String username, String password, String phone) {
        Account a = new Account();
        a.username = username;
        a.password = password;
        a.phone = phone;
        accounts.put(username, a);
        addSub(a, "小号1");
        log("new account " + username + (phone == null ? "" : " (phone " + phone + ")"));
        return a;
    }

    private void addSub(Account a, String nickname) {
        Sub s = new Sub();
        s.username = "xh" + subCounter++;
        s.nickname = nickname;
        s.nickname1 = "小号" + (a.subs.size() + 1);
        a.subs.add(s);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private boolean useCode(String phone, String code) {
        if (phone != null && code != null && code.equals(codes.get(phone))) {
            codes.remove(phone);
            return true;
        }
        return false;
    }

    private int couponCount(String username) {
        int n = 0;
        for (Coupon c : coupons) {
            n += c.username.equals(username) && !c.used ? 1 : 0;
        }
        return n;
    }

    private Map<String, String> newOrder(JsonObject req, String way, String amount) {
        Map<String, String> o = new LinkedHashMap<>();
        o.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", orderCounter++));
        for (String k : new String[]{"username", "trumpetUsername", "roleId", "serverId", "gameId", "productname"}) {
            o.put(k, s(req, k));
        }
        o.put("amount", amount);
        o.put("way", way);
        o.put("status", "unpaid");
        orders.add(o);
        return o;
    }

    private Map<String, String> findOrder(String orderNo) {
        for (Map<String, String> o : orders) {
            if (o.get("orderNo").equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    private String freeName(String prefix) {
        String name;
        do {
            name = prefix + (1000000 + random.nextInt(9000000));
        } while (accounts.containsKey(name));
        return name;
    }

    private String randomPassword() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** Age in years from an 18-character ID number's birth date, or -1 if the number is malformed. */
    static int ageOf(String id) {
        // Only the 18-character shape and the birth date in characters 6 to 13 are checked; the
        // last character is never compared with the check digit that the national ID number
        // standard derives from the first 17 digits, so a number whose last digit is wrong still
        // passes.
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    // ---- JSON / HTTP helpers ----

    private static JsonObject ok(String msg) {
        return obj("status", "success", "code", 1, "message", msg);
    }

    private static JsonObject fail(String msg) {
        return obj("status", "fail", "code", -1, "message", msg);
    }

    private static JsonObject data(JsonObject answer, Object data) {
        answer.add("data", element(data));
        return answer;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], element(kv[i + 1]));
        }
        return o;
    }

    private static JsonElement element(Object v) {
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        JsonObject holder = new JsonObject();
        if (v instanceof Number) {
            holder.addProperty("v", (Number) v);
        } else if (v instanceof Boolean) {
            holder.addProperty("v", (Boolean) v);
        } else {
            holder.addProperty("v", v == null ? null : String.valueOf(v));
        }
        return holder.get("v");
    }

    /** A field as text, or null when absent (the client then signs the text "null"). */
    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject json(String text) {
        try {
            JsonElement e = JsonParser.parseString(text == null ? "" : text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + body + "</body></html>";
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception e) {
                // leave a malformed pair out
            }
        }
        return m;
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : list) {
            out.add(new LinkedHashMap<>(m));
        }
        return out;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String gunzip(byte[] data) throws IOException {
        return new String(readAll(new GZIPInputStream(new ByteArrayInputStream(data))), StandardCharsets.UTF_8);
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void log(String line) {
        System.out.println("[platform] " + line);
    }
}
