package com.pingan.bank.libs.volley;

/**
 * getHeaders 的 throws 类型。继承 com.android.volley.AuthFailureError,
 * 这样本包 Request 的子类才能覆盖底层的 getHeaders。
 */
public class AuthFailureError extends com.android.volley.AuthFailureError {

    private static final long serialVersionUID = 1L;

    public AuthFailureError() {
        super();
    }
}
