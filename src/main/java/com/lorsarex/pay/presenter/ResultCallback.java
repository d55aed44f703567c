/*
 * Receives a request's typed result, its error message and its finishing status from
 * ForwardingCallback.
 */
package com.lorsarex.pay.presenter;

public interface ResultCallback<T> {

    void onSuccess(T response);

    void onFinish(boolean status);

    void onError(String msg);
}
