/*
 * Replacement for the vendor's HTTP SDK (com.torvizo.*), which can't be had: GET requests through
 * loopj's AsyncHttpClient. The code's API host is a placeholder; the system property
 * "torvizo.host" (host:port) points it at a server on this machine.
 */
package com.torvizo.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.torvizo.net.NetCache;

public class HttpClient {
    private static final String[] PLACEHOLDER_HOSTS = {"http://api.service.example", "http://img.fitvideo.example"};
    private static HttpClient instance;
    private final AsyncHttpClient client = new AsyncHttpClient();
    NetCache cache;

    private HttpClient() {
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /** The URL as sent: a placeholder host is replaced by the one the "torvizo.host" setting names. */
    public static String resolve(String url) {
        String host = System.getProperty("torvizo.host");
        if (host != null && url != null) {
            for (String placeholder : PLACEHOLDER_HOSTS) {
                if (url.startsWith(placeholder)) {
                    return "http://" + host + url.substring(placeholder.length());
                }
            }
        }
        return url;
    }

    public void init() {
        client.setTimeout(20000);
    }

    public void setCache(NetCache cache) {
        this.cache = cache;
    }

    public void setUserAgent(String userAgent) {
        client.setUserAgent(userAgent);
    }

    public void request(String url, RequestParams params, ResponseHandlerInterface handler, boolean useCache) {
        if (handler instanceof JsonCallback) {
            ((JsonCallback) handler).url = useCache ? url : null;
        }
        client.get(resolve(url), params, handler);
    }
}
