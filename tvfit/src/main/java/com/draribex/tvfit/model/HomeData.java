/*
 * Holds the home screen's categories and puts basePath in front of the cover paths each category
 * builds.
 */
package com.draribex.tvfit.model;

import java.util.ArrayList;

public class HomeData {
    public String basePath;
    public ArrayList<AlbumInfo> categories = new ArrayList<AlbumInfo>();

    public String getPicPath(int categoryIndex,int albumIndex) {

        if (categories != null && categories.size() > categoryIndex) {
            // Only the category index is checked here, and AlbumInfo checks the album index; e.g.
            // basePath "h" and category path "b/a/1.jpg" give "h/b/a/1.jpg".
            return basePath + "/" + categories.get(categoryIndex).getPicPath(albumIndex);
        } else {
            return null;
        }
    }

    public String getSmallPicPath(int categoryIndex,int albumIndex) {

        if (categories != null && categories.size() > categoryIndex) {
            return basePath + "/" +   categories.get(categoryIndex).getSmallPicPath(albumIndex);
        } else {
            return null;
        }
    }
}
