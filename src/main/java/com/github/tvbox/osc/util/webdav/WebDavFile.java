package com.github.tvbox.osc.util.webdav;

/**
 * One entry of a WebDAV folder listing: name, full URL, size, last change and whether it is a folder.
 */
public final class WebDavFile {
    public final String name;
    public final String href;
    public final long size;
    public final long lastModified;
    public final boolean isCollection;

    public WebDavFile(String name, String href, long size, long lastModified, boolean isCollection) {
        this.name = name;
        this.href = href;
        this.size = size;
        this.lastModified = lastModified;
        this.isCollection = isCollection;
    }

    public String getName() {
        return name;
    }
}
