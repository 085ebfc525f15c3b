/*
 * A checked exception that carries a SocketIO connection, send or protocol failure, with an
 * optional cause, to IOCallback.onError.
 */
package com.pingan.bank.libs.socketio._9x;

/**
 * 连接或协议错误, 经 IOCallback.onError 交给调用方。
 */
public class SocketIOException extends Exception {

    private static final long serialVersionUID = 1L;

    public SocketIOException(String message) {
        super(message);
    }

    public SocketIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
