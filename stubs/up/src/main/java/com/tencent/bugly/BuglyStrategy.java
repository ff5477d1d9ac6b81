// Stand-in for Tencent Bugly (see Bugly): the strategy handed to init.
package com.tencent.bugly;

public class BuglyStrategy {
    public String appChannel;

    public BuglyStrategy setAppChannel(String channel) {
        appChannel = channel;
        return this;
    }
}
