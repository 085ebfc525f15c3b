/*
 * 服务端替身（stand-in）：银行的在线客服中心拿不到，这里只是本机上的一个替身（客服台），供应用和测试使用。
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 在线客服（应用的 OnlineServiceFragment）的客服台：socket.io 0.9 的 xhr-polling 传输，端点 /appim，
 * 在替身自己的端口上（应用的 https://chat-server.example:8141/appim 设了 server.base 时连到这里）。
 * <ul>
 * <li>{@code GET /socket.io/1/}：握手，答 "会话号:心跳超时:关闭超时:xhr-polling"；</li>
 * <li>{@code GET /socket.io/1/xhr-polling/<会话号>}：长轮询，有包即答（多个包以 "\ufffd长度\ufffd包" 相连），
 *     20 秒没有包就答一个心跳 "2::"；</li>
 * <li>{@code POST} 同一地址：客户端发来的一个包（1 连端点、0 断开、2 心跳、5 事件）。</li>
 * </ul>
 * 事件 {@code 5::/appim:{"name":..,"args":[消息]}}，消息的键名即应用 online.Message 的字段，客户以 clientImNo 认：
 * extApp_access 接入（不在时留下的回复以 extApp_outMsgList 一并下发），extApp_inMsg 客户的消息，
 * extApp_ackMsg 回执、extApp_evaluateMsg 评价、extApp_leave 离开，都记进该客户的会话。
 * <p>
 * 替身不自己作答，坐席（人）经 HTTP 回答：
 * <ul>
 * <li>{@code GET /loanbankapp/desk/list[?customer=客户号]}：各客户（或该客户）的昵称、是否在线、记录与留下未发的回复；</li>
 * <li>{@code POST /loanbankapp/desk/reply?customer=客户号&text=内容[&msgType=sendEvaluate]}：回复客户，在线即以
 *     extApp_outMsg 下发，否则留到下次接入；msgType=sendEvaluate 请客户评价。</li>
 * </ul>
 */
final class Desk {

    private static final String ENDPOINT = "/appim";
    /** 长轮询没有包时等多久再答心跳（毫秒） */
    private static final long POLL_MS = 20000;
    /** 握手里的关闭超时：这么久没来轮询的连接算已断开（毫秒） */
    private static final long CLOSE_MS = 60000;

    /** 一条 xhr-polling 连接 */
    private static final class Conn {
        final String sid;
        final List<String> out = new ArrayList<String>();
        long polled = System.currentTimeMillis();
        boolean closed;

        Conn(String sid) {
            this.sid = sid;
        }
    }

    /** 一位客户的会话 */
    private static final class Talk {
        String nickName = "";
        Conn conn;
        final JsonArray log = new JsonArray();
        JsonArray kept = new JsonArray();
    }

    private final Map<String, Conn> conns = new HashMap<String, Conn>();
    private final Map<String, Talk> talks = new LinkedHashMap<String, Talk>();
    private long ids;

    /** /socket.io/1/ 之后的路径 */
    void socket(Http req, String rest) throws IOException {
        if (rest.length() == 0) {
            Conn c = new Conn(UUID.randomUUID().toString().replace("-", ""));
            synchronized (this) {
                c.out.add("1::");
                conns.put(c.sid, c);
            }
            req.sendText(200, c.sid + ":" + CLOSE_MS / 1000 + ":" + CLOSE_MS / 1000 + ":xhr-polling");
            return;
        }
        Conn c;
        synchronized (this) {
            c = rest.startsWith("xhr-polling/") ? conns.get(rest.substring("xhr-polling/".length())) : null;
        }
        if (c == null) {
            req.sendText(404, "no such session: " + rest);
        } else if ("POST".equals(req.method)) {
            received(c, req.bodyText());
            req.sendText(200, "1");
        } else {
            req.sendText(200, poll(c));
        }
    }

    /** /loanbankapp/desk/ 之后的路径：坐席的接口 */
    void serve(Http req, String rest) throws IOException {
        if ("list".equals(rest)) {
            req.sendJson(Json.GSON.toJson(list(req.field("customer"))));
            return;
        }
        JsonObject sent = "reply".equals(rest) ? reply(req.field("customer"), req.field("text"), req.field("msgType")) : null;
        if (sent == null) {
            req.sendText(404, "no such customer or call: " + rest);
        } else {
            req.sendJson(Json.GSON.toJson(sent));
        }
    }

    private synchronized String poll(Conn c) {
        long until = System.currentTimeMillis() + POLL_MS;
        long left;
        while (c.out.isEmpty() && !c.closed && (left = until - System.currentTimeMillis()) > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        c.polled = System.currentTimeMillis();
        if (c.out.isEmpty()) {
            // A heartbeat goes out only when a poll has waited 20 seconds with nothing to send,
            // not on its own timer as in a socket.io 0.9 server.
            return c.closed ? "0::" + ENDPOINT : "2::";
        }
        String payload = c.out.get(0);
        if (c.out.size() > 1) {
            StringBuilder sb = new StringBuilder();
            for (String p : c.out) {
                sb.append('\ufffd').append(p.length()).append('\ufffd').append(p);
            }
            payload = sb.toString();
        }
        c.out.clear();
        return payload;
    }

    private synchronized void received(Conn c, String packet) {
        // The message id in p[1] is never read, so an event sent with an id gets no ack packet
        // here, whereas a socket.io 0.9 server answers an id without "+" with an ack by itself.
        String[] p = packet.split(":", 4);
        String endpoint = p.length > 2 ? p[2] : "";
        if ("1".equals(p[0]) && ENDPOINT.equals(endpoint)) {
            push(c, "1::" + ENDPOINT);
        } else if ("0".equals(p[0])) {
            // Any disconnect packet closes the whole connection here, even "0::/appim", which
            // socket.io 0.9 takes as leaving only that endpoint while the connection stays up.
            close(c);
        } else if ("5".equals(p[0]) && ENDPOINT.equals(endpoint) && p.length > 3) {
            JsonObject event = Json.asObject(Json.parse(p[3]));
            List<JsonObject> args = Json.list(event, "args");
            if (event != null && !args.isEmpty()) {
                event(c, Json.s(event, "name"), args.get(0));
            }
        }
    }

    private void event(Conn c, String name, JsonObject msg) {
        String customer = Json.s(msg, "clientImNo");
        Talk talk = talks.get(customer);
        if (talk == null) {
            talk = new Talk();
            talks.put(customer, talk);
        }
        JsonObject record = Json.copy(msg);
        record.addProperty("event", name);
        record.addProperty("time", Json.now("yyyy-MM-dd HH:mm:ss"));
        talk.log.add(record);
        if ("extApp_access".equals(name)) {
            talk.nickName = Json.s(msg, "nickName");
            talk.conn = c;
            if (talk.kept.size() > 0) {
                push(c, packet("extApp_outMsgList", talk.kept));
                talk.kept = new JsonArray();
            }
        } else if ("extApp_leave".equals(name) && talk.conn == c) {
            talk.conn = null;
        }
    }

    private synchronized JsonObject reply(String customer, String text, String msgType) {
        Talk talk = talks.get(customer);
        if (talk == null) {
            return null;
        }
        JsonObject m = Json.obj("msgId", "d" + (++ids), "msgType", msgType.length() == 0 ? "text" : msgType,
                "msgContent", text, "senderType", "agent", "senderName", "客服", "clientImNo", customer,
                "createTime", Json.now("yyyy-MM-dd HH:mm:ss"));
        // A connection that stopped polling is dropped only here, when an agent replies, or on a
        // disconnect packet; a socket.io 0.9 server closes it by itself once the handshake's close
        // timeout has passed.
        if (talk.conn != null && System.currentTimeMillis() - talk.conn.polled > CLOSE_MS) {
            close(talk.conn);
        }
        JsonObject record = Json.copy(m);
        record.addProperty("event", "reply");
        record.addProperty("kept", talk.conn == null);
        talk.log.add(record);
        if (talk.conn != null) {
            push(talk.conn, packet("extApp_outMsg", m));
        } else {
            talk.kept.add(m);
        }
        return record;
    }

    private synchronized JsonObject list(String customer) {
        JsonObject all = new JsonObject();
        for (Map.Entry<String, Talk> e : talks.entrySet()) {
            if (customer.length() == 0 || customer.equals(e.getKey())) {
                Talk t = e.getValue();
                all.add(e.getKey(), Json.obj("nickName", t.nickName, "online", t.conn != null, "log", t.log, "kept", t.kept));
            }
        }
        return all;
    }

    private static String packet(String name, JsonElement arg) {
        JsonArray args = new JsonArray();
        args.add(arg);
        return "5::" + ENDPOINT + ":" + Json.GSON.toJson(Json.obj("name", name, "args", args));
    }

    private void push(Conn c, String packet) {
        c.out.add(packet);
        notifyAll();
    }

    private void close(Conn c) {
        c.closed = true;
        conns.remove(c.sid);
        for (Talk t : talks.values()) {
            if (t.conn == c) {
                t.conn = null;
            }
        }
        notifyAll();
    }
}
