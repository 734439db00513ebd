// Replacement for OkGo 3.x exception.HttpException: the server answered with a non-2xx status.
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {
    private final int code;

    public HttpException(okhttp3.Response response) {
        super("HTTP " + response.code() + " " + response.message());
        this.code = response.code();
    }

    public int code() { return code; }
}
