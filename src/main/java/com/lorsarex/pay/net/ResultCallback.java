/*
 * Receives RequestManager results: the data on success, a loading flag, or the server's message.
 */
package com.lorsarex.pay.net;

public interface ResultCallback<T> {
    void onSuccess(T data);

    void setLoading(boolean isLoading);


    void onError(String code);
}
