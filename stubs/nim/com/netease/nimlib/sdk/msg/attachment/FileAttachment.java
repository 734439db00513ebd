// Stand-in for the NetEase NIM IM SDK (no IM server here): a file attachment: name, extension, local path, size, url.
package com.netease.nimlib.sdk.msg.attachment;

public class FileAttachment implements MsgAttachment {
    private static final long serialVersionUID = 1L;

    private String displayName;
    private String extension;
    private String path;
    private long size;
    private String url;

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
