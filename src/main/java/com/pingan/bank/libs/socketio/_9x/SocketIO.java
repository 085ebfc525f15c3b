/*
 * A minimal socket.io 0.9 client over HTTP long polling. The constructor takes the endpoint from
 * the URL path and the server root, then starts a daemon thread. That thread handshakes for a
 * session id and loops on GET polls, splitting each reply into packets for handle. Outgoing
 * packets go through send, which POSTs them in order on a single-thread executor. The volatile
 * session id and flags are shared by the caller, poll and sender threads; close sets mClosed,
 * which ends the poll loop, silences later I/O errors and stops new sends.
 */
package com.pingan.bank.libs.socketio._9x;

/*
 * socket.io 0.9 客户端: socket.io-java-client (io.socket.SocketIO) 同名 API 的最小可用版,
 * 只有在线客服 (OnlineServiceFragment) 调用的成员:
 *   new SocketIO(url, callback)  建立后立即在后台连接
 *   emit(event, args...)         发事件
 *   isConnected()                端点已连上且未断开
 *   disconnect()                 断开, 回调 onDisconnect
 * 只走 xhr-polling 传输 (HTTP 长轮询, HttpURLConnection)。设了 server.base (ServerSetting.base())
 * 时连到它的主机和端口, 否则连到地址本身的主机。协议:
 *   握手  GET  <主机>/socket.io/1/?t=<时间>                    应答 "sid:心跳超时:关闭超时:传输列表"
 *   收    GET  <主机>/socket.io/1/xhr-polling/<sid>?t=<时间>   应答 一个包, 或多个 "\ufffd长度\ufffd包" 相连
 *   发    POST 同一地址, 报文是一个包
 *   包    "类型:id:端点[:数据]": 0 断开, 1 连接, 2 心跳 (原样回 "2::"), 3 文本, 4 JSON,
 *         5 事件 {"name":..,"args":[..]}, 7 错误
 * 地址的路径 (如 /appim) 是端点: 收到 "1::" 后发 "1::/appim", 服务端回 "1::/appim" 即 onConnect。
 * 回调在后台线程上执行; 本客户端不发应答 (ack 参数总是 null)。
 */

import com.pingan.bank.apps.loan.utils.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketIO {

    /**
     * The session root, ending in /socket.io/1/; the handshake, poll and send URLs are all built
     * from it.
     */
    private final String mBase;
    /**
     * A URL path such as "/appim", or "" for a root URL; it is written into every connect, event
     * and disconnect packet.
     */
    private final String mEndpoint;
    private final IOCallback mCallback;
    /** 发送按调用顺序在一个线程上进行 */
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();

    private volatile String mSessionId;
    private volatile boolean mConnected;
    private volatile boolean mClosed;

    public SocketIO(String url, IOCallback callback) throws MalformedURLException {
        URL u = new URL(url);
        String path = u.getPath();
        mEndpoint = (path == null || "/".equals(path)) ? "" : path;
        // 客服中心的地址不在 /loanbankapp/ 下 (ServerSetting.map 不改它); 设了 server.base 时连到同一台服务端
        URL server = ServerSetting.base() != null ? new URL(ServerSetting.base()) : u;
        // Only the scheme and authority are kept, so any path in the configured base is ignored.
        mBase = server.getProtocol() + "://" + server.getAuthority() + "/socket.io/1/";
        mCallback = callback;
        // All fields are assigned before start, so the poll thread sees them. Callbacks can begin
        // before the constructor returns.
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, "SocketIO-poll");
        // A daemon thread, so a blocked poll does not keep the process alive.
        poller.setDaemon(true);
        poller.start();
    }

    public void emit(String event, Object... args) {
        try {
            JSONArray array = new JSONArray();
            for (Object arg : args) {
                array.put(arg);
            }
            JSONObject packet = new JSONObject();
            packet.put("name", event);
            packet.put("args", array);
            // Produces a packet such as 5::/appim:{"name":"msg","args":["hi"]}. send drops it if
            // the handshake has not finished or the client is closed.
            send("5::" + mEndpoint + ":" + packet.toString());
        } catch (JSONException e) {
            mCallback.onError(new SocketIOException("事件编码失败: " + event, e));
        }
    }

    public boolean isConnected() {
        // True only after the server has echoed the endpoint connect packet, and false from close
        // onward.
        return mConnected && !mClosed;
    }

    public void disconnect() {
        if (mClosed) {
            return;
        }
        // Without a session there is no URL to post to; with one, the packet is queued before
        // close shuts the sender.
        if (mSessionId != null) {
            send("0::" + mEndpoint);
        }
        close();
        mCallback.onDisconnect();
    }

    private void close() {
        mClosed = true;
        mConnected = false;
        // 已排队的包 (如断开包) 仍会发出
        mSender.shutdown();
    }

    private void poll() {
        try {
            // The handshake reply splits on ":" into session id, heartbeat timeout, close timeout
            // and transport list.
            String[] handshake = http("GET", mBase + "?t=" + System.currentTimeMillis(), null, 15000).split(":");
            mSessionId = handshake[0];
            int readTimeout = 60000;
            try {
                // The poll read timeout covers both server timeouts plus 5 s: a reply of 25:60
                // gives (25+60+5)·1000 = 90000 ms. Missing or non-numeric fields keep 60 s.
                readTimeout = (Integer.parseInt(handshake[1]) + Integer.parseInt(handshake[2]) + 5) * 1000;
            } catch (RuntimeException e) {
                // 超时缺省时用 60 秒
            }
            // Each GET blocks until the server has packets or ends the poll; an empty body yields
            // no packets and the loop polls again.
            while (!mClosed) {
                String payload = http("GET", pollUrl(), null, readTimeout);
                for (String packet : decode(payload)) {
                    // Checked before each packet, so nothing is delivered once a disconnect packet
                    // or disconnect() has closed the client.
                    if (mClosed) {
                        break;
                    }
                    handle(packet);
                }
            }
        } catch (IOException e) {
            // close does not abort the pending poll, so an I/O error after closing is not
            // reported.
            if (!mClosed) {
                close();
                mCallback.onError(new SocketIOException("连接失败: " + mBase, e));
            }
        }
    }

    private void handle(String packet) {
        // A limit of 4 keeps colons inside the data: "5::/appim:{"a":1}" splits into "5", "",
        // "/appim" and the JSON.
        String[] p = packet.split(":", 4);
        String type = p[0];
        String endpoint = p.length > 2 ? p[2] : "";
        String data = p.length > 3 ? p[3] : "";
        try {
            if ("1".equals(type)) {
                // The server's bare "1::" is answered by connecting this endpoint, and the echoed
                // "1::/appim" then marks the client connected. With no endpoint, the bare packet
                // connects directly.
                if (endpoint.length() == 0 && mEndpoint.length() > 0) {
                    send("1::" + mEndpoint);
                } else if (endpoint.equals(mEndpoint)) {
                    mConnected = true;
                    mCallback.onConnect();
                }
            } else if ("0".equals(type)) {
                // A disconnect with no endpoint ends the whole session; a disconnect for another
                // endpoint is ignored.
                if (endpoint.length() == 0 || endpoint.equals(mEndpoint)) {
                    close();
                    mCallback.onDisconnect();
                }
            } else if ("2".equals(type)) {
                // The heartbeat is echoed at once so the server keeps the session open.
                send("2::");
            } else if ("3".equals(type)) {
                mCallback.onMessage(data, null);
            } else if ("4".equals(type)) {
                mCallback.onMessage(new JSONObject(data), null);
            } else if ("5".equals(type)) {
                JSONObject event = new JSONObject(data);
                JSONArray array = event.optJSONArray("args");
                // A missing "args" gives an empty array; elements are passed on as org.json
                // values.
                Object[] args = new Object[array == null ? 0 : array.length()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = array.get(i);
                }
                mCallback.on(event.getString("name"), null, args);
            } else if ("7".equals(type)) {
                // Type 7 data becomes the error message. Any type not listed here is ignored.
                mCallback.onError(new SocketIOException(data));
            }
        } catch (JSONException e) {
            mCallback.onError(new SocketIOException("包解析失败: " + packet, e));
        }
    }

    /** 拆开 "\ufffd长度\ufffd包" 相连的报文; 不以 \ufffd 开头的报文就是一个包 */
    private static List<String> decode(String payload) {
        List<String> packets = new ArrayList<String>();
        if (payload.startsWith("\ufffd")) {
            int i = 0;
            while (i < payload.length() && payload.charAt(i) == '\ufffd') {
                int j = payload.indexOf('\ufffd', i + 1);
                int length = Integer.parseInt(payload.substring(i + 1, j));
                packets.add(payload.substring(j + 1, j + 1 + length));
                i = j + 1 + length;
            }
        } else if (payload.length() > 0) {
            packets.add(payload);
        }
        return packets;
    }

    private void send(final String packet) {
        // Packets are dropped before a session exists or once the sender has been shut down.
        if (mSessionId == null || mSender.isShutdown()) {
            return;
        }
        try {
            mSender.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The POST goes to the session URL that polls use, with a fresh t value so
                        // each request URL differs.
                        http("POST", pollUrl(), packet, 15000);
                    } catch (IOException e) {
                        if (!mClosed) {
                            mCallback.onError(new SocketIOException("发送失败", e));
                        }
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // 发送线程刚被关闭, 与上面 isShutdown() 时一样丢弃该包
        }
    }

    private String pollUrl() {
        return mBase + "xhr-polling/" + mSessionId + "?t=" + System.currentTimeMillis();
    }

    private static String http(String method, String url, String body, int readTimeout) throws IOException {
        // One connection per call, with a 10 s connect timeout; any status other than 200 becomes
        // an IOException naming the code and URL.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The whole body is read into memory and decoded as UTF-8, the same encoding used for
            // POST bodies.
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
