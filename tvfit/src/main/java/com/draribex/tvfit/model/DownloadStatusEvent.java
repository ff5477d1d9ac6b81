package com.draribex.tvfit.model;

/**
 * A download task as the player and the download bus see it: the video id is also the task's file
 * name, and the event carries the album position it belongs to.
 */
public class DownloadStatusEvent extends DownloadTask {
    public String videoId;
    public String position;

    public DownloadStatusEvent(String title, int status, String url, String videoId, String position) {
        super(title, status, url, videoId, null);
        this.videoId = videoId;
        this.position = position;
    }
}
