/* Replacement for the vendor's SDK (com.torvizo.*): the answer of a data request, or why it failed. */
package com.torvizo.data;

public interface DataCallback<T> {
    void onSuccess(T data);

    void onFailure(int statusCode, String error);
}
