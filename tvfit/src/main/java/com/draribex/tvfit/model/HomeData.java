package com.draribex.tvfit.model;

import java.util.ArrayList;

public class HomeData {
    public String basePath;
    public ArrayList<AlbumInfo> categories = new ArrayList<AlbumInfo>();

    public String getVideoPath(int categoryIndex,int videoIndex) {

        if (categories != null && categories.size() > categoryIndex) {
            return basePath + "/" + categories.get(categoryIndex).getVideoPath(videoIndex);
        } else {
            return null;
        }
    }

    public String getSmallVideoPath(int categoryIndex,int videoIndex) {

        if (categories != null && categories.size() > categoryIndex) {
            return basePath + "/" +   categories.get(categoryIndex).getSmallVideoPath(videoIndex);
        } else {
            return null;
        }
    }
}
