// Replacement for OkGo 3.x model.Progress: transfer progress snapshot (not reported by this replacement).
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {
    public String url;
    public Object tag;
    public long currentSize;
    public long totalSize = -1;
    /** 0..1, or 0 while the total size is unknown. */
    public float fraction;
}
