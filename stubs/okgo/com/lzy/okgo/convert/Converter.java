// Replacement for OkGo 3.x convert.Converter: turns the raw okhttp response into the callback's type.
package com.lzy.okgo.convert;

public interface Converter<T> {
    /** Called on the okhttp worker thread; a thrown exception becomes onError. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
