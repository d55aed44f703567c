package com.lorsarex.pay.net;

import c.d_2;
import c.g.a_2;
import c.i.b_2;
import c.j;
import c.k;

import com.lorsarex.pay.util.Logger;

public class RequestManager<T> {
    private static RequestManager instance;

    /**
     * Only a result code equal to this value goes to onSuccess. The field is public and not final,
     * so any code can reassign it.
     */
    public static int successCode = 10000;

    /**
     * Lazily creates the single shared instance.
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

    public static b_2 subscriptions;

    /**
     * Every request's subscription is collected here, and the container is created on first use.
     */
    public static void addSubscription(k subscription) {
        if (subscriptions == null) {
            subscriptions = new b_2();
        }
        subscriptions.add(subscription);
    }

    /**
     * Per response, the callback gets setLoading and then either onSuccess or onError.
     */
    public void request(final ResultCallback<T> callback, d_2<ResultEntity<T>> observable) {
        addSubscription(observable.b(a_2.kS())
                .a(c.a.b.a_2.jZ())
                .b(new j<ResultEntity<T>>() {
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
                            // setLoading is passed true on success and false on failure.
                            callback.setLoading(true);
                            callback.onSuccess(response.getData());
                        } else {
                            callback.setLoading(false);
                            // A result with exactly this too-frequent-operations message still
                            // calls setLoading(false) but skips onError, so no error reaches the
                            // callback.
                            if (!"操作太过频繁，请稍后再试".equals(response.getResult().getMsg()))
                                callback.onError(response.getResult().getMsg());
                        }
                    }
                }));

    }

}
