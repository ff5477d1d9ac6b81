/*
 * Describes one category with its album items and builds each item's full-size or small cover
 * path, relative when basePath is empty.
 */
package com.draribex.tvfit.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class AlbumInfo {
    public String type;
    public String title;
    public String imageDir;
    public String key;
    public ArrayList<AlbumItem> items = new ArrayList<AlbumItem>();
    public String basePath;

    public String getPicPath(int index) {

        // With no basePath the path starts with "/", e.g. imageDir "a" and pic "1.jpg" give
        // "/a/1.jpg"; with basePath "b" it gives "b/a/1.jpg".
        if (TextUtils.isEmpty(basePath)) {
            if (items != null && items.size() > index) {
                return "/" + imageDir + "/" + items.get(index).pic;
            } else {
                return null;
            }
        } else {
            if (items != null && items.size() > index) {
                return basePath + "/" + imageDir + "/" + items.get(index).pic;
            } else {
                return null;
            }
        }
    }

    public String getSmallPicPath(int index) {

        // Same as getPicPath but with "s" before the file name, e.g. "/a/s1.jpg".
        if (TextUtils.isEmpty(basePath)) {
            if (items != null && items.size() > index) {
                return "/" + imageDir + "/" + "s" + items.get(index).pic;
            } else {
                return null;
            }
        } else {
            if (items != null && items.size() > index) {
                return basePath + "/" + imageDir + "/" + "s" + items.get(index).pic;
            } else {
                return null;
            }
        }
    }
}
