/*
 * One album video, filled by DataHelper and handed to the player on click.
 */
package com.draribex.tvfit.model;

public class VideoInfo {
    public String name;
    public String pic;
    public String plays;
    public String vid;

    //0 CACHE_COMPLETE 2 CACHE_NOT_EXIST
    public int cacheState = 2;

}
