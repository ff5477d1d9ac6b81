// Stand-in for Tencent Bugly's upgrade service (see com.tencent.bugly.Bugly): the settings the app
// makes, and the upgrade on offer, which is none unless a test offers one (offerUpgrade).
package com.tencent.bugly.beta;

public class Beta {
    public static boolean autoDownloadOnWifi;
    public static int upgradeDialogLayoutId;
    public static boolean autoCheckUpgrade;
    public static long upgradeCheckPeriod;
    private static UpgradeInfo upgradeInfo;

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public static void checkUpgrade(boolean manual, boolean silent) {
    }

    public static void offerUpgrade(UpgradeInfo info) {
        upgradeInfo = info;
    }
}
