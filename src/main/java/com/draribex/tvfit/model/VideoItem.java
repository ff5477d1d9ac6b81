package com.draribex.tvfit.model;

public class VideoItem {
    public String name;
    public String pos;
    public String layout;
    public String indexValue;
    public String pic;
    public String plays;
}
