// Replacement for OkGo 3.x (com.lzy.okgo) handing on to okhttp 4: entry point, shared client, cancel by tag.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    public static OkGo getInstance() { return INSTANCE; }

    public static <T> PostRequest<T> post(String url) { return new PostRequest<>(url); }

    public OkHttpClient getOkHttpClient() { return client; }

    public OkGo setOkHttpClient(OkHttpClient client) {
        if (client == null) throw new IllegalArgumentException("client == null");
        this.client = client;
        return this;
    }

    /** Cancels every queued or running call of the current client whose request tag equals {@code tag}. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        Dispatcher dispatcher = client.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
