/*
 * 服务端替身（stand-in）：银行后台拿不到，这里只是本机上的一个替身，供应用和测试使用。
 */
package stubserver;

/**
 * 业务错误：网关通道回 {status, message}，.do 通道回 {ReturnCode, ReturnMessage}。
 */
final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** 网关的 status（"Error"、"Unauthority"…） */
    final String status;
    /** .do 通道的 ReturnCode */
    final String code;

    ApiError(String status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    /** 一般的业务错误，应用把 message 显示给用户。 */
    static ApiError fail(String message) {
        return new ApiError("Error", "stub.error", message);
    }

    /** 没有登录会话。 */
    static ApiError unauthorized() {
        return new ApiError("Unauthority", "role.invalid_user", "您尚未登录或会话已超时，请重新登录");
    }
}
