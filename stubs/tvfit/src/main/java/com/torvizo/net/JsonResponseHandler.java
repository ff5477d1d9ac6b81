/* Replacement for the vendor's HTTP SDK: the JSON callback under the name the screens use. */
package com.torvizo.net;

import com.torvizo.http.JsonCallback;

public abstract class JsonResponseHandler extends JsonCallback {
}
