/*
 * 服务端替身（stand-in）：银行后台拿不到，这里只是本机上的一个替身，供应用和测试使用。
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 银行后台的替身（银行后台拿不到）：一个只监听 127.0.0.1 的 JDK HttpServer，数据全在内存里。
 * <p>
 * 地址（base() = http://127.0.0.1:端口/loanbankapp/）：
 * <ul>
 * <li>{@code /loanbankapp/xxx.do}：CSII 通道（登录、注册、绑定、C2C…），见 Csii；</li>
 * <li>{@code /loanbankapp/router.do[api/…]}：网关通道，见 Gateway；</li>
 * <li>{@code GET /loanbankapp/files/<名>}：上传的图片、语音、备份与版本包（CODE_BINARY_FILE_URL、CODE_BACKUP_URL 指向这里）；</li>
 * <li>{@code GET /loanbankapp/pages/<名>}：网页的替身页（社区页等）；</li>
 * <li>{@code GET /loanbankapp/DynamicUrl.do?token=…}：首页横幅经 GenDynamicUrl.do 得到的动态页；</li>
 * <li>{@code GET /loanbankapp/ibp/...}：一账通 SSO 后的银行网页（贷款、财富）的替身页，见 BankPages；</li>
 * <li>{@code /socket.io/1/...} 与 {@code /loanbankapp/desk/...}：在线客服的客服台（socket.io 0.9）与坐席的回复，见 Desk；</li>
 * <li>{@code /loggather/cj.do}（也接受 /loanbankapp/loggather/cj.do）：日志上传，只记下。</li>
 * </ul>
 * 会话：login.do / OnlineRegister.do 设 Cookie JSESSIONID，各通道凭它认用户。
 * 演示账户见 Seed：橙e网 demo / demo1234（已绑定一账通 demo / demo1234）。
 * <p>
 * 启动：{@code java -cp <编译目录>:gson-2.10.1.jar stubserver.StubServer [端口]}（缺省 8080），或在测试中
 * {@code StubServer.start(0)}。
 */
public final class StubServer {

    static final String SESSION_COOKIE = "JSESSIONID";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Csii csii;
    private final Gateway gateway;
    private final Desk desk = new Desk();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/loanbankapp/");
        Seed.all(store);
        csii = new Csii(this, store);
        gateway = new Gateway(this, store);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
    }

    /** 在 127.0.0.1:port 上启动（0 = 任一空闲端口）。 */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("服务端替身无法在端口 " + port + " 启动", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** 如 http://127.0.0.1:8080/loanbankapp/ */
    public String base() {
        return store.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** 最近发给该手机号的短信验证码（测试读取；替身把它打印在标准输出）。 */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSms.get(mobile);
        }
    }

    /** 付款人用手机回复 C2C 授权短信里的授权码（测试或手工扮演付款人）；返回因此开通的付款账户数。 */
    public int payerReplies(String mobile, String code) {
        synchronized (store) {
            return csii.payerReplies(mobile, code);
        }
    }

    /** 图形验证码的文本（测试读取）。 */
    public String captchaText(String vImgTokenId) {
        synchronized (store) {
            return store.captchas.get(vImgTokenId);
        }
    }

    /** 收到的意见反馈内容，按收到的先后（测试读取）。 */
    public java.util.List<String> feedbackMessages() {
        synchronized (store) {
            java.util.List<String> r = new java.util.ArrayList<String>();
            for (JsonObject f : store.feedback) {
                r.add(Json.s(f, "message"));
            }
            return r;
        }
    }

    /** 该橙e网用户收到的订单在线付款/移动收款记录，含应用送来的明细 detail（测试读取）。 */
    public java.util.List<String> orderPayments(String enetUser) {
        synchronized (store) {
            java.util.List<String> r = new java.util.ArrayList<String>();
            for (JsonObject p : store.enetUsers.get(enetUser).biz.payments) {
                r.add(p.toString());
            }
            return r;
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("服务端替身已启动: " + s.base());
        System.out.println("server.base=" + s.base());
    }

    // ------------------------------------------------------------------ 会话

    Store.Session session(Http req) {
        String id = req.cookies.get(SESSION_COOKIE);
        return id == null ? null : store.sessions.get(id);
    }

    /** 登录成功：换一个新会话并设 Cookie。 */
    Store.Session newSession(Http req) {
        Store.Session old = session(req);
        if (old != null) {
            store.sessions.remove(old.id);
        }
        Store.Session s = new Store.Session(store.randomToken(16));
        store.sessions.put(s.id, s);
        req.setCookie(SESSION_COOKIE, s.id, false);
        return s;
    }

    void logout(Http req, Store.Session s) {
        if (s != null) {
            store.sessions.remove(s.id);
            for (java.util.Iterator<Map.Entry<String, Store.Account>> it = store.tokens.entrySet().iterator(); it.hasNext(); ) {
                if (it.next().getValue() == s.user) {
                    it.remove();
                }
            }
        }
        req.setCookie(SESSION_COOKIE, "", true);
    }

    // ------------------------------------------------------------------ 分发

    private void serve(HttpExchange ex) throws IOException {
        try {
            Http req = new Http(ex);
            String path = req.path;
            String rest = path.startsWith("/loanbankapp/") ? path.substring("/loanbankapp/".length()) : null;
            if (path.endsWith("/loggather/cj.do")) {
                logUpload(req);
            } else if (path.startsWith("/socket.io/1/")) {
                desk.socket(req, path.substring("/socket.io/1/".length()));
            } else if (rest == null) {
                req.sendText(404, "not found: " + path);
            } else if (rest.startsWith("router.do")) {
                String out;
                synchronized (store) {
                    out = gateway.handle(rest.substring("router.do".length()), req);
                }
                req.sendJson(out);
            } else if (rest.startsWith("files/")) {
                file(req, rest.substring("files/".length()));
            } else if (rest.startsWith("pages/")) {
                page(req, rest.substring("pages/".length()));
            } else if (rest.startsWith("desk/")) {
                desk.serve(req, rest.substring("desk/".length()));
            } else if (rest.startsWith("ibp/")) {
                BankPages.serve(req, rest);
            } else if (rest.equals("DynamicUrl.do")) {
                dynamicPage(req);
            } else if (rest.endsWith(".do") && rest.indexOf('/') < 0) {
                req.sendJson(csii(rest.substring(0, rest.length() - 3), req));
            } else {
                req.sendText(404, "not found: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] msg = ("{\"status\":\"Error\",\"message\":\"服务端替身出错：" + e + "\",\"ReturnCode\":\"stub.internal\","
                    + "\"ReturnMessage\":\"服务端替身出错\"}").getBytes(Http.UTF8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, msg.length);
            ex.getResponseBody().write(msg);
            ex.getResponseBody().close();
        } finally {
            ex.close();
        }
    }

    private String csii(String trans, Http req) {
        JsonObject out;
        synchronized (store) {
            try {
                out = csii.handle(trans, req);
                out.addProperty("ReturnCode", "000000");
                out.addProperty("ReturnMessage", "");
            } catch (ApiError e) {
                out = new JsonObject();
                out.addProperty("ReturnCode", e.code);
                out.addProperty("ReturnMessage", e.getMessage());
            }
        }
        return Json.GSON.toJson(out);
    }

    private void file(Http req, String name) throws IOException {
        Store.Blob b;
        synchronized (store) {
            b = store.blobs.get(name);
        }
        if (b == null || !"GET".equals(req.method)) {
            req.sendText(404, "no such file: " + name);
        } else {
            req.send(200, b.contentType, b.data);
        }
    }

    private void page(Http req, String name) throws IOException {
        String safe = name.replaceAll("[^A-Za-z0-9_.-]", "");
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + safe + "</title></head>"
                + "<body><h3>橙e网页面（替身）</h3><p>这里是服务端替身提供的占位页：" + safe + "</p></body></html>";
        req.send(200, "text/html; charset=UTF-8", html.getBytes(Http.UTF8));
    }

    /** 横幅的动态页：GenDynamicUrl.do 给出的 token 认出为之生成的用户。 */
    private void dynamicPage(Http req) throws IOException {
        Store.Account u;
        synchronized (store) {
            u = store.dynamicPages.get(req.field("token"));
        }
        if (u == null) {
            req.sendText(404, "no such page");
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>DynamicUrl</title></head>"
                + "<body><h3>橙e网页面（替身）</h3><p>为用户 " + u.userId + " 生成的页面</p></body></html>";
        req.send(200, "text/html; charset=UTF-8", html.getBytes(Http.UTF8));
    }

    private void logUpload(Http req) throws IOException {
        synchronized (store) {
            store.logs.add(new HashMap<String, String>(req.form));
        }
        req.sendText(200, "ok");
    }
}
