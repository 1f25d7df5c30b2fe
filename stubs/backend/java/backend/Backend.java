// Stand-in for the app's backend host (POST api/<method>): JDK HttpServer + Gson, state in memory seeded from backend-seed.json.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    interface Handler { Object on(Request q) throws IOException; }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static Fail no(String msg) { return new Fail(1, msg); }

    static final Set<String> OPEN = new HashSet<>(Arrays.asList("login", "regist", "getSmsCode", "uploadPicVM", "pushGood", "editGood", "getGoodList"));
    static final Set<String> NUM = new HashSet<>(Arrays.asList("goodsPrice", "goodsCost", "insurancePrice", "partitionId", "releaseStatus", "goodsSale",
            "goodsStock", "height", "goodsFreight", "customerSex", "customerAge"));
    final JsonObject db, config;
    final HttpServer http;
    final Map<String, Handler> api = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>(), sms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Random rnd = new Random();
    int seq = 1000;

    public static void main(String[] a) {
        System.out.println("backend stand-in on port " + start(a.length > 0 ? Integer.parseInt(a[0]) : 8080).port());
    }

    public static Backend start(int port) {
        try { return new Backend(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public void stop() { http.stop(0); }

    public int port() { return http.getAddress().getPort(); }

    /** The SMS code last issued to a phone for a type (the SMS host's inbox), or null. */
    public synchronized String sms(String phone, int type) { return sms.get(phone + "#" + type); }

    Backend(int port) throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/backend-seed.json");
        if (in == null) in = new FileInputStream("stubs/backend/resources/backend-seed.json");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { db = new JsonParser().parse(r).getAsJsonObject(); }
        config = db.getAsJsonObject("config");
        for (Map.Entry<String, JsonElement> t : db.entrySet())
            if (t.getValue().isJsonArray()) for (JsonElement e : t.getValue().getAsJsonArray()) audit(e.getAsJsonObject());
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    class Request {
        final Map<String, String> p = new HashMap<>();
        String base, msg = "操作成功";
        byte[] file;
        JsonObject me;

        String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        int i(String k) { try { return (int) Double.parseDouble(p.get(k)); } catch (RuntimeException e) { return 0; } }
        double d(String k) {
            try { double v = Double.parseDouble(p.get(k)); if (v > 0) return v; } catch (RuntimeException ignored) { }
            throw no("请输入正确的数值");
        }
        JsonObject me() {
            if (me == null) me = get("users", "customerId", tokens.get(s("token")));
            if (me == null) throw new Fail(401, "账号失效，请重新登录！");
            return me;
        }
        String id() { return str(me(), "customerId"); }
        void pay(String k) { if (!str(me(), "payPass").equals(s(k))) throw no("支付密码错误"); }
        Object ok(String m, Object data) { msg = m; return data; }
        Object ok(String m) { return ok(m, null); }
        JsonObject pg(List<?> l) { return page(l, i("pageNum"), i("pageSize")); }
        <T> List<T> sl(List<T> l) { return slice(l, i("pageNum"), i("pageSize") > 0 ? i("pageSize") : 30); }
    }

    void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        byte[] out = new byte[0];
        int status = 200;
        if (path.startsWith("/api/")) out = answer(path.substring(5), x).getBytes(StandardCharsets.UTF_8);
        else if (files.containsKey(path.replace("/files/", ""))) out = files.get(path.replace("/files/", ""));
        else status = 404;
        x.getResponseHeaders().set("Content-Type", path.startsWith("/api/") ? "application/json;charset=UTF-8" : "application/octet-stream");
        x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream o = x.getResponseBody()) { o.write(out); }
    }

    synchronized String answer(String name, HttpExchange x) {
        Request q = new Request();
        q.base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
        JsonObject r = J("code", 0);
        try {
            parse(x, q);
            Handler h = api.get(name);
            if (h == null) throw new Fail(404, "接口不存在：" + name);
            if (!OPEN.contains(name)) q.me();
            r.add("data", new Gson().toJsonTree(h.on(q)));
            r.addProperty("msg", q.msg);
        } catch (Fail f) {
            put(r, "code", f.code, "msg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            put(r, "code", 500, "msg", "服务器错误");
        }
        return r.toString().replace("\"files/", "\"" + q.base + "files/");
    }

    void parse(HttpExchange x, Request q) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        InputStream in = x.getRequestBody();
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        form(x.getRequestURI().getRawQuery(), q.p);
        if (!ct.startsWith("multipart/")) { form(buf.toString("UTF-8"), q.p); return; }
        String body = buf.toString("ISO-8859-1"), bound = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Pattern name = Pattern.compile("name=\"([^\"]*)\"(; *filename=\"([^\"]*)\")?");
        for (String part : body.split(Pattern.quote(bound))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            byte[] v = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (m.group(3) != null) q.file = v;
            q.p.put(m.group(3) != null ? "fileName" : m.group(1), m.group(3) != null ? m.group(3) : new String(v, StandardCharsets.UTF_8));
        }
    }

    static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String k) { try { return Double.parseDouble(str(o, k)); } catch (RuntimeException e) { return 0; } }

    static int integer(JsonObject o, String k) { return (int) num(o, k); }

    static double round(double v) { return Math.round(v * 1e8) / 1e8; }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof List) o.add(k, new Gson().toJsonTree(v));
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }

    static JsonObject J(Object... kv) { return put(new JsonObject(), kv); }

    static JsonObject with(JsonObject o, Object... kv) { return put(o.deepCopy(), kv); }

    static JsonObject audit(JsonObject o) {
        Object[] d = {"createTime", now(), "createUser", "", "updateTime", now(), "updateUser", "", "delFlag", 0, "remark", "", "searchValue", "",
                "params", new JsonObject(), "version", 0};
        for (int i = 0; i < d.length; i += 2) if (!o.has((String) d[i])) put(o, d[i], d[i + 1]);
        return o;
    }

    static <T> List<T> keep(List<T> l, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : l) if (p.test(t)) out.add(t);
        return out;
    }

    static <T, R> List<R> map(List<T> l, Function<T, R> f) {
        List<R> out = new ArrayList<>();
        for (T t : l) out.add(f.apply(t));
        return out;
    }

    static <T> List<T> desc(List<T> l) { Collections.reverse(l); return l; }

    static <T> List<T> slice(List<T> l, int pageNum, int size) {
        int from = (Math.max(pageNum, 1) - 1) * size;
        return from >= l.size() ? new ArrayList<T>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static JsonObject page(List<?> l, int pageNum, int size) {
        size = size > 0 ? size : 30;
        return J("records", slice(l, pageNum, size), "total", l.size(), "pages", (l.size() + size - 1) / size, "current", Math.max(pageNum, 1), "size", size);
    }

    static boolean like(String field, String want) { return want.isEmpty() || field.contains(want) || !field.isEmpty() && want.contains(field); }

    JsonArray arr(String t) { return db.getAsJsonArray(t); }

    List<JsonObject> list(String t) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(t)) l.add(e.getAsJsonObject());
        return l;
    }

    List<JsonObject> where(String t, Object... kv) {
        return keep(list(t), o -> {
            for (int i = 0; i < kv.length; i += 2) if (!str(o, (String) kv[i]).equals(String.valueOf(kv[i + 1]))) return false;
            return true;
        });
    }

    int count(String t, Object... kv) { return where(t, kv).size(); }

    JsonObject get(String t, Object... kv) { List<JsonObject> l = where(t, kv); return l.isEmpty() ? null : l.get(0); }

    JsonObject need(String t, String k, Object v, String msg) {
        JsonObject o = get(t, k, v);
        if (o == null) throw no(msg);
        return o;
    }

    JsonObject insert(String t, String idKey, JsonObject o) {
        arr(t).add(audit(put(o, idKey, String.valueOf(++seq), "createTime", now(), "updateTime", now())));
        return o;
    }

    JsonObject user(String id) { return get("users", "customerId", id); }

    /** Adds the name and head of the record's customer. */
    JsonObject author(JsonObject o) {
        JsonObject a = user(str(o, "customerId"));
        return with(o, "customerName", str(a, "customerName"), "customerHead", str(a, "customerHead"));
    }

    /** Changes a balance of user u by delta (refusing to go below zero) and keeps an asset record. */
    void money(JsonObject u, String k, double delta, String remark) {
        double v = round(num(u, k) + delta);
        if (v < 0) throw no("余额不足");
        put(u, k, v);
        insert("records", "recordId", J("customerId", str(u, "customerId"), "coinType", k, "changeNum", round(delta), "afterNum", v, "remark", remark));
    }

    void checkSms(String phone, int type, String code) {
        if (code.isEmpty() || !code.equals(sms.get(phone + "#" + type))) throw no("短信验证码错误");
        sms.remove(phone + "#" + type);
    }

    JsonObject profile(JsonObject u, String viewer) {
        String id = str(u, "customerId");
        int likes = 0;
        for (JsonObject w : where("works", "customerId", id)) likes += count("likes", "sourceId", str(w, "worksId"), "type", 1);
        JsonObject o = with(u, "fansNum", count("follows", "followId", id), "beFollowNum", count("follows", "followId", id),
                "followNum", count("follows", "customerId", id), "worksNum", count("works", "customerId", id), "likeNum", likes,
                "flagFollow", count("follows", "customerId", viewer, "followId", id), "flagFriend", friend(viewer, id) ? 1 : 0);
        for (String k : new String[]{"password", "payPass", "imToken"}) o.remove(k);
        return o;
    }

    boolean friend(String a, String b) { return get("friends", "customerId", a, "friendId", b) != null; }

    JsonObject works(Request q, List<JsonObject> l, int size) { // newest first, those the viewer may see
        String me = q.id();
        List<JsonObject> seen = keep(desc(l), w -> str(w, "customerId").equals(me) || integer(w, "applyStatus") == 2
                && (integer(w, "lookStatus") == 1 || integer(w, "lookStatus") == 2 && friend(str(w, "customerId"), me)));
        return page(map(seen, w -> put(author(w), "likeNum", count("likes", "sourceId", str(w, "worksId"), "type", 1),
                "evaluateNum", count("comments", "sourceId", str(w, "worksId")), "flagLike", count("likes", "sourceId", str(w, "worksId"), "type", 1, "customerId", me),
                "flagFollow", count("follows", "customerId", me, "followId", str(w, "customerId")))), q.i("pageNum"), size);
    }

    List<JsonObject> liked(String customerId) {
        return keep(map(where("likes", "customerId", customerId, "type", 1), k -> get("works", "worksId", str(k, "sourceId"))), Objects::nonNull);
    }

    JsonObject good(JsonObject g) {
        JsonObject s = get("shops", "shopId", str(g, "shopId"));
        return with(g, "shopName", str(s, "shopName"), "shopLogo", str(s, "shopLogo"), "combinationId", str(comb(g, ""), "combinationId"));
    }

    List<JsonObject> goods(String classifyId, String name, String partitionId, String shopId) {
        return map(keep(list("goods"), g -> {
            JsonObject c = get("classifies", "classifyId", str(g, "classifyId"));
            return integer(g, "releaseStatus") == 1 && like(str(g, "goodsName"), name) && (shopId.isEmpty() || shopId.equals(str(g, "shopId")))
                    && (partitionId.isEmpty() || partitionId.equals(str(g, "partitionId")))
                    && (classifyId.isEmpty() || classifyId.equals(str(c, "classifyId")) || classifyId.equals(str(c, "parentId")));
        }), this::good);
    }

    JsonObject shop(JsonObject s) {
        int sale = 0;
        for (JsonObject g : where("goods", "shopId", str(s, "shopId"))) sale += integer(g, "goodsSale");
        JsonObject o = with(s, "saleMaxNum", sale, "goodsNum", count("goods", "shopId", str(s, "shopId"), "releaseStatus", 1));
        o.remove("loginPass");
        return o;
    }

    JsonObject comb(JsonObject g, String combinationId) { // the named specification, else the first
        JsonArray l = g.getAsJsonArray("combinations");
        for (JsonElement e : l) if (str(e.getAsJsonObject(), "combinationId").equals(combinationId)) return e.getAsJsonObject();
        return l.get(0).getAsJsonObject();
    }

    JsonObject car(JsonObject c) {
        JsonObject g = get("goods", "goodsId", str(c, "goodsId")), k = comb(g, str(c, "combinationId"));
        return with(c, "shopId", str(g, "shopId"), "goodsImg", str(g, "goodsImg"), "goodsName", str(g, "goodsName"), "goodsPrice", num(k, "goodsPrice"),
                "kinds", str(k, "kinds"), "goodsCost", num(g, "goodsCost"), "goodsFreight", num(g, "goodsFreight"), "isSelect", false,
                "productType", integer(g, "partitionId"));
    }

    /** Creates one order per shop for cart-like items; pays them from the balance when it suffices. */
    Object orders(Request q, List<JsonObject> items) {
        q.pay("pwd");
        String addressId = str(need("addresses", "addressId", q.s("addressId"), "请选择收货地址"), "addressId");
        Map<String, JsonObject> byShop = new LinkedHashMap<>();
        double total = 0;
        for (JsonObject i : items) {
            JsonObject s = get("shops", "shopId", str(i, "shopId")), o = byShop.get(str(s, "shopId"));
            if (o == null) byShop.put(str(s, "shopId"), o = J("customerId", q.id(), "shopId", str(s, "shopId"), "shopName", str(s, "shopName"),
                    "addressId", addressId, "orderStatus", 1, "totalPrice", 0, "logisticsNum", "", "detailsList", new JsonArray()));
            double sum = num(i, "goodsPrice") * integer(i, "goodsNum") + num(i, "goodsFreight");
            put(o, "totalPrice", round(num(o, "totalPrice") + sum));
            o.getAsJsonArray("detailsList").add(J("goodsId", str(i, "goodsId"), "goodsImg", str(i, "goodsImg"), "goodsName", str(i, "goodsName"),
                    "kinds", str(i, "kinds"), "combinationId", str(i, "combinationId"), "goodsNum", integer(i, "goodsNum"), "goodsPrice", num(i, "goodsPrice")));
            total += sum;
        }
        if (byShop.isEmpty()) throw no("请选择商品");
        boolean paid = num(q.me(), "rmbNum") >= total;
        List<String> ids = new ArrayList<>();
        for (JsonObject o : byShop.values()) {
            ids.add(str(insert("orders", "orderId", o), "orderId"));
            if (paid) settle(q.me(), o);
        }
        return q.ok(paid ? "下单成功" : "下单成功，余额不足，请到订单中支付", String.join(",", ids));
    }

    void settle(JsonObject me, JsonObject o) {
        money(me, "rmbNum", -num(o, "totalPrice"), "购物支付");
        put(o, "orderStatus", 2, "updateTime", now());
        for (JsonElement e : o.getAsJsonArray("detailsList")) {
            JsonObject g = get("goods", "goodsId", str(e.getAsJsonObject(), "goodsId"));
            if (g != null) put(g, "goodsSale", integer(g, "goodsSale") + integer(e.getAsJsonObject(), "goodsNum"));
        }
    }

    JsonObject order(Request q, String owner, String id, int status) {
        JsonObject o = get("orders", "orderId", id, owner, owner.equals("shopId") ? str(myShop(q), "shopId") : q.id());
        if (o == null || integer(o, "orderStatus") != status) throw no("订单状态已变更");
        return put(o, "orderStatus", status + 1, "updateTime", now());
    }

    JsonObject myShop(Request q) {
        JsonObject s = get("shops", "shopId", str(q.me(), "shopId"));
        if (s == null) throw no("您还没有店铺");
        return s;
    }

    JsonObject myGood(Request q, String id) {
        JsonObject g = get("goods", "goodsId", id);
        if (g == null || q.p.containsKey("token") && !str(g, "shopId").equals(str(myShop(q), "shopId"))) throw no("商品不存在");
        return g;
    }

    JsonObject goodFields(Request q, JsonObject g) {
        for (Map.Entry<String, String> e : q.p.entrySet())
            if (!e.getKey().equals("token") && !e.getKey().equals("goodsId"))
                put(g, e.getKey(), NUM.contains(e.getKey()) ? (Object) Double.valueOf(e.getValue()) : e.getValue());
        return put(g, "updateTime", now());
    }

    // watch tasks: rounds of 60 s owed today = seconds the running tasks ask for minus seconds watched today
    List<JsonObject> running(JsonObject u) { return where("myTasks", "customerId", str(u, "customerId"), "scrollStatus", 1); }

    int needSeconds(JsonObject u) {
        int s = 0;
        for (JsonObject t : running(u)) s += integer(get("tasks", "scrollId", str(t, "scrollId")), "videoSecond");
        return s;
    }

    JsonObject today(JsonObject u) {
        String day = now().substring(0, 10);
        JsonObject d = get("completeness", "customerId", str(u, "customerId"), "day", day);
        if (d == null) d = insert("completeness", "recordId", J("customerId", str(u, "customerId"), "day", day, "videoSecond", 0, "settled", false));
        int need = needSeconds(u);
        return put(d, "finishRate", need > 0 ? Math.min(1, round(num(d, "videoSecond") / need)) : 0);
    }

    JsonObject partner(JsonObject u) {
        JsonObject p = get("partners", "agentId", str(u, "agentId")), a = get("areas", "areaId", str(u, "agentAreaId"));
        return J("agentId", str(p, "agentId"), "agentName", p == null ? null : str(p, "agentName"), "agentAreaName", a == null ? null : str(a, "areaName"), "agentStar", integer(p, "agentStar"),
                "allTradeRate", num(p, "allTradeRate"), "areaTradeRate", num(p, "areaTradeRate"), "powerRate", num(p, "powerRate"),
                "areaId", str(u, "agentAreaId"), "customerId", str(u, "customerId"));
    }

    List<JsonObject> invitees(JsonObject u) { return where("users", "parentCode", str(u, "inviteCode")); }

    double power(JsonObject u) {
        double p = 0;
        for (JsonObject t : running(u)) p += num(t, "scrollPower");
        return p;
    }

    double teamPower(JsonObject u) {
        double p = 0;
        for (JsonObject i : invitees(u)) p += power(i) + teamPower(i);
        return p;
    }

    int[] team(JsonObject u) { // members, verified members of the whole team
        int[] n = {0, 0};
        for (JsonObject i : invitees(u)) {
            int[] m = team(i);
            n[0] += 1 + m[0];
            n[1] += integer(i, "flagAuth") + m[1];
        }
        return n;
    }

    JsonObject grade(JsonObject u) {
        JsonObject best = new JsonObject();
        for (JsonObject g : list("grades")) if (num(g, "salfPower") <= power(u)) best = g;
        return best;
    }

    JsonObject member(JsonObject u) {
        return J("customerId", str(u, "customerId"), "customerHead", str(u, "customerHead"), "customerName", str(u, "customerName"),
                "customerPhone", str(u, "customerPhone"), "levelStar", integer(grade(u), "levelStar"), "createTime", str(u, "createTime"),
                "salfPower", power(u), "teamPower", teamPower(u), "salfAuthNum", count("users", "parentCode", str(u, "inviteCode"), "flagAuth", 1),
                "flagAuth", integer(u, "flagAuth"));
    }

    JsonObject trade(JsonObject t) {
        JsonObject o = user(str(t, "customerId")), m = user(str(t, "matchId"));
        boolean sell = integer(t, "tradeType") == 1;
        return with(t, "mallName", str(sell ? o : m, "customerName"), "mallHead", str(sell ? o : m, "customerHead"),
                "buyName", str(sell ? m : o, "customerName"), "buyHead", str(sell ? m : o, "customerHead"));
    }

    double price() { return num(config, "lastPrice"); }

    double usd(double rmb) { return round(rmb / Math.max(num(config, "usdtRate"), 1)); }

    void on(String name, Handler h) { api.put(name, h); }

    void routes() {
        // account
        on("login", q -> {
            JsonObject u = get("users", "customerPhone", q.s("phone"));
            if (u == null || !str(u, "password").equals(q.s("password"))) throw no("账号或密码错误");
            String t = UUID.randomUUID().toString().replace("-", "");
            tokens.put(t, str(u, "customerId"));
            return q.ok("登录成功", J("token", t, "customerId", str(u, "customerId"), "accId", str(u, "inviteCode"), "phone", str(u, "customerPhone"),
                    "shopId", str(u, "shopId"), "imToken", str(u, "imToken"), "vodAccId", str(u, "vodAccId")));
        });
        on("getSmsCode", q -> {
            boolean known = get("users", "customerPhone", q.s("phone")) != null;
            if (q.i("type") == 1 == known) throw no(known ? "该手机号已注册" : "该手机号未注册");
            String c = String.valueOf(100000 + rnd.nextInt(900000));
            sms.put(q.s("phone") + "#" + q.i("type"), c);
            System.out.println("SMS to " + q.s("phone") + ": " + c);
            return q.ok("验证码已发送");
        });
        on("regist", q -> {
            String p = q.s("phone"), code;
            if (get("users", "customerPhone", p) != null) throw no("该手机号已注册");
            JsonObject parent = need("users", "inviteCode", q.s("inviteCode"), "邀请码不存在");
            checkSms(p, 1, q.s("smsCode"));
            do code = "ZJ" + (1000 + rnd.nextInt(9000)); while (get("users", "inviteCode", code) != null);
            insert("users", "customerId", J("customerPhone", p, "password", q.s("password"), "payPass", q.s("payPassword"),
                    "customerName", "用户" + p.substring(p.length() - 4), "inviteCode", code, "parentCode", str(parent, "inviteCode"), "shopId", ""));
            return q.ok("注册成功");
        });
        on("getUserInfo", q -> profile(q.me(), q.id()));
        on("getFriendInfo", q -> profile(need("users", "customerId", q.s("customerId"), "用户不存在"), q.id()));
        on("getFriendAccIdInfo", q -> profile(need("users", "inviteCode", q.s("accId"), "用户不存在"), q.id()));
        on("modifyUserInfo", q -> {
            for (String k : new String[]{"customerName", "customerHead", "customerSex", "customerAge", "customerMessage"})
                if (q.p.containsKey(k)) put(q.me(), k, NUM.contains(k) ? (Object) q.i(k) : q.s(k));
            return q.ok("修改成功");
        });
        on("uploadPicVM", q -> {
            if (q.file == null) throw no("请选择图片");
            String n = (++seq) + q.s("fileName").substring(Math.max(0, q.s("fileName").lastIndexOf('.')));
            files.put(n, q.file);
            return q.ok("上传成功", q.base + "files/" + n);
        });
        on("getAccountBean", q -> {
            JsonObject o = J("customerId", q.id());
            for (String k : new String[]{"rmbNum", "coinNum", "moneyNum", "warrantCoin", "useMoney", "experienceMoney"}) put(o, k, num(q.me(), k));
            return o;
        });
        on("getConfig", q -> str(config, q.s("id")));
        on("getInviteUrl", q -> q.base + "invite/" + str(q.me(), "inviteCode"));
        on("getBeInviteCode", q -> str(q.me(), "parentCode"));
        on("payUrl", q -> q.base + "pay/" + q.id());
        on("rule", q -> need("rules", "ruleType", q.s("type"), "规则不存在"));
        on("helpList", q -> J("records", list("helps")));
        on("addFeedback", q -> {
            if (q.s("content").trim().isEmpty()) throw no("请输入反馈内容");
            insert("feedbacks", "feedbackId", J("customerId", q.id(), "content", q.s("content"), "type", q.i("type"), "url", q.s("url"), "reply", ""));
            return q.ok("反馈成功，感谢您的建议");
        });
        on("feedbackRecords", q -> page(desc(where("feedbacks", "customerId", q.id())), q.i("pageNum"), 30));
        // social
        on("switchFollowState", q -> {
            String id = str(need("users", "customerId", q.s("id"), "用户不存在"), "customerId");
            if (id.equals(q.id())) throw no("不能关注自己");
            JsonObject f = get("follows", "customerId", q.id(), "followId", id);
            if (f != null) { arr("follows").remove(f); return q.ok("已取消关注"); }
            insert("follows", "id", J("customerId", q.id(), "followId", id));
            return q.ok("关注成功");
        });
        on("addFriend", q -> {
            String me = q.id(), o = str(need("users", "customerId", q.s("userId"), "用户不存在"), "customerId");
            if (me.equals(o) || friend(me, o)) throw no(me.equals(o) ? "不能添加自己为好友" : "你们已经是好友了");
            insert("friends", "id", J("customerId", me, "friendId", o));
            insert("friends", "id", J("customerId", o, "friendId", me));
            return q.ok("添加好友成功");
        });
        on("getMyWorks", q -> works(q, where("works", "customerId", q.id()), 30));
        on("getMyLikeWorks", q -> works(q, liked(q.id()), 30));
        on("getFriendWorks", q -> works(q, where("works", "customerId", q.s("id")), 30));
        on("getFriendLikeWorks", q -> works(q, liked(q.s("id")), 30));
        on("selWorksList", q -> works(q, keep(where("works", "applyStatus", 2), w -> q.i("type") == 0
                ? get("follows", "customerId", q.id(), "followId", str(w, "customerId")) != null
                : q.i("type") != 3 || !str(w, "latitudeNum").isEmpty()), q.i("pageSize")));
        on("selLiveVideoList", q -> q.pg(map(list("lives"), this::author)));
        on("uploadVideo", q -> {
            String v = q.s("videoId");
            insert("works", "worksId", J("customerId", q.id(), "videoId", v, "worksName", q.s("videoName"), "worksDescription", q.s("videoDescription"),
                    "videoUrl", q.base + "vod/" + v, "snapshotUrl", q.base + "vod/" + v + ".jpg", "lookStatus", q.i("lookStatus"), "applyStatus", 2,
                    "goodsId", q.p.get("goodsId"), "latitudeNum", q.p.get("latitudeNum"), "longitudeNum", q.p.get("longitudeNum")));
            return q.ok("发布成功");
        });
        on("switchLikeState", q -> { // type 1 a work, 2 a comment
            int type = q.i("type") == 2 ? 2 : 1;
            need(type == 1 ? "works" : "comments", type == 1 ? "worksId" : "commentId", q.s("id"), "内容不存在");
            JsonObject k = get("likes", "customerId", q.id(), "sourceId", q.s("id"), "type", type);
            if (k != null) { arr("likes").remove(k); return q.ok("已取消点赞"); }
            insert("likes", "id", J("customerId", q.id(), "sourceId", q.s("id"), "type", type));
            return q.ok("点赞成功");
        });
        on("comment", q -> {
            need("works", "worksId", q.s("sourceId"), "作品不存在");
            insert("comments", "commentId", J("sourceId", q.s("sourceId"), "customerId", q.id(), "comment", q.s("comment")));
            return q.ok("评论成功");
        });
        on("getCommentsData", q -> q.pg(map(desc(where("comments", "sourceId", q.s("worksId"))), c -> put(author(c),
                "likeNum", count("likes", "sourceId", str(c, "commentId"), "type", 2),
                "flagLike", count("likes", "sourceId", str(c, "commentId"), "type", 2, "customerId", q.id())))));
        // goods, shops
        for (String n : new String[]{"getBannerData", "getBannerListData"}) on(n, q -> where("banners", "bannerPlace", q.i("type")));
        on("getClassifyList", q -> where("classifies", "parentId", q.s("id")));
        on("getGoodDetail", q -> good(need("goods", "goodsId", q.s("id"), "商品不存在")));
        on("getGoodList", q -> q.pg(goods(q.s("classifyId"), q.s("goodsName"), q.s("partitionId"), q.s("shopId"))));
        on("getGoodsData", q -> q.pg(goods(q.s("classifyId"), q.s("goodsName"), q.s("partitionId"), "")));
        on("getGoodListData", q -> q.sl(goods("", q.s("goodsName"), "", q.s("shopId"))));
        on("selectShopGoods", q -> { // orderType 2 best selling first, 3 cheapest first
            List<JsonObject> l = goods("", "", "", q.s("shopId"));
            int o = q.i("orderType");
            if (o == 2 || o == 3)
                l.sort((a, b) -> o == 2 ? integer(b, "goodsSale") - integer(a, "goodsSale") : Double.compare(num(a, "goodsPrice"), num(b, "goodsPrice")));
            return q.pg(l);
        });
        on("selectMyShopGoods", q -> { // type 2 on sale, 1 and 3 off sale, other all
            int t = q.i("type");
            return q.pg(map(keep(where("goods", "shopId", str(myShop(q), "shopId")), g -> t < 1 || t > 3 || (t == 2) == (integer(g, "releaseStatus") == 1)), this::good));
        });
        on("pushGood", q -> {
            JsonObject s = q.p.containsKey("token") ? myShop(q) : need("shops", "shopId", q.s("shopId"), "店铺不存在");
            JsonObject g = goodFields(q, J("shopId", str(s, "shopId"), "goodsSale", 0, "releaseStatus", 0, "partitionId", 1, "height", 0, "goodsFreight", 0,
                    "goodsCost", 0, "insurancePrice", 0, "warrantCoin", "0", "goodsImg", ""));
            if (str(g, "goodsName").isEmpty() || num(g, "goodsPrice") <= 0) throw no("请填写商品名称和价格");
            JsonArray c = new JsonArray();
            c.add(J("combinationId", str(insert("goods", "goodsId", g), "goodsId") + "-1", "kinds", q.p.containsKey("kinds") ? q.s("kinds") : "默认",
                    "goodsPrice", num(g, "goodsPrice")));
            return q.ok("发布成功", str(put(g, "combinations", c), "goodsId"));
        });
        on("editGood", q -> {
            goodFields(q, myGood(q, q.s("goodsId")));
            return q.ok("修改成功");
        });
        on("delGoods", q -> {
            arr("goods").remove(myGood(q, q.s("id")));
            for (JsonObject c : where("cars", "goodsId", q.s("id"))) arr("cars").remove(c);
            return q.ok("删除成功");
        });
        on("upGoods", q -> {
            put(myGood(q, q.s("id")), "releaseStatus", q.i("releaseStatus"));
            return q.ok(q.i("releaseStatus") == 1 ? "上架成功" : "下架成功");
        });
        on("getBussinessTypes", q -> list("businessTypes"));
        on("getOfflineBusinessList", q -> q.sl(map(keep(where("shops", "applyStatus", 2), s -> (q.s("type").isEmpty() || q.s("type").equals(str(s, "typeId")))
                && like(str(s, "provinceName"), q.s("province")) && like(str(s, "cityName"), q.s("city")) && str(s, "shopName").contains(q.s("businessName"))), this::shop)));
        on("getMyBusinessDetail", q -> shop(need("shops", "shopId", q.s("shopId"), "店铺不存在")));
        on("applyShop", q -> {
            JsonObject me = q.me(), s = get("shops", "shopId", str(me, "shopId"));
            double rebate = q.d("shopRebate"); // checked before anything changes
            if (s == null) s = insert("shops", "shopId", J("customerId", q.id(), "typeId", "2"));
            for (String k : new String[]{"shopPhone", "shopName", "shopAddress", "shopService", "loginPass", "cardFront", "cardBack", "cardHand", "shopLicense", "shopLogo", "shopImages"})
                put(s, k, q.s(k));
            put(s, "shopRebate", rebate, "provinceName", str(me, "provinceName"), "cityName", str(me, "cityName"), "applyStatus", 2, "updateTime", now());
            put(me, "shopId", str(s, "shopId"));
            return q.ok("入驻成功");
        });
        on("applyAgent", q -> {
            JsonObject a = J("customerId", q.id(), "type", q.i("type"), "applyStatus", 1);
            for (String k : new String[]{"provinceId", "provinceName", "cityId", "cityName", "areaId", "areaName", "address"}) put(a, k, q.p.get(k));
            insert("agentApplies", "applyId", a);
            return q.ok("申请已提交，请等待审核");
        });
        // cart, orders
        on("getDefaultAddress", q -> {
            List<JsonObject> l = where("addresses", "customerId", q.id());
            l.sort((a, b) -> integer(b, "isDefault") - integer(a, "isDefault"));
            return l;
        });
        on("addCar", q -> { // with a carId: set that item's number (0 removes it); else add to the cart
            if (!q.s("carId").isEmpty()) {
                JsonObject c = get("cars", "carId", q.s("carId"), "customerId", q.id());
                if (c == null) throw no("购物车商品不存在");
                if (q.i("goodsNum") <= 0) arr("cars").remove(c);
                else put(c, "goodsNum", q.i("goodsNum"));
                return q.ok("修改成功");
            }
            comb(need("goods", "goodsId", q.s("goodId"), "商品不存在"), q.s("combinationId"));
            JsonObject c = get("cars", "customerId", q.id(), "goodsId", q.s("goodId"), "combinationId", q.s("combinationId"));
            if (c != null) put(c, "goodsNum", integer(c, "goodsNum") + Math.max(1, q.i("goodsNum")));
            else insert("cars", "carId", J("customerId", q.id(), "goodsId", q.s("goodId"), "combinationId", q.s("combinationId"),
                    "goodsNum", Math.max(1, q.i("goodsNum"))));
            return q.ok("已加入购物车");
        });
        on("getCarList", q -> {
            Map<String, JsonObject> byShop = new LinkedHashMap<>();
            for (JsonObject c : where("cars", "customerId", q.id())) {
                JsonObject i = car(c), s = get("shops", "shopId", str(i, "shopId"));
                if (!byShop.containsKey(str(s, "shopId")))
                    byShop.put(str(s, "shopId"), J("shopId", str(s, "shopId"), "shopName", str(s, "shopName"), "shopLogo", str(s, "shopLogo"),
                            "select", false, "cars", new JsonArray()));
                byShop.get(str(s, "shopId")).getAsJsonArray("cars").add(i);
            }
            return q.sl(new ArrayList<>(byShop.values()));
        });
        on("deleteCar", q -> {
            for (String id : q.s("ids").split(",")) arr("cars").remove(get("cars", "carId", id.trim(), "customerId", q.id()));
            return q.ok("删除成功");
        });
        on("createOrder", q -> {
            JsonObject g = need("goods", "goodsId", q.s("goodId"), "商品不存在");
            return orders(q, Collections.singletonList(car(J("goodsId", str(g, "goodsId"), "combinationId", str(comb(g, q.s("combinationId")), "combinationId"),
                    "goodsNum", Math.max(1, q.i("num"))))));
        });
        on("createCarOrder", q -> {
            List<JsonObject> cars = keep(map(Arrays.asList(q.s("ids").split(",")), id -> get("cars", "carId", id.trim(), "customerId", q.id())), Objects::nonNull);
            Object r = orders(q, map(cars, this::car));
            for (JsonObject c : cars) arr("cars").remove(c);
            return r;
        });
        on("payOrder", q -> {
            if (q.i("type") != 1) throw no("该支付方式暂未开放，请使用余额支付");
            JsonObject o = get("orders", "orderId", q.s("id"), "customerId", q.id(), "orderStatus", 1);
            if (o == null) throw no("订单状态已变更");
            q.pay("pwd");
            settle(q.me(), o);
            return q.ok("支付成功");
        });
        on("getOrderList", q -> q.pg(keep(desc(where("orders", "customerId", q.id())), o -> q.i("type") == 0 || integer(o, "orderStatus") == q.i("type"))));
        on("getBusinessOrderList", q -> q.pg(keep(desc(where("orders", "shopId", str(myShop(q), "shopId"))),
                o -> q.i("status") == 0 || integer(o, "orderStatus") == q.i("status"))));
        on("deleteOrder", q -> {
            put(order(q, "customerId", q.s("id"), 1), "orderStatus", 5);
            return q.ok("订单已取消");
        });
        on("confirmOrder", q -> {
            JsonObject o = order(q, "customerId", q.s("id"), 3), owner = user(str(get("shops", "shopId", str(o, "shopId")), "customerId"));
            if (owner != null) money(owner, "rmbNum", num(o, "totalPrice"), "订单收入");
            return q.ok("确认收货成功");
        });
        on("deliveryOrder", q -> {
            put(order(q, "shopId", q.s("id"), 2), "logisticsNum", q.s("expressCode"));
            return q.ok("发货成功");
        });
        // wallet
        on("getCoinInfo", q -> {
            JsonObject c = need("coins", "coinId", q.s("id"), "币种不存在");
            return with(c, "coinNum", num(q.me(), str(c, "account")), "rmbPrice", price(), "usdtPrice", usd(price()));
        });
        on("getPayUrlData", q -> { // an order for the payment host, which never reports it paid
            JsonObject b = insert("bills", "billId", J("customerId", q.id(), "billName", q.i("type") == 1 ? "实名认证费用" : "余额充值",
                    "type", q.i("type"), "num", q.d("num"), "rechargeStatus", 1));
            return "out_trade_no=" + str(b, "billId") + "&total_amount=" + str(b, "num") + "&subject=" + str(b, "billName");
        });
        on("getAssetRrecords", q -> q.pg(keep(desc(where("records", "customerId", q.id())), o -> q.s("id").matches("0?") || q.s("id").equals(str(o, "coinType")))));
        on("pushCash", q -> {
            double n = q.d("num");
            q.pay("pwd");
            money(q.me(), "rmbNum", -n, "提现");
            return q.ok("提现申请已提交");
        });
        Handler give = q -> { // to a phone (exchange) or an invite code (exchangeCode); type 2 warrant coins, else coins
            double n = q.d("num");
            boolean byPhone = q.p.containsKey("phone");
            JsonObject to = need("users", byPhone ? "customerPhone" : "inviteCode", q.s(byPhone ? "phone" : "code"), "对方账号不存在");
            if (to == q.me()) throw no("不能转给自己");
            q.pay("pwd");
            String k = q.i("type") == 2 ? "warrantCoin" : "coinNum";
            money(q.me(), k, -n, "转出给" + str(to, "customerName"));
            money(to, k, n, "来自" + str(q.me(), "customerName"));
            return q.ok("转赠成功");
        };
        on("exchange", give);
        on("exchangeCode", give);
        on("pushRate", q -> { // rateType 1: usable (moneyType 1) or trial (2) money into the balance; 2: balance out to usable money
            double n = q.d("num");
            boolean in = "1".equals(q.s("rateType"));
            if (in) q.pay("password");
            money(q.me(), in ? ("2".equals(q.s("moneyType")) ? "experienceMoney" : "useMoney") : "rmbNum", -n, in ? "转入" : "转出");
            money(q.me(), in ? "rmbNum" : "useMoney", n, in ? "转入" : "转出");
            return q.ok(in ? "转入成功" : "转出成功");
        });
        on("interestMoney", q -> round(num(q.me(), "rmbNum") * num(config, "interestRate")));
        on("payWay", q -> where("payWays", "customerId", q.id()));
        on("pushPayWay", q -> {
            JsonObject w = get("payWays", "customerId", q.id(), "payType", q.s("payType"));
            if (w == null) w = insert("payWays", "payId", J("customerId", q.id()));
            for (Map.Entry<String, String> e : q.p.entrySet()) if (!e.getKey().equals("token")) put(w, e.getKey(), e.getValue());
            return q.ok("保存成功");
        });
        on("collectionInfo", q -> {
            if (q.p.containsKey("address")) put(q.me(), "collectionAddress", q.s("address"));
            return J("collectionType", str(q.me(), "collectionType"), "collectionRatio", str(q.me(), "collectionRatio"), "ratio", str(q.me(), "ratio"),
                    "collectionAddress", str(q.me(), "collectionAddress"));
        });
        on("saveCollectionStyle", q -> {
            if (!q.s("selStr").matches("[123](,[123])*")) throw no("请选择收款方式");
            put(q.me(), "collectionType", q.s("selStr"), "collectionRatio", q.s("collectionRatio"), "ratio", q.s("ratio"));
            return q.ok("保存成功");
        });
        // trading: tradeType 1 sells warrant coins (locked on publish), 2 buys them (money locked on publish)
        on("getTradeList", q -> q.sl(map(desc(where("trades", "tradeType", q.i("type"), "tradeStatus", 0)), this::trade)));
        on("getTradeCount", q -> {
            double p = price(), max = p, min = p;
            for (JsonObject t : where("trades", "tradeStatus", 1)) { max = Math.max(max, num(t, "tradePrice")); min = Math.min(min, num(t, "tradePrice")); }
            return J("nowRmbPrice", p, "nowUsdtPrice", usd(p), "maxPrice", max, "minPrice", min);
        });
        on("pushTrade", q -> {
            double p = q.d("price"), n = q.d("num");
            int type = q.i("type") == 2 ? 2 : 1;
            q.pay("pwd");
            money(q.me(), type == 1 ? "warrantCoin" : "rmbNum", type == 1 ? -n : -round(p * n), type == 1 ? "挂单出售" : "挂单收购");
            insert("trades", "tradeId", J("customerId", q.id(), "tradeType", type, "tradePrice", p, "moneyNum", n, "tradeStatus", 0));
            return q.ok("发布成功");
        });
        on("matchingTrade", q -> {
            JsonObject t = get("trades", "tradeId", q.s("tradeId"), "tradeStatus", 0), me = q.me();
            if (t == null) throw no("订单已成交或不存在");
            if (str(t, "customerId").equals(q.id())) throw no("不能交易自己发布的订单");
            q.pay("pwd");
            checkSms(str(me, "customerPhone"), 5, q.s("smsCode"));
            double n = num(t, "moneyNum"), sum = round(n * num(t, "tradePrice"));
            boolean buy = integer(t, "tradeType") == 1;
            money(me, buy ? "rmbNum" : "warrantCoin", buy ? -sum : -n, "交易");
            money(me, buy ? "warrantCoin" : "rmbNum", buy ? n : sum, "交易");
            money(user(str(t, "customerId")), buy ? "rmbNum" : "warrantCoin", buy ? sum : n, "交易");
            put(t, "tradeStatus", 1, "matchId", q.id(), "updateTime", now());
            put(config, "lastPrice", num(t, "tradePrice"));
            return q.ok("交易成功");
        });
        // tasks
        on("getTaskList", q -> map(list("tasks"), t -> with(t, "haveNum", count("myTasks", "customerId", q.id(), "scrollId", str(t, "scrollId"), "scrollStatus", 1))));
        on("getMyTaskList", q -> where("myTasks", "customerId", q.id(), "scrollStatus", q.i("type")));
        on("buyGlove", q -> {
            JsonObject t = need("tasks", "scrollId", q.s("scrollId"), "流量包不存在"), m = J("customerId", q.id(), "customerProfit", 0, "scrollStatus", 1,
                    "startTime", now(), "finishTime", "");
            q.pay("payPass");
            if (count("myTasks", "customerId", q.id(), "scrollId", str(t, "scrollId"), "scrollStatus", 1) >= integer(t, "buyNum")) throw no("已达到兑换上限");
            money(q.me(), "coinNum", -num(t, "scrollPrice"), "兑换" + str(t, "scrollName"));
            for (String k : new String[]{"scrollId", "scrollName", "scrollIamge", "scrollPower", "scrollProfit", "scrollCycle", "validCycle"}) m.add(k, t.get(k));
            insert("myTasks", "recordId", m);
            return q.ok("兑换成功");
        });
        on("taskTimer", q -> { // seconds watched; the day's profit of each running task is paid once the day's seconds are reached
            JsonObject d = today(q.me());
            put(d, "videoSecond", integer(d, "videoSecond") + Math.max(0, q.i("time")), "updateTime", now());
            if (num(today(q.me()), "finishRate") < 1 || d.get("settled").getAsBoolean()) return null;
            put(d, "settled", true);
            for (JsonObject t : running(q.me())) {
                double daily = round(num(t, "scrollProfit") / Math.max(1, integer(t, "scrollCycle")));
                put(t, "customerProfit", round(num(t, "customerProfit") + daily), "updateTime", now());
                money(q.me(), "coinNum", daily, "流量包收益");
                if (num(t, "customerProfit") >= num(t, "scrollProfit")) put(t, "scrollStatus", 2, "finishTime", now());
            }
            return null;
        });
        on("getTodayCount", q -> (int) Math.ceil(Math.max(0, needSeconds(q.me()) - integer(today(q.me()), "videoSecond")) / 60.0));
        on("getTodayCompleteness", q -> num(today(q.me()), "finishRate"));
        on("getTaskCompletenessList", q -> page(desc(where("completeness", "customerId", q.id())), q.i("pageNum"), 30));
        // verification; the identity check host passes a user only when the seed says so (aliAuth 1)
        on("getAuthInfoData", q -> {
            JsonObject a = get("auths", "customerId", q.id());
            if (a == null) throw no("暂无认证信息");
            return a;
        });
        on("beforeAuth", q -> integer(q.me(), "authTimes"));
        on("pushAuth", q -> {
            JsonObject me = q.me(), a = get("auths", "customerId", q.id());
            if (integer(me, "authTimes") <= 0) throw no("认证次数不足，请先支付认证费用");
            put(me, "authTimes", integer(me, "authTimes") - 1);
            if (a == null) a = insert("auths", "authId", J("customerId", q.id()));
            boolean pass = integer(me, "aliAuth") == 1;
            put(a, "realName", q.s("trueName"), "cardNum", q.s("customerCard"), "certifyId", "ce" + (++seq), "authStatus", pass ? 2 : 3, "updateTime", now(),
                    "authResponse", pass ? "认证通过" : "认证未通过", "customerName", str(me, "customerName"), "customerPhone", str(me, "customerPhone"));
            if (pass) put(me, "flagAuth", 1, "trueName", q.s("trueName"));
            return q.base + "certify?certifyId=" + str(a, "certifyId") + "&returnUrl=" + URLEncoder.encode(q.s("returnUrl"), "UTF-8");
        });
        on("getAliAuthStatus", q -> integer(get("auths", "customerId", q.id()), "authStatus") == 2 ? "1" : "0");
        on("authTruename", q -> {
            if (q.s("realName").isEmpty() || q.s("idNumber").isEmpty()) throw no("请输入姓名和身份证号");
            put(q.me(), "trueName", q.s("realName"), "idNumber", q.s("idNumber"), "cardName", q.s("cardName"), "cardNum", q.s("cardNum"), "cardAddress", q.s("cardAddress"));
            return q.ok("提交成功");
        });
        // areas, team, grades, partner, node
        for (String n : new String[]{"provinces", "cities", "areas"}) on(n, q -> where("areas", "parentId", q.i("id")));
        on("putCityData", q -> {
            JsonObject p = need("areas", "areaId", q.i("provinceId"), "请选择省份"), c = need("areas", "areaId", q.i("citiesId"), "请选择城市"),
                    a = need("areas", "areaId", q.i("areaId"), "请选择区县");
            put(q.me(), "provinceId", str(p, "areaId"), "provinceName", str(p, "areaName"), "cityId", str(c, "areaId"), "cityName", str(c, "areaName"),
                    "areaId", str(a, "areaId"), "areaName", str(a, "areaName"));
            return q.ok("设置成功");
        });
        on("personalGradeList", q -> list("grades"));
        on("masterGradeList", q -> list("masterGrades"));
        on("partnerList", q -> list("partners"));
        on("currentPartner", q -> partner(q.me()));
        on("agentInfo", q -> partner(q.me()));
        on("upgradePartner", q -> { // pays the difference to the current level
            JsonObject p = need("partners", "agentId", q.s("agentId"), "请选择合伙人级别"), old = get("partners", "agentId", str(q.me(), "agentId"));
            need("areas", "areaId", q.i("areaId"), "请选择地区");
            if (integer(p, "agentStar") <= integer(old, "agentStar")) throw no("只能升级到更高级别");
            q.pay("payPass");
            money(q.me(), "rmbNum", -round(num(p, "agentPrice") - num(old, "agentPrice")), "升级" + str(p, "agentName"));
            put(q.me(), "agentId", str(p, "agentId"), "agentAreaId", String.valueOf(q.i("areaId")));
            return q.ok("升级成功");
        });
        on("myTeam", q -> { // max/min power: the strongest and weakest branch of direct invitees
            JsonObject me = q.me(), g = grade(me), m = get("masterGrades", "anchorId", str(me, "anchorId")), a = partner(me);
            List<Double> branch = map(invitees(me), i -> power(i) + teamPower(i));
            int[] t = team(me);
            return put(member(me), "levelId", str(g, "levelId"), "levelName", str(g, "levelName"), "anchorId", str(m, "anchorId"), "anchorName", str(m, "levelName"),
                    "anchorStar", integer(m, "levelStar"), "agentId", str(a, "agentId"), "agentName", str(a, "agentName"), "agentStar", integer(a, "agentStar"),
                    "agentAreaName", str(a, "agentAreaName"), "agentPower", num(a, "powerRate"), "areaId", str(a, "areaId"), "salfNum", branch.size(),
                    "teamNum", t[0], "teamAuthNum", t[1], "maxPower", branch.isEmpty() ? 0 : Collections.max(branch),
                    "minPower", branch.isEmpty() ? 0 : Collections.min(branch));
        });
        on("teamList", q -> page(map(keep(invitees(q.me()), u -> (integer(u, "flagAuth") == 1) == (q.i("type") == 1)), this::member), q.i("pageNum"), 30));
        on("nodeList", q -> list("nodes"));
        on("applyNode", q -> {
            JsonObject n = need("nodes", "nodeId", q.s("id"), "节点不存在");
            q.pay("pwd");
            money(q.me(), "rmbNum", -num(n, "nodePrice"), "申请" + str(n, "nodeName"));
            return q.ok("申请成功", insert("nodeApplies", "applyId", J("customerId", q.id(), "nodeId", str(n, "nodeId"), "nodeName", str(n, "nodeName"),
                    "nodePrice", num(n, "nodePrice"), "applyStatus", 2)));
        });
    }
}
