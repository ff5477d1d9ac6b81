/*
 * Holds one album's cover location, intro, player address and videos.
 */
package com.draribex.tvfit.model;

import java.util.ArrayList;

public class AlbumData {
    public String imgUrl;
    public String imgDir;
    public String intro;
    public String player;

    public ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();

    public String getPicUrl(int index) {

        // An index past the end gives null; otherwise imgUrl, imgDir and pic are joined with
        // slashes.
        if (videos != null && videos.size() > index) {
            return imgUrl + "/" + imgDir + "/" + videos.get(index).pic;
        } else {
            return null;
        }
    }
}
