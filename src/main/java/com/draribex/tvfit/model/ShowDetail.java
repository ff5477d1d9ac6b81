package com.draribex.tvfit.model;

import java.util.ArrayList;

public class ShowDetail {
    public String imgUrl;
    public String imgDir;
    public String intro;
    public String player;

    public ArrayList<VideoSummary> videos = new ArrayList<VideoSummary>();

    public String getVideo(int index) {

        if (videos != null && videos.size() > index) {
            return imgUrl + "/" + imgDir + "/" + videos.get(index).pic;
        } else {
            return null;
        }
    }
}
