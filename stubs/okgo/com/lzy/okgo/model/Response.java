// Replacement for OkGo 3.x model.Response: converted body or error, plus the raw okhttp call and response.
package com.lzy.okgo.model;

import okhttp3.Call;

public final class Response<T> {
    private T body;
    private Throwable exception;
    private boolean fromCache;
    private Call rawCall;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(boolean fromCache, T body, Call rawCall, okhttp3.Response rawResponse) {
        Response<T> r = new Response<>();
        r.fromCache = fromCache;
        r.body = body;
        r.rawCall = rawCall;
        r.rawResponse = rawResponse;
        return r;
    }

    public static <T> Response<T> error(boolean fromCache, Call rawCall, okhttp3.Response rawResponse, Throwable exception) {
        Response<T> r = new Response<>();
        r.fromCache = fromCache;
        r.rawCall = rawCall;
        r.rawResponse = rawResponse;
        r.exception = exception;
        return r;
    }

    public T body() { return body; }

    /** HTTP status code, or -1 when no answer came. */
    public int code() { return rawResponse == null ? -1 : rawResponse.code(); }

    /** HTTP reason phrase; without an answer, the exception's message. */
    public String message() {
        if (rawResponse != null) return rawResponse.message();
        return exception == null ? null : exception.getMessage();
    }

    public boolean isSuccessful() { return exception == null; }

    public boolean isFromCache() { return fromCache; }

    public Throwable getException() { return exception; }

    public Call getRawCall() { return rawCall; }

    public okhttp3.Response getRawResponse() { return rawResponse; }

    public void setBody(T body) { this.body = body; }

    public void setException(Throwable exception) { this.exception = exception; }
}
