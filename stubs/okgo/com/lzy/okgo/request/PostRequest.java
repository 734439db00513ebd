// Replacement for OkGo 3.x request.PostRequest: a POST whose builder methods return the raw PostRequest type.
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.base.BodyRequest;

import java.io.File;

/**
 * The self type is raw on purpose: callers cast {@code OkGo.post(url).tag(this)} to
 * {@code PostRequest<X>} and chain on raw PostRequests. The overrides below keep the return type
 * PostRequest (instead of the erased base type) when the receiver is raw.
 */
@SuppressWarnings("rawtypes")
public class PostRequest<T> extends BodyRequest<T, PostRequest> {

    public PostRequest(String url) { super(url); }

    @Override public PostRequest tag(Object tag) { return super.tag(tag); }

    @Override public PostRequest retryCount(int retryCount) { return super.retryCount(retryCount); }

    @Override public PostRequest params(HttpParams params) { return super.params(params); }

    @Override public PostRequest params(String key, File file) { return super.params(key, file); }

    @Override public PostRequest params(String key, String value, boolean... isReplace) { return super.params(key, value, isReplace); }

    @Override public PostRequest params(String key, int value, boolean... isReplace) { return super.params(key, value, isReplace); }

    @Override public PostRequest params(String key, long value, boolean... isReplace) { return super.params(key, value, isReplace); }

    @Override public PostRequest params(String key, float value, boolean... isReplace) { return super.params(key, value, isReplace); }

    @Override public PostRequest params(String key, double value, boolean... isReplace) { return super.params(key, value, isReplace); }

    @Override public PostRequest params(String key, char value, boolean... isReplace) { return super.params(key, value, isReplace); }

    @Override public PostRequest params(String key, boolean value, boolean... isReplace) { return super.params(key, value, isReplace); }

    @Override protected okhttp3.Request generateRequest() {
        return new okhttp3.Request.Builder().url(url).tag(tag).post(generateRequestBody()).build();
    }
}
