/*
 * Adapts the network layer's ResultCallback to the presenter's ResultCallback. Every request class
 * here extends it and passes itself to RequestManager as the callback. Success and error pass
 * through unchanged, and setLoading(status) becomes onFinish(status).
 */
package com.lorsarex.pay.api;

import com.lorsarex.pay.net.ResultCallback;

/**
 * Passes every request callback on to the presenter's
 * {@link com.lorsarex.pay.presenter.ResultCallback}.
 */
public abstract class ForwardingCallback<T> implements ResultCallback<T> {

    protected com.lorsarex.pay.presenter.ResultCallback<T> callback;

    public ForwardingCallback(com.lorsarex.pay.presenter.ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override public void onSuccess(T data) { callback.onSuccess(data); }
    @Override public void onError(String message) { callback.onError(message); }
    /**
     * The loading flag arrives as onFinish's status, and presenters such as LoginPresenter and
     * PayPresenter wait for true there before they move on.
     */
    @Override public void setLoading(boolean status) { callback.onFinish(status); }
}
