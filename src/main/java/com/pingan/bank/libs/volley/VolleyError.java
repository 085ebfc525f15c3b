/*
 * Wraps a Volley error so this package's listeners receive their own type, copying its network
 * response and keeping the original as the cause.
 */
package com.pingan.bank.libs.volley;

/**
 * 网络请求错误。底层由 com.android.volley (com.mcxiaoke.volley:library) 完成,
 * 这里把它的错误包一层交给本包的监听器; 原错误是 getCause(), networkResponse 照搬。
 */
public class VolleyError extends com.android.volley.VolleyError {

    private static final long serialVersionUID = 1L;

    public VolleyError(com.android.volley.VolleyError cause) {
        super(cause == null ? null : cause.networkResponse);
        initCause(cause);
    }

    @Override
    public String getMessage() {
        // The message comes from the wrapped error, and is null when there is none.
        return getCause() == null ? null : getCause().getMessage();
    }

    static VolleyError wrap(com.android.volley.VolleyError error) {
        // An existing wrapper is returned as is, so an error is never wrapped twice.
        return error instanceof VolleyError ? (VolleyError) error : new VolleyError(error);
    }
}
