/*
 * Plain fields of one album, filled by VideoPage.parse for each item.
 */
package com.draribex.tvfit.model;

public class AlbumItem {
    public String name;
    public String pos;
    public String layout;
    public String zhishu;
    public String pic;
    public String plays;
}
