// Stand-in for the TalkingData analytics SDK (not served by any registry): the calls the app makes,
// each written to the log instead of being sent.
package com.tendcloud.tenddata;

import java.util.Map;
import java.util.logging.Logger;

public class TCAgent {
    private static final Logger LOG = Logger.getLogger("TCAgent");

    public static void init(Object context, String appId, String channel) {
        LOG.fine("init " + appId + " " + channel);
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void setGlobalKV(String key, Object value) {
        LOG.fine("kv " + key + "=" + value);
    }

    public static void removeGlobalKV(String key) {
    }

    public static void onLogin(String userId, TDAccount.AccountType type, String name) {
        LOG.fine("login " + userId);
    }

    public static void onPageStart(Object context, String page) {
        LOG.fine("page start " + page);
    }

    public static void onPageEnd(Object context, String page) {
        LOG.fine("page end " + page);
    }

    public static void onEvent(Object context, String event) {
        LOG.fine("event " + event);
    }

    public static void onEvent(Object context, String event, String label) {
        LOG.fine("event " + event + " " + label);
    }

    public static void onEvent(Object context, String event, String label, Map<String, ?> params) {
        LOG.fine("event " + event + " " + label + " " + params);
    }

    public static void onPlaceOrder(String userId, Order order) {
        LOG.fine("order " + userId + " " + order.id);
    }

    public static void onOrderPaySucc(String userId, String payType, Order order) {
        LOG.fine("order paid " + userId + " " + order.id);
    }
}
