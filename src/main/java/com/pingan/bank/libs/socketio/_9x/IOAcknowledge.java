package com.pingan.bank.libs.socketio._9x;

/**
 * 应答句柄 (socket.io-java-client 同名接口的最小版)。本客户端不发送应答, 回调里传入的总是 null。
 */
public interface IOAcknowledge {
}
