// Replacement for OkGo 3.x model.HttpParams: ordered text and file parameters of a request.
package com.lzy.okgo.model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams implements Serializable {
    /** Text parameters; a key may repeat when put with isReplace = false. */
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    /** File parameters; any entry here makes the body multipart. */
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    public HttpParams() {}

    public HttpParams(String key, String value) { put(key, value); }

    public void put(HttpParams params) {
        if (params == null) return;
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            urlParamsMap.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet()) {
            fileParamsMap.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    /** Null keys and null values are ignored. isReplace (default true) replaces earlier values of the key. */
    public void put(String key, String value, boolean... isReplace) {
        if (key == null || value == null) return;
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = urlParamsMap.get(key);
        if (values == null) urlParamsMap.put(key, values = new ArrayList<>());
        if (replace) values.clear();
        values.add(value);
    }

    public void put(String key, int value, boolean... isReplace) { put(key, String.valueOf(value), isReplace); }

    public void put(String key, long value, boolean... isReplace) { put(key, String.valueOf(value), isReplace); }

    public void put(String key, float value, boolean... isReplace) { put(key, String.valueOf(value), isReplace); }

    public void put(String key, double value, boolean... isReplace) { put(key, String.valueOf(value), isReplace); }

    public void put(String key, char value, boolean... isReplace) { put(key, String.valueOf(value), isReplace); }

    public void put(String key, boolean value, boolean... isReplace) { put(key, String.valueOf(value), isReplace); }

    /** Adds a file under key (files are kept, not replaced). */
    public void put(String key, File file) {
        if (key == null || file == null) return;
        List<File> files = fileParamsMap.get(key);
        if (files == null) fileParamsMap.put(key, files = new ArrayList<>());
        files.add(file);
    }

    public void remove(String key) {
        urlParamsMap.remove(key);
        fileParamsMap.remove(key);
    }

    public void clear() {
        urlParamsMap.clear();
        fileParamsMap.clear();
    }

    @Override public String toString() {
        return "HttpParams{url=" + urlParamsMap + ", files=" + fileParamsMap + "}";
    }
}
