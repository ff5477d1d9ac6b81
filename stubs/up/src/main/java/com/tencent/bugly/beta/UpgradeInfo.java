// Stand-in for Tencent Bugly's upgrade service (see com.tencent.bugly.Bugly): an offered upgrade.
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public String title;
    public String newFeature;
    public int versionCode;
    public String versionName;
    public String apkUrl;
}
