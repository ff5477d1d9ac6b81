/*
 * Mutable record of one video download, shared by the download handlers, which update its URL,
 * status code and progress.
 */
package com.draribex.tvfit.model;

public  class DownloadTask  {

    public String title;
    public int status;//下载完成 0  正在下载 1  准备 2  失败 3
    /**
     * Filled in from the URL lookup reply before the download starts.
     */
    public String url;
    public String fileName;
    public String coverUrl;

    //用于显示下载进度
    public int progress = 0;

    public DownloadTask() {

    }

    public DownloadTask(String title,int status,String url,String fileName,String coverUrl){
        this.title = title;
        this.status = status;
        this.url = url;
        this.fileName = fileName;
        this.coverUrl = coverUrl;
    }
}
