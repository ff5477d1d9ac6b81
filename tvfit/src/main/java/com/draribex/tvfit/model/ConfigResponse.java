/*
 * Holds parsed configuration values, which AppConfigCallback copies field by field into AppConfig.
 */
package com.draribex.tvfit.model;

import java.util.ArrayList;

public class ConfigResponse {
    public String qrCode;
    public String freeBg;
    public String state;
    public String qq;
    public String hash;
    public String splashBg;
    public ArrayList<String> percent = new ArrayList<String>();
}
