/*
 * Subscribes Retrofit observables on the IO scheduler, delivers results on the Android main thread
 * and turns each ResultEntity into ResultCallback calls. A result code equal to successCode
 * reaches onSuccess, any other code reaches onError with the server message, and thrown errors go
 * to NetworkErrorHandler. Every subscription is kept in one static CompositeSubscription.
 */
package com.lorsarex.pay.net;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import com.lorsarex.pay.util.Logger;

public class RequestManager<T> {
    private static RequestManager instance;

    public static int successCode = 10000;

    /**
     * Creates the shared instance lazily on first use. Because the type is raw, callers get the
     * same object for any T.
     */
    public static RequestManager getInstance() {

        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        synchronized (RequestManager.class) {
            return instance;
        }
    }

    public static CompositeSubscription subscriptions;

    /**
     * The composite is created on first use, and each later subscription joins the same static
     * set.
     */
    public static void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    public void request(final ResultCallback<T> callback, Observable<ResultEntity<T>> observable) {
        addSubscription(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultEntity<T>>() {
                    @Override
                    public void onCompleted() {
                        Logger.error("completed");

                    }


                    @Override
                    public void onError(Throwable e) {
                        Logger.error("Throwable = " + e.getMessage());
                        NetworkErrorHandler.handleError(e, callback);

                    }

                    @Override
                    public void onNext(ResultEntity<T> response) {
                        handleResult(response);

                    }

                    public void handleResult(ResultEntity<T> response) {
                        Logger.error("Result_Code = " + response.getResult().getCode());
                        Logger.error("Result_Msg = " + response.getResult().getMsg());

                        if (response.getResult().getCode() == successCode) {
                            // The loading flag is set true on success and false on a non-success
                            // code. When the observable itself fails, neither branch runs.
                            callback.setLoading(true);
                            callback.onSuccess(response.getData());
                        } else {
                            callback.setLoading(false);
                            // A non-success result whose message equals this "too frequent, try
                            // again later" text still reaches setLoading(false) but not onError.
                            if (!"操作太过频繁，请稍后再试".equals(response.getResult().getMsg()))
                                callback.onError(response.getResult().getMsg());
                        }
                    }
                }));

    }

}
