package com.seldetec.common.api;

/**
 * One request header: a name and its value.
 */
public class Header {
    public final String name;
    public final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
