/*
 * Stand-in for the app's server (every *.example API host: base URLs ending in /lvjing_guangyin/,
 * /filter_app/ or /app/, endpoints api_xxx/<name>), for WeChat's OAuth API (api.weixin.qq.com/sns/...)
 * and for the Douyin / Kuaishou share links, pages and video URLs that QuSyAty follows.
 * HTTPS on 127.0.0.1:443 for every host of pom.xml <stub.hosts>; state in memory, data in stubs/server/data.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    static final Path DIR = Paths.get("stubs/server/data");
    static final JSONObject DATA = load();

    /** Paid user uuids: only tests add to it. */
    public static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    /** Newest version number (data.json latest_version, equal to the app's update_version). */
    public static volatile int latestVersion = DATA.getIntValue("latest_version");
    /** WeChat unionid (else openid) -> user uuid. */
    public static final Map<String, String> USERS = new ConcurrentHashMap<>();
    /** The keys posted to add_use_log, the comments posted to user_feedback. */
    public static final List<String> USE_LOG = new CopyOnWriteArrayList<>();
    public static final List<String> FEEDBACK = new CopyOnWriteArrayList<>();
    /** Unpaid orders: orderNo -> the buy form. */
    public static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();

    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>(); // uploads, served at /files/<name>
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>(); // WeChat access_token -> appid
    static final Set<String> IMAGE_APIS = Set.of("ai_face_change", "img_shangse", "img_manhua", "change_gender",
            "change_age", "yanzhi_ceshi", "get_zhengjian");
    static final AtomicInteger SEQ = new AtomicInteger();
    static HttpsServer server;

    public static synchronized void start() {
        if (server != null) return;
        try {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ctx));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", StubServer::handle);
            // started from a daemon thread, so its dispatcher thread does not keep the JVM alive
            Thread t = new Thread(s::start);
            t.setDaemon(true);
            t.start();
            t.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    static JSONObject load() {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(DIR.resolve("data.json")), UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void handle(HttpExchange x) throws IOException {
        try {
            route(x);
        } catch (Exception e) {
            send(x, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            x.close();
        }
    }

    static void route(HttpExchange x) throws IOException {
        String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = x.getRequestURI().getPath();
        String[] seg = path.split("/");
        String last = seg.length == 0 ? "" : seg[seg.length - 1];
        byte[] body = x.getRequestBody().readAllBytes();
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> p = parse(x.getRequestURI().getRawQuery());
        if (type.startsWith("application/x-www-form-urlencoded")) p.putAll(parse(new String(body, ISO_8859_1)));

        if (host.equals("v.douyin.com")) { // share link -> video page
            JSONObject v = DATA.getJSONObject("douyin").getJSONObject(last);
            if (v == null) notFound(x);
            else redirect(x, "https://www.iesdouyin.com/share/video/" + v.getString("item_id") + "/");
        } else if (host.equals("v.kuaishou.com")) {
            if (!DATA.getJSONObject("kuaishou").containsKey(last)) notFound(x);
            else redirect(x, "https://www.kuaishou.com/short-video/" + last);
        } else if (path.startsWith("/share/video/")) {
            JSONObject v = douyin(last);
            if (v == null) notFound(x);
            else html(x, "<html><head><title>抖音</title></head><body><p>" + v.getString("title") + "</p></body></html>");
        } else if (path.equals("/web/api/v2/aweme/iteminfo/")) {
            String id = p.getOrDefault("item_ids", "");
            JSONObject v = douyin(id);
            List<Object> items = new ArrayList<>();
            if (v != null) {
                String play = "https://www.iesdouyin.com/aweme/v1/playwm/?video_id=" + id;
                items.add(Map.of("video", Map.of("play_addr", Map.of("url_list", List.of(play))),
                        "share_info", Map.of("share_title", v.getString("title"))));
            }
            json(x, Map.of("item_list", items));
        } else if (path.equals("/aweme/v1/play/")) {
            if (douyin(p.getOrDefault("video_id", "")) == null) notFound(x);
            else redirect(x, "https://www.iesdouyin.com/files/video.mp4");
        } else if (path.startsWith("/short-video/")) {
            String title = DATA.getJSONObject("kuaishou").getString(last);
            if (title == null) notFound(x);
            else html(x, "<html><body><video id=\"video-player\" src=\"https://www.kuaishou.com/files/video.mp4\" alt=\""
                    + title + "\"></video></body></html>");
        } else if (path.equals("/sns/oauth2/access_token")) { // one WeChat account per appid
            String appid = p.getOrDefault("appid", "");
            if (appid.isEmpty() || p.getOrDefault("code", "").isEmpty()) {
                json(x, Map.of("errcode", 40029, "errmsg", "invalid code"));
            } else {
                String token = UUID.randomUUID().toString().replace("-", "");
                // Tokens never lapse here, though expires_in promises only 7200 seconds, whereas
                // WeChat rejects an access token after that time.
                TOKENS.put(token, appid);
                json(x, Map.of("access_token", token, "expires_in", 7200, "openid", "o_" + appid, "unionid", "u_" + appid));
            }
        } else if (path.equals("/sns/userinfo")) {
            String appid = TOKENS.get(p.getOrDefault("access_token", ""));
            if (appid == null || !("o_" + appid).equals(p.get("openid"))) {
                json(x, Map.of("errcode", 40001, "errmsg", "invalid credential"));
            } else {
                // Only four fields come back, whereas WeChat's userinfo also gives sex, province,
                // city, country and privilege, and every account here shares one nickname.
                json(x, Map.of("openid", "o_" + appid, "unionid", "u_" + appid, "nickname", "光影用户",
                        "headimgurl", "https://api.service.example/files/image.png?u=" + appid));
            }
        } else if (x.getRequestMethod().equals("POST")) {
            api(x, last, p, body, type, "https://" + host + "/files/");
        } else { // files: uploads and results in memory, else the data folder
            byte[] b = FILES.get(last);
            Path f = DIR.resolve(last);
            if (b == null && !last.isEmpty() && !last.equals("data.json") && Files.isRegularFile(f)) b = Files.readAllBytes(f);
            if (b == null) notFound(x);
            else send(x, 200, Map.of("html", "text/html; charset=utf-8", "png", "image/png", "jpg", "image/jpeg",
                    "mp4", "video/mp4", "apk", "application/vnd.android.package-archive")
                    .getOrDefault(last.substring(last.lastIndexOf('.') + 1), "application/octet-stream"), b);
        }
    }

    static void api(HttpExchange x, String name, Map<String, String> p, byte[] body, String type, String files) throws IOException {
        String user = p.getOrDefault("id_user", ""), msg = "成功", err = null;
        Object data = null;
        byte[] img = null;
        if (IMAGE_APIS.contains(name)) { // plain stand-in: the result is the stored upload
            img = name.equals("get_zhengjian") ? part(body, type) : Base64.getMimeDecoder().decode(p.getOrDefault("img", ""));
            if (img.length == 0) err = "请上传图片";
            else data = files + store(name, img);
            msg = "处理成功";
        }
        switch (err != null ? "" : name) {
            case "check_versions":
                String v = p.getOrDefault("versions", "");
                if (v.matches("\\d{1,9}") && Integer.parseInt(v) >= latestVersion) err = "已是最新版本";
                else data = Map.of("download_url", files + "update.apk", "msg", "1.修复已知问题\n2.优化使用体验");
                msg = "发现新版本";
                break;
            case "user_Login_wx":
                String key = p.getOrDefault("unionid", "").isEmpty() ? p.getOrDefault("openid", "") : p.get("unionid");
                if (key.isEmpty()) err = "登录失败";
                else data = Map.of("uuid", USERS.computeIfAbsent(key, k -> UUID.randomUUID().toString().replace("-", "")),
                        "free_times", DATA.getIntValue("free_times"));
                msg = "登录成功";
                break;
            case "getlist_banner":
                data = Map.of("banner_list", DATA.get("banner_list"));
                break;
            case "get_template_list":
                data = DATA.get("template_list");
                break;
            case "getlist_guige":
                data = DATA.get("guige_list");
                break;
            case "get_gongneng_by_type":
                data = DATA.getJSONObject("gongneng").get(p.get("type"));
                if (data == null) err = "无此功能";
                break;
            case "get_wx_config":
                data = DATA.get("wx_config");
                break;
            case "check_user_is_member":
                boolean paid = PAID.contains(user);
                if (!USERS.containsValue(user)) err = "用户不存在";
                else data = Map.of("is_member", paid ? 1 : 0, "time_to", paid ? LocalDate.now().plusYears(1).toString() : "",
                        "member_type", paid ? "年度会员" : "");
                break;
            case "add_use_log":
                if (p.getOrDefault("key", "").isEmpty()) err = "缺少key";
                else USE_LOG.add(p.get("key"));
                break;
            case "user_feedback":
                if (p.getOrDefault("comments", "").trim().isEmpty()) err = "请填写反馈内容";
                else FEEDBACK.add(p.get("comments"));
                msg = "提交成功";
                break;
            case "user_log_off":
                if (user.isEmpty() || !USERS.values().removeIf(user::equals)) err = "用户不存在";
                msg = "注销成功";
                break;
            case "buy_member":
            case "buy_member_ai": // an unpaid order
                JSONObject plan = null;
                for (Object o : DATA.getJSONArray("guige_list")) {
                    if (((JSONObject) o).getString("guige_name").equals(p.get("guige_name"))) plan = (JSONObject) o;
                }
                if (plan == null) err = "规格不存在";
                else if (!USERS.containsValue(user)) err = "用户不存在";
                if (err != null) break;
                String no = "GY" + System.currentTimeMillis() + SEQ.incrementAndGet();
                String nonce = UUID.randomUUID().toString().replace("-", "");
                ORDERS.put(no, p);
                data = name.equals("buy_member")
                        ? Map.of("orderNo", no, "nonce_str", nonce)
                        : "out_trade_no=" + no + "&subject=" + URLEncoder.encode(plan.getString("guige_name"), UTF_8)
                        + "&total_amount=" + plan.getString("zhekou_money");
                break;
            case "yanzhi_ceshi": // plain stand-in: numbers from the image size
                int n = img.length, score = 60 + n % 40;
                data = Map.of("yanzhi", score, "age", 18 + n % 30, "gender", n % 2, "biaoqing", n / 2 % 2,
                        "yanzhi_desc", score >= 85 ? "颜值爆表，气质出众" : score >= 70 ? "五官端正，清新自然" : "耐看型，笑一笑更好看");
                break;
            default:
                if (img == null) {
                    notFound(x);
                    return;
                }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", err == null ? "1001" : "1002");
        m.put("message", err == null ? msg : err);
        m.put("data", err == null ? data : null);
        json(x, m);
    }

    static JSONObject douyin(String itemId) {
        for (Object o : DATA.getJSONObject("douyin").values()) {
            if (((JSONObject) o).getString("item_id").equals(itemId)) return (JSONObject) o;
        }
        return null;
    }

    /** The first part's bytes of a multipart body. */
    static byte[] part(byte[] body, String type) {
        String s = new String(body, ISO_8859_1);
        int h = s.indexOf("\r\n\r\n");
        int e = h < 0 ? -1 : s.indexOf("\r\n--" + type.replaceFirst(".*boundary=", ""), h);
        return e < 0 ? new byte[0] : s.substring(h + 4, e).getBytes(ISO_8859_1);
    }

    static String store(String kind, byte[] b) {
        String name = kind + "_" + SEQ.incrementAndGet() + (b.length > 1 && b[0] == (byte) 0x89 && b[1] == 'P' ? ".png" : ".jpg");
        FILES.put(name, b);
        return name;
    }

    static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    static void json(HttpExchange x, Object o) throws IOException {
        send(x, 200, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(UTF_8));
    }

    static void html(HttpExchange x, String s) throws IOException {
        send(x, 200, "text/html; charset=utf-8", s.getBytes(UTF_8));
    }

    static void redirect(HttpExchange x, String url) throws IOException {
        x.getResponseHeaders().set("Location", url);
        x.sendResponseHeaders(302, -1);
    }

    static void notFound(HttpExchange x) throws IOException {
        send(x, 404, "text/plain", "not found".getBytes(UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
    }
}
