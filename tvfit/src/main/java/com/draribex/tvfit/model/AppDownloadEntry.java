package com.draribex.tvfit.model;

/**
 * An app to download, posted on the bus at each change: name is its package name, status and
 * progress as AppDownloader sets them.
 */
public class AppDownloadEntry {
    public String title;
    public String url;
    public String name;
    public int status;
    public int progress;

    public AppDownloadEntry(String title, String url, String name) {
        this.title = title;
        this.url = url;
        this.name = name;
    }
}
