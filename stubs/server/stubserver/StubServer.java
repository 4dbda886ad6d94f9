// Stands in for the app's backend server: answers the User/* requests and serves covers, score
// books and uploaded heads. The catalogue, system messages and about text come from a data folder;
// users, feedback and uploads live in memory. Verification codes go to an SMS outbox on the console.
// Run: java stubs/server/stubserver/StubServer.java PORT [DATA_DIR]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final String API = "/InterestingPiano/index.php/Index/User/", FILES = "/InterestingPiano/";
    private static final String[] COLUMNS = {"m_id", "title", "recommend_grade", "edition", "music_book_size", "cover_img", "introduction"};
    private static final int SHARE_BEANS = 10;

    private final HttpServer server;
    private final File dataDir;
    private final List<Map<String, Object>> pieces = new ArrayList<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final String about;
    private final List<Map<String, String>> users = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final Map<String, Map<String, String>> sessions = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> downloads = new HashMap<>();
    private final Random random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
        System.out.println("Listening on http://127.0.0.1:" + s.port() + FILES + " (data: " + s.dataDir + ")");
    }

    /** Starts on 127.0.0.1:port (0 picks a free port); dataDir null means stubs/server/data. */
    public static StubServer start(int port, File dataDir) throws IOException {
        return new StubServer(port, dataDir != null ? dataDir : new File("stubs/server/data"));
    }

    private StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String line : lines("catalogue.txt")) {
            String[] f = line.split("\t");
            Map<String, Object> piece = new LinkedHashMap<>();
            for (int i = 0; i < COLUMNS.length; i++) piece.put(COLUMNS[i], f[i]);
            List<Map<String, Object>> books = new ArrayList<>();
            for (String book : f[7].split("\\|")) {
                String[] nu = book.split("=", 2);
                books.add(obj("book_name", nu[0], "book_url", nu[1]));
            }
            piece.put("music_book", books);
            pieces.add(piece);
        }
        for (String line : lines("messages.txt")) {
            String[] f = line.split("\t", 3);
            messages.add(obj("title", f[1], "me_time", f[0], "content", f[2]));
        }
        about = new String(Files.readAllBytes(new File(dataDir, "about.txt").toPath()), UTF_8).trim();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last verification code sent to this mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return outbox.get(mobile);
    }

    /** Question (m_id, content) and View (mobile, name, content) submissions, each with its "kind". */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** A copy of the user with this user name or mobile (uuid, username, mobile, password, name, sex, money, head), or null. */
    public synchronized Map<String, String> user(String nameOrMobile) {
        Map<String, String> u = login(nameOrMobile);
        return u == null ? null : new HashMap<>(u);
    }

    public synchronized int downloads(String mId) {
        return downloads.getOrDefault(mId, 0);
    }

    private List<String> lines(String name) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, name).toPath(), UTF_8))
            if (!line.isBlank() && !line.startsWith("#")) out.add(line);
        return out;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API)) {
                String sid = null;
                for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
                    for (String c : header.split(";"))
                        if (c.trim().startsWith("PHPSESSID=")) sid = c.trim().substring(10);
                if (sid == null) {
                    sid = UUID.randomUUID().toString().replace("-", "");
                    ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; Path=/");
                }
                Map<String, byte[]> files = new HashMap<>();
                Map<String, String> p = params(ex, files);
                Object reply = api(path.substring(API.length()), p, files, sessions.computeIfAbsent(sid, k -> new HashMap<>()));
                send(ex, 200, "application/json; charset=utf-8", json(reply).getBytes(UTF_8));
                return;
            }
            String rel = path.startsWith(FILES) ? path.substring(FILES.length()) : "";
            byte[] body = uploads.get(rel);
            File file = new File(dataDir, rel);
            if (body == null && !rel.isEmpty() && !rel.contains("..") && file.isFile()) body = Files.readAllBytes(file.toPath());
            if (body == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            else send(ex, 200, rel.endsWith(".pdf") ? "application/pdf" : "image/png", body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private Object api(String name, Map<String, String> p, Map<String, byte[]> files, Map<String, String> session) {
        Map<String, String> user = find("uuid", p.get("uuid"));
        String mobile = p.get("mobile");
        switch (name) {
            case "RegisterVerifyCode":
                if (blank(p.get("username")) || blank(mobile)) return fail("请填写完整的注册信息！");
                if (login(p.get("username")) != null) return fail("该用户名已被注册");
                if (login(mobile) != null) return fail("该手机号已被注册");
                sms(mobile);
                return ok(null);
            case "Register":
                if (blank(p.get("username")) || blank(mobile) || blank(p.get("password"))) return fail("请填写完整的注册信息！");
                if (login(p.get("username")) != null || login(mobile) != null) return fail("该用户已注册");
                if (p.get("code") == null || !p.get("code").equals(outbox.get(mobile))) return fail("验证码错误！");
                Map<String, String> u = new HashMap<>();
                u.put("uuid", UUID.randomUUID().toString());
                u.put("username", p.get("username"));
                u.put("name", p.get("username"));
                u.put("mobile", mobile);
                u.put("password", p.get("password"));
                u.put("sex", "0");
                u.put("money", "0");
                u.put("head", "head/default.png");
                users.add(u);
                return ok(null);
            case "Login":
                user = login(p.get("username"));
                if (user == null || !user.get("password").equals(p.get("password"))) return fail("用户名或密码错误！");
                return ok(pick(user, "uuid", "name", "head", "sex", "money"));
            case "UserDetail":
                Map<String, Object> detail = obj("status", "1");
                if (p.get("uuid") != null) {
                    if (user == null) return fail("用户不存在");
                    detail.put("list", pick(user, "money", "name", "head"));
                }
                detail.put("message_count", String.valueOf(messages.size()));
                return detail;
            case "UpdateUser":
                if (user == null) return fail("用户不存在");
                if (files.containsKey("header")) {
                    String head = "Uploads/head/" + user.get("uuid") + "-" + (uploads.size() + 1) + ".png";
                    uploads.put(head, files.get("header"));
                    user.put("head", head);
                }
                if (p.get("name") != null) user.put("name", p.get("name"));
                if (p.get("sex") != null) user.put("sex", p.get("sex"));
                return ok(pick(user, "name", "sex", "head"));
            case "UpdatePassword":
                if (user == null) return fail("用户不存在");
                if (!user.get("password").equals(p.get("old_password"))) return fail("原密码错误！");
                if (blank(p.get("new_password"))) return fail("请输入新密码！");
                user.put("password", p.get("new_password"));
                return ok(null);
            case "ForgetPasswordVerify":
                if (find("mobile", mobile) == null) return fail("该手机号未注册");
                session.clear();
                session.put("mobile", mobile);
                sms(mobile);
                return ok(null);
            case "WriteVerify":
                if (session.get("mobile") == null || !outbox.get(session.get("mobile")).equals(p.get("code"))) return fail("验证码错误！");
                session.put("verified", "1");
                return ok(null);
            case "ForgetPassword":
                if (session.get("verified") == null) return fail("请先验证手机号");
                if (blank(p.get("password"))) return fail("请输入新密码！");
                find("mobile", session.get("mobile")).put("password", p.get("password"));
                session.clear();
                return ok(null);
            case "Online":
                List<Object> music = new ArrayList<>(), recommend = new ArrayList<>();
                for (Map<String, Object> piece : pieces) {
                    music.add(pick(piece, "m_id", "title", "cover_img", "recommend_grade", "edition"));
                    if (recommend.size() < 4) recommend.add(pick(piece, "m_id", "title", "cover_img", "edition"));
                }
                return ok(obj("music", music, "recommend_music", recommend));
            case "Search":
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> piece : pieces)
                    if (((String) piece.get("title")).contains(p.getOrDefault("key", "")))
                        found.add(pick(piece, "m_id", "title", "cover_img", "recommend_grade", "edition"));
                return found.isEmpty() ? fail("没有找到相关曲谱") : ok(found);
            case "MusicDetails":
            case "Download":
                Map<String, Object> piece = null;
                for (Map<String, Object> each : pieces) if (each.get("m_id").equals(p.get("m_id"))) piece = each;
                if (piece == null) return fail("曲谱不存在");
                if (name.equals("MusicDetails")) return ok(pick(piece, "title", "cover_img", "recommend_grade", "music_book_size", "introduction", "edition", "music_book"));
                downloads.merge(p.get("m_id"), 1, Integer::sum);
                return ok(pick(piece, "title", "introduction", "recommend_grade", "music_book_size", "edition", "cover_img"));
            case "Question":
            case "View":
                if (blank(p.get("content"))) return fail("意见不能为空");
                Map<String, String> entry = new LinkedHashMap<>(p);
                entry.put("kind", name);
                feedback.add(entry);
                return ok(null);
            case "MonthShare":
                if (user == null) return fail("请先登录");
                String month = YearMonth.now().toString();
                if (month.equals(user.get("shared"))) return fail("本月已领取过分享奖励");
                user.put("shared", month);
                user.put("money", String.valueOf(Integer.parseInt(user.get("money")) + SHARE_BEANS));
                return ok(null);
            case "MessageDetails":
                return ok(messages);
            case "AboutThis":
                return ok(about);
            default:
                return fail("未知请求");
        }
    }

    private Map<String, String> find(String key, String value) {
        for (Map<String, String> u : users) if (value != null && value.equals(u.get(key))) return u;
        return null;
    }

    private Map<String, String> login(String nameOrMobile) {
        Map<String, String> u = find("username", nameOrMobile);
        return u != null ? u : find("mobile", nameOrMobile);
    }

    private void sms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        outbox.put(mobile, code);
        System.out.println("SMS to " + mobile + ": verification code " + code);
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> pick(Map<String, ?> from, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, from.get(k));
        return m;
    }

    private static Map<String, Object> ok(Object list) {
        Map<String, Object> m = obj("status", "1");
        if (list != null) m.put("list", list);
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return obj("status", "0", "msg", msg);
    }

    private static String json(Object o) {
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof List) {
            for (Object e : (List<?>) o) b.append(b.length() == 0 ? "[" : ",").append(json(e));
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        if (o == null) return "null";
        for (char c : o.toString().toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return "\"" + b + "\"";
    }

    /** Query string plus an urlencoded or multipart/form-data body; uploaded files go to files. */
    private static Map<String, String> params(HttpExchange ex, Map<String, byte[]> files) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/form-data")) {
            form(new String(body, UTF_8), p);
            return p;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n"), n = part.indexOf("; name=\"");
            if (h < 0 || n < 0 || n > h) continue;
            String head = part.substring(0, h), key = head.substring(n + 8, head.indexOf('"', n + 8));
            byte[] data = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (head.contains("filename=")) files.put(key, data);
            else p.put(key, new String(data, UTF_8));
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
