// Replacement for OkGo 3.x request.base.Request: url, tag, params and retry count; sends through okhttp.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;

import okhttp3.Call;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {
    protected String url;
    protected Object tag;
    protected int retryCount;
    protected final HttpParams params = new HttpParams();

    public Request(String url) { this.url = url; }

    public R tag(Object tag) { this.tag = tag; return (R) this; }

    /** Re-sends up to retryCount times when the call fails with an IOException. */
    public R retryCount(int retryCount) { this.retryCount = Math.max(0, retryCount); return (R) this; }

    public R params(HttpParams params) { this.params.put(params); return (R) this; }

    public R params(String key, String value, boolean... isReplace) { params.put(key, value, isReplace); return (R) this; }

    public R params(String key, int value, boolean... isReplace) { params.put(key, value, isReplace); return (R) this; }

    public R params(String key, long value, boolean... isReplace) { params.put(key, value, isReplace); return (R) this; }

    public R params(String key, float value, boolean... isReplace) { params.put(key, value, isReplace); return (R) this; }

    public R params(String key, double value, boolean... isReplace) { params.put(key, value, isReplace); return (R) this; }

    public R params(String key, char value, boolean... isReplace) { params.put(key, value, isReplace); return (R) this; }

    public R params(String key, boolean value, boolean... isReplace) { params.put(key, value, isReplace); return (R) this; }

    public String getUrl() { return url; }

    public Object getTag() { return tag; }

    public int getRetryCount() { return retryCount; }

    public HttpParams getParams() { return params; }

    /** Builds the okhttp request (called after onStart, so onStart may still add params). */
    protected abstract okhttp3.Request generateRequest();

    /**
     * Sends asynchronously. onStart runs on the main thread before sending, convertResponse on the okhttp
     * worker thread, then onSuccess or onError and onFinish on the main thread. A call cancelled with
     * OkGo.cancelTag delivers nothing.
     */
    public void execute(Callback<T> callback) {
        if (callback == null) throw new NullPointerException("callback == null");
        HttpUtils.runOnUiThread(() -> {
            callback.onStart(this);
            Call call;
            try {
                call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
            } catch (RuntimeException e) { // e.g. a malformed url
                deliver(null, callback, Response.error(false, null, null, e));
                return;
            }
            enqueue(call, callback, 0);
        });
    }

    private void enqueue(Call call, Callback<T> callback, int attempt) {
        call.enqueue(new okhttp3.Callback() {
            @Override public void onFailure(Call c, IOException e) {
                failed(c, callback, attempt, null, e);
            }

            @Override public void onResponse(Call c, okhttp3.Response raw) {
                try {
                    // Any non-2xx status is an error here before conversion. OkGo 3.x reports only
                    // 404 and 5xx that way and hands other codes to convertResponse.
                    if (!raw.isSuccessful()) {
                        deliver(c, callback, Response.error(false, c, raw, new HttpException(raw)));
                        return;
                    }
                    T body = callback.convertResponse(raw);
                    deliver(c, callback, Response.success(false, body, c, raw));
                } catch (Throwable t) {
                    failed(c, callback, attempt, raw, t);
                } finally {
                    raw.close();
                }
            }
        });
    }

    private void failed(Call call, Callback<T> callback, int attempt, okhttp3.Response raw, Throwable t) {
        if (call.isCanceled()) return;
        // OkGo 3.x retries only a SocketTimeoutException from the network. This stub retries any
        // IOException, including one thrown by convertResponse, on a clone of the call until
        // attempt reaches retryCount.
        if (t instanceof IOException && attempt < retryCount) {
            enqueue(call.clone(), callback, attempt + 1);
            return;
        }
        deliver(call, callback, Response.error(false, call, raw, t));
    }

    private void deliver(Call call, Callback<T> callback, Response<T> response) {
        HttpUtils.runOnUiThread(() -> {
            if (call != null && call.isCanceled()) return;
            if (response.isSuccessful()) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
