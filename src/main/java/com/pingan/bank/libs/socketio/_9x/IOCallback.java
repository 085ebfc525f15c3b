/*
 * Receives SocketIO events and errors. Most calls come from its background poll or send threads,
 * but disconnect() reports on the caller's thread.
 */
package com.pingan.bank.libs.socketio._9x;

import org.json.JSONObject;

/**
 * SocketIO 的回调 (与 socket.io-java-client 相同)。回调在连接的后台线程上执行。
 */
public interface IOCallback {

    void onDisconnect();

    void onConnect();

    void onMessage(String data, IOAcknowledge ack);

    void onMessage(JSONObject json, IOAcknowledge ack);

    void on(String event, IOAcknowledge ack, Object... args);

    void onError(SocketIOException socketIOException);
}
