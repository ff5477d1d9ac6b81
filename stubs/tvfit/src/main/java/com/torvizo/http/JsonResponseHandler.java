/* Replacement for the vendor's HTTP SDK: the JSON callback under the name the config loader uses. */
package com.torvizo.http;

public abstract class JsonResponseHandler extends JsonCallback {
}
