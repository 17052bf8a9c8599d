// Stand-in for the app's backend and SDK service (the API that ApiConfig and SdkApiConfig name): a
// small HTTP server on 127.0.0.1 with in-memory state (State). POST /api/<member> with a JSON body,
// GET /api/requestValidation, POST /sdk/loginToken, GET /img/<name>.png. Fixed catalogue data comes
// from catalogue.json beside this class. Nothing is ever paid and no account becomes a member here.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class BackendServer {

    private static final Set<String> TOKEN_ROUTES = new HashSet<>(Arrays.asList(
            "requestUserDetail", "requestUserEdit", "function", "downloadList",
            "downloadListSearch", "downloadAdd", "downloadEdit", "downloadDel", "downloadDelFile",
            "downloadMore", "requestVipList", "requestVipSet", "requestVipData", "payVersion",
            "requestConfig", "requestPayType", "requestPayItem", "requestOrder"));

    public final State state;
    private final HttpServer server;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private BackendServer(HttpServer server, JsonObject catalogue) {
        this.server = server;
        this.state = new State(catalogue);
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port) {
        try (InputStream in = BackendServer.class.getResourceAsStream("catalogue.json")) {
            JsonObject catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            BackendServer b = new BackendServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), catalogue);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(b.url());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        System.out.println(method + " " + path);
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            synchronized (state) {
                if (method.equals("GET") && path.startsWith("/img/")) {
                    // In this stub, no stored images are served. Every /img/ path gets a generated
                    // 64x64 PNG in one colour taken from the name's hash, so any name, including
                    // one not in the catalogue, returns a picture.
                    out = png(path.substring(5));
                    type = "image/png";
                } else {
                    JsonObject reply = route(method, path, ex);
                    if (reply == null) {
                        code = 404;
                        type = "text/plain; charset=utf-8";
                        out = "not found".getBytes(StandardCharsets.UTF_8);
                    } else {
                        out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (RuntimeException e) {
            code = 400;
            type = "text/plain; charset=utf-8";
            out = ("bad request: " + e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject route(String method, String path, HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host == null ? url() : "http://" + host + "/";
        if (method.equals("GET") && path.equals("/api/requestValidation")) return requestValidation(query(ex));
        if (!method.equals("POST")) return null;
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject in = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        if (path.equals("/sdk/loginToken")) return loginToken(in);
        if (!path.startsWith("/api/")) return null;
        String member = path.substring(5);
        switch (member) {
            case "login": return login(in);
            case "getHomePdf": return homePdf(base);
            case "getHomeALLPdf": return homeAllPdf(base);
            case "getVipComment": return vipComment(base);
            case "getVipDiscount": return ok(cat("discount"));
            case "requestChannel": return ok(array(cat("channel"))); // the channel's settings, asked before any login
        }
        if (!TOKEN_ROUTES.contains(member)) return null;
        State.Account a = state.byToken(str(in, "token"));
        if (a == null) return status(member.equals("function") ? 2 : -1); // only a member passes the paywall
        switch (member) {
            case "requestUserDetail": return userDetail(a);
            case "requestUserEdit": return userEdit(a, in);
            case "function": return status(a.memberTime == null ? 2 : 1);
            case "downloadList": return ok(gson.toJsonTree(a.library));
            case "downloadListSearch": return search(a, in);
            case "downloadAdd": return downloadAdd(a, in);
            case "downloadEdit": return downloadEdit(a, in);
            case "downloadDel": return remove(a, in, true);
            case "downloadDelFile": return remove(a, in, false);
            case "downloadMore": return downloadMore(a, in);
            case "requestVipList": return ok(cat("plans"));
            case "requestVipSet": return ok(obj("data", obj("is_head", cat("is_head"))));
            case "requestVipData": {
                JsonObject r = status(1);
                r.add("channel", array(cat("pay_channel")));
                return r;
            }
            case "payVersion": return ok(obj("pay_version", new JsonPrimitive(state.payVersion)));
            case "requestConfig": {
                JsonObject r = cat("config").getAsJsonObject().deepCopy();
                r.addProperty("status", 1);
                r.addProperty("type", str(in, "type"));
                return r;
            }
            case "requestPayType": return ok(cat("pay_types"));
            case "requestPayItem": return payItem(a, in, base);
            case "requestOrder": return order(a, in);
            default: return null;
        }
    }

    // ---- account ----

    private JsonObject login(JsonObject in) {
        String device = str(in, "mobile_code");
        if (device == null || device.isEmpty()) return status(-1);
        State.Account a = state.login(device);
        JsonObject data = new JsonObject();
        data.addProperty("token", a.token);
        return ok(data);
    }

    private JsonObject loginToken(JsonObject in) {
        String email = str(in, "email"), password = str(in, "password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) return status(-1);
        // This stub checks no credentials. Any non-empty email and password get a new random
        // 32-character hex token, which is only added to sdkTokens.
        String token = UUID.randomUUID().toString().replace("-", "");
        state.sdkTokens.add(token);
        return obj("data", obj("token", new JsonPrimitive(token)));
    }

    private JsonObject userDetail(State.Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("mobile", a.mobile);
        d.addProperty("member_time", a.memberTime);
        d.addProperty("login_num", a.loginNum);
        d.addProperty("is_tourist", a.isTourist);
        return ok(d);
    }

    private JsonObject requestValidation(Map<String, String> q) {
        String mobile = q.get("mobile");
        if (mobile == null || !mobile.matches("\\d{11}")) return status(-1);
        int len = 4 + state.random.nextInt(3);
        int low = (int) Math.pow(10, len - 1);
        State.Sms sms = new State.Sms();
        sms.mobile = mobile;
        sms.code = String.valueOf(low + state.random.nextInt(9 * low));
        String msgId = state.newMsgId();
        state.smsCodes.put(msgId, sms);
        // This stub sends no text message. The code is only printed to standard output with its
        // msg_id, so a tester reads it from the server log and sends it back with requestUserEdit.
        System.out.println("SMS to " + mobile + ": code " + sms.code + " (msg_id " + msgId + ")");
        JsonObject r = status(1);
        r.addProperty("msg_id", msgId);
        return r;
    }

    private JsonObject userEdit(State.Account a, JsonObject in) {
        String msgId = str(in, "msg_id");
        State.Sms sms = msgId == null ? null : state.smsCodes.get(msgId);
        if (sms == null || !sms.mobile.equals(str(in, "mobile")) || !sms.code.equals(str(in, "code"))) return status(-1);
        state.smsCodes.remove(msgId);
        a.mobile = sms.mobile;
        a.isTourist = 0;
        return status(1);
    }

    // ---- file library ----

    private JsonObject search(State.Account a, JsonObject in) {
        String text = str(in, "title") == null ? "" : str(in, "title");
        JsonArray found = new JsonArray();
        for (State.Entry e : a.library) {
            if (e.list == null) {
                if (matches(e, text)) found.add(gson.toJsonTree(e));
            } else {
                for (State.Entry f : e.list) if (matches(f, text)) found.add(gson.toJsonTree(f));
            }
        }
        return ok(found);
    }

    private static boolean matches(State.Entry e, String text) {
        return (e.title != null && e.title.contains(text)) || (e.name != null && e.name.contains(text));
    }

    private JsonObject downloadAdd(State.Account a, JsonObject in) {
        String title = str(in, "title");
        if (title == null || title.isEmpty()) return status(-1);
        state.addFolder(a, title);
        return status(1);
    }

    private JsonObject downloadEdit(State.Account a, JsonObject in) {
        Integer id = integer(str(in, "id"));
        State.Entry e = id == null ? null : state.find(a, id);
        if (e == null) return status(-1);
        String title = str(in, "title"), name = str(in, "name");
        String text = e.list != null ? (title != null ? title : name) : (name != null ? name : title);
        if (text == null || text.isEmpty()) return status(-1);
        if (e.list != null) e.title = text;
        e.name = text;
        return status(1);
    }

    /** downloadDel (folder == true) removes a folder, downloadDelFile a file wherever it is. */
    private JsonObject remove(State.Account a, JsonObject in, boolean folder) {
        Integer id = integer(str(in, "id"));
        State.Entry e = id == null ? null : state.find(a, id);
        if (e == null || (e.list != null) != folder) return status(-1);
        state.holder(a, id).remove(e);
        return status(1);
    }

    private JsonObject downloadMore(State.Account a, JsonObject in) {
        Integer id = integer(str(in, "id")), dirId = integer(str(in, "dir_id"));
        State.Entry file = id == null ? null : state.find(a, id);
        State.Entry dir = dirId == null ? null : state.find(a, dirId);
        if (file == null || file.list != null || dir == null || dir.list == null) return status(-1);
        state.holder(a, id).remove(file);
        dir.list.add(file);
        return status(1);
    }

    // ---- catalogue ----

    private JsonObject homePdf(String base) {
        JsonObject d = new JsonObject();
        d.addProperty("bnanner", img(base, cat("banner").getAsString()));
        JsonArray lists = cat("home").getAsJsonArray();
        for (int i = 0; i < lists.size(); i++) {
            JsonObject src = lists.get(i).getAsJsonObject();
            JsonArray index = new JsonArray();
            for (JsonElement t : src.getAsJsonArray("index")) {
                JsonObject tile = t.getAsJsonObject().deepCopy();
                tile.addProperty("imgpath", img(base, tile.get("name").getAsString()));
                index.add(tile);
            }
            d.add("list" + (i + 1), obj("name", src.get("name")));
            d.getAsJsonObject("list" + (i + 1)).add("index", index);
        }
        d.add("is_activ", cat("is_activ"));
        return ok(d);
    }

    private JsonObject homeAllPdf(String base) {
        JsonArray data = new JsonArray();
        for (JsonElement c : cat("all").getAsJsonArray()) {
            JsonArray list = new JsonArray();
            for (JsonElement n : c.getAsJsonObject().getAsJsonArray("list")) {
                JsonObject f = new JsonObject();
                f.addProperty("name", n.getAsString());
                f.addProperty("imgpath", img(base, n.getAsString()));
                list.add(f);
            }
            JsonObject cat = obj("name", c.getAsJsonObject().get("name"));
            cat.add("list", list);
            data.add(cat);
        }
        return ok(data);
    }

    private JsonObject vipComment(String base) {
        JsonArray data = new JsonArray();
        for (JsonElement c : cat("comments").getAsJsonArray()) {
            JsonObject o = c.getAsJsonObject().deepCopy();
            o.addProperty("avatar", img(base, o.get("avatar").getAsString()));
            data.add(o);
        }
        return ok(data);
    }

    // ---- orders (never paid) ----

    private State.Order newOrder(State.Account a, JsonObject in) {
        Integer level = integer(str(in, "level_id"));
        Integer payType = integer(str(in, "pay_type"));
        JsonObject plan = level == null ? null : plan(level);
        if (plan == null || payType == null) return null;
        State.Order o = new State.Order();
        o.orderNo = state.newOrderNo();
        o.deviceId = a.deviceId;
        o.levelId = level;
        BigDecimal amount = plan.get("money").getAsBigDecimal();
        JsonObject discount = cat("discount").getAsJsonObject();
        if (discount.get("id").getAsString().equals(str(in, "discount_id")) && "1".equals(str(in, "discount_type")))
            amount = amount.subtract(discount.get("discount").getAsBigDecimal());
        o.amount = amount.toPlainString();
        o.payType = payType;
        o.merchantType = str(in, "merchant_type");
        o.createTime = State.now();
        state.orders.add(o);
        return o;
    }

    /** The catalogue plan of that id, or null. */
    private JsonObject plan(int level) {
        for (JsonElement p : cat("plans").getAsJsonArray())
            if (p.getAsJsonObject().get("id").getAsInt() == level) return p.getAsJsonObject();
        return null;
    }

    private JsonObject payItem(State.Account a, JsonObject in, String base) {
        State.Order o = newOrder(a, in);
        if (o == null) return status(-1);
        String title = plan(o.levelId).get("title").getAsString();
        JsonObject sand = cat("sand").getAsJsonObject();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        Map<String, String> p = new TreeMap<>();
        for (String k : sand.keySet()) p.put(k, sand.get(k).getAsString());
        p.put("mer_order_no", o.orderNo);
        p.put("create_time", f.format(new Date(o.createTime * 1000)));
        p.put("expire_time", f.format(new Date((o.createTime + 1800) * 1000)));
        p.put("order_amt", o.amount);
        // None of the notify/, return/ or pay/ URLs made here is handled by route, so each one
        // gets a 404 from this stub. No payment result ever comes back for the order.
        p.put("notify_url", base + "notify/" + o.orderNo);
        p.put("return_url", base + "return/" + o.orderNo);
        p.put("create_ip", str(in, "ip") == null ? "" : str(in, "ip"));
        p.put("goods_name", title);
        p.put("pay_extra", "{}");
        p.put("accsplit_flag", cat("config").getAsJsonObject().get("accsplit_flag").getAsString());
        p.put("sign_type", "MD5");
        JsonObject d = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) d.addProperty(e.getKey(), e.getValue());
        d.addProperty("sign", md5(join(p) + "&key=" + signKey()).toUpperCase());
        d.addProperty("redirectUrl", base + "pay/" + o.orderNo);
        d.addProperty("code_url", base + "pay/qr/" + o.orderNo);
        d.addProperty("appid_source", cat("config").getAsJsonObject().get("gh_ori_id").getAsString());
        d.addProperty("order_no", o.orderNo);
        d.addProperty("total_fee", o.amount);
        d.addProperty("title", title);
        d.addProperty("body", title);
        d.addProperty("member_ip", str(in, "ip"));
        d.addProperty("terminal_info", str(in, "terminal_info"));
        d.addProperty("transtime", p.get("create_time"));
        return ok(d);
    }

    private JsonObject order(State.Account a, JsonObject in) {
        State.Order o = newOrder(a, in);
        if (o == null) return status(-1);
        if (o.payType == 1) {
            Map<String, String> p = new TreeMap<>();
            p.put("appid", cat("config").getAsJsonObject().get("wx_app_id").getAsString());
            p.put("partnerid", cat("wx_partner_id").getAsString());
            // This stub never calls WeChat Pay to create the order. It makes the prepay id up from
            // its own order number, so only this server knows that id.
            p.put("prepayid", "wx" + o.orderNo);
            p.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            p.put("timestamp", String.valueOf(o.createTime));
            p.put("package", "Sign=WXPay");
            JsonObject d = new JsonObject();
            d.addProperty("appId", p.get("appid"));
            d.addProperty("partnerId", p.get("partnerid"));
            d.addProperty("prepayId", p.get("prepayid"));
            d.addProperty("nonceStr", p.get("noncestr"));
            d.addProperty("timeStamp", p.get("timestamp"));
            d.addProperty("packageValue", p.get("package"));
            d.addProperty("sign", md5(join(p) + "&key=" + signKey()).toUpperCase());
            return ok(d);
        }
        String title = plan(o.levelId).get("title").getAsString();
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", o.orderNo);
        biz.addProperty("total_amount", o.amount);
        biz.addProperty("subject", title);
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> p = new TreeMap<>();
        p.put("app_id", cat("alipay_app_id").getAsString());
        p.put("biz_content", biz.toString());
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("sign_type", "RSA2");
        p.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.createTime * 1000)));
        p.put("version", "1.0");
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet())
            s.append(e.getKey()).append('=').append(enc(e.getValue())).append('&');
        // sign_type says RSA2, but this stub does not make an RSA signature. The sign is the
        // Base64 of the lower-case MD5 hex of the joined sorted pairs with signKey appended
        // directly, with no "&key=" as in the other two signs.
        String sign = Base64.getEncoder().encodeToString(md5(join(p) + signKey()).getBytes(StandardCharsets.UTF_8));
        s.append("sign=").append(enc(sign));
        JsonObject r = status(1);
        r.addProperty("data", s.toString());
        return r;
    }

    private String signKey() {
        return cat("config").getAsJsonObject().get("signKey").getAsString();
    }

    // ---- helpers ----

    private JsonElement cat(String key) {
        return state.catalogue.get(key);
    }

    private static JsonObject status(int s) {
        JsonObject r = new JsonObject();
        r.addProperty("status", s);
        return r;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = status(1);
        r.add("data", data);
        return r;
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Integer integer(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(dec(pair.substring(0, i)), dec(pair.substring(i + 1)));
        }
        return q;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String img(String base, String name) {
        return base + "img/" + enc(name) + ".png";
    }

    /** key=value pairs of non-empty values, sorted by key, joined with '&'. */
    private static String join(Map<String, String> sorted) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (e.getValue() == null || e.getValue().isEmpty()) continue;
            if (s.length() > 0) s.append('&');
            s.append(e.getKey()).append('=').append(e.getValue());
        }
        return s.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 64x64 PNG of one colour taken from the name's hash. */
    private static byte[] png(String file) throws IOException {
        String name = file.endsWith(".png") ? file.substring(0, file.length() - 4) : file;
        int rgb = (name.hashCode() & 0xFFFFFF) | 0x404040;
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
