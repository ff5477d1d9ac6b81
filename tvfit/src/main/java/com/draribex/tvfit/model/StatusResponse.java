/*
 * Plain holder for a status reply's hash, state, qq and percent list.
 */
package com.draribex.tvfit.model;

import java.util.ArrayList;

public class StatusResponse {
    public String hash;
    public String state;
    public String qq;
    public ArrayList<String> percent = new ArrayList<String>();
}
