/* Replacement for the vendor's HTTP SDK: the client under the name the splash and the Application use. */
package com.torvizo.net;

import com.torvizo.http.HttpClient;

public class NetClient extends HttpClient {
}
